/*
 * Adapter for an edit-mode song list in which each row has a checkbox, name, singer and size, and
 * the checked songs are collected in tagList. Checks come from the row's checkbox listener, from
 * changeCheckBoxStatus for whole-row taps, and from the select-all and clear methods. The two
 * single-item paths report the position to the inner click listener. getTagList and getCheckedList
 * return tagList itself, so callers read the live selection. setDataList(list) starts an empty
 * selection, while the two-argument form adopts a selection supplied by the caller.
 */
package cn.sh.changxing.ct.mobile.view.music.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.music.listener.MusicOnItemInnerClickListener;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;

import java.util.ArrayList;
import java.util.List;

public class SongEditListAdapter extends BaseAdapter {

	private List<MusicItem> mDataList;
	private LayoutInflater mInFlater;

	private MusicOnItemInnerClickListener mOnItemInnerClickListener;//item inner click listener

	/**
	 * Membership relies on contains and remove, that is on MusicItem equality; a contains check
	 * before each add keeps items from being listed twice.
	 */
	private ArrayList<MusicItem> tagList;//all the checked items

	public SongEditListAdapter(Context context,
			MusicOnItemInnerClickListener listener) {
		mInFlater = LayoutInflater.from(context);
		mOnItemInnerClickListener = listener;
	}

	public void setDataList(List<MusicItem> list) {
		// Clearing the existing list instead of replacing it keeps any reference a caller got from
		// getTagList pointing at the live selection.
		if(tagList==null){
			tagList = new ArrayList<MusicItem>();
		}else{
			tagList.clear();
		}
		mDataList = list;
		notifyDataSetChanged();
	}

	public void setDataList(List<MusicItem> list, ArrayList<MusicItem> tList) {
		// The given list becomes the selection itself, not a copy. getView calls contains on it,
		// so it must be non-null before rows are drawn.
		mDataList = list;
		tagList = tList;
		notifyDataSetChanged();
	}

	public ArrayList<MusicItem> getTagList() {
		return tagList;
	}
	
	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInFlater.inflate(
					R.layout.list_item_music_song_list_edit, null);
			mHolder = new ViewHolder();
			mHolder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.item_song_list_edit_check_box);
			mHolder.mName = (TextView) convertView
					.findViewById(R.id.item_song_list_edit_name);
			
			mHolder.mArtist = (TextView) convertView
					.findViewById(R.id.item_song_list_edit_artist);
			mHolder.mSize = (TextView) convertView
					.findViewById(R.id.item_song_list_edit_size);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced before setChecked below. A recycled checkbox that changes state
		// therefore fires this listener with this row's position, not the old row's. The contains
		// guard stops that echo from adding the item twice, but the echo still reaches the inner
		// click listener.
		mHolder.mCheckBox
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MusicItem tem = mDataList.get(position);
				if (isChecked) {
					if (!tagList.contains(tem)) {
						tagList.add(tem);
					}
				} else {
					tagList.remove(tem);
				}
				mOnItemInnerClickListener.onItemInnerClicked(position, buttonView.getId());
			}
		});

		MusicItem item = mDataList.get(position);
		mHolder.mName.setText(item.getSongName());
		
		mHolder.mArtist.setText(item.getSinger());
		// The size is the raw file size value followed by M; a value of 4 shows as 4M.
		mHolder.mSize.setText(item.getFileSize()+"M");
		if (tagList.contains(item)) {
			mHolder.mCheckBox.setChecked(true);
		} else {
			mHolder.mCheckBox.setChecked(false);
		}
		return convertView;
	}

	final class ViewHolder {
		TextView mName;
		TextView mArtist;
		TextView mSize;
		CheckBox mCheckBox;
	}

	/**
	 * uncheck one song
	 * @param item the item to uncheck
	 */
	public void deleteItem(MusicItem item) {
		// Only the selection changes; the song stays in the data list.
		tagList.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * clear the list
	 */
	public void clearItem() {
		tagList.clear();
		// This empties the data list object itself, so a list shared with the caller through
		// setDataList is emptied as well.
		mDataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * to get one song is or not been checked
	 * @param item
	 * @return is or not been checked
	 */
	public boolean isChecked(MusicItem item) {
		return tagList == null ? false : tagList.contains(item);
	}

	/**
	 * 
	 * @return get the num of been checked
	 */
	public int getDeleteCheckedCount() {
		return tagList != null ? tagList.size() : 0;
	}

	public void clearDeleteStatus() {
		// Unlike onClearCanceled, this does not notify, so the visible checkboxes keep their state
		// until the list next redraws.
		if (tagList != null) {
			tagList.clear();
		}
	}

	/**
	 * modified the status of the check box
	 * @param position the target item in the list
	 */
	public void changeCheckBoxStatus(int position) {
		if (tagList == null) {
			tagList = new ArrayList<MusicItem>();
		}
		MusicItem item = mDataList.get(position);
		// Toggles membership for a whole-row tap: a song already in tagList is removed, any other
		// song is added. The listener is then given the checkbox id, as if the box itself had been
		// clicked, and the rows are redrawn.
		if (tagList.contains(item)) {
			tagList.remove(item);
		} else {
			tagList.add(item);
		}
		mOnItemInnerClickListener.onItemInnerClicked(position, R.id.item_song_list_edit_check_box);
		notifyDataSetChanged();
	}
	
	/**
	 * select all the item in the holder
	 */
	public void onClearClicked() {
		if (mDataList != null) {
			if (tagList == null) {
				tagList = new ArrayList<MusicItem>();
			} else {
				tagList.clear();
			}
			// Adds every song in data order, so afterwards tagList.size() equals getCount() and
			// isSelectAll is true unless the list is empty.
			for (int i = 0; i < mDataList.size(); i++) {
				tagList.add(mDataList.get(i));
			}
			notifyDataSetChanged();
		}
	}

	/*
	 * clear all the item selected status in the holder
	 */
	public void onClearCanceled() {
		// Both branches refresh, so the rows redraw unchecked even when no selection exists yet.
		if (tagList == null) {
			notifyDataSetChanged();
		} else {
			tagList.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 
	 * @return be all selected or not
	 */
	public boolean isSelectAll() {
		// Only sizes are compared, and an empty list is never all-selected. With 5 songs, 5
		// checked gives true and 4 gives false; with 0 songs the size test fails.
		return tagList != null && tagList.size() != 0
				&& tagList.size() == getCount();
	}

	/**
	 * @return to get all the been selected list 
	 */
	public List<MusicItem> getCheckedList() {
		return tagList;
	}

}
