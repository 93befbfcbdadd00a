/*
 * Drives a contacts upload screen with three layouts: ready, uploading and uploaded. The upload
 * button stores an unfinished flag in private preferences, switches to the uploading layout and
 * starts a service by action. An inner receiver, registered on the activity, takes status and
 * failure broadcasts, moves the progress bar and picks the layout. Cancelling goes through a
 * confirm dialog. Completion, failure and a confirmed cancel each cancel the service's static task
 * if it is running, stop the service and store the flag as finished. Because the flag is
 * persisted, a recreated screen reopens in the matching state.
 */
package cn.sh.changxing.ct.mobile.fragment.contacts.synchronize;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.contacts.synchronize.service.ContactsSynchronizeService;

/***
 *ClassName: ContactsSynchronizeFragment 
 *Description: TODO(联系人同步Fragment)
 */
public class ContactsSynchronizeFragment extends FragmentEx{
	
	private ActivityEx mActivity;
	private ImageButton mbtnBack;	
	private Dialog     mDialog = null;
	private LinearLayout mUploadLayout;
	private LinearLayout mUploadingLayout;
	private LinearLayout mUploadedLayout;
	private Button mUploadButton;
	private TextView mTitle;
	private Button mCancelButton;
	private TextView mFinishCountText;
	private TextView mRateText;
	private ProgressBar mUploadProgress;
	
	private SharedPreferences mShared=null;
	private UploadReceiver mReceiver;
	/**
	 * True means no upload is under way. changeShareData mirrors it into preferences, and
	 * setControlObjects reads it back.
	 */
	private boolean mUploadFinish = true;
	/**
	 * One intent object is used for startService and for each stopService; its action is set only
	 * in the upload click handler.
	 */
	private Intent mIntentService = new Intent(); 
	
	@Override
	protected void updateArguments(Bundle arg0) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(
				R.layout.fragment_contacts_synchronize, container,false);
		setInterceptTouchEvent(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The order matters: setControlObjects reads mShared and the views found by
		// getControlObjects, and initView reads the mUploadFinish value that setControlObjects
		// loads.
		getControlObjects();
		setControlObjects();		
		initView();	
		// The receiver is registered on the activity here and unregistered in onDestroy, so the
		// two calls must stay paired.
		registBroadCast();
	}

	@Override
	public void onDetach() {
		super.onDetach();	
	}	
	
	private void getControlObjects(){
		// Views are looked up through the activity rather than the returned view, so each id must
		// be reachable in the activity's view hierarchy at this point.
		mActivity=(ActivityEx)getActivity();		
		mbtnBack=(ImageButton)mActivity.findViewById(R.id.btn_contacts_synchronize_back);		
		mTitle=(TextView)mActivity.findViewById(R.id.tv_contacts_synchronize_title);	
		mRateText=(TextView)mActivity.findViewById(R.id.contacts_synchronize_uploading_ratio);
		mFinishCountText=(TextView)mActivity.findViewById(R.id.contacts_synchronize_uploaded_tex2);
		mUploadButton=(Button)mActivity.findViewById(R.id.contacts_synchronize_upload);
		mCancelButton=(Button)mActivity.findViewById(R.id.contacts_synchronize_uploading_cancel);
		mUploadProgress=(ProgressBar)mActivity.findViewById(R.id.contacts_synchronize_uploading_progress);
		mUploadLayout=(LinearLayout)mActivity.findViewById(R.id.contacts_upload_layout);
		mUploadingLayout=(LinearLayout)mActivity.findViewById(R.id.contacts_uploading_layout);
		mUploadedLayout=(LinearLayout)mActivity.findViewById(R.id.contacts_uploaded_layout);		
		mShared=mActivity.getSharedPreferences("mUploadInfo",Context.MODE_PRIVATE);		
	}
	
	
	private void setControlObjects(){
		
	    mReceiver = new UploadReceiver();   
	    // The value defaults to true, so with nothing stored the screen opens in the
	    // ready-to-upload state.
	    mUploadFinish=mShared.getBoolean("uploadFinish", true); 	
		
		//Back按钮
		mbtnBack.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		
		//上传按钮
		mUploadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// The flag goes false before showUploadView so that it picks the uploading layout,
				// and before the service starts so the receiver does not return early on the first
				// broadcast.
				changeShareData(false);
				showUploadView();
				mRateText.setText(R.string.contacts_synchronize_cloud_prepare_text);
				Log.i("ContactsSynchronizeFragment","点击上传按钮...");
				mIntentService.setAction("cn.sh.changxing.ct.mobile.contacts.synchronize");	
				mActivity.startService(mIntentService);				
			}
		});
		
		//取消按钮
		mCancelButton.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				createDialog();				
			}
		});		
	}
	
	private void initView(){
		showUploadView();
	}
	
	private void registBroadCast(){
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("cn.sh.changxing.ct.mobile.contacts.synchronize.upload.status"); 
	    filter.addAction("cn.sh.changxing.ct.mobile.contacts.synchronize.fail");
	    mActivity.registerReceiver(mReceiver, filter);
	}
	
	/**
	 * Only the ready and uploading layouts are chosen here; the uploaded layout is shown only by
	 * the receiver on completion.
	 */
	private void showUploadView(){
		if(mUploadFinish){
			mTitle.setText(R.string.contacts_synchronize_cloud_title_toUpload);
			mUploadLayout.setVisibility(View.VISIBLE);
			mUploadingLayout.setVisibility(View.GONE);
	    	mUploadedLayout.setVisibility(View.GONE);			
		}else{
			mTitle.setText(R.string.contacts_synchronize_cloud_title_uploading);
			mUploadLayout.setVisibility(View.GONE);
			mUploadingLayout.setVisibility(View.VISIBLE);
	    	mUploadedLayout.setVisibility(View.GONE);			
		}
	}
	
	private void changeShareData(boolean bUploadFinish){
	    mUploadFinish=bUploadFinish;		
		// commit writes synchronously, so the stored flag matches mUploadFinish before the
		// caller's next step.
		mShared.edit().putBoolean("uploadFinish", bUploadFinish).commit();		
	}
	
	@Override
	public void onDestroy() {		
		mActivity.unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	/****接收后台上传信息*****/
	class UploadReceiver extends BroadcastReceiver{
		 @Override
		public void onReceive(Context context, Intent intent) {
		     String strAction = intent.getAction();
		     // No upload under way (done, failed or cancelled by the user): what the service still sends is not shown.
		     if(mUploadFinish){
		    	 return;
		     }
		     //接收正常消息
		     if("cn.sh.changxing.ct.mobile.contacts.synchronize.upload.status".equals(strAction)){
		    	 int rate=intent.getIntExtra("rateStatus", 0);
		    	 // A missing isFinish extra reads as true. For example, rate 2 with isFinish false
		    	 // keeps the uploading layout and sets progress to 50, while rate 3 with isFinish
		    	 // true takes the completion branch.
		    	 boolean isFinish=intent.getBooleanExtra("isFinish", true);
		    	 mUploadFinish=isFinish;
		    	 Log.i("UploadReceiver", "rate:"+rate+"---isFinish:"+isFinish);
		    	 if(isFinish&&rate==3){
		    		 mUploadProgress.setProgress(100);
		    		 int finishCount=intent.getIntExtra("finishCount", 0);
			    	 // The static task is cancelled only while RUNNING. The service is then
			    	 // stopped and the flag stored as finished, so later broadcasts hit the early
			    	 // return.
			    	 if(ContactsSynchronizeService.mUploadTask!=null&&ContactsSynchronizeService.mUploadTask.getStatus()== AsyncTask.Status.RUNNING){
			    		 ContactsSynchronizeService.mUploadTask.cancel(true);
			    	 }
			    	 mActivity.stopService(mIntentService);	
			    	 changeShareData(true);	
					 mTitle.setText(R.string.contacts_synchronize_cloud_title_uploading);
					 String sAgeFormat1 = getResources().getString(R.string.contacts_synchronize_cloud_finish_count); 
					 // The resource string takes finishCount as its format argument, so a count of
					 // 12 fills its placeholder with 12.
					 String sFinal1 = String.format(sAgeFormat1, finishCount);
					 mFinishCountText.setText(sFinal1);
			    	 mUploadLayout.setVisibility(View.GONE);
					 mUploadingLayout.setVisibility(View.GONE);
					 mUploadedLayout.setVisibility(View.VISIBLE);
		    	 }else{
		    		 showUploadView();
		    		 if(rate==2){
		    			 mUploadProgress.setProgress(50);
		    			 mRateText.setText(R.string.contacts_synchronize_cloud_uploading_text);
		    		 }
		    	 }		    			     
		     }else if("cn.sh.changxing.ct.mobile.contacts.synchronize.fail".equals(strAction)){//失败需要取消
		    	// failInfo is shown in a long toast after the same cancel, stop and reset sequence
		    	// used on completion, which returns the screen to the upload layout.
		    	String failInfo=intent.getStringExtra("failInfo");
		    	Log.i("UploadReceiver", "failInfo:"+failInfo);
		    	if(ContactsSynchronizeService.mUploadTask!=null&&ContactsSynchronizeService.mUploadTask.getStatus()== AsyncTask.Status.RUNNING){
		    		ContactsSynchronizeService.mUploadTask.cancel(true);
		    	}
		    	mActivity.stopService(mIntentService);	
		    	changeShareData(true);																
				showUploadView();
				Toast.makeText(mActivity, failInfo, Toast.LENGTH_LONG).show();
		     }
		 }		 
    }
	
	/*****显示取消提示信息对话框****/
	public void createDialog()
	{
		// A new dialog is built on every cancel tap and kept in mDialog so both button handlers
		// can close it.
		mDialog=new Dialog(mActivity);					
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		mDialog.getWindow().setBackgroundDrawableResource(R.color.photo_pick_transparent);
		mDialog.setContentView(R.layout.layout_confirm_dialog);
		TextView title = (TextView)mDialog.findViewById(R.id.confirm_text);
		TextView ok = (TextView)mDialog.findViewById(R.id.confirm_ok);
		TextView cancel = (TextView)mDialog.findViewById(R.id.confirm_cancel);
		title.setText(R.string.contacts_synchronize_cloud_cancel_tex);
		// Outside touches do not close the dialog, so the user must choose ok or cancel.
		mDialog.setCanceledOnTouchOutside(false);					
		mDialog.show();
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 			    
				// Confirming mirrors the failure path: cancel the running task, stop the service,
				// store the flag as finished and show the upload layout.
				if(ContactsSynchronizeService.mUploadTask!=null&&ContactsSynchronizeService.mUploadTask.getStatus()== AsyncTask.Status.RUNNING){
					Log.i("ContactsSynchronizeFragment","createDialog Status..."+ContactsSynchronizeService.mUploadTask.getStatus());
					ContactsSynchronizeService.mUploadTask.cancel(true);
					Log.i("ContactsSynchronizeFragment","createDialog cancle the task...");
				}		
				mActivity.stopService(mIntentService);	
				changeShareData(true);					
				showUploadView();
				mDialog.cancel();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {							 			    
				// Cancel only closes the dialog; the upload keeps going and the receiver keeps
				// updating the screen.
				mDialog.cancel();
			}
		});					
	}
}
