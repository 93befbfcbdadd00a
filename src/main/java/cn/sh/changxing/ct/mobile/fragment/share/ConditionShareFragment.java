/*
 * Lets the user report a road condition at their current position. A location client keeps
 * updating currentLocation and the address label, a grid holds at most one selected condition
 * type, and a list shows up to nine picked photos with a footer row that opens the photo picker.
 * The contacts button hands the location, photos and type to ShareActivity's contact-pick screen.
 * The moments button uploads the photos one at a time, each upload's callback starting the next,
 * then sends the condition with the collected picture ids and, on success, shares the returned
 * link through ShareSDK; both buttons first pass isSharePrepared.
 */
package cn.sh.changxing.ct.mobile.fragment.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.PhotoPickActivity;
import cn.sh.changxing.ct.mobile.activity.ShareActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.cloud.share.ShareConditionInfo;
import cn.sh.changxing.ct.mobile.cloud.share.ShareConditionPic;
import cn.sh.changxing.ct.mobile.cloud.share.entity.ConditionShareRequest;
import cn.sh.changxing.ct.mobile.cloud.share.entity.ConditionShareResponse;
import cn.sh.changxing.ct.mobile.cloud.share.entity.SharePicItem;
import cn.sh.changxing.ct.mobile.cloud.share.entity.SharePicRequest;
import cn.sh.changxing.ct.mobile.cloud.share.entity.SharePicResponse;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.dialog.share.PicDeleteTipDialog;
import cn.sh.changxing.ct.mobile.share.entity.ConditionType;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LazyImageView;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LocalImageLoader;
import cn.sh.changxing.ct.mobile.view.share.adapter.ConditionTypeAdapter;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 路况分享
 */
public class ConditionShareFragment extends FragmentEx implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,PlatformActionListener {
	MyLogger logger = cn.sh.changxing.module.http.log.MyLogger.getLogger("ConditionShareFragment");
	// 返回标题
	private ImageButton mBackBtn;
	private TextView mTitle;
	// 当前定位
	private TextView mLocation;
	// 路况选择表格
	private GridView mConditionGridView;
	/**
	 * Grid items. At most one is checked, because onItemClick unchecks all of them before checking
	 * the clicked one, so getSelectCondition returns that one's type or "".
	 */
	private List<ConditionType> mTypeDataList;
	private ConditionTypeAdapter mAdapter;
	private ListView mPhotoListView;
	/**
	 * Paths of picked photos. PhotoListAdapter shows this same list object, the delete dialog
	 * edits it in place and onSaveInstanceState saves it, so any change must be followed by
	 * notifyDataSetChanged and updateAddTip.
	 */
	private ArrayList<String> mPhotoDataList;
	private PhotoListAdapter mPhotoListAdapter;

	// 到联系人分享
	private TextView mShare;
	private TextView mFriendCircle;
	// 底部最后一张添加图片提示
	private TextView mAddTipTv;
	/**
	 * Footer row that acts as the add-photo button; updateAddTip removes it and adds it back as
	 * the photo count changes.
	 */
	private View footView;

	private LocationClient mLocClient;
	/**
	 * Set by onActivityResult so that initData, when there is no saved state, keeps the photos
	 * just returned instead of clearing them.
	 */
	private boolean isFromResult = false;
	private MyLocationListenner myListener;
	/**
	 * Latest fix from the location listener, or null after a failed fix; it is read when sharing
	 * starts and again when the condition request is built.
	 */
	private BDLocation currentLocation;
	/**
	 * Picture ids collected during one upload chain; every end of the chain, by success, failure
	 * or abort, clears it.
	 */
	private List<SharePicItem> sharePicIdList;

	private ShareConditionPic uploadPicLogic;
	private ShareConditionInfo shareInfoLogic;

	public static final int SHARE_PHOTO_LIMIT = 9;

	protected DialogLoading mProgressDialog;
	/**
	 * Failed uploads in the current chain; it is set to 0 before a chain starts and again after
	 * doInfoUpload reports it.
	 */
	private int picUploadFailCount;

	/**
	 * The listener is created once so that startLocation and stopLocation register and unregister
	 * the same instance.
	 */
	public ConditionShareFragment() {
		myListener = new MyLocationListenner();
		picUploadFailCount = 0;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logger.d("-----onActivityCreated------------");
		initView();
		// Location also restarts in onResume; startLocation builds the client only once, so later
		// calls just re-register the listener and restart the client.
		startLocation();
		ShareSDK.initSDK(mActivity);
		// 数据加载
		initData(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		startLocation();
	}

	@Override
	public void onPause() {
		stopLocation();
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isFromResult = true;
		logger.d("-----onActivityResult------------");
		// 20150526 is the request code onItemClick passes to startActivityForResult. The picker
		// receives the current list and returns the whole selection, so the old list is cleared
		// and replaced rather than appended to.
		if (requestCode == 20150526 && resultCode == Activity.RESULT_OK) {
			resetPhotoDataList();
			List<String> list = data.getStringArrayListExtra("list");
			if (list != null && list.size() > 0) {
				mPhotoDataList.addAll(list);
				if (mActivity != null) {
					if (mPhotoListAdapter != null) {
						mPhotoListAdapter.setDataList(mPhotoDataList);
					} else {
						mPhotoListAdapter = new PhotoListAdapter(mActivity, mPhotoDataList);
						mPhotoListView.setAdapter(mPhotoListAdapter);
					}
					updateAddTip();
				}

				// With more than two rows, the list scrolls to the last photo so the end of the
				// selection is visible.
				if (mPhotoListAdapter.getCount() > 2)
					mPhotoListView.setSelection(mPhotoListAdapter.getCount() - 1);
			}
		}
	}

	@Override
	protected void updateArguments(Bundle data) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_share_condition, container, false);
	}

	private void initView() {
		View view = getView();
		// The footer is inflated without a parent, so updateAddTip can remove it and add it again
		// repeatedly.
		footView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_share_pic_list_foot, null, false);
		mAddTipTv = (TextView) footView.findViewById(R.id.layout_share_pic_list_foot_add_tip);

		// Title
		mBackBtn = (ImageButton) view.findViewById(R.id.fragment_share_title_back);
		mBackBtn.setOnClickListener(this);
		mTitle = (TextView) view.findViewById(R.id.fragment_share_title_text);
		mTitle.setText(R.string.share_condition);

		// 当前定位
		mLocation = (TextView) view.findViewById(R.id.fragment_share_condition_location);

		// 路况表格
		mConditionGridView = (GridView) view.findViewById(R.id.fragment_share_condition_grid);
		mConditionGridView.setOnItemClickListener(this);

		// 图片列表
		mPhotoListView = (ListView) view.findViewById(R.id.fragment_share_condition_pic_list);
		mPhotoListView.setOnItemClickListener(this);
		mPhotoListView.setOnItemLongClickListener(this);
		mPhotoListView.addFooterView(footView);

		// 分享到好友
		mShare = (TextView) view.findViewById(R.id.fragment_condition_action_share);
		mShare.setOnClickListener(this);
	
		// 分享到朋友圈
		mFriendCircle = (TextView) view.findViewById(R.id.fragment_condition_action_friends);
		mFriendCircle.setOnClickListener(this);
	}

	private void initData(Bundle data) {
		// With saved state, both lists come back under the keys written in onSaveInstanceState;
		// otherwise the types are rebuilt, unchecked, from the condition_types string array.
		if (data != null) {
			// 状态恢复
			mTypeDataList = data.getParcelableArrayList("mTypeDataList");
			mPhotoDataList = data.getStringArrayList("mPhotoDataList");

		} else {
			// 初始化类型数据
			String[] array = getActivity().getResources().getStringArray(R.array.condition_types);
			if (array != null) {
				mTypeDataList = new ArrayList<ConditionType>();
				for (int i = 0; i < array.length; i++) {
					ConditionType cType = new ConditionType();
					cType.setType(array[i]);
					mTypeDataList.add(cType);
				}
			}
			if (isFromResult) {
				isFromResult = false;
			} else {
				resetPhotoDataList();
			}
		}
		mAdapter = new ConditionTypeAdapter(getActivity(), mTypeDataList);
		mConditionGridView.setAdapter(mAdapter);

		// 加上底部的view让用户知道可以添加图片
		updateAddTip();
		// The adapter wraps mPhotoDataList itself, so later in-place edits appear after
		// notifyDataSetChanged.
		mPhotoListAdapter = new PhotoListAdapter(mActivity, mPhotoDataList);
		mPhotoListView.setAdapter(mPhotoListAdapter);

	}

	// 重置图片集合mPhotoDataList
	private void resetPhotoDataList() {
		if (mPhotoDataList == null) {
			mPhotoDataList = new ArrayList<String>();
		} else {
			mPhotoDataList.clear();
		}
	}

	// 更新底部最后一个添加图片区域的提示语
	private void updateAddTip() {
		// Removing the footer first keeps it from being added twice. It is added back with the
		// remaining count: with 3 photos the tip shows 9 - 3 = 6. At exactly 9 photos it stays
		// removed, so no more photos can be added.
		mPhotoListView.removeFooterView(footView);
		if (mPhotoDataList == null || mPhotoDataList.size() == 0) {
			mPhotoListView.addFooterView(footView);
			mAddTipTv.setText(getString(R.string.share_photo_select_limit, SHARE_PHOTO_LIMIT));
		} else {
			int size = mPhotoDataList.size();
			if (size != SHARE_PHOTO_LIMIT) {
				mAddTipTv.setText(getString(R.string.share_photo_select_limit, SHARE_PHOTO_LIMIT - size));
				mPhotoListView.addFooterView(footView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.fragment_condition_action_share:
			if (isSharePrepared()) {
				Bundle data = new Bundle();
				PoiInfo info = new PoiInfo();
				// currentLocation is non-null here because isSharePrepared has already checked it
				// and its address.
				info.address = currentLocation.getAddrStr();
				info.type = PoiInfo.POITYPE.POINT;
				info.location = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
				PoiInfoEx infoA = new PoiInfoEx(info);
				data.putSerializable("share_info", infoA);
				// Photos go into the bundle only when there are some; the selected type goes along
				// as the condition string.
				if (mPhotoDataList != null && mPhotoDataList.size() > 0) {
					data.putStringArrayList("mPhotoDataList", mPhotoDataList);
				}
				// 标记是否是路况分享
				data.putBoolean("isConditionShare", true);
				// 标记路况分享选择的类型
				data.putString("condition", getSelectCondition());
				// 点击分享按钮,跳到联系人选择
				((ShareActivity) mActivity).showUIFragment(ShareActivity.UIFragmentType.TYPE_CONTACTS_PICK, ShareActivity.UIFragmentType.TYPE_CONTACTS_PICK.toString(), data, true);
			}
			break;
		case R.id.fragment_condition_action_friends:
			if (isSharePrepared()) {
				// 先将图片上传
				picUploadFailCount = 0;
				doPicUpload(0);
			}
			break;
		case R.id.fragment_share_title_back:
			getActivity().onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid and the photo list both send item clicks here; the parent's id tells them
		// apart.
		int viewId = parent.getId();
		if (viewId == R.id.fragment_share_condition_grid) {
			ConditionType item = mTypeDataList.get(position);
			// 如果已经选中，则取消选中，否则重置其他的类型都为非选中，再选中当前点击的类型
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				reSetConditionType();
				item.setChecked(true);
			}
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
		} else if (viewId == R.id.fragment_share_condition_pic_list) {
			// 分享到添加图片
			if (position == mPhotoListAdapter.getCount()) {
				// 跳转到图册;设置选中图片列表
				Intent it = new Intent(getActivity(), PhotoPickActivity.class);
				if (mPhotoDataList != null) {
					it.putExtra("list", mPhotoDataList);
				}
				getActivity().startActivityForResult(it, 20150526);
			}
		}
	}

	// 取消所有类型的选中
	private void reSetConditionType() {
		for (int i = 0; i < mTypeDataList.size(); i++) {
			ConditionType type = mTypeDataList.get(i);
			type.setChecked(false);
		}
	}

	// 获取选中的路况类型
	private String getSelectCondition() {
		String res = "";
		for (int i = 0; i < mTypeDataList.size(); i++) {
			ConditionType item = mTypeDataList.get(i);
			if (item.isChecked()) {
				res = item.getType();
				break;
			}
		}
		return res;
	}

	/**
	 * 界面数据的保存
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("mPhotoDataList", mPhotoDataList);
		outState.putParcelableArrayList("mTypeDataList", (ArrayList<ConditionType>) mTypeDataList);
	}

	/**
	 * 上传路况照片
	 */
	private void doPicUpload(int index) {
		// Each step of the chain calls this again. The dialog appears only once because
		// showLoadDialog skips it while it is already showing.
		showLoadDialog();

		SharePicRequest request = new SharePicRequest();

		// A new uploader is made for each photo. Its callbacks carry the index, so the next step
		// knows where to continue.
		uploadPicLogic = new ShareConditionPic(mActivity);
		uploadPicLogic.setReqResultListener(new ShareConditionPic.OnRespReceiveListener() {
			@Override
			public void onSuccess(int index, SharePicResponse res) {
				logger.d("onSuccess  ----index:" + index);
				if (res != null) {
					if (sharePicIdList == null) {
						sharePicIdList = new ArrayList<SharePicItem>();
					}
					sharePicIdList.add(new SharePicItem(res.getRoadPicId()));
				}
				if (mPhotoDataList == null) {
					doInfoUpload();
				} else if (mPhotoDataList != null && index < mPhotoDataList.size() - 1) {
					doPicUpload(index + 1);
				} else {
					doInfoUpload();
				}
			}

			@Override
			public void onFail(int index, ResponseHead resHead) {
				logger.d("-- upload pick onFail---");
				// If the fragment is hidden, the chain stops: no condition is sent, the dialog
				// closes and the collected ids are dropped.
				if (ConditionShareFragment.this.isHidden()) {
					dismissLoadDialog();
					if (sharePicIdList != null)
						sharePicIdList.clear();
					return;
				}
				picUploadFailCount++;
				if (resHead != null) {
					showToast(MobileApplication.getInstance(), ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
					// A load error also ends the chain. Other failures are counted and the chain
					// moves on, so the condition is still sent with the pictures that did upload.
					// For example, with 3 photos and the second failing, 2 ids are sent and 1
					// failure is reported.
					if (HttpUtils.isLoadError(resHead.getResCode())) {
						dismissLoadDialog();
						if (sharePicIdList != null)
							sharePicIdList.clear();
						return;
					}
				}

				if (mPhotoDataList == null) {
					doInfoUpload();
				} else if (mPhotoDataList != null && index < mPhotoDataList.size() - 1) {
					doPicUpload(index + 1);
				} else {
					doInfoUpload();
				}
			}
		});
		// With no list, or an index past its end, the condition is sent without further uploads.
		if (mPhotoDataList != null && index < mPhotoDataList.size()) {
			String path = mPhotoDataList.get(index);
			logger.d("上传图片的路径为：" + path);
			request.setIndex(index);
			uploadPicLogic.start(request, new File(path));
		} else {
			doInfoUpload();
			logger.d("没有图片可以上传了");
		}
	}

	private void doInfoUpload() {
		
		// share_pic_fail is formatted with the number of failed photos.
		if(picUploadFailCount>0){
			showToast(MobileApplication.getInstance(), getString(R.string.share_pic_fail,picUploadFailCount));
			//提示一次后重置，避免多次重复提示
			picUploadFailCount = 0;
		}
		
		shareInfoLogic = new ShareConditionInfo(mActivity);
		shareInfoLogic.setReqResultListener(new ShareConditionInfo.OnRespReceiveListener() {
			@Override
			public void onSuccess(ConditionShareResponse response) {
				// Both outcomes close the dialog and clear the ids, so the next chain starts
				// empty.
				dismissLoadDialog();
				if (sharePicIdList != null)
					sharePicIdList.clear();
				if (response != null) {
					// 微信朋友圈分享
					doWXShare(response);
				} else {
					showToast(MobileApplication.getInstance(), R.string.share_friends_fail);
				}
			}

			@Override
			public void onFail(ResponseHead resHead) {
				dismissLoadDialog();
				if (sharePicIdList != null)
					sharePicIdList.clear();
				if (resHead != null) {
					showToast(MobileApplication.getInstance(), ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
				} else {
					showToast(MobileApplication.getInstance(), R.string.share_friends_fail);
				}
			}
		});
		ConditionShareRequest request = new ConditionShareRequest();
		request.setCurrentPosition(currentLocation.getAddrStr());
		// Coordinates are sent as strings, built by appending "" to the doubles.
		request.setLat(currentLocation.getLatitude() + "");
		request.setLon(currentLocation.getLongitude() + "");
		request.setRoadType(getSelectCondition());

		// The picture list is left unset when no picture uploaded in this chain.
		if (sharePicIdList != null) {
			request.setRoadPicList(sharePicIdList);
			logger.d("上传路况信息时有图片上传");
		}
		shareInfoLogic.start(request);
	}

	/**
	 * 加载数据的过程
	 */
	protected void showLoadDialog() {
		// One dialog is kept and reused, and onDestroy dismisses it and drops the reference. It is
		// cancelable, and any exception thrown by show is printed and ignored.
		if (mProgressDialog == null) {
			mProgressDialog = new DialogLoading(mActivity);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(mActivity.getString(R.string.lbs_offline_map_loading_tip));
			mProgressDialog.setCancelable(true);
			try {
				mProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭对话框
	 */
	protected void dismissLoadDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// Options are set only when the client is first built: GPS on, bd09ll coordinates,
		// addresses requested (isSharePrepared needs them) and a scan span of 10000 for repeated
		// fixes.
		if (mLocClient == null) {
			// 定位初始化
			mLocClient = new LocationClient(mActivity);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setIsNeedAddress(true);
			option.setScanSpan(10000);
			mLocClient.setLocOption(option);
		}
		// The listener is registered on every start, paired with the unregister in stopLocation,
		// which onPause and onDestroy call.
		mLocClient.registerLocationListener(myListener);
		mLocClient.start();
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
	}

	/**
	 * 定位信息回调
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			logger.d("------onReceiveLocation---------------");
			// A null fix also clears currentLocation, which blocks sharing until a later fix
			// arrives.
			currentLocation = location;
			if (location == null) {
				logger.d("定位异常");
				mLocation.setText(R.string.share_location_fail);
			} else {
				mLocation.setText(currentLocation.getAddrStr());
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 界面销毁的时候
	 */
	@Override
	public void onDestroy() {
		stopLocation();
		dismissLoadDialog();
		mProgressDialog = null;
		super.onDestroy();
	}

	/**
	 * 点击分享的必要条件 1.当前地理位置已定位 2.路况类型已选择
	 */
	private boolean isSharePrepared() {
		// 当前定位是否 已定位
		if (currentLocation == null || FileUtils.isTextEmpty(currentLocation.getAddrStr())) {
			showToast(MobileApplication.getInstance(), R.string.share_location_fail);
		} else if (FileUtils.isTextEmpty(getSelectCondition())) {
			showToast(MobileApplication.getInstance(), R.string.share_condition_null);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 长按事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog gets the live list and the pressed position and may remove an entry, so on
		// dismiss the adapter and footer are refreshed.
		PicDeleteTipDialog dialog = new PicDeleteTipDialog(mActivity, mPhotoDataList, position);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mPhotoListAdapter != null) {
					mPhotoListAdapter.notifyDataSetChanged();
				}
				updateAddTip();
			}
		});
		dialog.show();
		return false;
	}

	private class PhotoListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<String> dataList;

		public PhotoListAdapter(Context context, List<String> list) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			dataList = list;
		}

		public void setDataList(List<String> list) {
			dataList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The count is capped at SHARE_PHOTO_LIMIT, so at most 9 rows show even if the list
			// holds more.
			int size;
			if (dataList != null) {
				size = dataList.size();
				if (size > SHARE_PHOTO_LIMIT) {
					size = SHARE_PHOTO_LIMIT;
				}
			} else {
				size = 0;
			}

			return size;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			LazyImageView imageView;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_share_photo_list, null);
				imageView = (LazyImageView) convertView.findViewById(R.id.list_item_share_photo_list_image);
				convertView.setTag(imageView);
			} else {
				imageView = (LazyImageView) convertView.getTag();
			}
			// 设置高度
			final String dataItem = dataList.get(position);
			// Row height is computed from the image file for the list's width, so each row keeps
			// the image's proportions before the bitmap arrives.
			imageView.getLayoutParams().height = FileUtils.getViewHeightForFixWidth(mContext, new File(dataItem), parent.getWidth());
			logger.e("设置图片高度后的高度" + imageView.getLayoutParams().height);
			imageView.loadLocalImageFillWidth(dataList.get(position), R.drawable.music_category_default_image, new LocalImageLoader.LocalImageCallBack() {
				@Override
				public void onImageLoader(final Bitmap bitmap, final String path) {
					// The bitmap is applied in a Runnable posted to the list. It goes only to a
					// view found under the list with the loaded path as its tag; if no such view
					// is found, nothing is set.
					parent.post(new Runnable() {
						public void run() {
							ImageView image = (ImageView) parent.findViewWithTag(path);
							if (image != null) {
								image.setImageBitmap(bitmap);
							}
						}
					});
				}
			}, parent.getWidth());
			return convertView;
		}
	}

	//微信朋友圈分享的内容
	private void doWXShare(ConditionShareResponse response) {
		// The returned road share URL is shared to the WechatMoments platform, with the app icon
		// as the image. Results come back through onCancel, onComplete and onError below.
		Platform plat = ShareSDK.getPlatform("WechatMoments");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(getString(R.string.share_friends_title));
		sp.setShareType(4);
		sp.setUrl(response.getRoadShareUrl());
		Bitmap imageData = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
		sp.setImageData(imageData);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	// 相关回调
	@Override
	public void onCancel(Platform arg0, int arg1) {
		 logger.d("朋友圈分享取消");
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		logger.d("朋友圈分享成功");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// Only failures reach the user; cancel and success are just logged.
		showToast(MobileApplication.getInstance(), R.string.share_friends_fail);
		logger.d("朋友圈分享失败");
	}

}
