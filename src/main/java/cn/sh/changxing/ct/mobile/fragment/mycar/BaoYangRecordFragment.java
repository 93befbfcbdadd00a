/*
 * Shows the maintenance record list, with a normal mode and an edit mode. onCreate gets the
 * BaoYangRecordLogic singleton and a Handler; onActivityCreated finds the views, builds the
 * adapter, sets listeners and asks the logic to fetch the list, which arrives later as a message
 * to that Handler. msafeListsArray, filled by the Handler, is the state that select-all, clear,
 * bulk delete, per-row delete and item taps all read or change, and each change is pushed to the
 * adapter. Edit mode swaps the button bars and makes item taps toggle checkboxes; in normal mode a
 * tap opens the detail fragment with the chosen record.
 */
package cn.sh.changxing.ct.mobile.fragment.mycar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MyCarActivity;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.SafeInfo;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.SafeResponseBody;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.logic.mycar.BaoYangRecordLogic;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.view.mycar.adapter.BaoYangRecordAdapter;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import java.util.ArrayList;
import java.util.List;

/*
 * 保养记录
 */
public class BaoYangRecordFragment extends FragmentEx implements
		View.OnClickListener {
	private Button btnBaoYangRecordReturn, btnBaoYangRecordEdit,
			btnBaoYangRecordAdd;
	/**
	 * Cancel, select-all and delete belong to the edit-mode bar and are only visible while
	 * isEditMode is true.
	 */
	private Button btnCancel, btnSelect, btnDelete;
	private LinearLayout mLayoutModeNormal, mLayoutModeEdit;
	// 是否在编辑模式？
	private boolean isEditMode = false;
	private ListView mListView;
	private BaoYangRecordAdapter BaoYangRecordAdapter;
	private BaoYangRecordLogic mLogic;
	private List<SafeInfo> msafeListsArray;
	private Handler mMainHandler;
	/**
	 * handleMessage switches on these msg.what values: OK reads an
	 * HttpEntityResponse<SafeResponseBody> from msg.obj, FAIL reads a ResponseHead or null, and
	 * ERROR reads nothing.
	 */
	public static final int WHAT_GET_SAFELIST_OK = 0;
	public static final int WHAT_GET_SAFELIST_FAIL = 1;
	public static final int WHAT_GET_SAFELIST_ERROR = 9;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogic = BaoYangRecordLogic.getInstance();
		// A Handler made with no Looper argument binds to the looper of the thread running
		// onCreate, so handleMessage runs there and may update the list view.
		mMainHandler = new MyMainHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mycar_baoyangrecord,
				container, false);
		setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getControlObjects();
		setControlObjects();
	}

	/**
	 * The adapter is told the mode too, so it must already exist; it is created in
	 * getControlObjects.
	 */
	private void changeControlStatus() {
		if (!isEditMode) {
			mLayoutModeNormal.setVisibility(View.VISIBLE);
			mLayoutModeEdit.setVisibility(View.GONE);
			btnBaoYangRecordEdit
					.setBackgroundResource(R.drawable.mycar_edit);
		} else {
			mLayoutModeNormal.setVisibility(View.GONE);
			mLayoutModeEdit.setVisibility(View.VISIBLE);
			btnBaoYangRecordEdit
					.setBackgroundResource(R.drawable.mycar_edit1);
		}
		BaoYangRecordAdapter.setEditMode(isEditMode);
	}

	private void getControlObjects() {
		btnBaoYangRecordReturn = (Button) mActivity
				.findViewById(R.id.btn_baoyangrecord_return);
		btnBaoYangRecordEdit = (Button) mActivity
				.findViewById(R.id.btn_baoyangrecord_edit);
		btnBaoYangRecordAdd = (Button) mActivity
				.findViewById(R.id.btn_baoyangrecord_add);
		btnCancel = (Button) mActivity
				.findViewById(R.id.btn_baoyangrecord_allcancel);
		btnSelect = (Button) mActivity
				.findViewById(R.id.btn_baoyangrecord_allselect);
		btnDelete = (Button) mActivity
				.findViewById(R.id.btn_baoyangrecord_alldelete);

		mLayoutModeNormal = (LinearLayout) mActivity
				.findViewById(R.id.ll_baoyangrecord_normal_mode);
		mLayoutModeEdit = (LinearLayout) mActivity
				.findViewById(R.id.ll_baoyangrecord_edit_mode);
		// Each row's delete callback goes to deleteServerSafeInfo(int), which removes that record
		// from the shared list and refreshes the adapter.
		BaoYangRecordAdapter = new BaoYangRecordAdapter(mActivity,
				new BaoYangRecordAdapter.OnbtnDeleteClickListener() {
					@Override
					public void onClick(int position) {
						deleteServerSafeInfo(position);
					}
				});
		mListView = (ListView) mActivity.findViewById(R.id.lv_baoyangrecord);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setAdapter(BaoYangRecordAdapter);
	}

	private void setControlObjects() {
		btnBaoYangRecordReturn.setOnClickListener(this);
		btnBaoYangRecordEdit.setOnClickListener(this);
		btnBaoYangRecordAdd.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSelect.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		// The fetch starts only after the adapter and list view exist, so the result message has
		// somewhere to be shown.
		getSafeList();
	}

	private void getSafeList() {
		mLogic.getSafeListInfo(mActivity, mMainHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_baoyangrecord_edit:
			// Checks are cleared on each toggle, whether entering or leaving edit mode, so no
			// selection carries over into the next edit session.
			isEditMode = !isEditMode;
			// 取消所有选择
			changeAllDataCheckStatus(false);
			// 改变编辑状态
			changeControlStatus();
			// 改变数据列表显示
			setListViewAdapterData(msafeListsArray);
			break;
		case R.id.btn_baoyangrecord_allcancel:
			// 取消所有选择
			changeAllDataCheckStatus(false);
			// 改变数据列表显示
			setListViewAdapterData(msafeListsArray);
			break;
		case R.id.btn_baoyangrecord_allselect:
			// 全选
			changeAllDataCheckStatus(true);
			// 改变数据列表显示
			setListViewAdapterData(msafeListsArray);
			break;
		case R.id.btn_baoyangrecord_alldelete:
			// 删除所有选中的数据项
			deleteAllCheckedData();
			break;
		case R.id.btn_baoyangrecord_return:
			((MyCarActivity) mActivity).showUIFragment(
					MyCarActivity.UIFragmentType.TYPE_BAOYANG,
					MyCarActivity.UIFragmentType.TYPE_BAOYANG.toString(), true);
			break;
		default:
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

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// In edit mode a tap flips the CheckBox inside the tapped row view instead of opening
			// a detail screen.
			if (isEditMode) {
				// 切换该项的选中状态
				CheckBox mCheckBox = (CheckBox) view
						.findViewById(R.id.cb_baoyangrecord_item1);
				mCheckBox.setChecked(!mCheckBox.isChecked());
			} else {
				// 跳转到详情
				SafeInfo mSafeInfo = (SafeInfo) msafeListsArray
						.get(position);
				Bundle bundle = new Bundle();
				bundle.putParcelable("safeinfo", mSafeInfo);
				((MyCarActivity) getActivity()).showUIFragment(
						MyCarActivity.UIFragmentType.TYPE_BAOYANGRECORD_DETAIL,
						MyCarActivity.UIFragmentType.TYPE_BAOYANGRECORD_DETAIL.toString(),
						bundle, false);
			}
		}
	};

	/**
	 * 设置列表适配器数据
	 */
	private void setListViewAdapterData(List<SafeInfo> mListdata) {
		// Every change to msafeListsArray is followed by a call here so the rows match the list.
		BaoYangRecordAdapter.setData(mListdata);
		BaoYangRecordAdapter.notifyDataSetChanged();
	}

	// 改变所有数据项中的选中状态
	private void changeAllDataCheckStatus(boolean isChecked) {
		// The list is null until the first OK message arrives, so select, clear and delete do
		// nothing before the data loads.
		if (msafeListsArray == null) {
			return;
		}
		for (SafeInfo info : msafeListsArray) {
			info.setChecked(isChecked);
		}
	}

	// 删除所有的选中项
	private void deleteAllCheckedData() {
		if (msafeListsArray == null) {
			return;
		}
		List<SafeInfo> deleteDataList = new ArrayList<SafeInfo>();
		// The loop runs backwards so removing index i does not shift items not yet visited; with
		// checked items at 1 and 3 of five, it removes 3 and then 1, while a forward loop would
		// skip the item after each removal. deleteDataList therefore ends up in reverse order.
		for (int i = msafeListsArray.size() - 1; i >= 0; i--) {
			SafeInfo info = msafeListsArray.get(i);
			if (info.isChecked()) {
				// 加入到删除列表中
				deleteDataList.add(info);
				// 从显示列表中删除
				msafeListsArray.remove(i);
			}
		}
		// 更新BaoYangRecordAdapter显示
		setListViewAdapterData(msafeListsArray);
		deleteServerSafeInfo(deleteDataList);
	}

	/**
	 * 删除服务器上对应的数据（当前为空实现）
	 * 
	 * @param infoList
	 */
	private void deleteServerSafeInfo(List<SafeInfo> infoList) {

	}

	/**
	 * The record is removed locally first, then wrapped in a one-item list so single and bulk
	 * deletes share the same list-based server call.
	 */
	protected void deleteServerSafeInfo(int position) {
		SafeInfo info = msafeListsArray.get(position);
		// 从显示列表中删除
		msafeListsArray.remove(position);
		// 更新BaoYangRecordAdapter显示
		setListViewAdapterData(msafeListsArray);
		List<SafeInfo> infoList = new ArrayList<SafeInfo>();
		infoList.add(info);
		deleteServerSafeInfo(infoList);
	}

	@Override
	protected void updateArguments(Bundle data) {
	}

	@SuppressLint("HandlerLeak")
	private class MyMainHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_GET_SAFELIST_OK:
				HttpEntityResponse<SafeResponseBody> response = (HttpEntityResponse<SafeResponseBody>) msg.obj;
				// The fetched list replaces msafeListsArray as a whole, so any earlier local
				// removals or check states are discarded.
				msafeListsArray = response.getBody().getSafeListsArray();
				setListViewAdapterData(msafeListsArray);
				break;
			case WHAT_GET_SAFELIST_FAIL:
				// A FAIL with a ResponseHead shows the message ErrorMessageUtil builds from it; a
				// FAIL without one shows the same network-error string as ERROR.
				if (msg.obj != null) {
					ResponseHead resHead = (ResponseHead) msg.obj;
					showToast(
							MobileApplication.getInstance(),
							ErrorMessageUtil.getErrorMsg(
									MobileApplication.getInstance(), resHead));
				} else {
					showToast(MobileApplication.getInstance(),
							R.string.mycar_network_error);
				}
				break;
			case WHAT_GET_SAFELIST_ERROR:
				showToast(MobileApplication.getInstance(),
						R.string.mycar_network_error);
				break;
			}
		}
	}
}
