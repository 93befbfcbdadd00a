/*
 * Adapter that shows each sentence of a lyric as one row and highlights the row whose position
 * equals the lyric's current index. setLyric swaps the lyric and refreshes the view. getView reads
 * the current index only while drawing, so the highlight moves only when rows are redrawn.
 */
package cn.sh.changxing.ct.mobile.view.music.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.music.lyric.Lyric;
import cn.sh.changxing.ct.mobile.music.lyric.Sentence;

public class LyricListAdapter extends BaseAdapter {

	private Lyric mLyric;
	private LayoutInflater mInFInflater;
	private Context mContext;

	public LyricListAdapter(Context context) {
		mContext = context;
		mInFInflater = LayoutInflater.from(context);
	}

	public void setLyric(Lyric lyric) {
		mLyric = lyric;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count is the size of the lyric's sentence list, or 0 before any lyric is set.
		return mLyric != null ? mLyric.list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInFInflater.inflate(R.layout.list_item_music_lyric,
					null);
			mHolder.mText = (TextView) convertView
					.findViewById(R.id.list_item_music_lyric_text);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		Sentence sentence = mLyric.list.get(position);
		mHolder.mText.setText(sentence.getContent());

		// Both branches set a colour, so a recycled row that was highlighted does not keep the
		// blue. For example, with current index 4 only row 4 is blue.
		if (position == mLyric.getCurrentIndex()) {
			mHolder.mText.setTextColor(mContext.getResources().getColor(
					R.color.common_btn_blue_normal));
		} else {
			mHolder.mText.setTextColor(mContext.getResources().getColor(
					R.color.common_sub_text_gray));
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mText;
	}

}
