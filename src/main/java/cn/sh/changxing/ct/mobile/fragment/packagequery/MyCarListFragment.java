/*
 * Lists the user's vehicles whose bind status is "1", then opens the package service page for the
 * one chosen. On activity creation it wires the views. It then either restores the saved list from
 * the instance state or asks BaseInfoManageLogic to fetch it, passing MyMainHandler so the reply
 * arrives as a Message on the main thread. The handler filters the reply into mBaseInfoList, the
 * same list the adapter shows, so row positions match list indexes. When exactly one vehicle
 * remains, the list is skipped and the service page opens directly.
 */
package cn.sh.changxing.ct.mobile.fragment.packagequery;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.PackageQueryActivity;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.BaseInfoResponseBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.MyCarBaseInfo;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.logic.mycar.BaseInfoManageLogic;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import java.util.ArrayList;
import java.util.List;

public class MyCarListFragment extends FragmentEx implements View.OnClickListener {
	private ImageButton mBtnBack;
	private ListView mListView;
	private MyCarListAdapter mMyCarListAdapter;
	private MyMainHandler mMainHandler;
	private BaseInfoManageLogic mLogic;
	/**
	 * Holds only bound vehicles. It is saved under key "mBaseInfoList" and is shared by reference
	 * with the adapter once passed to setListViewAdapterData.
	 */
	private ArrayList<MyCarBaseInfo> mBaseInfoList;
	
	private TextView mtitle;
	private TextView mtvNotice;
	protected DialogLoading mProgressDialog;

	/**
	 * Opens the service fragment for the clicked row, passing its car number under "carNumber".
	 * The position indexes mBaseInfoList directly because the adapter was given that same list.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MyCarBaseInfo bean = mBaseInfoList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("carNumber", bean.getCarNumber());
			((PackageQueryActivity) mActivity).showUIFragment(PackageQueryActivity.UIFragmentType.TYPE_SERVICE,PackageQueryActivity.UIFragmentType.TYPE_SERVICE.toString(), bundle, true);
		}
	};
	
	/**
	 * Must run before initListViewData, since the fetch needs mMainHandler and the restore path
	 * replaces mBaseInfoList.
	 */
	private void initObject() {
		mLogic = BaseInfoManageLogic.getInstance();
		mMainHandler = new MyMainHandler();
		mBaseInfoList = new ArrayList<MyCarBaseInfo>();
	}

	private void setControlObject() {
		mListView.setAdapter(mMyCarListAdapter);
		mBtnBack.setOnClickListener(this);
		mListView.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * Looks views up through the activity, so the fragment layout must already be attached. The
	 * title stays hidden until the handler decides what to show.
	 */
	private void getControlObject() {
		mListView = (ListView) mActivity.findViewById(R.id.listView_my_car);
		mMyCarListAdapter = new MyCarListAdapter();
		mBtnBack = (ImageButton) mActivity.findViewById(R.id.btn_pack_query_back);
		mtvNotice=(TextView) mActivity.findViewById(R.id.tv_notice);
		mtitle=(TextView) mActivity.findViewById(R.id.tv_title);
		mtitle.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: getControlObject creates the adapter before setControlObject attaches it,
		// and initObject creates the handler before initListViewData may start a request.
		getControlObject();
		setControlObject();
		initObject();
		initListViewData(savedInstanceState);
	}

	@Override
	protected void updateArguments(Bundle data) {
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void getMyCarBaseInfoList() {
		mLogic.getMyCarBaseInfoList(mActivity, mMainHandler);
	}

	/**
	 * A non-empty saved list is shown at once with no network call. A null Bundle, a missing key
	 * or an empty list falls through to a fresh fetch with the loading dialog shown.
	 */
	private void initListViewData(Bundle data) {
		boolean isInited = false;
		if (data != null) {
			ArrayList<MyCarBaseInfo> restored = data.getParcelableArrayList("mBaseInfoList");
			if (restored != null && !restored.isEmpty()) {
				mBaseInfoList = restored;
				setListViewAdapterData(mBaseInfoList);
				isInited = true;
			}
		}
		if (!isInited) {
			initData();
			showLoadDialog();
		}
	}

	private void setListViewAdapterData(List<MyCarBaseInfo> mDataList) {
		mMyCarListAdapter.setData(mDataList);
		mMyCarListAdapter.notifyDataSetChanged();
	}

	private void initData() {
		getMyCarBaseInfoList();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Closes the dialog before dropping the reference so it is not left on screen after the
		// fragment is destroyed.
		dismissLoadDialog();
		mProgressDialog = null;
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_package_query_macar, container, false);
		setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the filtered list so a recreated fragment can skip the fetch. An empty list is
		// saved too, but on restore it triggers a refetch.
		outState.putParcelableArrayList("mBaseInfoList", mBaseInfoList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pack_query_back:
			mActivity.closePopFragmentOnTop();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class MyMainHandler extends Handler {
		String errMsg = "";

		/**
		 * Every reply closes the loading dialog first, whatever its what code. Code 0 carries the
		 * response entity; 1 carries a ResponseHead turned into a toast through ErrorMessageUtil;
		 * 9 shows the network-error string. Any other code only reveals the title.
		 */
		public void handleMessage(Message msg) {
			dismissLoadDialog();
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				HttpEntityResponse<BaseInfoResponseBody> httpEntity = (HttpEntityResponse<BaseInfoResponseBody>) msg.obj;
				ArrayList<MyCarBaseInfo> data = (ArrayList<MyCarBaseInfo>) httpEntity.getBody().getBaseInfoList();
				
				// only vehicles with bind status "1" are listed
				mBaseInfoList.clear();
				// The list is cleared first so a repeated reply does not duplicate rows. A null
				// bind status is skipped because the literal is the receiver of equals.
				for (MyCarBaseInfo myCarBaseInfo : data) {
					if("1".equals(myCarBaseInfo.getVehicleBindStatus())){
						mBaseInfoList.add(myCarBaseInfo);
					}
				}
				
				// With no bound vehicle the notice text shows instead of rows, e.g. a reply of two
				// vehicles both with status "0" leaves the list empty.
				if(mBaseInfoList.isEmpty()){
					mtitle.setVisibility(View.VISIBLE);
					mtvNotice.setVisibility(View.VISIBLE);
				}else{
					mtvNotice.setVisibility(View.GONE);
					
					// Two or more vehicles are listed for selection; exactly one falls to the else
					// branch.
					if(mBaseInfoList.size()>1){
						mtitle.setVisibility(View.VISIBLE);
						setListViewAdapterData(mBaseInfoList);
					}else{
						// a single bound vehicle goes straight to its service page
						MyCarBaseInfo myCarBaseInfo = mBaseInfoList.get(0);
						Bundle bundle = new Bundle();
						bundle.putString("carNumber", myCarBaseInfo.getCarNumber());
						((PackageQueryActivity) mActivity).showUIFragment(PackageQueryActivity.UIFragmentType.TYPE_SERVICE,PackageQueryActivity.UIFragmentType.TYPE_SERVICE.toString(), bundle, true,false,true);
					}
				}
				break;
			case 1:
				mtitle.setVisibility(View.VISIBLE);
				ResponseHead responseHead = (ResponseHead) msg.obj;
				Toast.makeText(mActivity, ErrorMessageUtil.getErrorMsg(mActivity, responseHead), Toast.LENGTH_LONG).show();
				break;
			case 9:
				mtitle.setVisibility(View.VISIBLE);
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.mycar_network_error), Toast.LENGTH_LONG).show();
				break;
			default:
				mtitle.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	/**
	 * Reads whatever list setData last received, without copying it, so changes to mBaseInfoList
	 * appear after notifyDataSetChanged. A null list yields zero rows.
	 */
	class MyCarListAdapter extends BaseAdapter {
		
		private List<MyCarBaseInfo> mListData;
		
		public void setData(List<MyCarBaseInfo> list) {
			mListData = list;
		}

		@Override
		public int getCount() {
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public Object getItem(int position) {
			// An unset list or an out-of-range position returns null instead of throwing.
			return mListData != null && position >= 0 && position < mListData.size() ? mListData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows get a ViewHolder caching both text views. Recycled rows reuse the holder
			// stored in their tag, which is set again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_packagequery_my_car_list, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_license_number = (TextView) convertView.findViewById(R.id.tv_license_number);
				viewHolder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.tv_license_number.setText(mListData.get(position).getLicenseNo());
			viewHolder.tv_car_name.setText(mListData.get(position).getName());
			convertView.setTag(viewHolder);
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_license_number;
			TextView tv_car_name;
		}
	}
	
	/**
	 * Reuses one dialog instance and shows it only if it is not already showing. Exceptions from
	 * show are printed and ignored. The dialog is cancelable, so the user can close it before the
	 * reply arrives.
	 */
	protected void showLoadDialog() {
		if (mProgressDialog == null)
			mProgressDialog = new DialogLoading(getActivity());
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(getActivity().getString(R.string.lbs_offline_map_loading_tip));
			mProgressDialog.setCancelable(true);
			try {
				mProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();			
			}
		}
	}

	protected void dismissLoadDialog() {
		// Does nothing when the dialog was never created, as on the restore path.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

}
