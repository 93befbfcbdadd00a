/*
 * Shows the saved favorite places as a checkable list, deletes the checked ones or a single row
 * after a confirm dialog, and opens the name editor for a single checked favorite. Favorites come
 * from the database in reloadData on every resume. The check states live in a map keyed by POI
 * name that this fragment and the list adapter share. Every change to the states goes through that
 * map and then updates the select-all button text. A confirmed delete writes to the database and
 * then reloads, which rebuilds the map.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.activity.LbsActivity.UIFragmentType;
import cn.sh.changxing.ct.mobile.comm.BackHandledFragment;
import cn.sh.changxing.ct.mobile.db.adapter.FavoriteAddrDbAdapter;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.music.dialog.ConfirmDialog;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.FavoritePoiEditorResultAdapter;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.interfaces.IFavoriteAddrEditorOnClickListListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏地址编辑Fragment: favorites with checkboxes. Checked rows can be deleted together (after a
 * confirm) or, when exactly one is checked, renamed; a row's own delete button deletes that row.
 */
public class FavoritePoiEditorFragment extends BackHandledFragment implements View.OnClickListener {

	private LbsActivity mActivity;
	private ListView mListView;
	private Button mBtnSelectAll;
	private FavoritePoiEditorResultAdapter mAdapter;
	/**
	 * Replaced by reloadData on each resume; the adapter gets the new list through setData.
	 */
	private List<FavoriteAddrEntity> mData = new ArrayList<FavoriteAddrEntity>();
	/** Check states keyed by POI name, shared with the adapter. */
	private Map<String, Boolean> mCheckStatusMap = new HashMap<String, Boolean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lbs_favorite_editor_poi, container, false);
		setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (LbsActivity) getActivity();
		// Views are looked up on the whole activity, not on this fragment's view, so these ids
		// must be unique in the activity's layout.
		mListView = (ListView) mActivity.findViewById(R.id.favorite_poi_editor_listview);
		mBtnSelectAll = (Button) mActivity.findViewById(R.id.fragment_lbs_favorite_editor_bt_select_all);
		((ImageButton) mActivity.findViewById(R.id.fragment_lbs_favorite_editor_bt_back)).setOnClickListener(this);
		((Button) mActivity.findViewById(R.id.fragment_lbs_favorite_editor_bt_rename)).setOnClickListener(this);
		((Button) mActivity.findViewById(R.id.fragment_lbs_favorite_editor_bt_delete)).setOnClickListener(this);
		mBtnSelectAll.setOnClickListener(this);

		// The adapter starts with the empty list and the first map; onResume runs after this
		// method, so its reloadData fills the adapter.
		mAdapter = new FavoritePoiEditorResultAdapter(mActivity, mData, mCheckStatusMap, R.layout.list_item_lbs_favorite_edite);
		mAdapter.setIFavoriteAddrEditorOnClickListListener(new IFavoriteAddrEditorOnClickListListener() {
			@Override
			public void onOnCheckedChangeListener(FavoriteAddrEntity entity, boolean checked) {
				// States are keyed by name, so favorites that share a name share one state and are
				// checked or unchecked together.
				mCheckStatusMap.put(entity.getPoiName(), checked);
				updateSelectAllButton();
			}

			@Override
			public void onClickDeleteListener(FavoriteAddrEntity entity, boolean checked) {
				// A row's own delete button deletes only that row, whatever the check states are.
				List<FavoriteAddrEntity> list = new ArrayList<FavoriteAddrEntity>();
				list.add(entity);
				confirmDelete(list);
			}
		});
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume also picks up a name changed in the name editor; the renamed
		// row then starts unchecked, since its new name has no state yet.
		reloadData();
	}

	private void reloadData() {
		FavoriteAddrDbAdapter dbAdapter = new FavoriteAddrDbAdapter(mActivity);
		mData = dbAdapter.selectAllFavoriteAddrs();
		dbAdapter.dbClose();
		// Drop the states of favorites that are gone.
		Map<String, Boolean> checkStatusMap = new HashMap<String, Boolean>();
		for (FavoriteAddrEntity entity : mData) {
			Boolean checked = mCheckStatusMap.get(entity.getPoiName());
			// New names start unchecked; e.g. states {A:true, B:true} with favorites A and C give
			// {A:true, C:false}, so B is dropped.
			checkStatusMap.put(entity.getPoiName(), checked != null && checked);
		}
		mCheckStatusMap = checkStatusMap;
		// The adapter must get the new map too, because the field now points at a different object
		// than the one the adapter was built with.
		mAdapter.setData(mData, mCheckStatusMap);
		mAdapter.notifyDataSetChanged();
		updateSelectAllButton();
	}

	private List<FavoriteAddrEntity> getCheckedList() {
		List<FavoriteAddrEntity> list = new ArrayList<FavoriteAddrEntity>();
		for (FavoriteAddrEntity entity : mData) {
			// Boolean.TRUE.equals counts a missing state as unchecked.
			if (Boolean.TRUE.equals(mCheckStatusMap.get(entity.getPoiName()))) {
				list.add(entity);
			}
		}
		return list;
	}

	private void updateSelectAllButton() {
		// An empty list never counts as all checked, so the button then offers select-all; with 3
		// favorites of which 3 are checked it offers cancel.
		boolean allChecked = !mData.isEmpty() && getCheckedList().size() == mData.size();
		mBtnSelectAll.setText(allChecked ? R.string.favorite_poi_fragment_editor_selected_all_cancle
				: R.string.favorite_poi_fragment_editor_selected_all);
	}

	private void confirmDelete(final List<FavoriteAddrEntity> list) {
		final ConfirmDialog dialog = new ConfirmDialog(mActivity);
		dialog.setTitle(R.string.lbs_favorite_addre_book_dialog_title);
		dialog.setMsg(R.string.favorite_poi_fragment_confirm_dialog_content);
		dialog.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setOnConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs only on confirm; cancel just closes the dialog and leaves the data and the
				// check states as they were.
				FavoriteAddrDbAdapter dbAdapter = new FavoriteAddrDbAdapter(mActivity);
				dbAdapter.deleteFavoriteAddrs(list);
				dbAdapter.dbClose();
				dialog.cancel();
				// The reload drops the states of the deleted favorites and updates the select-all
				// text.
				reloadData();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_lbs_favorite_editor_bt_back:
			mActivity.closePopFragmentOnTop();
			break;
		case R.id.fragment_lbs_favorite_editor_bt_select_all:
			// Toggles the whole list: if any row is unchecked, all become checked, otherwise all
			// are cleared; e.g. 2 of 3 checked gives true, 3 of 3 gives false. With no favorites
			// the loop changes nothing.
			boolean check = getCheckedList().size() != mData.size();
			for (FavoriteAddrEntity entity : mData) {
				mCheckStatusMap.put(entity.getPoiName(), check);
			}
			mAdapter.notifyDataSetChanged();
			updateSelectAllButton();
			break;
		case R.id.fragment_lbs_favorite_editor_bt_delete:
			List<FavoriteAddrEntity> checked = getCheckedList();
			if (checked.isEmpty()) {
				Toast.makeText(mActivity, R.string.favorite_poi_fragment_toast_select_delete_favorite_item, Toast.LENGTH_SHORT).show();
			} else {
				confirmDelete(checked);
			}
			break;
		case R.id.fragment_lbs_favorite_editor_bt_rename:
			List<FavoriteAddrEntity> selected = getCheckedList();
			// Renaming needs exactly one checked row; zero or several checked rows show the same
			// hint.
			if (selected.size() != 1) {
				Toast.makeText(mActivity, R.string.favorite_poi_fragment_toast_select_one_favorite_item, Toast.LENGTH_SHORT).show();
			} else {
				Bundle bundle = new Bundle();
				// The name editor reads the chosen entity under the key FavoriteAddrBook.
				bundle.putParcelable("FavoriteAddrBook", selected.get(0));
				mActivity.showUIFragment(UIFragmentType.TYPE_FAVORITE_ADDR_NAME_EDITOR,
						UIFragmentType.TYPE_FAVORITE_ADDR_NAME_EDITOR.toString(), bundle, true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Back is not consumed here.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	protected void updateArguments(Bundle data) {

	}
}
