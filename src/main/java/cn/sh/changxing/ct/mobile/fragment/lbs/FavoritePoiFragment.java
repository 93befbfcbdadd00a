/*
 * Shows the user's saved favourite addresses from the database in a list, and offers row actions:
 * nearby search, share, navigation, showing the address on the map, and deletion after
 * confirmation. getControlObjects runs from onActivityCreated and loads the list, builds the
 * adapter and wires the row callbacks. onResume reloads the list so changes made while another
 * fragment was on top show up. The chosen row and whether the delete dialog is open are saved in
 * onSaveInstanceState and restored, so the dialog comes back after recreation. The edit button is
 * enabled only while the list has entries.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.activity.LbsActivity.UIFragmentType;
import cn.sh.changxing.ct.mobile.activity.ShareActivity;
import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.BdNaviManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.BackHandledFragment;
import cn.sh.changxing.ct.mobile.db.adapter.FavoriteAddrDbAdapter;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.UserMarkerType;
import cn.sh.changxing.ct.mobile.music.dialog.ConfirmDialog;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.FavoritePoiResultAdapter;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.interfaces.IFavoriteAddrOnClickListListener;

import com.baidu.mapapi.map.BaiduMap;

import java.util.List;

/**
 * 收藏地址列表Fragment
 */
public class FavoritePoiFragment extends BackHandledFragment {
	/**
	 * One shared listener for the back and edit buttons, which are told apart by view id in
	 * onClick.
	 */
	ButtonClickListener mClickListener = new ButtonClickListener();

	private LbsActivity mActivity;
	ImageButton mEditeButton;
	ImageButton mReturnButton;
	ListView mFavoriteListView;
	/**
	 * Row awaiting delete confirmation; it is rebuilt from mCurPoiInfo, which is the part that
	 * survives recreation.
	 */
	private FavoriteAddrEntity mCurFavoriteAddrEntity;
	private PoiInfoEx mCurPoiInfo;
	private final String LOG_TAG = getClass().getSimpleName();

	FavoritePoiResultAdapter mFavoriteAdapter;
	List<FavoriteAddrEntity> mData;
	private boolean hadIntercept;

	/**
	 * Views are found through the activity, not the fragment's own view, so this must run once the
	 * fragment's layout is attached, which is why onActivityCreated calls it.
	 */
	private void getControlObjects() {
		mActivity = (LbsActivity) getActivity();
		mEditeButton = (ImageButton) mActivity
				.findViewById(R.id.fragment_lbs_favorite_bt_editor);
		mReturnButton = (ImageButton) mActivity
				.findViewById(R.id.fragment_lbs_favorite_bt_back);
		mFavoriteListView = (ListView) mActivity
				.findViewById(R.id.favorite_poi_result_listview);
        // This must come after mEditeButton is looked up, because loading the list also sets that
        // button's enabled state.
        getAllFavorite();

        mFavoriteAdapter = new FavoritePoiResultAdapter(mActivity, mData,
				R.layout.list_item_lbs_favortie);

        mFavoriteAdapter.setIFavoriteAddrOnClickListListener(new IFavoriteAddrOnClickListListener() {
            @Override
            public void onClickNearbyListener(PoiInfoEx poiInfo) {
            // Hands the POI to the around-POI fragment under the "PoiInfoEx" key.
            Bundle bundle = new Bundle();
		Log.i (LOG_TAG,"selected favortie" + poiInfo.address);
            bundle.putParcelable("PoiInfoEx",poiInfo);
            mActivity.showUIFragment(UIFragmentType.TYPE_AROUND_POI,
                UIFragmentType.TYPE_AROUND_POI.toString(), bundle, true);
            }

            @Override
            public void onClickShareListener(PoiInfoEx poiInfo) {
            // ShareActivity receives action type 1 and the POI as the serializable extra
            // "share_info".
            final int ACTION_TYPE_SHARE_POI=1;
                    Intent intent = new Intent(mActivity, ShareActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("action_type", ACTION_TYPE_SHARE_POI);
                    data.putSerializable("share_info", poiInfo);
                    intent.putExtras(data);
                    mActivity.startActivity(intent);
            }

            @Override
            public void onClickCollectListener(PoiInfoEx poiInfo) {
				// The delete icon only records the row and asks for confirmation; the database row
				// is removed in the dialog's confirm handler.
				mCurPoiInfo = poiInfo;
				mCurFavoriteAddrEntity = new FavoriteAddrEntity(poiInfo);
				FavoritePoiFragment.this.createDialog();
            }

            @Override
            public void onClickGoListener(PoiInfoEx poiInfo) {
                BaiduMap baiduMap = mActivity.getMapViewFragment()
                              .getBaiduMap();
                // With no current location there is nowhere to route from, so a toast is shown
                // instead of launching navigation.
                if(baiduMap.getLocationData() == null){
                    String getGpsFailure = mActivity.getResources()
                                .getString(R.string.toast_gps_info_is_failure);
                    Toast.makeText(mActivity, getGpsFailure, Toast.LENGTH_SHORT)
                                .show();
                }else{
                BdNaviManagerAdapter.getInstance().launchDefaultNavigator(
                            mActivity, baiduMap.getLocationData(), poiInfo);
                }
            }
	
			@Override
            public void onClickFavoriteAddrListener(PoiInfoEx poiInfo,int position) {
                BaiduMap baiduMap = mActivity.getMapViewFragment()
                .getBaiduMap();
                final MarkerManagerLogic markerManagerLogic = MarkerManagerLogic
                .getInstance();
				// Marks the POI on the map, centres the map on it and opens its info bar, then
				// closes this list to reveal the map.
				markerManagerLogic.addMarker(baiduMap, poiInfo,
					UserMarkerType.MARKER_FAVORITED_POI, true);
				BdLbsManagerAdapter.getInstance().jumpMapLocation(
					baiduMap, poiInfo.location);
				mActivity.getMapOperFragment().openPoiInfoPopupBar(poiInfo);
				mActivity.closePopFragmentOnTop();
            }
        });
				
		mFavoriteListView.setAdapter(mFavoriteAdapter);
	}

	private void setControlObjects() {
		mEditeButton.setOnClickListener(mClickListener);
		mReturnButton.setOnClickListener(mClickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_lbs_favorite_poi,
				container, false);

		setInterceptTouchEvent(view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views and adapter are set up before the dialog may be recreated, because the dialog's
		// confirm handler refreshes the adapter.
		getControlObjects();
		if (savedInstanceState != null) {
			mDialogIsShowing = savedInstanceState.getBoolean("DialogIsShowing");
			mCurPoiInfo = savedInstanceState.getParcelable("CurPoiInfo");
			// The entity is rebuilt from the saved POI so a restored dialog still knows which row
			// to delete.
			if (mCurPoiInfo != null)
				mCurFavoriteAddrEntity = new FavoriteAddrEntity(mCurPoiInfo);
			if (mDialogIsShowing)
				createDialog();
		}
		setControlObjects();
	}

	@Override
	public void onResume() {
		super.onResume();
        // Replaces mData with a new list, so the adapter has to be given it again before
        // refreshing. On the first start this repeats the load just done in onActivityCreated.
        getAllFavorite();
        mFavoriteAdapter.setFavoriteAddrList(mData);
        mFavoriteAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The open dialog is closed with the fragment; its showing flag was already saved, so a
		// recreated fragment shows it again.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// These keys must match the ones read back in onActivityCreated.
		outState.putBoolean("DialogIsShowing", mDialogIsShowing);
		outState.putParcelable("CurPoiInfo", mCurPoiInfo);
		super.onSaveInstanceState(outState);
	}
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fragment_lbs_favorite_bt_back:
				mActivity.closePopFragmentOnTop();
				break;
			case R.id.fragment_lbs_favorite_bt_editor:
				// Opens the favourites editor fragment over this one; false is passed as the last
				// argument.
				mActivity.showUIFragment(UIFragmentType.TYPE_FAVORITE_EDITOR_POI,
						UIFragmentType.TYPE_FAVORITE_EDITOR_POI.toString(),
						false);
				break;
			}

		}

	}

	@Override
	protected void updateArguments(Bundle data) {

	}

	/**
	 * Opens a database adapter, reads every favourite, closes it, then updates the edit button for
	 * the new list.
	 */
	private void getAllFavorite() {
		FavoriteAddrDbAdapter favoriteAddrDbAdapter = new FavoriteAddrDbAdapter(
				mActivity);
		mData = favoriteAddrDbAdapter.selectAllFavoriteAddrs();
		favoriteAddrDbAdapter.dbClose();
		setEditeButtonState();
	}

	/**
	 * Always returns false, and also stores that value in hadIntercept.
	 */
	public boolean onBackPressed() {
		hadIntercept = false;
		return hadIntercept;
	}

	private ConfirmDialog mDialog = null;
	/**
	 * Tracks whether the delete dialog is open so onSaveInstanceState can keep it. createDialog
	 * sets it, and each cancel or confirm path clears it.
	 */
	private boolean mDialogIsShowing = false;

	/**
	 * Builds a fresh dialog on every call, replacing any earlier mDialog reference.
	 */
	public void createDialog() {
		mDialog = new ConfirmDialog(getActivity());
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setTitle(getResources().getString(
				R.string.lbs_favorite_addre_book_dialog_title));
		mDialog.setMsg(getResources().getString(
				R.string.favorite_poi_fragment_confirm_dialog_content));

		// Clears the flag when the dialog is cancelled other than through its own buttons, for
		// example with the back key.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mDialogIsShowing = false;
			}

		});

		mDialog.setOnCancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				mDialogIsShowing = false;
			}

		});

		mDialog.setOnConfirmClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes the chosen row, reloads the whole list, then refreshes the button state
				// and the adapter. Any exception is only printed, and the dialog is still closed
				// below.
				try {
					FavoriteAddrDbAdapter favoriteAddrAdapter = new FavoriteAddrDbAdapter(
							mActivity);
					favoriteAddrAdapter
							.deleteFavoriteAddr(mCurFavoriteAddrEntity);
					mData = favoriteAddrAdapter.selectAllFavoriteAddrs();
					Log.i (LOG_TAG,"mData size==" + mData.size());
					setEditeButtonState();
					favoriteAddrAdapter.dbClose();
                    mFavoriteAdapter.setFavoriteAddrList(mData);
                    mFavoriteAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

				mDialog.cancel();
				mDialogIsShowing = false;
			}

		});

		mDialog.show();
		mDialogIsShowing = true;
	}

	private void setEditeButtonState() {
		// For example, after the last favourite is deleted the list is empty and editing is
		// switched off.
		if (mData.isEmpty()) {
			mEditeButton.setEnabled (false);
		} else {
			mEditeButton.setEnabled (true);
		}
	}

}
