/*
 * Lets a user who has just logged in set a head picture, nickname and gender before going to the
 * home page, shown as three list rows. The rows are built from temporary values kept in
 * LoginDataAdapter and a temporary photo file. The nickname and gender dialogs write back to those
 * temporary values and post handler messages that refresh the state of the "later" link. On
 * confirm, a temporary photo is copied to the head file path and uploaded, then downloaded again,
 * and only after that are nickname and gender sent; without a photo, nickname and gender are sent
 * at once, or the screen finishes if nothing is set. Success paths post FINISHSTATUS to open the
 * home page and close the activity, while failures show a toast and leave the fragment open for
 * another try.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.cloud.login.AccountInfo;
import cn.sh.changxing.ct.mobile.cloud.login.UploadImage;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.comm.GenderSelectDialog;
import cn.sh.changxing.ct.mobile.dialog.comm.SettingTextDialog;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.logic.login.ImageFileLogic;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.utils.NetworkUtils;
import cn.sh.changxing.ct.mobile.utils.image.ImageLoader;
import cn.sh.changxing.ct.mobile.view.login.adapter.AccountInfoListviewAdapter;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.baidu.navisdk.util.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, list-item, account-info and image upload/download listener, so every
 * server result comes back into the callbacks below.
 */
public class AccountInfoFillInFragment extends FragmentEx implements View.OnClickListener, AdapterView.OnItemClickListener, AccountInfo.OnAccountInfoListener, UploadImage.OnUploadImageListener {
	
	
	/**
	 * Handler message code that opens the home page and finishes the activity; codes 1 and 2 are
	 * used by the nickname and gender dialogs.
	 */
	private static final int FINISHSTATUS = 3;
	private static final int GENDER_ITEM_INDEX = 2;
	private static final int NICKNAME_ITEM_INDEX = 1;
	/**
	 * Row positions in mListData and in the ListView; they must match the order of
	 * mAccountInfoLabel, because onItemClick and updateListViewValue index rows by them.
	 */
	private static final int HEAD_PIC_ITEM_INDEX = 0;
	private List<AccountInfoListviewAdapter.DataModel> mListData = new ArrayList<AccountInfoListviewAdapter.DataModel>();
	private Button mBtnConfirm;
	private TextView mTvAccountInfoLater;
	private ImageButton mBtnBack;
	private ListView mLvAccountInfo;
	
	private AccountInfo mAccountInfoReq;
	/**
	 * Gender code: "1" shows as man and "2" as woman (see genderShowValue); an empty string means
	 * not chosen.
	 */
	private String mGender = "";
	private String mNickName = "";
	private String mSuccess = "";
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * These two flags are saved in onSaveInstanceState, so a dialog that was open is shown again
	 * after the fragment is re-created.
	 */
	private boolean mNickNameDialogShowing = false;
	private boolean mGenderSelectDialogShowing = false;
	private String mToastMsg = "";
	/**
	 * The order of these labels defines the rows: head picture, nickname, gender.
	 */
	private int[] mAccountInfoLabel = {R.string.login_head_pic, R.string.login_nickname, R.string.login_gender};
	/**
	 * Passed to AccountInfoFragment.getImageViewSize to get the thumbnail width and height for
	 * decoding the head picture.
	 */
	private final int IMAGE_VIEW_SIZE = 70;
    private UploadImage mUploadImage;
    protected DialogLoading mProgressDialog;
    /**
     * Set when a confirm click starts a server request, so that the click does not also finish the
     * screen straight away.
     */
    private boolean mHasUpdate = false;
    private LoginDataAdapter mLoginDataAdapter;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order matters: request objects and mLoginDataAdapter must exist before
		// initListViewData reads the temporary values, views must be found before listeners are
		// bound, and checkEditStatus needs the mNickName and mGender that initListViewData fills
		// in.
		super.onActivityCreated(savedInstanceState);

		//初始化全部对象
		initObject();
		//获取控件对象
		getControlObject();
		//是控件对象与监听事件关联
		setControlObject();
		//初始化ListView数据
		initListViewData();
	    //重置ListItem状态
	    checkEditStatus();
	    
		// After re-creation, any dialog that was open is reopened; the dialogs themselves are not
		// saved, only these flags.
		if (savedInstanceState != null) {
			mNickNameDialogShowing = savedInstanceState.getBoolean("NICK_NAME_DIALOG_FLAG", false);
			mGenderSelectDialogShowing = savedInstanceState.getBoolean("GENDER_SELECT_DIALOG_FLAG", false);
			if (mNickNameDialogShowing) {
				createNickNameDialog();
			}
			if (mGenderSelectDialogShowing) {
				createGenderSelectDialog();
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The controls in this layout are found through the activity in getControlObject, which
		// runs from onActivityCreated after this view has been created.
		View view = inflater.inflate(R.layout.fragment_login_account_info_fill_in, container, false);

		// 拦截事件不继续传下去
		setInterceptTouchEvent(view);
		
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The keys must match the ones read back in onActivityCreated.
		outState.putBoolean("NICK_NAME_DIALOG_FLAG", mNickNameDialogShowing);
		outState.putBoolean("GENDER_SELECT_DIALOG_FLAG", mGenderSelectDialogShowing);
		super.onSaveInstanceState(outState);
	}
	/**
	 * Registers this fragment as the result listener of both request objects, so their callbacks
	 * drive the confirm flow.
	 */
	private void initObject(){
		mAccountInfoReq = new AccountInfo(mActivity);
		mAccountInfoReq.setReqResultListener(this);
        mUploadImage = new UploadImage(mActivity);
        mUploadImage.setReqResultListener(this);
        mLoginDataAdapter = new LoginDataAdapter(mActivity);
		mSuccess = mActivity.getResources().getString(R.string.login_success);
	}
	
	/**
	 * 控件对象与事件关联
	 */
	private void setControlObject(){
		//绑定适配器
		mLvAccountInfo.setAdapter(new AccountInfoListviewAdapter(mActivity, mListData));
		//事件监听器
		mBtnBack.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mTvAccountInfoLater.setOnClickListener(this);
		
		mLvAccountInfo.setOnItemClickListener(this);
	}
	/**
	 * 获取控件对象
	 */
	private void getControlObject(){
		mBtnConfirm = (Button) mActivity.findViewById(R.id.btn_account_info_fill_in_ok);
		mTvAccountInfoLater = (TextView) mActivity.findViewById(R.id.tv_account_info_fill_in_later);
		mBtnBack = (ImageButton) mActivity.findViewById(R.id.btn_login_account_info_fill_back);		
		mLvAccountInfo = (ListView) mActivity.findViewById(R.id.lv_account_info_fill);
	}

	private void initListViewData(){
		// Clearing first means a repeated call rebuilds the three rows instead of adding more.
		mListData.clear();
		Drawable headPic;
		for(int i=0; i<mAccountInfoLabel.length; i++){
			AccountInfoListviewAdapter.DataModel dataMode = new AccountInfoListviewAdapter.DataModel();
			switch (i){
			case HEAD_PIC_ITEM_INDEX:		// 头像默认图
				dataMode.isHeadPicData = true;
				// A temporary photo means a picture was chosen but not yet uploaded, so its
				// thumbnail is shown; otherwise the default head picture is used.
				if (ImageFileLogic.checkPicExists(ImageFileLogic.TEMP_PHOTO_FILE_PATH)){
					headPic = new  BitmapDrawable(mActivity.getResources(),
								ImageLoader.getInstance()
								.decodeThumbBitmapForFile(
										ImageFileLogic.TEMP_PHOTO_FILE_PATH,
										AccountInfoFragment.getImageViewSize(mActivity, IMAGE_VIEW_SIZE),
										AccountInfoFragment.getImageViewSize(mActivity, IMAGE_VIEW_SIZE), true));
				}else{
					headPic = this.getResources().getDrawable(R.drawable.pic_homepage_menu_account_nologin);
				}
				dataMode.headDraw = headPic;
				break;
			case NICKNAME_ITEM_INDEX:	// 昵称默认值
				// A stored temporary nickname takes priority and is also copied into mNickName, so
				// checkEditStatus and the confirm request see it after re-creation.
				if(TextUtils.isEmpty(mLoginDataAdapter.getTempNickName())){              // 昵称为空
					dataMode.detail = mNickName;
				}else{
					mNickName = mLoginDataAdapter.getTempNickName();
					dataMode.detail = mLoginDataAdapter.getTempNickName();
				}
				break;
			case GENDER_ITEM_INDEX:		//性别默认值
				// Same rule for gender: the temporary value wins and updates mGender; the row
				// shows its text through genderShowValue.
				if(TextUtils.isEmpty(mLoginDataAdapter.getTempGender())){      // 性别为空
					dataMode.detail = genderShowValue(mGender, mActivity);
				}else{
					mGender = mLoginDataAdapter.getTempGender();
					dataMode.detail = genderShowValue(mLoginDataAdapter.getTempGender(), mActivity);
				}
				break;
			}
			dataMode.labelResId = mAccountInfoLabel[i];
			mListData.add(dataMode);
		}
	}
	/**
	 * Discards the unsaved temporary nickname, gender and photo, so that a later visit to this
	 * screen starts empty.
	 */
	private void resetTempData(){
		mLoginDataAdapter.setTempGender("");
		mLoginDataAdapter.setTempNickName("");
		File file = new File(ImageFileLogic.TEMP_PHOTO_FILE_PATH);  
		if (file.isFile()) {
			file.delete();
		}
	}
	/**
	 * 处理昵称、性别更新后的状态检测及退出消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Messages 1 and 2 only recheck the "later" link after an edit; FINISHSTATUS leaves the
		// login flow for the home page.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
	           	case 1:	// 昵称输入成功后
	           		checkEditStatus();
	           		break;
	           	case 2:	// 性别选择后
   	           		checkEditStatus();	           		   
					break;
	       		case FINISHSTATUS://退出并进入首页
	       			((LoginActivity)mActivity).invokeHomePageActivity();
	    			((LoginActivity) mActivity).finish();
	       			break;
		      default:
		         	break;
           }
        }
    };
	/**
	 * 检测ListItem状态
	 */
	private void checkEditStatus(){
		String color;
		// The "later" link stays clickable in blue while any of photo, nickname or gender is
		// missing. Once all three are set it turns black and unclickable, leaving only confirm.
		// Example: nickname "Tom", gender "1" and no temporary photo gives checkCameraOk false, so
		// the link stays clickable.
		if (!checkCameraOk() || mNickName.equals("") || mGender.equals("")) {
			mTvAccountInfoLater.setClickable(true);
			color = mActivity.getResources().getString(R.color.frenchblue);
			mTvAccountInfoLater.setTextColor(Color.parseColor(color));
		}else{
			mTvAccountInfoLater.setClickable(false);
			color = mActivity.getResources().getString(R.color.frenchblack);
			mTvAccountInfoLater.setTextColor(Color.parseColor(color));
		}
	}
   
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_account_info_fill_back:
			resetTempData();
			((LoginActivity) mActivity).closePopFragmentOnTop();
			break;

		case R.id.btn_account_info_fill_in_ok:
			// 判断是否连接网络
			if (!NetworkUtils.isConnect(mActivity)) {
				// Without a network nothing is sent and the screen stays open.
				mToastMsg = mActivity.getResources().getString(R.string.login_check_network_msg);
				Toast.makeText(mActivity, mToastMsg, Toast.LENGTH_SHORT).show();						
			}else{
				showLoadDialog();
				// Reset on each click, so the three branches below decide which request, if any,
				// starts.
				mHasUpdate = false;
			    // The temporary photo is copied to the head file path that updateAccountHeadPic
			    // uploads, then removed, so the row and checkCameraOk no longer treat it as
			    // pending. Any exception from the copy is only printed, and the upload still
			    // starts.
			    if (checkCameraOk()){
			    	try {
						ImageFileLogic.copyFile(ImageFileLogic.TEMP_PHOTO_FILE_PATH, 
							    new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getHeadFilePath(), true);
						
						File file = new File(ImageFileLogic.TEMP_PHOTO_FILE_PATH);  
						if (file.isFile()) {
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
		    		mHasUpdate = true;
		    		updateAccountHeadPic();
		    	}
			    
			    // Nickname and gender are sent here only when no upload began; after an upload
			    // they are sent from onGetImageSuccess instead.
			    if(!mHasUpdate && (!StringUtils.isEmpty(mNickName) || !StringUtils.isEmpty(mGender))){
			    	mHasUpdate = true;
			    	mAccountInfoReq.startAccountInfo("", mNickName, mGender);
			    }
			    
			    // Nothing to send, so the loading dialog is closed and the screen finishes through
			    // the handler.
			    if(!mHasUpdate){
			    	dismissLoadDialog();
					Message msg = new Message();
					msg.what = FINISHSTATUS;
			    	mHandler.sendMessage(msg);
			    }

			}										
						
			break;

		case R.id.tv_account_info_fill_in_later:
			// Skipping drops all temporary edits and goes to the home page without any request.
			resetTempData();
			((LoginActivity)mActivity).invokeHomePageActivity();
			((LoginActivity) mActivity).finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The head picture row opens the picture-source fragment; FROM_FILL_IN tells it the
		// request came from this screen.
		if (position == HEAD_PIC_ITEM_INDEX) {	
			Bundle bundle = new Bundle();
			bundle.putInt("select_picture_type", 1);
			bundle.putBoolean("FROM_FILL_IN", true);
			((LoginActivity)mActivity).showUIFragment(LoginActivity.UIFragmentType.TYPE_SELECT_PIC_SOURCE,
					LoginActivity.UIFragmentType.TYPE_SELECT_PIC_SOURCE.toString(), bundle, true);
		} else if (position == NICKNAME_ITEM_INDEX) {		//昵称
			createNickNameDialog();
		} else if (position == GENDER_ITEM_INDEX) {		//性别
			createGenderSelectDialog();
		}
	}
	
	/**
	 * 输入昵称Dialog
	 */
	private void createNickNameDialog(){
		String dialogTitle = mActivity.getResources().getString(R.string.login_dialog_input_title);
		String dialoghiht = mActivity.getResources().getString(R.string.login_dialog_input_hiht_msg);
		// Set before showing so that onSaveInstanceState records the dialog as open.
		mNickNameDialogShowing = true;
		SettingTextDialog settingTextDialog = new SettingTextDialog(mActivity, 
				R.style.DlgWithoutBorderTitlebar, dialogTitle, dialoghiht, mNickName);
		settingTextDialog.setOnBtnOkClickListener(new SettingTextDialog.OnBtnOkClickListener() {

			@Override
			public void onOkClicked(String input) {
				// The input is stored as the temporary nickname so a rebuilt list shows it again,
				// then row 1 is updated and message 1 refreshes the "later" link.
				mNickNameDialogShowing = false;
				mNickName = input;
				
				mLoginDataAdapter.setTempNickName(mNickName);
				
				updateListViewValue(NICKNAME_ITEM_INDEX, mNickName, mActivity);
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
        settingTextDialog.setOnBackPressListener(new SettingTextDialog.OnBackPressListener() {
            @Override
            public void onBackPressed() {
            	// Back closes the dialog and leaves the nickname unchanged.
            	mNickNameDialogShowing = false;
            }
        });
		settingTextDialog.show();
	}
	
	/**
	 * 使用Dialog选择性别
	 */
	private void createGenderSelectDialog(){
		// The dialog opens with the current gender code as its starting choice.
		GenderSelectDialog genderSelectDialog = new GenderSelectDialog(mActivity, R.style.DlgWithoutBorderTitlebar, mGender);
		mGenderSelectDialogShowing = true;
		genderSelectDialog.setOnGenderSelectListener(new GenderSelectDialog.OnGenderSelectListener() {
			
			@Override
			public void onGetGender(String gender) {
				// The chosen code is kept in mGender and as the temporary gender, row 2 shows its
				// text, and message 2 refreshes the "later" link.
				mGenderSelectDialogShowing = false;
				mGender = gender;				
				mLoginDataAdapter.setTempGender(mGender);
				updateListViewValue(GENDER_ITEM_INDEX, mGender, mActivity);
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		});
        genderSelectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling only clears the flag, so the dialog is not reopened after
				// re-creation.
				mGenderSelectDialogShowing = false;
			}
		});
		genderSelectDialog.show();
	}	
	
	/**
	 * 更新ListView的数据
	 */
	private void updateListViewValue(int type, String detail, Context context){
		// Only the nickname and gender rows change here; any other index only refreshes the list.
		if(type==NICKNAME_ITEM_INDEX){			
			mListData.get(type).detail = detail;
		}else if(type==GENDER_ITEM_INDEX){			
			mListData.get(type).detail = genderShowValue(detail, context);
		}
		AccountInfoListviewAdapter adapter = (AccountInfoListviewAdapter)mLvAccountInfo.getAdapter();
		adapter.notifyDataSetChanged();
	}
	/**
	 * 判断性别
	 */
	public static String genderShowValue(String gender, Context context){
		String result;
		if(gender.equals("1")){				
			result = context.getResources().getString(R.string.man);
		}else if(gender.equals("2")){
			result = context.getResources().getString(R.string.woman);
		}else{
			result = "";
		}
		return result;
	}
	
	@Override
	protected void updateArguments(Bundle data) {
		
	}
	
	/**
	 * 保存并显示下载的用户头像
	 */
	
	private void showDownHeadPic(Bitmap bitmap){
		// Writes the downloaded bitmap to the head file path, then shows row 0 from that file, or
		// the default picture when checkHeadPicExists reports no file.
		ImageFileLogic.saveBitmap(bitmap, 
			    new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getHeadFilePath());
								
		if (ImageFileLogic.checkHeadPicExists() == true){
			mListData.get(0).headDraw = new BitmapDrawable(mActivity.getResources(),
							ImageLoader.getInstance()
							.decodeThumbBitmapForFile(
									new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getHeadFilePath(), 
									AccountInfoFragment.getImageViewSize(mActivity, IMAGE_VIEW_SIZE), 
									AccountInfoFragment.getImageViewSize(mActivity, IMAGE_VIEW_SIZE), true));
		}else{
			mListData.get(0).headDraw = this.getResources().getDrawable(R.drawable.pic_homepage_menu_account_nologin);
		}
		AccountInfoListviewAdapter adapter = (AccountInfoListviewAdapter)mLvAccountInfo.getAdapter();
		adapter.notifyDataSetChanged();
	}

	
	/**
	 * Sets row 0 from the temporary photo when it still exists, otherwise from the default
	 * picture; it deletes no file itself.
	 */
	private void deleteTempLoacalHeadPic(){
		if (checkCameraOk()){
			mListData.get(0).headDraw = new BitmapDrawable(mActivity.getResources(),
					ImageLoader.getInstance()
					.decodeThumbBitmapForFile(
							ImageFileLogic.TEMP_PHOTO_FILE_PATH,
							AccountInfoFragment.getImageViewSize(mActivity, IMAGE_VIEW_SIZE),
							AccountInfoFragment.getImageViewSize(mActivity, IMAGE_VIEW_SIZE), true));
		}else{
			mListData.get(0).headDraw = this.getResources().getDrawable(R.drawable.pic_homepage_menu_account_nologin);
		}
		AccountInfoListviewAdapter adapter = (AccountInfoListviewAdapter)mLvAccountInfo.getAdapter();
		adapter.notifyDataSetChanged();
	}	
	private void updateAccountHeadPic(){
    	// The upload URL joins the local base URL resource and the upload path resource, and the
    	// file sent is the head file that confirm copied the photo into.
    	String tspUploadUrl = mActivity.getResources().getString(R.string.url_tsp_local)
    			+ mActivity.getResources().getString(R.string.url_uploadheadpic);
    	mUploadImage.startUploadImage(tspUploadUrl, 
    			new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getHeadFilePath());
    }
    @Override
    public void onAccountInfoSuccess(String result) {
    	// The temporary values become the stored account nickname and gender and the temporary
    	// data is cleared before the screen finishes.
    	dismissLoadDialog();
		resetTempData();
    	mLoginDataAdapter.setAccountGender(mGender);
		mLoginDataAdapter.setAccountNickName(mNickName);
    	String messsage = mActivity.getResources().getString(R.string.login_user_info_update_success);
    	Toast.makeText(mActivity, messsage, Toast.LENGTH_SHORT).show(); 	
    	
		Message msg = new Message();
		msg.what = FINISHSTATUS;
    	mHandler.sendMessage(msg);
    }
    
    @Override
    public void onAccountInfoFail(ResponseHead resHead) {
    	dismissLoadDialog();
    	// The message comes from the response head when there is one, otherwise from a generic
    	// update error; the screen stays open so the user can confirm again.
    	String strErr = "";
    	if(resHead!=null){
    		strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
    	}else{
    		strErr = mActivity.getResources().getString(R.string.login_user_info_update_error);
    	}
    	Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show(); 	
    }
    @Override
    public void onUploadImageSuccess() {
    	// After a successful upload the picture is fetched back from the server, and the loading
    	// dialog stays open until that fetch ends.
    	Log.d(TAG, "UploadImage:成功");
    	String tspGetUrl = mActivity.getResources().getString(R.string.url_tsp_local)
    			+ mActivity.getResources().getString(R.string.url_downheadpic);
    	mUploadImage.startGetImage(tspGetUrl);		
    }
    
    @Override
    public void onUploadImageFail(ResponseHead resHead) {
    	// On upload failure row 0 is set again from the head file after
    	// ImageFileLogic.resetHeadPic, and the nickname and gender are not sent.
    	dismissLoadDialog();
    	deleteTempLoacalHeadPic();
    	ImageFileLogic.resetHeadPic();
		mListData.get(0).headDraw = new  BitmapDrawable(mActivity.getResources(),
				ImageLoader.getInstance()
				.decodeThumbBitmapForFile(
						new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getHeadFilePath(), 
						AccountInfoFragment.getImageViewSize(mActivity, IMAGE_VIEW_SIZE), 
						AccountInfoFragment.getImageViewSize(mActivity, IMAGE_VIEW_SIZE), true));
    	String strErr = ""; 	    	
    	if(resHead!=null){
    		strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
    	}else{
    		strErr = mActivity.getResources().getString(R.string.login_user_info_update_image_error);
    	}
    	Log.d(TAG, "onUploadImageFail:" + strErr);
    	Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show(); 	
    }
    
    @Override
    public void onGetImageSuccess(Bitmap bitmap) {
    	dismissLoadDialog();
    	showDownHeadPic(bitmap);	
    	// The backup head file is replaced by the downloaded bitmap: the old file is deleted and
    	// the new one saved.
    	String backupPath = new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).
	    		getBackupHeadFilePath();
	    ImageFileLogic.deleteFile(backupPath);
	    ImageFileLogic.saveBitmap( bitmap, backupPath);

    	String msg = mActivity.getResources().getString(R.string.login_user_info_update_image_success);
    	Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show(); 	
    	
		// With no nickname and no gender the flow ends here; otherwise the account info request
		// runs next and its callbacks finish the screen or show an error.
		if(StringUtils.isEmpty(mNickName) && StringUtils.isEmpty(mGender)){
			File file = new File(ImageFileLogic.TEMP_PHOTO_FILE_PATH);  
			if (file.isFile()) {
				file.delete();
			}
			String messsage = mActivity.getResources().getString(R.string.login_user_info_update_success);
		    Toast.makeText(mActivity, messsage, Toast.LENGTH_SHORT).show(); 	
		    
			Message finishMsg = new Message();
			finishMsg.what = FINISHSTATUS;
	    	mHandler.sendMessage(finishMsg);
		}else{
			mHasUpdate = true;
			mAccountInfoReq.startAccountInfo("", mNickName, mGender);
		}
    }
    
    @Override
    public void onGetImageFail() {
    	// On download failure row 0 is set again from the head file after resetHeadPic, and the
    	// nickname and gender are not sent.
    	deleteTempLoacalHeadPic();
    	ImageFileLogic.resetHeadPic();
		mListData.get(0).headDraw = new  BitmapDrawable(mActivity.getResources(),
				ImageLoader.getInstance()
				.decodeThumbBitmapForFile(
						new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getHeadFilePath(), 
						AccountInfoFragment.getImageViewSize(mActivity, IMAGE_VIEW_SIZE), 
						AccountInfoFragment.getImageViewSize(mActivity, IMAGE_VIEW_SIZE), true));
    	dismissLoadDialog();
    	String strErr = mActivity.getResources().getString(R.string.login_user_info_update_image_error);
    	Log.d(TAG, "onGetImageFail:" + strErr);
    	Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 显示进度条
     */
    protected void showLoadDialog() {
        // One loading dialog is created on first use and reused afterwards. It can be cancelled by
        // the user, and a failure to show it is only printed.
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
     * 隐藏进度条
     */
    protected void dismissLoadDialog() {
        // Does nothing when the dialog was never created or is already hidden, so every callback
        // can call it without checks.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }    
    /**
     * True only when the temporary photo file exists, meaning a chosen picture is waiting to be
     * uploaded; any exception counts as false.
     */
    private boolean checkCameraOk(){
	    try {

		File s_photoFile = new File(ImageFileLogic.TEMP_PHOTO_FILE_PATH);
		boolean ok = false;
		if (s_photoFile.exists()){
			ok = true;
		}
		return ok;
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
	    
    }    
}
