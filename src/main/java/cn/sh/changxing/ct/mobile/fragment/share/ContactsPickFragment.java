/*
 * Lets the user pick recipients, both bound cars from the account's car list and phone contacts,
 * and share either a map position or a road-condition report with them. On first creation an
 * AsyncTask reads the device contacts in the background and hands them to the adapter, and only
 * then is the car list requested; its bound cars are inserted at the top of the same mDatas rows.
 * Confirming turns the selection into ShareObject entries and sends a position share; a condition
 * share first uploads each photo in turn and then the report. Numbers the server reports as unsent
 * are offered in a dialog whose confirm sends them by SMS from the phone.
 */
package cn.sh.changxing.ct.mobile.fragment.share;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.ShareActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.cloud.mycar.GetMyCarList;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.MyCarBaseInfo;
import cn.sh.changxing.ct.mobile.cloud.share.ShareConditionInfo;
import cn.sh.changxing.ct.mobile.cloud.share.ShareConditionPic;
import cn.sh.changxing.ct.mobile.cloud.share.SharePosition;
import cn.sh.changxing.ct.mobile.cloud.share.entity.ConditionShareRequest;
import cn.sh.changxing.ct.mobile.cloud.share.entity.ConditionShareResponse;
import cn.sh.changxing.ct.mobile.cloud.share.entity.PositionShareRequest;
import cn.sh.changxing.ct.mobile.cloud.share.entity.PositionShareResponse;
import cn.sh.changxing.ct.mobile.cloud.share.entity.ShareObject;
import cn.sh.changxing.ct.mobile.cloud.share.entity.SharePhoneNumItem;
import cn.sh.changxing.ct.mobile.cloud.share.entity.SharePicItem;
import cn.sh.changxing.ct.mobile.cloud.share.entity.SharePicRequest;
import cn.sh.changxing.ct.mobile.cloud.share.entity.SharePicResponse;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.dialog.share.ShareSendMessageDialog;
import cn.sh.changxing.ct.mobile.utils.CharConvertUtil;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.ct.mobile.utils.IllegalClickUtil;
import cn.sh.changxing.ct.mobile.view.lbs.SideBar;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.ContactAdapter;
import cn.sh.changxing.ct.mobile.view.lbs.entity.ContactEntity;
import cn.sh.changxing.ct.mobile.view.lbs.entity.DataMode;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as click, list-item and position-share listener. The send dialog also gets this as its
 * click listener, so its confirm button arrives in onClick.
 */
public class ContactsPickFragment extends FragmentEx implements View.OnClickListener, AdapterView.OnItemClickListener, SharePosition.OnRespReceiveListener {
	private static MyLogger logger = MyLogger.getLogger("ContactsPickFragment");
	// 标题栏
	private ImageButton mReturnButton;
	private TextView mTitle, mSelectAll, mConfirm;
	private ListView mContactListView;
	private ContactAdapter mContactAdapter;
	private SideBar mIndexbar;
	/**
	 * Set from the isConditionShare argument in onCreate. When true, confirm goes through photo
	 * and condition upload instead of the position share.
	 */
	private boolean isConditionShare = false;
	protected DialogLoading mProgressDialog;	

	/**
	 * Rows for the list: a car header (type 3) and bound cars (type 1) once the car list arrives,
	 * then a contacts header (type 3) and contacts (type 2). onItemClick writes back at the
	 * adapter position, so these indexes must match the adapter's order.
	 */
	private List<DataMode> mDatas = new ArrayList<DataMode>();
	/**
	 * Sorted contacts read from the provider, kept so they can be saved and restored with mDatas.
	 */
	private List<ContactEntity> mContacts;
	private List<DataMode> mCars;
	private SharePosition httpLogic;
	/**
	 * Last share response; the send-dialog confirm reads the unsent numbers and message text from
	 * it.
	 */
	private PositionShareResponse shareResponse;
	private ShareConditionInfo shareInfoLogic;
	private ShareConditionPic uploadPicLogic;
	/**
	 * Server ids of uploaded photos, gathered across the upload chain and attached to the
	 * condition request; cleared when that request ends or the chain aborts.
	 */
	private List<SharePicItem> sharePicIdList;

	private ShareSendMessageDialog mSendMessageDialog;
	/**
	 * Numbers the server could not reach, with mMessageContent as the SMS text; both survive
	 * recreation so the send dialog can be shown again.
	 */
	private List<SharePhoneNumItem> sendList;
	private String mMessageContent;

	private PoiInfoEx mPoiInfo;
	private List<String> mPhotoDataList;
	private String condition;
	/**
	 * Counts photos whose upload failed without aborting the chain; doInfoUpload reports it and
	 * resets it to 0.
	 */
	private int picUploadFailCount = 0; 

	private GetMyCarList mGetMyCarList;

	private void getControlObjects() {
		// Views are looked up through the activity, not the fragment's own view, so this must run
		// after the activity is created. The host must be a ShareActivity or the cast throws.
		mActivity = (ShareActivity) getActivity();

		mContactListView = (ListView) mActivity.findViewById(R.id.share_user_contact_listview);
		mContactListView.setOnItemClickListener(this);
		// indexBar
		mIndexbar = (SideBar) mActivity.findViewById(R.id.indexbar);
		mContactAdapter = new ContactAdapter(mActivity);
		mContactListView.setAdapter(mContactAdapter);
		// The side index bar scrolls this list.
		mIndexbar.setListView(mContactListView);
		
		// 标题栏
		mReturnButton = (ImageButton) mActivity.findViewById(R.id.fragment_contact_pick_title_back);
		mTitle = (TextView) mActivity.findViewById(R.id.fragment_contact_pick_title_text);
		mTitle.setText(R.string.share_pick_contacts);
		mSelectAll = (TextView) mActivity.findViewById(R.id.fragment_contact_pick_selectall);
		mConfirm = (TextView) mActivity.findViewById(R.id.fragment_contact_pick_confrim);
	}

	private void setControlObjects() {
		mReturnButton.setOnClickListener(this);
		mSelectAll.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments(); // 获得传入的参数
		// Arguments are read without a null check, so the fragment must be created with them.
		this.isConditionShare = data.getBoolean("isConditionShare");
		logger.d("-------------------------isConditionShare-------------------:" + isConditionShare);
		mPoiInfo = (PoiInfoEx) data.getSerializable("share_info");
		if (isConditionShare) {
			// Photo paths and condition are read only for condition shares; otherwise they stay
			// null.
			mPhotoDataList = data.getStringArrayList("mPhotoDataList");
			condition = data.getString("condition");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lbs_share_user_select,
				container, false);
		setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// 获取保存的Object。
			mDatas = savedInstanceState.getParcelableArrayList("mDatas");
			mContacts = savedInstanceState.getParcelableArrayList("mContacts");
			sendList = savedInstanceState.getParcelableArrayList("sendList");
			mMessageContent = savedInstanceState.getString("messageContent");
		}
		getControlObjects();
		setControlObjects();
		// Restored rows skip reloading. sendList is only saved while the send dialog is open, so a
		// non-empty one means the dialog must be shown again.
		if(mDatas != null && mDatas.size() >0){
			mContactAdapter.setContacts(mDatas, mContacts);
			if (sendList != null && sendList.size() > 0) {
				showSendTipDialog();
			}
		}else{
			// Created before the task starts because onPostExecute calls getMyCarList, which uses
			// it.
			mGetMyCarList = new GetMyCarList(mActivity);
			showLoadDialog();
			mAnsy = new AsyncTry();
			mAnsy.execute("initContact");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The select-all label follows the adapter's state, which may have changed while the
		// fragment was away.
		updateSelectedStatus();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The contacts and the car list may still be loading: their results must not reach a closed screen.
		if (mAnsy != null) {
			mAnsy.cancel(true);
		}
		if (mGetMyCarList != null) {
			mGetMyCarList.cancel();
		}
		if (mSendMessageDialog != null && mSendMessageDialog.isShowing()) {
			mSendMessageDialog.dismiss();
		}
		dismissLoadDialog();
		mProgressDialog = null;
		super.onDestroy();
	}
	
	private void getMyCarList(){
		logger.e("--------------getMyCarList----------------------");
		mGetMyCarList.setReqResultListener(new GetMyCarList.OnRespReceiveListener() {
            @Override
            public void onSuccessBindList(List<MyCarBaseInfo> baseInfoList) {   
           }
            @Override
            public void onSuccess(List<MyCarBaseInfo> baseInfoList) {
                // The loading dialog opened before the contacts task closes only here or in
                // onFail, so it stays up across both loads.
                dismissLoadDialog();
                boolean isHasBindedCar = false;
                if (baseInfoList != null) {
                    final int size = baseInfoList.size();
                    // An empty car list returns early and leaves mDatas with contacts only.
                    if (size <= 0) {
                        return;
                    }
                    mCars = new ArrayList<DataMode>();
                    for (int i = 0; i < size; i++) {
                        MyCarBaseInfo item = baseInfoList.get(i);
                        // Only cars with bind status "1" are listed. The car number is parsed with
                        // Integer.parseInt for the entry id, so it must be a decimal integer
                        // string.
                        if(item.getVehicleBindStatus().equals( "1")){
	                    	DataMode carItem = new DataMode();
	                    	carItem.type = 1;
	                    	carItem.contact = new ContactEntity(Integer.parseInt(item.getCarNumber()), item.getName(), item.getCarNumber());
	                    	mCars.add(carItem);
	                    	isHasBindedCar = true;
	                	}
                	}
                    // The "my car" header is added only when at least one bound car exists, at
                    // index 0 of mCars.
                    if(isHasBindedCar){                    	
                    	DataMode carItem = new DataMode();
                    	carItem.type = 3;
                    	carItem.contact = new ContactEntity(-1, getString(R.string.mycar), "");
                    	mCars.add(0, carItem);
                	}                    
                    // Prepending keeps cars above contacts. For example, two bound cars and three
                    // contacts give: header, car, car, header, contact, contact, contact.
                    mDatas.addAll(0, mCars);
                    mContactAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFail(String resCode) {
                dismissLoadDialog();
                showToast(MobileApplication.getInstance(), getString(R.string.mycar_network_error,resCode));
            }
        });
		mGetMyCarList.start();
	}
	
	private void initContactAsync()
	{
		// Runs on the task's background thread and rebuilds mDatas from scratch.
		mDatas.clear();
		mContacts = getAllContacts();
		
		// The contacts header is added only when at least one contact was read.
		if (mContacts != null && mContacts.size() > 0) {
			// 从手机通信录获取的完整联系人列表
			DataMode data3 = new DataMode();
			data3.type = 3;
			ContactEntity entity3 = new ContactEntity();
			entity3.setName(getString(R.string.share_contact));
			data3.contact = entity3;
			mDatas.add(data3);
			for (ContactEntity user : mContacts) {
				DataMode data4 = new DataMode();
				data4.type = 2;
				data4.contact = user;
				mDatas.add(data4);
			}
		}
		logger.d("\u83b7\u53d6\u5230\u4e86\u8054\u7cfb\u4eba\u4fe1\u606f" + mDatas.size());
	}

	/**
	 * 获取手机通讯录
	 */
	private List<ContactEntity> getAllContacts() {
		ContentResolver resolver = mActivity.getContentResolver();
		List<ContactEntity> contacts = new ArrayList<ContactEntity>();
		// Reads every contact, then runs one extra phone query for each contact that reports a
		// number.
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String phone = "";
			int has_phone_number = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			// 判断是否有联系人的电话
			if (has_phone_number == 1) {
				// 同时可能有多个电话
				Cursor pc = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
				if (pc != null) {
				// 只取第1个号码
				if (pc.moveToNext()) {
					phone = pc.getString(pc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}
				}
				if (pc!= null) {
					pc.close();
				}
			}
			// Contacts without a number are still listed with an empty phone; formatPone rejects
			// them later if they are selected.
			ContactEntity ce = new ContactEntity(id, name, phone);
			contacts.add(ce);
			Log.i(LOG_TAG, "\u83b7\u53d6\u5230\u7684\u8054\u7cfb\u4eba\u4fe1\u606f\uff0cname\uff1a" + name + "\u53f7\u7801:" + phone);
		}
		if (cursor != null) {
			cursor.close();
		}
		if (contacts != null && contacts.size() > 0) {
			// Sorted by upper-cased pinyin of the name. If the conversion throws, the pair
			// compares equal, and Collections.sort is stable, so such entries keep their query
			// order.
			Collections.sort(contacts, new Comparator<ContactEntity>() {
				@Override
				public int compare(ContactEntity lhs, ContactEntity rhs) {
					int compare = 0;
					try {
						compare = CharConvertUtil.getPingYin(lhs.getName()).toUpperCase().compareTo(CharConvertUtil.getPingYin(rhs.getName()).toUpperCase());
					} catch (Exception e) {
					}
					return compare;
				}
			});
		}
		return contacts;
	}

	protected void showLoadDialog() {
		// The dialog is created once and reused. It can be cancelled with back, and show()
		// failures are only logged.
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
	
	protected void dismissLoadDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Every click, the send dialog's included, is dropped when IllegalClickUtil.isIllegalClick
		// returns true.
		if (!IllegalClickUtil.isIllegalClick()) {
			int id = v.getId();
			switch (id) {
			case R.id.fragment_contact_pick_title_back:
				getActivity().onBackPressed();
				break;
			case R.id.fragment_contact_pick_selectall:
				// Toggles select-all in the adapter, then relabels the button.
				if (mDatas.size() != 0) {
					mContactAdapter.onSelectAllClicked();
					updateSelectedStatus();
				}
				break;
			case R.id.fragment_contact_pick_confrim:{
				// The list is null when nothing is selected. It can be empty when only headers or
				// unusable numbers were picked. Both cases show the no-contact toast.
				List<ShareObject> dataList = getShareObjectList();
				if(null!=dataList&&dataList.size()>0){
					if(isConditionShare){
						// The list is not passed on here; doInfoUpload builds it again after the
						// photos are uploaded.
						doPicUpload(0);					
					}else{
						doPositionShare(dataList);					
					}
					
				}else{
					showToast(MobileApplication.getInstance(), R.string.share_position_contact_null);
				}
			}
				break;
			case R.id.share_send_dialog_confirm:
				// shareResponse takes priority. After recreation it is null, and the restored
				// sendList and mMessageContent are used instead.
				if (shareResponse != null) {
					sendList = shareResponse.getUnSendPhonList();
					mMessageContent = shareResponse.getMessageContent();
				}
				if (sendList != null) {
					if (sendList.size() > 0) {
						String content = mMessageContent;
						if (!FileUtils.isTextEmpty(content)) {
							// Each non-empty number gets its own SMS. The screen then closes
							// whether or not anything was sent.
							for (int i = 0; i <sendList.size(); i++) {
								String address =sendList.get(i).getPhoneNumber();
								if (!FileUtils.isTextEmpty(address)) {
									doSend(content,address);
								}
							}
						}
					}
				} 
				getActivity().onBackPressed();
				break;
			default:
				break;
			}
		}
	}
	
	private void doPositionShare(List<ShareObject> dataList){
		showLoadDialog();
		// Requires mPoiInfo and its location to be non-null. Coordinates go out as decimal strings
		// built by concatenation, with coordinate format "1".
		httpLogic = new SharePosition(mActivity);
		httpLogic.setReqResultListener(this);
		PositionShareRequest request = new PositionShareRequest();
		request.setAddr(mPoiInfo.address);
		request.setCoordinateFormat("1");
		request.setLat(mPoiInfo.location.latitude
				+ "");
		request.setLon(mPoiInfo.location.longitude
				+ "");
		request.setShareObjectList(dataList);
		httpLogic.start(request);
	}
	
	// 过滤号码，去掉除了数字之外的所有符号，只保留最后的11位手机号码
	private String formatPone(String address) {
		// Keeps the last 11 digits. For example, "(012) 3456-78901" becomes "012345678901" (12
		// digits) and then "12345678901". Fewer than 11 digits, or empty input, returns null.
		if (!FileUtils.isTextEmpty(address)) {
			address = address.replaceAll("\\D", "");
			int length = address.length();
			if (length >= 11) {
				return address.substring(length - 11);
			}
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DataMode item = (DataMode) mContactAdapter.getItem(position);
		if (item != null) {
			// Header rows cannot be selected.
			if (item.type == 3) {// 标题
			} else {
				item.isSelected = !item.isSelected;
				// The row is written back at the adapter position, which assumes adapter rows and
				// mDatas share the same order.
				mDatas.set(position, item);
				logger.d("data "+ position +"---selected:" + mDatas.get(position).type);
				mContactAdapter.notifyDataSetChanged();
				updateSelectedStatus();
			}
		}
	}

	@Override
	public void onSuccess(PositionShareResponse response) {
		dismissLoadDialog();
		shareResponse = response;
		sendList = response.getUnSendPhonList();
		// Unsent numbers open the SMS dialog. If numbers remain but the message text is empty,
		// neither branch acts and the screen stays open.
		if (sendList != null && sendList.size() > 0) {
			String content = response.getMessageContent();
			if (!FileUtils.isTextEmpty(content)) {
				showSendTipDialog();
			}
		} else {
			showToast(MobileApplication.getInstance(), R.string.share_success_tip);
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onFail(ResponseHead resHead) {
		dismissLoadDialog();
		// Uses the server's error text when a response head exists, otherwise a generic failure
		// message.
		if (resHead != null) {
			showToast(MobileApplication.getInstance(), ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
		} else {
			showToast(MobileApplication.getInstance(), R.string.share_fail_tip);
		}
	}

	private void doSend(String content, String address) {
		SmsManager sms = SmsManager.getDefault();
		// 大于70
		if (content.length() > 70) {
			try {
				ArrayList<String> mMessageArray = sms.divideMessage(content);
				sms.sendMultipartTextMessage(address, null, mMessageArray, null, null);
				writeToDataBase(address, content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				sms.sendTextMessage(address, null, content, null, null);
				writeToDataBase(address, content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void writeToDataBase(String phoneNumber, String smsContent) {
		// Adds a row to the SMS provider's sent box. Type "2" is the provider's sent-message type,
		// read is "1", and the date is the current time in milliseconds.
		ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		values.put("address", phoneNumber);
		values.put("body", smsContent);
		values.put("type", "2");
		values.put("read", "1");
		mActivity.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
	}
	
	private void doPicUpload(int index){
		showLoadDialog();
		// With no photo list, the photo step is skipped and the report goes out directly.
		if(mPhotoDataList==null){			
			doInfoUpload();			
		}else{
			SharePicRequest request = new SharePicRequest();
			uploadPicLogic = new ShareConditionPic(mActivity);
			// Each photo gets a new ShareConditionPic and listener; the index passed back says
			// which photo finished.
			uploadPicLogic.setReqResultListener(new ShareConditionPic.OnRespReceiveListener() {
					@Override
					public void onSuccess(int index, SharePicResponse res) {
						logger.d("onSuccess  ----index:" + index);
						if(res != null){
							if(sharePicIdList == null)
								sharePicIdList = new ArrayList<SharePicItem>();
							sharePicIdList.add(new SharePicItem(res.getRoadPicId()));
						}
						if(mPhotoDataList==null){			
							doInfoUpload();			
						}else if(mPhotoDataList != null && index < mPhotoDataList.size()-1){
							doPicUpload(index+1);			
						}else{
							doInfoUpload();	
						}

					}					
					@Override
					public void onFail(int index, ResponseHead resHead) {
						logger.d("-- upload pick onFail---\u5931\u8d25\u7684index:" + index);
						// While the fragment is hidden, a failure does nothing, so the chain stops
						// there.
						if(!ContactsPickFragment.this.isHidden()){
							picUploadFailCount++;
							if (resHead != null) {
								showToast(MobileApplication.getInstance(), ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
								// A load error aborts the whole share and resets the ids and
								// counter. Any other failure is counted and the chain moves on to
								// the next photo.
								if (HttpUtils.isLoadError(resHead.getResCode()))
								{
									dismissLoadDialog();
									if(sharePicIdList!= null){
										sharePicIdList.clear();
									}
									picUploadFailCount = 0;
									return;
								}	
								}
								if(mPhotoDataList==null){			
									doInfoUpload();			
								}else if(mPhotoDataList != null && index < mPhotoDataList.size()-1){
									doPicUpload(index+1);			
								}else{
									doInfoUpload();	
								}
							}

					}
				});
			// An index past the end goes straight to the report upload.
			if (mPhotoDataList!= null && index < mPhotoDataList.size()) {
				String path = mPhotoDataList.get(index);
				logger.d("\u4e0a\u4f20\u56fe\u7247\u7684\u8def\u5f84\u4e3a\uff1a"+path);
				request.setIndex(index);
				uploadPicLogic.start(request, new File(path));				
			}else{
				logger.d("\u6ca1\u6709\u56fe\u7247\u53ef\u4ee5\u4e0a\u4f20\u4e86");
				doInfoUpload();
			}
		}		
	}
	
	private void doInfoUpload(){
		// Reports failed photos once, for example 1 when one photo out of three failed, then
		// resets the counter for the next share.
		if(picUploadFailCount>0){
			showToast(MobileApplication.getInstance(), getString(R.string.share_pic_fail, picUploadFailCount));
			picUploadFailCount = 0;
		}
		// A location is required; without one the share stops with a toast.
		if(mPoiInfo== null || mPoiInfo.location== null){
			dismissLoadDialog();
			showToast(MobileApplication.getInstance(), R.string.share_location_fail);
		}else{
			if(FileUtils.isTextEmpty(condition)){
				dismissLoadDialog();
				showToast(MobileApplication.getInstance(), R.string.share_condition_null);
			}else{
				shareInfoLogic = new ShareConditionInfo(mActivity);
				shareInfoLogic.setReqResultListener(new ShareConditionInfo.OnRespReceiveListener() {
					@Override
					public void onSuccess(ConditionShareResponse response) {
						dismissLoadDialog();
						if(sharePicIdList!= null){
							sharePicIdList.clear();
						}
						shareResponse = response;
						sendList = response.getUnSendPhonList();
						if (sendList != null && sendList.size() > 0) {
							String content = response.getMessageContent();
							if (!FileUtils.isTextEmpty(content)) {
								showSendTipDialog();
							}
						} else {
							showToast(MobileApplication.getInstance(), R.string.share_success_tip);
							getActivity().onBackPressed();
						}
					}

					@Override
					public void onFail(ResponseHead resHead) {
						dismissLoadDialog();
						if(sharePicIdList!= null){
							sharePicIdList.clear();
						}
						logger.d("-\u5206\u4eab\u7684\u4fe1\u606f\u5931\u8d25-");
						if (resHead != null) {
							showToast(MobileApplication.getInstance(), ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
						} else {
							showToast(MobileApplication.getInstance(), R.string.share_fail_tip);
						}
					}

				});

				ConditionShareRequest request = new ConditionShareRequest();
				request.setCurrentPosition(mPoiInfo.address);				
				request.setLat(mPoiInfo.location.latitude + "");
				request.setLon(mPoiInfo.location.longitude + "");
				request.setRoadType(condition);
				// Photo ids are attached only when at least one upload succeeded.
				if(sharePicIdList!=null){
					request.setRoadPicList(sharePicIdList);
					logger.d("\u4e0a\u4f20\u8def\u51b5\u4fe1\u606f\u65f6\u6709\u56fe\u7247\u4e0a\u4f20");
				}
				List<ShareObject> dataList = getShareObjectList();
				// Share objects are attached only when non-empty; the request is sent either way.
				if(null!=dataList&&dataList.size()>0){
					request.setShareObjectList(dataList);
				}							
				shareInfoLogic.start(request);
			}
		}

	}
	
	private List<ShareObject> getShareObjectList(){
		List<DataMode> selectDatas = new ArrayList<DataMode>();
		// Select-all takes every row, headers included; type 3 rows are skipped in the loop below.
		if(mContactAdapter.isSelectAll()){
			selectDatas = mDatas;
		} else {
			if(mDatas != null)
				for (int i = 0; i < mDatas.size(); i++) {
					DataMode item = mDatas.get(i);
					if (item.isSelected) {
						selectDatas.add(item);
					}
				}
		}
		if(selectDatas!=null&&selectDatas.size()>0){
			List<ShareObject> list = new ArrayList<ShareObject>();
			for (int i = 0; i < selectDatas.size(); i++) // 将界面点选的发送号码，加入到发送列表
			{
				DataMode item = selectDatas.get(i);
				// Cars go out with type "1" and their car number. Contacts go out with type "2"
				// and the formatted number, and unusable numbers are skipped with a toast naming
				// the contact.
				if (item.type==1) {
					list.add(new ShareObject("1", item.contact.getPhone()));
				}else if(item.type==2){
					String phone = formatPone(item.contact.getPhone());
					logger.d("-------------phone:" + phone);
					if (phone != null) {
						list.add(new ShareObject("2", phone));
					} else
						showToast(MobileApplication.getInstance(), getString(R.string.share_phone_format_eror, item.contact.getName()));
				}
			}
			return list;
	}
			// Null means no row was selected at all.
			return null;
	}
	
	private void updateSelectedStatus() {
		// The label offers "deselect all" while everything is selected, otherwise "select all".
		if(mContactAdapter != null && mContactAdapter.isSelectAll()){
			mSelectAll.setText(R.string.favorite_poi_fragment_deselect_all);
		}else{
			mSelectAll.setText(R.string.favorite_poi_fragment_select_all);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The casts hold because mDatas and getAllContacts' result are created as ArrayList, and
		// restored lists come back from the Bundle as ArrayList.
		outState.putParcelableArrayList("mDatas", (ArrayList<DataMode>) mDatas);
		outState.putParcelableArrayList("mContacts", (ArrayList<ContactEntity>) mContacts);
		// The unsent numbers and text are saved only while the send dialog is showing, so restore
		// reopens it only in that case.
		if(mSendMessageDialog != null && mSendMessageDialog.isShowing()){
			outState.putParcelableArrayList("sendList", (ArrayList<SharePhoneNumItem>) sendList);
			outState.putString("messageContent", shareResponse != null ? shareResponse.getMessageContent() : mMessageContent);
		}
	}

	private void showSendTipDialog() {
		// This fragment handles the dialog's clicks, so its confirm button runs the SMS branch in
		// onClick.
		mSendMessageDialog = new ShareSendMessageDialog(mActivity, sendList, this);
		mSendMessageDialog.show();
	}

	@Override
	protected void updateArguments(Bundle args) {
	}

	/**
	 * Kept so onDestroy can cancel the contacts load.
	 */
	private AsyncTry mAnsy;
	// 通过AsyncTask实现异步刷新界面
	class AsyncTry extends AsyncTask<String, ProgressDialog, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			int ret = -1;
			// Only "initContact" loads contacts. Any other input returns -1, and onPostExecute
			// then skips the adapter but still requests cars.
			if ("initContact".equals(params[0])) {
				ContactsPickFragment.this.initContactAsync();
				ret = 1;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result.intValue()) {
			case 1:
				// The adapter gets the rows on the main thread after the background read.
				mContactAdapter.setContacts(mDatas, mContacts);
				break;
			default:
				break;
			}
			// Cars are requested only after contacts finish, so they are prepended to the full
			// contact list.
			getMyCarList();
		}
	}
}
