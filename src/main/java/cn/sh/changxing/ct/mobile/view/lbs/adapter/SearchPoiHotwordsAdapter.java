/*
 * Lists Baidu suggestion entries in the given row layout. Each row shows the entry's key with the
 * first occurrence of the current input key coloured. setInputKey only stores the key, so rows
 * pick it up the next time they are bound.
 */
package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;

import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.List;

/**
 * 联想词列表: one suggestion per row, with the typed text highlighted inside it.
 */
public class SearchPoiHotwordsAdapter extends ArrayAdapter<SuggestionResult.SuggestionInfo> {
	private int mResId;
	private String mInputKey = "";

	public SearchPoiHotwordsAdapter(Context context, int resId, List<SuggestionResult.SuggestionInfo> list) {
		super(context, resId, list);
		mResId = resId;
	}

	public void setInputKey(String inputKey) {
		// Null becomes empty, which getView treats as nothing to highlight.
		mInputKey = (inputKey == null) ? "" : inputKey;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(mResId, parent, false);
		}
		String key = getItem(position).key;
		// A suggestion with no key shows as an empty row instead of failing in SpannableString.
		if (key == null) {
			key = "";
		}
		SpannableString text = new SpannableString(key);
		// indexOf finds only the first match and is case-sensitive. For example, key "abcabc" with
		// input "bc" colours characters 1 to 2 only. An empty input is skipped because indexOf("")
		// would return 0.
		int start = mInputKey.length() > 0 ? key.indexOf(mInputKey) : -1;
		if (start >= 0) {
			text.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_btn_blue_normal)),
					start, start + mInputKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		((TextView) convertView.findViewById(R.id.search_poi_hotwords_key)).setText(text);
		return convertView;
	}
}
