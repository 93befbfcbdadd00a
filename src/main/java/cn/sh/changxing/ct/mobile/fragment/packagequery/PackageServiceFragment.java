/*
 * Shows a plan summary for one car number: the package name, remaining data, talk time and SMS,
 * and the current month's bill. After the activity is created, it looks up its views, sets
 * placeholder progress values, then either restores three saved response entities or starts three
 * requests and shows a loading dialog. Each successful response is stored in a field and then
 * applied to the views through a Runnable posted to a shared handler. The mProgress counter closes
 * the dialog once all three calls have reported, or at once on any failure. Clicks open detail
 * fragments and pass on the stored entities or the car number.
 */
package cn.sh.changxing.ct.mobile.fragment.packagequery;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.PackageQueryActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.packagequery.BillInquiryReq;
import cn.sh.changxing.ct.mobile.packagequery.PackageServiceReq;
import cn.sh.changxing.ct.mobile.packagequery.PackageServiceUseReq;
import cn.sh.changxing.ct.mobile.packagequery.entity.BillInquiryResEntity;
import cn.sh.changxing.ct.mobile.packagequery.entity.PackServiceResEntity;
import cn.sh.changxing.ct.mobile.packagequery.entity.PackServiceResItem;
import cn.sh.changxing.ct.mobile.packagequery.entity.PackServiceUseResEntity;
import cn.sh.changxing.ct.mobile.packagequery.entity.PackServiceUseResItem;
import cn.sh.changxing.ct.mobile.progressbar.comm.RoundProgressBar;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 业务详情
 * 
 */
public class PackageServiceFragment extends FragmentEx implements View.OnClickListener
{
    /**
     * Created lazily by showLoadDialog and reused across batches; set to null in onDestroy.
     */
    protected DialogLoading mProgressDialog;

    /**
     * Holds the simple name of the runtime class, used only as the log tag for failed requests.
     */
    private final String TAG = this.getClass().getSimpleName().toString();
    
    /**
     * Static, so every instance shares it. onDestroy's removeCallbacksAndMessages(null) therefore
     * drops pending updates posted by any instance, not only this one.
     */
    private static Handler sHandler = new Handler();
    /**
     * Read from the "carNumber" argument. It is sent with all three requests and passed on to the
     * billing details fragment.
     */
    private String carNumber;
    
    private PackageServiceReq mPackageServiceReq;
    private PackageServiceUseReq mPackageServiceUseReq;
   
  /**
   * The three response fields stay null until their request succeeds. They are written to the
   * saved state and to the service details bundle as they are, nulls included.
   */
  private PackServiceResEntity mPackServiceResEntity; 
  private PackServiceUseResEntity mPackServiceUseResEntity;

    private BillInquiryReq mBillInquiryReq;
    private BillInquiryResEntity mBillInquiryResEntity;

    private RelativeLayout mrlPackageBillingDetails;

    private ImageButton mBtnBack; 
    private TextView mtvPackageName;
    private TextView mtvPayBill;
    
    private RoundProgressBar mpbResidualFlow;//剩余流量
    private TextView mtvResidualFlow;
    private TextView mtvResidualFlowPrompt;
    
    private RoundProgressBar mpbSurplusTime;//剩余时长
    private TextView mtvSurplusTime;
    
    private RoundProgressBar mpbSmsNumber;//短信
    private TextView mtvSmsNumber;
    
    private RelativeLayout mrlPackageService;//套餐及业务详情
    
    /**
     * Counts calls to dismissLoadDialog since the last showLoadDialog. Reaching 3 means all three
     * requests have reported back.
     */
    private int mProgress = 0;
    
    /**
     * Must run after getControlObject, because the restore branch writes to the views straight
     * away.
     */
    private void initObject(Bundle savedInstanceState)
    {
    	Bundle bundle = getArguments();
    	if (bundle != null) {
    		carNumber =  bundle.getString("carNumber");
		}
    	
        // On restore with all three entities saved, they are applied straight to the views and no
        // request or dialog is started. If any had not arrived before saving, the three requests
        // run again.
        if (savedInstanceState != null && savedInstanceState.getParcelable("mPackServiceResEntity") != null
                && savedInstanceState.getParcelable("mPackServiceUseResEntity") != null
                && savedInstanceState.getParcelable("mBillInquiryResEntity") != null)
        {
        	

            mPackServiceResEntity = savedInstanceState.getParcelable("mPackServiceResEntity");
            updateServiceUI(mPackServiceResEntity);
            
            mPackServiceUseResEntity = savedInstanceState.getParcelable("mPackServiceUseResEntity");
            updateServiceUI(mPackServiceUseResEntity);
            
            mBillInquiryResEntity = savedInstanceState.getParcelable("mBillInquiryResEntity");
            updateServiceUI(mBillInquiryResEntity);

        }
        else
        {
        	// Resets the counter to 0 before any request is started, so the three replies that
        	// follow are counted from zero.
        	showLoadDialog();
        	//套餐业务
            mPackageServiceReq = new PackageServiceReq(mActivity, mOnPackageServiceReqListener);
            mPackageServiceReq.startPackageServiceReq(carNumber);
            //套餐业务使用情况
            mPackageServiceUseReq = new PackageServiceUseReq(mActivity, mOnPackageServiceUseReqListener);
            mPackageServiceUseReq.startPackageServiceUseReq(carNumber);
            //套餐费单使用情况
            mBillInquiryReq = new BillInquiryReq(mActivity, mOnBillInquiryReqListener);
            // The bill query covers the current month, given as a year-month string.
            mBillInquiryReq.startBillInquiryReq(carNumber, getCurrentMonthDate());
           
        }
    }
    
    /**
     * Date.getMonth is zero-based and getYear counts from 1900, so both are adjusted. For example,
     * March becomes month 3, giving a six-digit string in the form yyyy03.
     */
    private String getCurrentMonthDate()
    {
	 	Date myDate = new Date();
	 	
	 	int sMonth = myDate.getMonth()+1;
	 	int sYear = myDate.getYear()+1900; 
	 	String strDate = String.format(Locale.US, "%4d%02d", sYear,sMonth); //currentDate
	 	
	 	return strDate;
	 	
	 }
    
    /**
     * The values 50, 80 and 20 are placeholders shown until usage data arrives. updateServiceUI
     * resets them to 0 only when the usage list has items.
     */
    private void setControlObject()
    {
        mBtnBack.setOnClickListener(this);     
        mrlPackageService.setOnClickListener(this);
        mrlPackageBillingDetails.setOnClickListener(this);
        
        mpbSurplusTime.setProgress(50);
        mpbSmsNumber.setProgress(80);
        mpbResidualFlow.setProgress(20);
    }

    /**
     * The views are looked up in the activity's hierarchy rather than in the inflated view. This
     * works only once the fragment's view is attached, which is why it is called from
     * onActivityCreated.
     */
    private void getControlObject()
    {
        
        mBtnBack = (ImageButton) mActivity.findViewById(R.id.btn_query_service_back);
        
        mtvPackageName = (TextView) mActivity.findViewById(R.id.tv_package_name);
        mtvPayBill = (TextView) mActivity.findViewById(R.id.tv_pay_bill);
        
        mpbResidualFlow = (RoundProgressBar) mActivity.findViewById(R.id.roundProgressBar_residual_flow);
        mtvResidualFlow = (TextView) mActivity.findViewById(R.id.tv_residual_flow);
        mtvResidualFlowPrompt =(TextView) mActivity.findViewById(R.id.tv_residual_flow_prompt);
        
        mpbSurplusTime = (RoundProgressBar) mActivity.findViewById(R.id.roundProgressBar_surplus_time);
        mtvSurplusTime = (TextView) mActivity.findViewById(R.id.tv_surplus_time);
        
        mpbSmsNumber = (RoundProgressBar) mActivity.findViewById(R.id.roundProgressBar_sms_number);
        mtvSmsNumber = (TextView) mActivity.findViewById(R.id.tv_sms_number);
        
        mrlPackageService = (RelativeLayout)mActivity.findViewById(R.id.rl_package_service_details);
        mrlPackageBillingDetails = (RelativeLayout)mActivity.findViewById(R.id.rl_package_billing_details);

    }
    
	
	/**
	 * Callbacks may run off the handler's thread, so only the field assignment happens here; view
	 * updates and the dialog count go through sHandler.
	 */
	private PackageServiceReq.OnPackageServiceReqListener mOnPackageServiceReqListener = 
			new PackageServiceReq.OnPackageServiceReqListener()
	{
		@Override
		public void onSuccess(PackServiceResEntity result) 
		{
			// The field is set before the post, so a state save that happens before the Runnable
			// runs still captures the result.
			mPackServiceResEntity = result;
			sHandler.post(new Runnable() 
		    {
				@Override
				public void run()
				{
					updateServiceUI(result);
					dismissLoadDialog(false);
				}
        	});
		}

		@Override
		public void onFail(ResponseHead error) 
		{
			// A non-null error head is turned into a message by ErrorMessageUtil; otherwise a
			// generic package error string is shown.
			if (error != null)
				Toast.makeText(mActivity, ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), error),Toast.LENGTH_LONG).show();
			else
				Toast.makeText(mActivity, R.string.packagequery_package_error, Toast.LENGTH_LONG).show();
			
			Log.d(TAG, " mOnPackageServiceReqListener error:"+error);
			// Passing true closes the dialog at once, even though the other requests may still be
			// running; the counter is still incremented.
			dismissLoadDialog(true);
		}
	};

	private PackageServiceUseReq.OnPackageServiceUseReqListener mOnPackageServiceUseReqListener = 
			new PackageServiceUseReq.OnPackageServiceUseReqListener()
	{
		@Override
		public void onSuccess(PackServiceUseResEntity result) 
		{
			// Unlike the bill listener, a null result is still stored and still counted toward the
			// three; the update itself does nothing for null.
			mPackServiceUseResEntity = result;
			sHandler.post(new Runnable() {
				
				@Override
				public void run() {	
					updateServiceUI(result);
					dismissLoadDialog(false);
				}
			});
		}

		@Override
		public void onFail(ResponseHead error) 
		{
			if (error != null)
				Toast.makeText(mActivity, ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), error), Toast.LENGTH_LONG).show();
			else
				Toast.makeText(mActivity, R.string.packagequery_package_error, Toast.LENGTH_LONG).show();
			
			Log.d(TAG, " mOnPackageServiceUseReqListener error:"+error);
			dismissLoadDialog(true);
		}
	};
	
	private BillInquiryReq.OnBillInquiryReqListener mOnBillInquiryReqListener = 
			new BillInquiryReq.OnBillInquiryReqListener() 
	{
		@Override
		public void onSuccess(BillInquiryResEntity result) 
		{
			// A null bill result is ignored entirely and does not advance mProgress, so on its own
			// it cannot close the dialog.
			if(result != null) 
			{
				mBillInquiryResEntity = result;
				sHandler.post(new Runnable() {
					
					@Override
					public void run() 
					{
						updateServiceUI(result);
						dismissLoadDialog(false);
					}
				});
			}
		}

		@Override
		public void onFail(ResponseHead error) 
		{
	        if (error != null)
	            Toast.makeText(mActivity, ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), error), Toast.LENGTH_LONG).show();
	        else
	            Toast.makeText(mActivity, R.string.packagequery_package_error, Toast.LENGTH_LONG).show();
	        
	        dismissLoadDialog(true);
		}		
	};
	/**
	 * Fills the data, talk and SMS widgets from the usage items. Data amounts are summed across
	 * all data items, while talk and SMS take each item alone, so the last matching item wins.
	 */
	private void updateServiceUI(PackServiceUseResEntity data)
    {
		if (data != null) 
		{
			 //剩余流量计算 从套餐信息中取
		    List<PackServiceUseResItem> usageList = data.getUsageList();
		    // With no items, the method returns early and the placeholder progress values from
		    // setControlObject stay visible.
		    if (usageList == null || usageList.size() == 0)
			    return;
		
			// Everything is reset to zero first, so a type missing from the list shows 0 instead
			// of the placeholder.
			mtvResidualFlowPrompt.setText(R.string.packagequery_service_residual_flow_surplus);
			mtvResidualFlow.setText("0");
			mpbResidualFlow.setProgress(0);
			
			mtvSurplusTime.setText("0");
			mpbSurplusTime.setProgress(0);
			
			mtvSmsNumber.setText("0");
			mpbSmsNumber.setProgress(0);
			
			Double total_data = 0.0;	//单位：KB
			Double used_data = 0.0;	//单位：KB
			Double total = 0.0;
			Double used = 0.0;
			for (PackServiceUseResItem item:usageList)
			{
				total = 0.0;
				used = 0.0;
				
				// An item lacking either total or used contributes nothing to any widget.
				if (item.getTotal() == null)
				    continue;
				total = Double.valueOf(item.getTotal());	//套餐总量
				
				if (item.getUsed() == null)
				    continue;
				used = Double.valueOf(item.getUsed());		//已用套餐
				if (PackServiceUseResItem.UNIT_TYPE_DATA_FLOW.equals(item.getUnitType()))			
				{
				  total_data += total;//套餐总量	
				  used_data += used;	//套餐已用
				  
				  // The percentage uses running sums and is recomputed for each data item. For
				  // example, with items 1000/250 and then 1000/750 KB, it is 75 after the first
				  // item and (2000-1000)*100/2000 = 50 after the second.
				  int press=(int) ((total_data - used_data)*100 / total_data);	      
	              mpbResidualFlow.setProgress(press);
				}
				else if (PackServiceUseResItem.UNIT_TYPE_TALK.equals(item.getUnitType()))
				{
					// Computes the remaining share of one item. For example, total 200 and used 50
					// gives 75, and the text shows 150 out of 200.
					int press=(int) ((total - used)/ total*100);
					mpbSurplusTime.setProgress(press);
					
					mtvSurplusTime.setText(getString(R.string.packagequery_service_use_format,
					                                                        String.format("%d", (int)(total -used)), 
					                                                        String.format("%d",(int)(total+0))));
					
				}
				else if (PackServiceUseResItem.UNIT_TYPE_SMS.equals(item.getUnitType()))
				{
					int press=(int) ((total - used)/ total*100);
					mpbSmsNumber.setProgress(press);
					
					mtvSmsNumber.setText(getString(R.string.packagequery_service_use_format, 
					                                                        String.format("%d", (int)(total -used)), 
					                                                        String.format("%d",(int)(total+0))));
					
					
				}
				else if (PackServiceUseResItem.UNIT_TYPE_MONEY.equals(item.getUnitType()))
				{
					
					
				}

			}		
			
			// Computed in KB before scaling, so that the remaining and total figures are divided
			// by the same factors and stay in the same unit.
			Double surplus = total_data - used_data;
			 
			// KB is converted to MB, and then to GB and TB while the total exceeds 999. For
			// example, a total of 2,097,152 KB is 2048 MB, which becomes 2 GB with the GB prompt.
			total_data = total_data/1024;
			surplus = surplus/1024;
			if (total_data > 999)
			{
				 //MB->GB
				total_data = total_data/1024;
				surplus = surplus/1024;
				if (total_data > 999)
				{
					//GB->TB
					total_data = total_data/1024;
					surplus = surplus/1024;
					mtvResidualFlowPrompt.setText(R.string.packagequery_service_residual_flow_surplus_T);
				}
				else
				{							
					mtvResidualFlowPrompt.setText(R.string.packagequery_service_residual_flow_surplus_G);
				}
			}
			else
			{
				mtvResidualFlowPrompt.setText(R.string.packagequery_service_residual_flow_surplus);
			}
		   
			// Rounds to two decimals; subZeroAndDot then strips trailing zeros. For example, 1.50
			// is shown as 1.5, and 2.00 as 2.
			DecimalFormat sf = new DecimalFormat("#0.00");		
			mtvResidualFlow.setText(getString(R.string.packagequery_service_use_format,
			                                  subZeroAndDot(sf.format(surplus)),
			                                  subZeroAndDot(sf.format(total_data))));  //剩余流量和总流量
		}
	}
	
	/**
	 * Acts only when a dot appears after the first character, so integers such as "100" keep their
	 * zeros. Trailing zeros are removed first, then a dangling dot, for example "3.10" becomes
	 * "3.1" and "3.00" becomes "3".
	 */
	public static String subZeroAndDot(String s)
	{
		if(s.indexOf(".") > 0)
		{   
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", ""); 
		} 
		return s; 
	}

    /**
     * Shows the bill amount between the title and suffix strings.
     */
    private void updateServiceUI(BillInquiryResEntity data)
    {
        if (data != null) 
        {            
            Double v = 0d;
            // ownCharge is taken as hundredths, so "12345" is shown as 123.45. A null charge shows
            // 0.00.
            if (data.getOwnCharge() != null) 
                v = Double.valueOf(data.getOwnCharge())/100;    
            String strPay = mActivity.getString(R.string.packagequery_service_pay_bill_title) + String.format("%.2f", v)
                                + mActivity.getString(R.string.packagequery_service_residual_flow_surplus_yuan);
            mtvPayBill.setText(strPay);
        }    
    }
    
	/**
	 * Only the first package's name is shown; a null or empty list leaves the label unchanged.
	 */
	private void updateServiceUI(PackServiceResEntity data)
    {
		if (data != null)
		{
		    List<PackServiceResItem> packageList = data.getPackageList();
		    if (packageList != null && !packageList.isEmpty()) 
		        mtvPackageName.setText(packageList.get(0).getPackageName());
		}
    }
    
    /**
     * The order matters: views are found, then listeners and placeholders are set, then data is
     * restored or requested.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        getControlObject();
        setControlObject();
        initObject(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        // Responses and posted updates that arrive after this would update a detached fragment.
        if (mPackageServiceReq != null)
            mPackageServiceReq.cancelRequestQueue();
        if (mPackageServiceUseReq != null)
            mPackageServiceUseReq.cancelRequestQueue();
        if (mBillInquiryReq != null)
            mBillInquiryReq.cancelRequestQueue();
        // Removes any posted updates still pending, so they do not run against the destroyed
        // views.
        sHandler.removeCallbacksAndMessages(null);
        // Passing true forces the dialog closed whatever the count. Clearing the reference makes a
        // later showLoadDialog create a new dialog.
        dismissLoadDialog(true);
        mProgressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
       

    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    protected void updateArguments(Bundle data)
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_package_query_service,
                container, false);
        setInterceptTouchEvent(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Any entity still null here (its request had not succeeded yet) makes initObject repeat
        // all three requests on restore.
        outState.putParcelable("mPackServiceResEntity", mPackServiceResEntity);//套餐业务
        outState.putParcelable("mPackServiceUseResEntity", mPackServiceUseResEntity);//套餐业务使用情况
        outState.putParcelable("mBillInquiryResEntity", mBillInquiryResEntity); //套餐费单使用情况
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // Closes the top fragment through the host activity.
        case R.id.btn_query_service_back:
            mActivity.closePopFragmentOnTop();
            break;
        // Hands the three stored entities, possibly null, to the service details fragment. The
        // cast requires the host to be a PackageQueryActivity.
        case R.id.rl_package_service_details:
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable("mPackServiceResEntity", mPackServiceResEntity);//套餐业务
            bundle.putParcelable("mPackServiceUseResEntity", mPackServiceUseResEntity);//套餐业务使用情况
            bundle.putParcelable("mBillInquiryResEntity", mBillInquiryResEntity); //套餐费单使用情况
            ((PackageQueryActivity) mActivity).showUIFragment(
                                                               PackageQueryActivity.UIFragmentType.TYPE_SERVICE_DETAILS,
                                                               PackageQueryActivity.UIFragmentType.TYPE_SERVICE_DETAILS.toString(), bundle ,true);
        }
            break;     
        // The billing details fragment receives only the car number, not the stored bill entity.
        case R.id.rl_package_billing_details:
        {
        	Bundle bundle = new Bundle();
            bundle.putString("carNumber", carNumber);
            ((PackageQueryActivity) mActivity).showUIFragment(
                                                               PackageQueryActivity.UIFragmentType.TYPE_BILLING_DETAILS,
                                                               PackageQueryActivity.UIFragmentType.TYPE_BILLING_DETAILS.toString(),
                                                               bundle ,true);
        }
            break;

        default:
            break;
        }
    }
    
	/**
	 * Resets the reply counter and shows the shared dialog only if it is not already visible. The
	 * dialog can be cancelled by the user.
	 */
	protected void showLoadDialog() {
		mProgress = 0;
		if (mProgressDialog == null) {
			mProgressDialog = new DialogLoading(getActivity());
		}
		if (!mProgressDialog.isShowing())
		{
			mProgressDialog.setMessage(getActivity().getString(R.string.lbs_offline_map_loading_tip));
			mProgressDialog.setCancelable(true);
			// Any exception from show is printed and swallowed, and the requests go on without a
			// dialog.
			try 
			{
				mProgressDialog.show();
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every call increments the counter, failures included. For example, two successes followed by
	 * one failure reach 3 with isKill set and close the dialog. A failure that comes first closes
	 * it immediately, and later replies only keep counting.
	 */
	protected void dismissLoadDialog(boolean isKill) 
	{
		mProgress++;
		// 是否关闭对话框1.三个接口都执行完了  2.强退
		if ((mProgress == 3 || isKill) && mProgressDialog != null)
			mProgressDialog.dismiss();

	}


}
