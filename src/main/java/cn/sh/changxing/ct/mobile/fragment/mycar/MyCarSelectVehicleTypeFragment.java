/*
 * Lets the user choose a vehicle maker and model from an expandable list fetched through the
 * shared DetailInfoManageLogic. After the activity is created, the views get an adapter with no
 * data, a loading dialog is shown, and the fetch starts. Results arrive as messages on
 * MyMainHandler. A success fills the adapter and expands every maker, and both failure codes show
 * a toast. A model tap writes its code and a combined name into the DetailInfoResponseBody. Both
 * that tap and the back button pop this fragment and open the vehicle-bind fragment with the
 * record and the "addMyCar_Detail" flag it arrived with.
 */
package cn.sh.changxing.ct.mobile.fragment.mycar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MyCarActivity;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.DetailInfoResponseBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.VehicleMakerEntity;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.VehicleModelEntity;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.VehicleTypeResponseBody;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.logic.mycar.DetailInfoManageLogic;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.view.mycar.adapter.VehicleTypeExpandbleAdapter;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import java.io.Serializable;
import java.util.List;

public class MyCarSelectVehicleTypeFragment extends FragmentEx implements
		View.OnClickListener {
	private MyLogger logger = MyLogger
			.getLogger("MyCarSelectVehicleTypeFragment");

	/**
	 * handleMessage acts only on these three what codes. OK carries an HttpEntityResponse as
	 * msg.obj; FAIL carries a ResponseHead or null; ERROR carries nothing it reads.
	 */
	public static final int WHAT_GET_VEHICLETYPEINFO_OK = 0;
	public static final int WHAT_GET_VEHICLETYPEINFO_FAIL = 1;
	public static final int WHAT_GET_VEHICLETYPEINFO_ERROR = 9;
	private DetailInfoManageLogic mLogic;
	private Handler mMainHandler;

	private ImageButton mReturnBtn;
	private TextView mTitleText;

	private ExpandableListView mListView;
	private VehicleTypeExpandbleAdapter mListAdapter;

	private List<VehicleMakerEntity> mInfoList;

	private DetailInfoResponseBody mDetailInfo;
	protected DialogLoading mProgressDialog;

	/**
	 * Taken from "addMyCar_Detail"; stays false when the key or the whole Bundle is absent, and is
	 * passed back unchanged on close.
	 */
	private Boolean vehicle_type = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle myBundle = getArguments();
		if (myBundle != null) {
			Serializable obj = myBundle.getSerializable("detailInfo");
			if (obj != null) {
				mDetailInfo = (DetailInfoResponseBody) obj;
			} else {
				// A Bundle without "detailInfo" gets an empty record; with no Bundle at all,
				// mDetailInfo stays null and a model tap would throw.
				mDetailInfo = new DetailInfoResponseBody();
			}
			vehicle_type = myBundle.getBoolean("addMyCar_Detail");
		}
		mLogic = DetailInfoManageLogic.getInstance();
		// Created in onCreate on the main thread, so the handler binds to the main looper and its
		// callbacks can touch views.
		mMainHandler = new MyMainHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_mycar_detail_select_vehtype, container, false);

		setInterceptTouchEvent(view); // 拦截事件

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getControlObjects();
		setControlObjects();
	}

	private void getControlObjects() {
		mReturnBtn = (ImageButton) mActivity
				.findViewById(R.id.fragment_mycar_detail_select_vehtype_title_back);
		mReturnBtn.setOnClickListener(this);
		mTitleText = (TextView) mActivity
				.findViewById(R.id.fragment_mycar_detail_select_vehtype_title_text);
		mTitleText.setText(R.string.mycar_detail_select_vehtype_title);

		mListView = (ExpandableListView) mActivity
				.findViewById(R.id.elv_mycar_vehicle_type_frag_list);
		// The adapter starts with no data and receives the list once the OK message arrives.
		mListAdapter = new VehicleTypeExpandbleAdapter(mActivity, null);
		mListView.setAdapter(mListAdapter);
		mListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						selectVehicleType(groupPosition, childPosition);
						// Returning false leaves the click unconsumed, so the list's default
						// child-click handling still runs.
						return false;
					}
				});
	}

	private void setControlObjects() {
		// Every pass through onActivityCreated starts a new fetch; each of the three handled
		// message codes dismisses the dialog.
		showLoadDialog();
		mLogic.getVehicelTypeInfo(mActivity, mMainHandler);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.fragment_mycar_detail_select_vehtype_title_back:
			closeMeToback();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		dismissLoadDialog();
		mProgressDialog = null;
		super.onDestroy();
	}

	@Override
	protected void updateArguments(Bundle data) {
	}

	/**
	 * An inner class, so it holds this fragment and can reach its adapter, list and dialog.
	 */
	@SuppressLint("HandlerLeak")
	private class MyMainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case WHAT_GET_VEHICLETYPEINFO_OK:
				dismissLoadDialog();
				@SuppressWarnings("unchecked")
				HttpEntityResponse<VehicleTypeResponseBody> response = (HttpEntityResponse<VehicleTypeResponseBody>) msg.obj;
				// The same list goes into mInfoList and the adapter, so selectVehicleType's
				// groupPosition indexes the rows the user saw.
				mInfoList = response.getBody().getMakerList();
				mListAdapter.setData(mInfoList);
				expandGroup();
				break;
			case WHAT_GET_VEHICLETYPEINFO_FAIL:
				dismissLoadDialog();
				if (msg.obj != null) {
					ResponseHead resHead = (ResponseHead) msg.obj;
					showToast(MobileApplication.getInstance(),
							ErrorMessageUtil.getErrorMsg(
									MobileApplication.getInstance(), resHead));
				} else {
					showToast(MobileApplication.getInstance(),
							R.string.mycar_get_car_type_fail);
				}
				break;
			case WHAT_GET_VEHICLETYPEINFO_ERROR:
				dismissLoadDialog();
				showToast(MobileApplication.getInstance(),
						R.string.mycar_get_car_type_fail);
				break;
			}
		}
	}

	/**
	 * Expands every maker after data is set, so all models are visible without tapping a group.
	 */
	private void expandGroup() {
		for (int i = 0; i < mListAdapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}
	}

	private void selectVehicleType(int groupPosition, int childPosition) {

		VehicleMakerEntity vmakerEntity = mInfoList.get(groupPosition);
		// The model list element is cast to VehicleModelEntity, so the list must hold only that
		// type.
		VehicleModelEntity vmodelEntity = (VehicleModelEntity) vmakerEntity.getModelList().get(
				childPosition);

		mDetailInfo.setModelCode(vmodelEntity.getModelCode());
		// Maker and model are joined with two spaces, e.g. "Maker" and "X1" give "Maker  X1".
		mDetailInfo.setModelName(vmakerEntity.getMakerName() + "  "
				+ vmodelEntity.getModelName());

		closeMeToback();
	}

	/**
	 * The bundle is built first, then this fragment is popped, and only then is the bind fragment
	 * shown with the record, "isBack" true and the original flag.
	 */
	private void closeMeToback() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("detailInfo", mDetailInfo);
		bundle.putBoolean("isBack", true);
		bundle.putBoolean("addMyCar_Detail", vehicle_type);
		logger.d("-------closeMeToback---------------vehicle_type:"
				+ vehicle_type);
		mActivity.closePopFragmentOnTop();
		((MyCarActivity) getActivity())
				.showUIFragment(
						MyCarActivity.UIFragmentType.TYPE_MYCAR_VEHICLE_BIND,
						MyCarActivity.UIFragmentType.TYPE_MYCAR_VEHICLE_BIND
								.toString(), bundle, true);
	}

	/**
	 * Creates the dialog lazily and shows it only when not already showing; if show throws, the
	 * trace is printed and the fetch continues without a dialog.
	 */
	protected void showLoadDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new DialogLoading(getActivity());
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(getActivity().getString(
					R.string.lbs_offline_map_loading_tip));
			mProgressDialog.setCancelable(true);
			try {
				mProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing when no dialog was ever created.
	 */
	protected void dismissLoadDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
