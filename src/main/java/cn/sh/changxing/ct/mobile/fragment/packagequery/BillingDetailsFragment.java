/*
 * Shows the bill of one car number for a month picked from the last six: a total, a list of
 * per-level amounts and a list of per-type charges. onActivityCreated finds the views and builds
 * the month menu. initObject then either restores cached bills from saved state or requests the
 * chosen month through BillInquiryReq. Results arrive in the listener, are cached by month index
 * in an array parallel to the month list, and are drawn only if that month is still selected.
 * Picking a month from the menu reuses the cache or sends a new request, with a loading dialog
 * shown while waiting.
 */
package cn.sh.changxing.ct.mobile.fragment.packagequery;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.packagequery.BillInquiryReq;
import cn.sh.changxing.ct.mobile.packagequery.entity.BillInquiryResBillList;
import cn.sh.changxing.ct.mobile.packagequery.entity.BillInquiryResEntity;
import cn.sh.changxing.ct.mobile.packagequery.entity.BillInquiryResLevelList;
import cn.sh.changxing.ct.mobile.packagequery.menu.PopMenu;
import cn.sh.changxing.ct.mobile.packagequery.menu.UserMenu;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BillingDetailsFragment extends FragmentEx implements View.OnClickListener {

	/**
	 * Shared by all instances; onSuccess posts the redraw through it, so the check against the
	 * selected index runs later on the handler's looper.
	 */
	private static Handler sHandler = new Handler();

	private BillInquiryReq mBillInquiryReq;

	private ImageButton mBtnBack;
	
	private TextView tv_bill_date;
	private UserMenu mMenuBillDate;

	private String carNumber; // 车号

	private TextView ll_monthly_basic_fee_name;
	private TextView ll_monthly_basic_fee_value;
	private ListView list_voice_fee;
	private ListView list_data_fee;
	private ListViewAdapter<BillInquiryResLevelList> listFeeLevelAdapter;
	private ListViewAdapter<BillInquiryResBillList> list_data_feeAdapter;

	protected DialogLoading mProgressDialog;
	/**
	 * Length of both the month list and the bill cache, so an index into one is valid for the
	 * other.
	 */
	private final int MAX_DATE_NUMBER = 6;
	
	/**
	 * Cache of fetched bills: slot i holds the bill for mListBillDate.get(i), and null means that
	 * month is not loaded yet.
	 */
	private BillInquiryResEntity[] mArrBillInquiryResEntity;
	
	private ArrayList<String> mListBillDate;
	/**
	 * Index of the month currently shown; responses for other months are cached but not drawn.
	 */
	private int mCurSelectDateIndex;
	
	/**
	 * Needs mListBillDate, so it must run after getControlObject has built the menu. Arguments are
	 * read first, and a carNumber in saved state replaces the one from the arguments.
	 */
	private void initObject(Bundle savedInstanceState) {
		mCurSelectDateIndex = 0;
		Bundle bundle = getArguments();
		if (bundle != null){
			carNumber = bundle.getString("carNumber");
			String targetDate = bundle.getString("billing_date");
			if (targetDate != null){
				// An unknown date falls back to index 0, the newest month in the list.
				mCurSelectDateIndex = getListBillDateIndex(targetDate);
			}
		}
		
		String strShowDate;
		if (savedInstanceState != null) {
			carNumber = savedInstanceState.getString("carNumber");
			// With no car number in saved state, it returns before the cache array or the date
			// label is set.
			if (carNumber == null || carNumber.isEmpty())
				return;
			
			// A restored array lets the cached bills be shown without a new request.
			// After a process restart the array comes back as Parcelable[]: copied into the entity type.
			Parcelable[] savedBills = savedInstanceState.getParcelableArray("mArrBillInquiryResEntity");
			mArrBillInquiryResEntity = savedBills == null ? null : Arrays.copyOf(savedBills, savedBills.length, BillInquiryResEntity[].class);
			// No saved bills: start an empty cache and label the first month, without sending a
			// request.
			if (mArrBillInquiryResEntity == null){
				mArrBillInquiryResEntity = new BillInquiryResEntity[MAX_DATE_NUMBER];
				strShowDate = mListBillDate.get(0);
			}else{
				mCurSelectDateIndex = savedInstanceState.getInt("mCurSelectDateIndex", 0);
				updateUI(mArrBillInquiryResEntity[mCurSelectDateIndex]);
				strShowDate = mListBillDate.get(mCurSelectDateIndex);
			}
		} else {
			// Fresh start: an empty cache and an immediate request for the selected month; the
			// response fills that month's slot.
			mArrBillInquiryResEntity = new BillInquiryResEntity[MAX_DATE_NUMBER];
			strShowDate = mListBillDate.get(mCurSelectDateIndex);
			
			String reqDate = dateLocalToService(mListBillDate.get(mCurSelectDateIndex));
			mBillInquiryReq.startBillInquiryReq(carNumber, reqDate);
			showLoadDialog();
		}
		
		tv_bill_date.setText(strShowDate);
	}
	
	/**
	 * Linear search by exact string, so "2018-03" matches only that entry; no match or null gives
	 * 0.
	 */
	private int getListBillDateIndex(String targetDate){
		if (targetDate != null){
			for (int i=0; i<mListBillDate.size(); i++){
				if (targetDate.equals(mListBillDate.get(i))){
					return i;
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Turns the server's yyyyMM into yyyy-MM, e.g. "201803" to "2018-03". Null or empty gives
	 * null, and fewer than six characters throws.
	 */
	private String dateServiceToLocal(String dateService) {
		String dateLocal = null;
		if (dateService != null && !dateService.isEmpty()) {
			dateLocal = dateService.substring(0, 4) + "-" + dateService.substring(4, 6);
		}
		return dateLocal;
	}
	
	/**
	 * Reverse of dateServiceToLocal: "2018-03" becomes "201803" by dropping the character at index
	 * 4.
	 */
	private String dateLocalToService(String dateLocal) {
		String dateService = null;
		if (dateLocal != null && !dateLocal.isEmpty()) {
			dateService = dateLocal.substring(0, 4) + dateLocal.substring(5, 7);
		}
		return dateService;
	}

	/**
	 * Saves the three values initObject reads back; the cached bills go as a Parcelable array.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("carNumber", carNumber);
		outState.putInt("mCurSelectDateIndex", mCurSelectDateIndex);
		outState.putParcelableArray("mArrBillInquiryResEntity", mArrBillInquiryResEntity);
	}

	/**
	 * The total label starts blank and is filled by updateUI once a bill is shown.
	 */
	private void setControlObject() {
		mBtnBack.setOnClickListener(this);
		tv_bill_date.setOnClickListener(this);

		list_voice_fee.setAdapter(listFeeLevelAdapter);
		list_data_fee.setAdapter(list_data_feeAdapter);

		ll_monthly_basic_fee_value.setText("");
		ll_monthly_basic_fee_name.setText(R.string.packagequery_service_billing_total_fee);
	}

	/**
	 * Uses getView(), so it only works after onCreateView. The back button and date label are
	 * looked up in the activity's views, the rest in this fragment's view.
	 */
	private void getControlObject() {
		View view = getView();
		mBillInquiryReq = new BillInquiryReq(mActivity, mOnBillInquiryReqListener);

		mBtnBack = (ImageButton) mActivity.findViewById(R.id.btn_query_billing_details_back);
		
		tv_bill_date = (TextView) mActivity.findViewById(R.id.tv_bill_date);
		
		ll_monthly_basic_fee_name = (TextView) view.findViewById(R.id.ll_monthly_basic_name);
		ll_monthly_basic_fee_value = (TextView) view.findViewById(R.id.ll_monthly_basic_value);

		list_voice_fee = (ListView) view.findViewById(R.id.list_fee_level);
		list_data_fee = (ListView) view.findViewById(R.id.list_data_fee);
		listFeeLevelAdapter = new ListViewAdapter<BillInquiryResLevelList>(mActivity);
		list_data_feeAdapter = new ListViewAdapter<BillInquiryResBillList>(mActivity);

		initMenu();
	}

	/**
	 * Amounts are taken as hundredths: "1234" gives "12.34" followed by a unit string. Empty input
	 * gives "", and non-numeric input throws NumberFormatException.
	 */
	private String getYuan(String strValue) {
		if (FileUtils.isTextEmpty(strValue)) {
			return "";
		} else {
			return String.format("%.2f", Double.valueOf(strValue) / 100) + mActivity.getString(R.string.packagequery_service_residual_flow_surplus_yuan);
		}
	}

	/**
	 * Null leaves the previous bill on screen; otherwise both adapters get the entity's lists and
	 * are told to redraw.
	 */
	private void updateUI(BillInquiryResEntity billInquiryRes) {
		if (null != billInquiryRes) {
			ll_monthly_basic_fee_value.setText(getYuan(billInquiryRes.getTotalAmount()));
			List<BillInquiryResLevelList> levelList = billInquiryRes.getLevelList();
			listFeeLevelAdapter.setData(levelList);
			listFeeLevelAdapter.notifyDataSetChanged();

			List<BillInquiryResBillList> billList = billInquiryRes.getBillList();
			list_data_feeAdapter.setData(billList);
			list_data_feeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void updateArguments(Bundle arguments) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters: the views and the month list must exist before initObject restores or
		// requests data.
		getControlObject();
		setControlObject();
		initObject(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Closes any open loading dialog before the reference is dropped.
		dismissLoadDialog();
		mProgressDialog = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_package_query_billing_details, container, false);
		setInterceptTouchEvent(view);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_query_billing_details_back:
			mActivity.closePopFragmentOnTop();
			break;
		case R.id.tv_bill_date:
			// Opens the month menu under the label, shifted 20 pixels left.
			mMenuBillDate.showAsDropDown(tv_bill_date, -20, 0);
			break;
		default:
			break;
		}
	}

	private void initMenu() {
		// Menu items use their list position as id, so the position passed to selected indexes
		// both the month list and the cache.
		mListBillDate = getLast6MonthDate();
		mMenuBillDate = new UserMenu(mActivity);
		
		for (int i=0; i<mListBillDate.size(); i++){
			mMenuBillDate.addItem(mListBillDate.get(i), i);
		}
		
		mMenuBillDate.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {

			@Override
			public void selected(View view, PopMenu.Item item, int position) {
				// Ignores positions outside the cache array.
				if (position < 0 || position >= mArrBillInquiryResEntity.length)
					return;
				
				tv_bill_date.setText(mListBillDate.get(position));
				
				if (mArrBillInquiryResEntity[position] == null){
					// The index is set before the request, so onSuccess can tell whether its
					// response is still wanted.
					mCurSelectDateIndex = position;
					String reqDate = dateLocalToService(mListBillDate.get(position));
					mBillInquiryReq.startBillInquiryReq(carNumber, reqDate);
					showLoadDialog();
				} else {
					// Already loaded: show the cached bill for this month
					mCurSelectDateIndex = position;
					updateUI(mArrBillInquiryResEntity[position]);
				}
			}
		});
	}
	
	/**
	 * Calendar.MONTH counts from 0, so currentMonth-i read as a 1-based month starts one month
	 * back. In March (MONTH 2) the list is Feb and Jan, then Dec, Nov, Oct and Sep of the year
	 * before. A value of 0 or below wraps into the previous year by adding 12.
	 */
	private ArrayList<String> getLast6MonthDate() {
		ArrayList<String> retList = new ArrayList<String>();
		
		String strMonth;
		Calendar calendar = Calendar.getInstance();
		int currentMonth = calendar.get(Calendar.MONTH); //获得月份
		int currentYear = calendar.get(Calendar.YEAR); //获得年份
		
		for (int i=0; i<MAX_DATE_NUMBER; i++){
			strMonth = new String();
			if ((currentMonth-i) > 0) {
				strMonth = String.format(Locale.US, "%04d-%02d", currentYear, currentMonth-i);
			} else {
				strMonth = String.format(Locale.US, "%4d-%02d", currentYear-1, currentMonth-i+12);
			}
			
			retList.add(strMonth);
		}
		
		return retList;
	}
	

	private BillInquiryReq.OnBillInquiryReqListener mOnBillInquiryReqListener = new BillInquiryReq.OnBillInquiryReqListener() {

		@Override
		public void onSuccess(final BillInquiryResEntity result) {
			// The dialog is closed first, whatever the result.
			dismissLoadDialog();
			if (result != null) {
				// The response's own bill date decides the slot, not the request that was sent; a
				// date outside the six listed months is dropped.
				String strTmp = result.getBillDate();
				strTmp = dateServiceToLocal(strTmp);
				
				for (int i=0; i<mListBillDate.size(); i++){
					if (strTmp.equals(mListBillDate.get(i))){
						mArrBillInquiryResEntity[i] = result;
						final int index = i;
						// The index is checked when the posted task runs, so a reply for a month
						// the user has since left is only cached.
						sHandler.post(new Runnable() {
							@Override
							public void run() {
								if (index == mCurSelectDateIndex) {
									updateUI(result);
								}
							}
						});
						
						break;
					}
				}
			}
		}

		@Override
		public void onFail(ResponseHead error) {
			// A non-null error adds a specific toast before the general failure toast. The month's
			// slot stays null, so choosing it again sends a new request.
			dismissLoadDialog();
			if (error != null) {
				Toast.makeText(mActivity, ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), error), Toast.LENGTH_LONG).show();
			}
			Toast.makeText(mActivity, R.string.packagequery_package_error, Toast.LENGTH_LONG).show();
		}

	};

	protected void showLoadDialog() {
		// Created on first use and reused afterwards; a call while it is already showing does
		// nothing.
		if (mProgressDialog == null) {
			mProgressDialog = new DialogLoading(getActivity());
		}
		if (mProgressDialog.isShowing()) {
			return;
		}

		mProgressDialog.setMessage(getActivity().getString(R.string.lbs_offline_map_loading_tip));
		mProgressDialog.setCancelable(true);

		// Any exception from show() is caught and printed instead of propagating.
		try {
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void dismissLoadDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * One generic adapter serves both lists; getView picks the text by the item's runtime type.
	 */
	class ListViewAdapter<T> extends BaseAdapter {

		private Context mContext;
		private List<T> mData;

		public ListViewAdapter(Context context) {
			super();
			mContext = context;
		}

		public void setData(List<T> data) {
			this.mData = data;
		}

		public ListViewAdapter(Context context, List<T> data) {
			super();
			mContext = context;
			mData = data;
		}

		@Override
		public int getCount() {
			// Null data counts as empty, so setData(null) blanks the list.
			if (mData == null || mData.isEmpty()) {
				return 0;
			} else {
				return mData.size();
			}
		}

		@Override
		public Object getItem(int position) {
			if (position < 0 || position >= mData.size()) {
				return null;
			} else {
				return mData.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * View holder pattern: a recycled row carries its holder in its tag, and the tag is set at
		 * the end for new rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_package_query_billing_details_tiem, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			T item = mData.get(position);
			// Items of any other type leave whatever text the row already had.
			if (item instanceof BillInquiryResLevelList) {
				viewHolder.tv_name.setText(((BillInquiryResLevelList) item).getLevelName());
				viewHolder.tv_value.setText(getYuan(((BillInquiryResLevelList) item).getAmount()));
			} else if (item instanceof BillInquiryResBillList) {
				String type = ((BillInquiryResBillList) item).getBusiType();
				
				// -1 means an empty or unrecognised type; the name view is then cleared.
				int resId = getBillListTypeNameId(type);
				// A known type shows its name resource; -1 clears the name view.
				if (resId != -1) {
					viewHolder.tv_name.setText(resId);
				} else {
					viewHolder.tv_name.setText("");
				}
				
				viewHolder.tv_value.setText(getYuan(((BillInquiryResBillList) item).getAmount()));
			}

			convertView.setTag(viewHolder);
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
			TextView tv_value;
		}
		
		/**
		 * Maps the five known type constants to name strings; null, empty or any other type gives
		 * -1.
		 */
		private int getBillListTypeNameId(String type){
			int id = -1;
			
			if (type == null || type.isEmpty()){
				return id;
			}
			
			if (BillInquiryResBillList.TYPE_SCP.equals(type)){
				id = R.string.packagequery_service_billing_details_type_SCP;
			}else if (BillInquiryResBillList.TYPE_SMSC.equals(type)){
				id = R.string.packagequery_service_billing_details_type_SMSC;
			}else if (BillInquiryResBillList.TYPE_AAA.equals(type)){
				id = R.string.packagequery_service_billing_details_type_AAA;
			}else if (BillInquiryResBillList.TYPE_ISMP.equals(type)){
				id = R.string.packagequery_service_billing_details_type_ISMP;
			}else if (BillInquiryResBillList.TYPE_RC.equals(type)){
				id = R.string.packagequery_service_billing_details_type_RC;
			}
			
			return id;
		}
	}
}
