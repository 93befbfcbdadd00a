/*
 * Shows package details from three parcelable entities passed in the fragment arguments: package
 * tariff, service usage and bill inquiry. Views are looked up from the activity first and fixed
 * row labels are set. Then initObject reads the arguments and fills the views. Tariff data
 * supplies the package name, validity range and rules text; usage data supplies the data, call and
 * SMS totals; the bill entity supplies the base charge. An entity missing from the arguments
 * leaves its views unchanged.
 */
package cn.sh.changxing.ct.mobile.fragment.packagequery;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.packagequery.entity.BillInquiryResEntity;
import cn.sh.changxing.ct.mobile.packagequery.entity.PackServiceResEntity;
import cn.sh.changxing.ct.mobile.packagequery.entity.PackServiceResItem;
import cn.sh.changxing.ct.mobile.packagequery.entity.PackServiceUseResEntity;
import cn.sh.changxing.ct.mobile.packagequery.entity.PackServiceUseResItem;
import cn.sh.changxing.ct.mobile.utils.FileUtils;

import java.util.List;

public class PackageServiceDetailsFragment extends FragmentEx implements View.OnClickListener {
	private ImageButton mBtnBack;
	
	private TextView tv_package_name;//套餐与包年包月
	private TextView ll_base_bills_name;//基本费用
	private TextView ll_base_bills_value;
	private TextView ll_call_bills_name;//通话费用
	private TextView ll_call_bills_value;
	private TextView ll_data_bills_name;//流量费用
	private TextView ll_data_bills_value;
	private TextView ll_sms_bills_name;//短信费用
	private TextView ll_sms_bills_value;
	private TextView ll_package_date_name;//套餐使用日期
	private TextView ll_package_date_value;
	private TextView tv_package_description;
	
	//套餐资费和业务使用的返回值
	private PackServiceResEntity mPackServiceResEntity;
	private PackServiceUseResEntity mPackServiceUseResEntity;
	private BillInquiryResEntity mBillInquiryResEntity;
	
	/**
	 * Requires an arguments Bundle. Each entity in it may be absent and is then skipped. The base
	 * bill value is written last, after both updateUI calls.
	 */
	private void initObject(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		mPackServiceResEntity = bundle.getParcelable("mPackServiceResEntity");
		mPackServiceUseResEntity = bundle.getParcelable("mPackServiceUseResEntity");
		mBillInquiryResEntity = bundle.getParcelable("mBillInquiryResEntity");
		updateUI(mPackServiceResEntity);
		updateUI(mPackServiceUseResEntity);
		
		if(null != mBillInquiryResEntity){
			ll_base_bills_value.setText(getYuan(mBillInquiryResEntity.getTotalAmount()));
		}
	}

	/**
	 * Treats the input as an amount in hundredths and formats it to two decimals followed by a
	 * unit string, e.g. "12345" gives "123.45" plus the suffix. Empty input returns "", and
	 * non-numeric input throws NumberFormatException.
	 */
	private String getYuan(String strValue){
		String strResult = "";
		if(FileUtils.isTextEmpty(strValue)) return strResult;
		
		double totla =  Double.valueOf(strValue)/100;
		strResult = String.format("%.2f", totla)+ mActivity.getString(R.string.packagequery_service_residual_flow_surplus_yuan);
		return strResult;
	}
	
	private void setControlObject() {
		mBtnBack.setOnClickListener(this);
		ll_base_bills_name.setText(R.string.packagequery_base_bills);
		ll_call_bills_name.setText(R.string.packagequery_call_bills);
		ll_data_bills_name.setText(R.string.packagequery_data_bills);
		ll_sms_bills_name.setText(R.string.packagequery_sms_bills);
		// The package date row carries the validity range in its name view, so its value view is
		// hidden.
		ll_package_date_value.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	private <T> T findView(int fromid,int findid) {
		View view = mActivity.findViewById(fromid);// 找到绑定布局
		if(view == null) return null;
		return (T) view.findViewById(findid);
	}
	
	@SuppressWarnings("unchecked")
	private <T> T findView(int findid) {
		return (T) mActivity.findViewById(findid);
	}
	
	private void getControlObject() {
		mBtnBack = (ImageButton) findView(R.id.btn_query_service_details_back);
		tv_package_name = (TextView)findView(R.id.tv_detail_package_name);
		ll_base_bills_name = (TextView)findView(R.id.ll_base_bills,R.id.tv_name);
		ll_base_bills_value = (TextView)findView(R.id.ll_base_bills,R.id.tv_value);
		ll_call_bills_name = (TextView)findView(R.id.ll_call_bills,R.id.tv_name);
		ll_call_bills_value = (TextView)findView(R.id.ll_call_bills,R.id.tv_value);
		ll_data_bills_name = (TextView)findView(R.id.ll_data_bills,R.id.tv_name);
		ll_data_bills_value = (TextView)findView(R.id.ll_data_bills,R.id.tv_value);
		ll_sms_bills_name = (TextView)findView(R.id.ll_sms_bills,R.id.tv_name);
		ll_sms_bills_value = (TextView)findView(R.id.ll_sms_bills,R.id.tv_value);
		ll_package_date_name = (TextView)findView(R.id.ll_package_date,R.id.tv_name);
		ll_package_date_value = (TextView)findView(R.id.ll_package_date,R.id.tv_value);
		tv_package_description = (TextView)findView(R.id.tv_package_description);
	}

	/**
	 * 后台日期转界面日期
	 */
	private String dateServiceToLocal(String serviceDate) {
		// Expects at least eight characters in yyyyMMdd order and rewrites them as yyyy-MM-dd,
		// ignoring anything after. Null or empty input returns null; shorter input throws
		// StringIndexOutOfBoundsException.
		if(serviceDate == null || serviceDate.isEmpty()) return null;
		String localDate = serviceDate.substring(0, 4)+"-"+serviceDate.substring(4,6)+"-"+serviceDate.substring(6, 8);
		return localDate;
	}
	
	private void updateUI(PackServiceResEntity data){
		if(null!=data){
			List<PackServiceResItem> lsit = data.getPackageList();
			if(null == lsit || lsit.isEmpty()) return;
			
			// Only the first package in the list is displayed.
			PackServiceResItem itemData = lsit.get(0);
			tv_package_name.setText(itemData.getPackageName());
			String validBeginTime = dateServiceToLocal(itemData.getValidBeginTime());
			String validEndTime = dateServiceToLocal(itemData.getValidEndTime());
			// The range is shown only when both ends convert; otherwise the row keeps its previous
			// text.
			if(validBeginTime != null && validEndTime != null){
				ll_package_date_name.setText(validBeginTime +"~"+validEndTime);
			}
			
			if(itemData.getBusinessRules() != null ){
				tv_package_description.setText(itemData.getBusinessRules());
			}
		}
	}
	
	private void updateUI(PackServiceUseResEntity data){
		if(null!=data){
			List<PackServiceUseResItem> list = data.getUsageList();
			if(null == list || list.isEmpty()) return;
			
			// Each item is routed by unit type. Items of any other type are ignored, and a later
			// item of the same type overwrites an earlier one.
			for (PackServiceUseResItem itemData : list) {
				Resources res = mActivity.getResources();
				if(PackServiceUseResItem.UNIT_TYPE_DATA_FLOW.equals(itemData.getUnitType())){//流量
					String strTotla = "";
					if(itemData.getTotal()!=null){
						// The total is integer-divided by 1024 before the MB suffix, e.g. "3072"
						// gives "3MB" and "1500" gives "1MB". A null total shows just "MB", and a
						// non-numeric one throws NumberFormatException.
						strTotla += Integer.valueOf(itemData.getTotal())/1024;
					}
					strTotla += "MB";
					ll_data_bills_value.setText(strTotla);
					
				}else if(PackServiceUseResItem.UNIT_TYPE_TALK.equals(itemData.getUnitType())){//时长
					String strTotla = "";
					if(itemData.getTotal()!=null){
						// Call and SMS totals are shown unchanged, followed by a unit string from
						// resources; a null total leaves only that unit.
						strTotla += itemData.getTotal();
					}
					strTotla += res.getString(R.string.packagequery_service_residual_flow_surplus_min);
					ll_call_bills_value.setText(strTotla);
					
				}else if(PackServiceUseResItem.UNIT_TYPE_SMS.equals(itemData.getUnitType())){//条数
					String strTotla = "";
					if(itemData.getTotal()!=null){
						strTotla += itemData.getTotal();
					}
					strTotla += res.getString(R.string.packagequery_service_residual_flow_surplus_row);
					ll_sms_bills_value.setText(strTotla);
				}
			}
		}
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getControlObject();
		setControlObject();
		initObject(savedInstanceState);
	}

	@Override
	protected void updateArguments(Bundle data) {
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
		View view = inflater.inflate(R.layout.fragment_package_query_service_details, container, false);
		setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_query_service_details_back:
			mActivity.closePopFragmentOnTop();
			break;
		default:
			break;
		}
	}
	
	
}
