/*
 * Binds search history records to a list, one key per row, and filters them by substring as the
 * user types. Two lists are shared by the methods. mDataList is the caller's list, which is shown
 * and rewritten. mAllList is the snapshot that filtering reads. Until setDataList is called,
 * getCount returns 0.
 */
package cn.sh.changxing.ct.mobile.view.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.music.entity.MusicSearchHis;
import cn.sh.changxing.ct.mobile.music.listener.OnMatchFinishListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history rows. The filter keeps every record given by setDataList and rewrites the given
 * list in place with the records whose key contains the typed text, so the caller's list and the
 * rows keep the same positions; onMatchFinished follows each result.
 */
public class SearchHistoryAdapter extends BaseAdapter implements Filterable {

	private List<MusicSearchHis> mDataList;
	/**
	 * Always replaced, never changed in place, so a filter pass that has already read the
	 * reference keeps a whole list.
	 */
	private List<MusicSearchHis> mAllList = new ArrayList<MusicSearchHis>();
	private LayoutInflater mInflater;
	private OnMatchFinishListener mListener;
	private Filter mFilter;

	public SearchHistoryAdapter(Context context, OnMatchFinishListener listener) {
		mInflater = LayoutInflater.from(context);
		mListener = listener;
	}

	public void setDataList(List<MusicSearchHis> list) {
		mDataList = list;
		// A copy, so the rewrites of mDataList done by publishResults never shrink the full set
		// that filtering reads.
		mAllList = new ArrayList<MusicSearchHis>(list);
		notifyDataSetChanged();
	}

	/** The caller empties its list when the history is cleared; the kept records go with it. */
	@Override
	public void notifyDataSetChanged() {
		// Only an empty caller list resets the snapshot. A filter result that matches nothing also
		// empties mDataList, but publishResults calls the superclass directly, so the snapshot
		// survives that case.
		if (mDataList != null && mDataList.isEmpty()) {
			mAllList = new ArrayList<MusicSearchHis>();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Has no null check, so it relies on setDataList having been called; the list asks only
		// for positions below getCount.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_music_seach_his, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_music_search_his_text)).setText(mDataList.get(position).getKey());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Read once into a local, so a snapshot swapped in by setDataList during the
					// pass does not change the loop.
					List<MusicSearchHis> all = mAllList;
					List<MusicSearchHis> res = new ArrayList<MusicSearchHis>();
					// A null constraint becomes "", and contains("") is true, so empty or
					// all-blank text matches every record with a key. Typed "  jay " is matched as
					// "jay", and matching is case-sensitive.
					String key = constraint != null ? constraint.toString().trim() : "";
					for (MusicSearchHis his : all) {
						if (his.getKey() != null && his.getKey().contains(key)) {
							res.add(his);
						}
					}
					FilterResults results = new FilterResults();
					results.values = res;
					results.count = res.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					if (mDataList != null) {
						mDataList.clear();
						mDataList.addAll((List<MusicSearchHis>) results.values);
						// Calls the superclass to skip the override's reset of mAllList, which
						// would otherwise wipe the snapshot after a filter that matched nothing.
						SearchHistoryAdapter.super.notifyDataSetChanged();
					}
					// Runs after every pass, including when no list has been set, so the listener
					// passed to the constructor must not be null.
					mListener.onMatchFinished();
				}
			};
		}
		return mFilter;
	}
}
