/*
 * Turns shared-message JSON delivered by startService into stored rows, a status-bar notification
 * and a list-refresh broadcast. onHandleIntent runs on the IntentService worker thread, reads
 * commandType and parses the JSON with Gson into the entity for that kind. It inserts the entity
 * through its database adapter, fills in the notification and broadcasts the matching refresh
 * action. Road-traffic messages take a longer path: the worker waits until the previous road
 * message is finished, then requests its detail over HTTP. onSuccessRoadTrafficInfo stores the
 * detail row and starts a thread that fetches its pictures one at a time, handing off with the
 * picture callbacks through WaitAnswer and mPicAnswered. When that thread ends,
 * roadTrafficInfoDone releases WaitRoadTrafficInfo so the next road message can set the shared
 * mMessageId.
 */
package cn.sh.changxing.ct.mobile.message.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MessageActivity;
import cn.sh.changxing.ct.mobile.cloud.message.RoadTrafficInfoHttp;
import cn.sh.changxing.ct.mobile.cloud.message.RoadTrafficInfoPicHttp;
import cn.sh.changxing.ct.mobile.cloud.message.entity.RoadTrafficInfoPicRequest;
import cn.sh.changxing.ct.mobile.cloud.message.entity.RoadTrafficInfoRequest;
import cn.sh.changxing.ct.mobile.cloud.message.entity.RoadTrafficInfoResponse;
import cn.sh.changxing.ct.mobile.message.db.adapter.MyCarMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.adapter.PointShareMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.adapter.RoadTrafficInfoDetailAdapter;
import cn.sh.changxing.ct.mobile.message.db.adapter.RoadTrafficInfoMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.adapter.SystemMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.entity.MyCarMessageDBEntity;
import cn.sh.changxing.ct.mobile.message.db.entity.PointMessageEntity;
import cn.sh.changxing.ct.mobile.message.db.entity.RoadTrafficInfoDetailEntity;
import cn.sh.changxing.ct.mobile.message.db.entity.RoadTrafficInfoMessageEntity;
import cn.sh.changxing.ct.mobile.message.db.entity.SystemMessageEntity;
import cn.sh.changxing.ct.mobile.message.entity.AmountReminderShareDetail;
import cn.sh.changxing.ct.mobile.message.entity.MyCarBillEntity;
import cn.sh.changxing.ct.mobile.message.entity.MyCarMessageEntity;
import cn.sh.changxing.ct.mobile.message.entity.MyCarViolationEntity;
import cn.sh.changxing.ct.mobile.message.entity.RoadTrafficInfoPic;
import cn.sh.changxing.ct.mobile.message.util.ImageFileOperUtil;
import cn.sh.changxing.ct.mobile.utils.FileUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class MessageUpDateIntentService extends IntentService implements RoadTrafficInfoHttp.IOnRespReceiveRoadTrafficInfoListener, RoadTrafficInfoPicHttp.IOnRespReceiveRoadTrafficInfoPicListener {

	/**分享消息更新界面广播**/
	//我的爱车
	private static final String UPDATAFINSHMYCAR = "updata.finsh.share.myCar";
	//附近帮
	private static final String UPDATAFINSHROADTRAFFICINFO = "updata.finsh.share.roadTrafficInfo";
	//附近帮图片接收完成后通知更新界面
	private static final String UPDATAFINSHROADTRAFFICINFOPICFINSH = "updata.finsh.share.roadTrafficInfo.picFinsh";
	//系统消息
	private static final String UPDATAFINSHSYSTEM = "updata.finsh.share.system";
	//地点
	private static final String UPDATAFINSHPOINT = "updata.finsh.share.point";
	/**分享消息更新界面广播**/
	
	
	/**分享消息类型定义**/
	//违章
	private static final int VIOLATION = 0x01;
	//路况
	private static final int ROADTRAFFICINFO = 0x02;
	//代驾
	private static final int DESIGNATED_DRIVING = 0x02;
	//我的爱车
	private static final int MYCAR = 0x03;
	//系统消息
	private static final int SYSTEM = 0x04;
	//账单
	private static final int BILL = 0x03;
	//充值信息
	private static final int RECHARGE_INFORMATION = 0x04;
	//地点
	private static final int POINT = 0x08;
	//账单提醒
	private static final int BILL_TIP = 0x05;
	/**分享消息类型定义**/
	
	//关闭首界面消息提示图标变为消息分享图标
	private static final String CANCEL_HOME_ACTIVITY_MESSAGE_ICON_SWITCH = "cancel.homeActivity.message.icon.switch";
	//消息ID
	private String mMessageId;
	//路况信息图片ID
	private String mRoadMessagePicId;
	//路况信息大图保存路径
	private String mMaxIcoPath;
	//路况信息小图保存路径
	private String mMinIcoPath;
	//路况信息图片基本路径
	private String mBasePath;
	
	//等待获取下个图片转态
	private Object WaitAnswer = new Object();
	//当前图片请求是否已回应
	private boolean mPicAnswered;
	//等待上一条路况信息及其图片处理完
	private Object WaitRoadTrafficInfo = new Object();
	//上一条路况信息及其图片是否已处理完
	private boolean mRoadTrafficInfoDone = true;
	
	
	/**
	 * Used as the log tag by every Log call here.
	 */
	private String TAG = this.getClass().getSimpleName().toString();
	/**
	 * A constructor is required, and must call the super IntentService(String)
	 * constructor with a name for the worker thread.
	 */
	public MessageUpDateIntentService() {
		// The name given to super becomes the name of the IntentService worker thread that runs
		// onHandleIntent.
		super("MessageUpDateIntentService");
	}
	
	/**处理startService传入的分享消息**/
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG, "onHandleIntent=========");
		String ojectJSON = intent.getStringExtra("jsonData");
		String owner = intent.getStringExtra("owner");
		Log.i(TAG, "jsonData====="+ojectJSON);
		// An intent without a "jsonData" extra is ignored; nothing is stored or shown.
		if(ojectJSON!=null){
			try {

				// The top activity is captured here and read later by sendNotification. When no
				// task is returned, an empty ComponentName stands in, so the later class-name
				// check is simply false.
				ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			    ComponentName cn = tasks.isEmpty() ? new ComponentName("", "") : tasks.get(0).topActivity;
			    String pkg_name = cn.getPackageName();
			    String cls_name = cn.getClassName();//完整类名
			    Log.i(TAG, "pkg:" + pkg_name);
			    Log.i(TAG, "cls:" + cls_name);
				/**解析成JSON格式*/
				JSONObject json = new JSONObject(ojectJSON);
				Log.i(TAG, "json==="+json);
				/**把JSON格式的值赋值给相对应的实体进行解析*/
				int commandType = json.getInt("commandType");
				Log.i(TAG, "commandType====="+commandType);
				SystemMessageAdapter systemMessageAdapter;;
				Gson gson = new Gson();;//解析
				//消息
				String str;
				//通知
				String contentTitle = "";
				//通知详情
				String contentText = "";
				Notification notification;
				NotificationManager mNotificationManager;
				mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				
				// The builder is given nothing, so this starts as an empty Notification; each case
				// below fills in its ticker, icon and content.
				notification = new NotificationCompat.Builder(MessageUpDateIntentService.this).getNotification();
				Intent notificationIntent = new Intent(MessageUpDateIntentService.this, MessageActivity.class);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent every
				// time. Tapping the notification opens MessageActivity.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				// This assignment replaces any flags already set; auto-cancel removes the
				// notification once it is tapped.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// A commandType matching no case stores nothing and sends no broadcast, yet
				// sendNotification below still runs.
				switch(commandType){
				case SYSTEM:
					//系统消息
					SystemMessageEntity systemMessageEntity = gson.fromJson(ojectJSON, SystemMessageEntity.class);//解析数据
					// fromatDateTime needs at least 14 characters. A shorter time throws, and the
					// outer catch then drops the whole message, including its notification.
					systemMessageEntity.setTime(fromatDateTime(systemMessageEntity.getTime()));
					systemMessageEntity.setOwner(owner);
					//插入消息
					systemMessageAdapter = new SystemMessageAdapter(this);
					// The adapter is closed straight after the single insert. Any exception before
					// dbClose goes to the outer catch.
					systemMessageAdapter.insertSystemMessage(systemMessageEntity);
					systemMessageAdapter.dbClose();
					//消息
					contentTitle = getResources().getString(R.string.title_message_system_message_share_title);
					//消息详情
					contentText = systemMessageEntity.getMsgContent();
					//通知
					notification.tickerText = contentTitle;
					notification.icon=R.drawable.notifi_icon;
					notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
					sendBroadcast(UPDATAFINSHSYSTEM);
					break;
				case MYCAR:	
					MyCarMessageEntity myCarMessageEntity = gson.fromJson(ojectJSON, MyCarMessageEntity.class);//解析数据
					Log.i(TAG, "getMsgType=="+myCarMessageEntity.getMsgType());
					MyCarMessageAdapter myCarMessageAdapter = new MyCarMessageAdapter(this);
					List<MyCarViolationEntity> violationList;
					List<MyCarBillEntity> billList;
					contentTitle = getResources().getString(R.string.title_message_my_car_share_title);
					// The notification text is the label for the msgType. For BILL_TIP it is
					// replaced below by the reminder's own text.
					contentText = getMyCarMessageType(myCarMessageEntity.getMsgType());
					try {
					switch(myCarMessageEntity.getMsgType()){
					case VIOLATION:
						// One row is written per vehicle in the violation list, each built from
						// the shared format string with that vehicle's violation count.
						violationList = myCarMessageEntity.getMsgContent().getViolationList();
						Log.i(TAG, "violationList size " + violationList.size());
						str = getResources().getString(R.string.message_my_car_msg_violation);
						for(MyCarViolationEntity myCarViolationEntity:violationList){
							MyCarMessageDBEntity messageEntity = new MyCarMessageDBEntity();
							messageEntity.setCommandType(myCarMessageEntity.getCommandType());
							messageEntity.setMsgType(myCarMessageEntity.getMsgType());
							String msgContent = String.format(str, myCarViolationEntity.getViolationCount());
							messageEntity.setMsgContent(msgContent);
							messageEntity.setCarNumber(myCarViolationEntity.getCarNumber());
							messageEntity.setCarName(myCarViolationEntity.getCarName());
							messageEntity.setLicenseNumber(myCarViolationEntity.getLicenseNumber());
							messageEntity.setViolationCount(myCarViolationEntity.getViolationCount());
							messageEntity.setTime(fromatDateTime(myCarMessageEntity.getTime()));
							messageEntity.setPromoter(myCarMessageEntity.getPromoter());			
							messageEntity.setOwner(owner);
							myCarMessageAdapter.insertMyCarViolationMessage(messageEntity);
						}
						break;
					// DESIGNATED_DRIVING and RECHARGE_INFORMATION store no row, but they still get
					// the notification and the my-car broadcast after the switch.
					case DESIGNATED_DRIVING:
						break;
					case BILL:
						billList = myCarMessageEntity.getMsgContent().getBillList();
						Log.i(TAG, "billList size " + billList.size());
						str = getResources().getString(R.string.message_my_car_msg_bill);
						for(MyCarBillEntity myCarBillEntity:billList){
							MyCarMessageDBEntity messageEntity = new MyCarMessageDBEntity();
							messageEntity.setCommandType(myCarMessageEntity.getCommandType());
							messageEntity.setMsgType(myCarMessageEntity.getMsgType());
							// getMonth turns the bill date into a month without its leading zero
							// before it is put into the format string.
							String msgContent = String.format(str, getMonth(myCarBillEntity.getBillDate()));
							messageEntity.setMsgContent(msgContent);
							messageEntity.setCarNumber(myCarBillEntity.getCarNumber());
							messageEntity.setCarName(myCarBillEntity.getCarName());
							//账户时间
							messageEntity.setBillDate(myCarBillEntity.getBillDate());
							//充值金额
							messageEntity.setTotalAmount(String.valueOf(myCarBillEntity.getTotalAmount()));
							//电子账户车辆扣款金额
							messageEntity.setOwnCharge(String.valueOf(myCarBillEntity.getOwnCharge()));
							messageEntity.setTime(fromatDateTime(myCarMessageEntity.getTime()));
							messageEntity.setPromoter(myCarMessageEntity.getPromoter());		
							messageEntity.setOwner(owner);
							myCarMessageAdapter.insertMyCarBillMessage(messageEntity);
						}
						break;
					case RECHARGE_INFORMATION:
						break;
					case BILL_TIP:
						// A bill reminder has a different JSON shape, so the whole payload is
						// parsed again as AmountReminderShareDetail rather than taken from
						// myCarMessageEntity.
						AmountReminderShareDetail entity = gson.fromJson(ojectJSON, AmountReminderShareDetail.class);
						MyCarMessageDBEntity messageEntity = new MyCarMessageDBEntity();
						messageEntity.setCommandType(entity.getCommandType());
						messageEntity.setMsgType(entity.getMsgType());
						messageEntity.setMsgContent(entity.getMsgObject().message);
						messageEntity.setCarNumber(entity.getMsgObject().carNumber);
						messageEntity.setTime(fromatDateTime(entity.getTime()));
						messageEntity.setPromoter(entity.getPromoter());		
						messageEntity.setOwner(owner);
						myCarMessageAdapter.insertMyCarBillMessage(messageEntity);
						contentText=messageEntity.getMsgContent();
						break;
					}
					} finally {
						// The finally block closes the adapter even when a list is null or an
						// insert throws. The exception itself still reaches the outer catch.
						myCarMessageAdapter.dbClose();
					}
					notification.tickerText = contentTitle;
					notification.icon=R.drawable.notifi_icon;
					notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
					sendBroadcast(UPDATAFINSHMYCAR);
					
					break;
				case ROADTRAFFICINFO:
					RoadTrafficInfoMessageEntity roadTrafficInfoMessageEntity = gson.fromJson(ojectJSON, RoadTrafficInfoMessageEntity.class);//解析数据
					roadTrafficInfoMessageEntity.setTime(fromatDateTime(roadTrafficInfoMessageEntity.getTime()));
					roadTrafficInfoMessageEntity.setOwner(owner);
					//插入到数据库
					RoadTrafficInfoMessageAdapter roadTrafficInfoMessageAdapter = new RoadTrafficInfoMessageAdapter(this);
					// The summary row is inserted now; the detail row and the pictures follow
					// later, from the HTTP callbacks.
					roadTrafficInfoMessageAdapter.insertRoadTrafficInfoMessage(roadTrafficInfoMessageEntity);
					roadTrafficInfoMessageAdapter.dbClose();
					
					//消息
					String message = getResources().getString(R.string.title_message_road_traffic_info_share);
					//分享人
					String sharePeople = String.format(getResources().getString(R.string.tv_promoter), roadTrafficInfoMessageEntity.getPromoter());
					contentTitle = sharePeople+message;
					contentText = "";
					//通知
					notification.tickerText = contentTitle;
					notification.icon=R.drawable.notifi_icon;
					notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
					// mMessageId must be set before the request because onSuccessRoadTrafficInfo
					// and the picture callback read it for the detail row and the file names, so
					// it is set only once the previous road message's detail and pictures are
					// done. No list-refresh broadcast is sent here; it goes out once the detail
					// has been stored.
					synchronized (WaitRoadTrafficInfo) {
						while (!mRoadTrafficInfoDone) {
							// Waiting here blocks the IntentService worker, so every later intent
							// of any kind queues behind it. An InterruptedException leaves through
							// the outer catch before mMessageId is set.
							WaitRoadTrafficInfo.wait();
						}
						// Claiming the slot inside the lock keeps a second road message from
						// starting until roadTrafficInfoDone sets the flag back to true.
						mRoadTrafficInfoDone = false;
					}
					mMessageId = roadTrafficInfoMessageEntity.getRoadMsgId();
					// The result arrives through onSuccessRoadTrafficInfo or
					// onFailRoadTrafficInfo, and each path ends by calling roadTrafficInfoDone.
					getRoadTrafficInfo(roadTrafficInfoMessageEntity.getRoadMsgId());
					
					break;
					
				case POINT:
					PointMessageEntity pointMessageEntity = gson.fromJson(ojectJSON, PointMessageEntity.class);//解析数据
					pointMessageEntity.setTime(fromatDateTime(pointMessageEntity.getTime()));
					pointMessageEntity.setOwner(owner);
					//插入到数据库
					Log.i(TAG, "=======");
					PointShareMessageAdapter pointShareMessageAdapter = new PointShareMessageAdapter(this);
					pointShareMessageAdapter.insertPointMessage(pointMessageEntity);
					pointShareMessageAdapter.dbClose();
					Log.i(TAG, "...........");
					message = getResources().getString(R.string.title_message_point_share);
					//分享人
					sharePeople = String.format(getResources().getString(R.string.tv_promoter), pointMessageEntity.getPromoter());
					contentTitle = sharePeople+message;
					contentText = pointMessageEntity.getAddress();
					//通知
					notification.tickerText = contentTitle;
					notification.icon=R.drawable.notifi_icon;
					notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
					sendBroadcast(UPDATAFINSHPOINT);
					
					break;
				}	
				// Every case that did not throw reaches this shared send, which adds sound and a
				// delete action.
				sendNotification(cn,mNotificationManager,notification, notificationIntent);
			} catch(Exception e){
				Log.i(TAG, "error=="+e.toString());
				e.printStackTrace();
			}
			
		}
	}
	
	private void sendNotification(ComponentName cn,NotificationManager mNotificationManager,
			Notification notification, Intent notificationIntent) {
		// Uses the user's current default notification sound rather than a bundled one.
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(MessageUpDateIntentService.this, RingtoneManager.TYPE_NOTIFICATION);
	    //更改声音来源
		notification.sound = uri;
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent deleteIntent = new Intent();
        deleteIntent.setAction(CANCEL_HOME_ACTIVITY_MESSAGE_ICON_SWITCH);
        // Dismissing the notification broadcasts CANCEL_HOME_ACTIVITY_MESSAGE_ICON_SWITCH.
        notification.deleteIntent = PendingIntent.getBroadcast(MessageUpDateIntentService.this, 0, deleteIntent, 
			        	PendingIntent.FLAG_UPDATE_CURRENT);
		//是当前的activity
		if(cn.getClassName().equals("cn.sh.changxing.ct.mobile.activity.MessageActivity")){
			Log.i(TAG, "Show Current Activity====="+cn.getClassName());
			notification = new NotificationCompat.Builder(this).getNotification();
			notification.sound = uri;
		}
	    // 发送通知
        mNotificationManager.notify(1, notification);
	}

	/**onCreate()最早开始,这个方法只会运行一次，而onStartCommand()每次startService都会运行**/
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate=========");
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "onStart=========");
		super.onStart(intent, startId);
	}

	/**
	 * Returning the superclass value keeps IntentService queueing each intent for onHandleIntent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand=========");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy=========");
		
		super.onDestroy();
	}

	/**
	 * The superclass onBind of IntentService returns null, so this service is started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind=========");
		return super.onBind(intent);
	}
	
	/**
	 * Sends an action-only broadcast, with no extras and no permission, to whatever receivers
	 * listen for that action.
	 */
	private void sendBroadcast(String content) {
		Intent intentBroadcast = new Intent();
		intentBroadcast.setAction(content);
		sendBroadcast(intentBroadcast);
	}

	@Override
	public void onSuccessRoadTrafficInfo(RoadTrafficInfoResponse response) {
		Log.i(TAG, "onSuccessRoadTrafficInfo========");
		Log.i(TAG, response.getSendMobile()+"=="+response.getCurrentPosition()+"=="+"lon=="+response.getLon()+"=="+"lat=="+response.getLat()+"==="+response.getRoadType()
				+"==="+response.getRoadPicNameArrsy()+"==="+response.getRoadPicId());
		// An empty list skips the loop, so the picture-finished broadcast and roadTrafficInfoDone
		// follow right away.
		final List<RoadTrafficInfoPic> pics = response.getRoadPicNameArrsy();
		// Read before the picture thread starts: once it is done, the next road message may set
		// mMessageId.
		String messageId = mMessageId;
		Log.i(TAG, "路况信息图片数量==="+pics.size());
		// 逐张请求图片，每张保存完成后再请求下一张
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				for(final RoadTrafficInfoPic roadTrafficInfoPic : pics){
					// onSuccessRoadTrafficInfoPic reads this field to name the files. Only one
					// picture request is outstanding at a time, so it matches the picture being
					// answered.
					mRoadMessagePicId = roadTrafficInfoPic.getRoadPicId();
					Log.i(TAG, "开始获取路况分享图片，图片ID==="+mRoadMessagePicId);
					synchronized (WaitAnswer) {
						// The flag is cleared before the request goes out. An answer that comes
						// back before the wait below then leaves it true, and the wait is skipped.
						mPicAnswered = false;
					}
					getRoadTrafficInfoPic(roadTrafficInfoPic.getRoadPicId());	
					synchronized (WaitAnswer) {
						try {
							// The loop re-checks the flag, so a wakeup before an answer waits
							// again. An interrupt ends the wait for this picture, and the loop
							// moves on to the next one.
							while (!mPicAnswered) {
								WaitAnswer.wait();
							}
							Log.i(TAG, "已发送获取路况信息图片，等待回应。。");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				sendBroadcast(UPDATAFINSHROADTRAFFICINFOPICFINSH);
				// This runs only after every picture has been answered or skipped. It lets the
				// next road message replace mMessageId.
				roadTrafficInfoDone();
			}
		}).start();
		
		RoadTrafficInfoDetailEntity roadTrafficInfoDetailEntity = new RoadTrafficInfoDetailEntity();
		// Uses the id captured before the thread started, not the field, which can change once the
		// pictures are done.
		roadTrafficInfoDetailEntity.setRoadMsgId(messageId);
		roadTrafficInfoDetailEntity.setSendMobile(response.getSendMobile());
		roadTrafficInfoDetailEntity.setCurrentPosition(response.getCurrentPosition());
		// Double.parseDouble throws on a longitude or latitude that is not numeric, before the
		// detail row is stored.
		roadTrafficInfoDetailEntity.setLongitude(Double.parseDouble(response.getLon()));
		roadTrafficInfoDetailEntity.setLatitude(Double.parseDouble(response.getLat()));
		roadTrafficInfoDetailEntity.setRoadType(response.getRoadType());
		roadTrafficInfoDetailEntity.setRoadMessageFlag(1);
		setRoadTrafficInfoDetailMessage(roadTrafficInfoDetailEntity);
		// The road-traffic list refresh goes out only here, once the detail row exists.
		sendBroadcast(UPDATAFINSHROADTRAFFICINFO);
	}

	@Override
	public void onFailRoadTrafficInfo(String error) {
		Log.i(TAG, "onFailRoadTrafficInfo========"+error);
		// No detail or pictures are fetched on failure, but the slot is released so later road
		// messages are not blocked for good.
		roadTrafficInfoDone();
	}

	/**
	 * 路况信息及其图片处理完，下一条路况信息可以开始
	 */
	private void roadTrafficInfoDone() {
		synchronized (WaitRoadTrafficInfo) {
			mRoadTrafficInfoDone = true;
			// A single notify is enough: only the IntentService worker thread ever waits on this
			// lock.
			WaitRoadTrafficInfo.notify();
		}
	}
	
	/**
	 * 获取路况信息分享
	 */
	private void getRoadTrafficInfo(String messageId) {
		Log.i(TAG, "getRoadTrafficInfo");
		// A new HTTP object is built for each request, with this service as its result listener.
		RoadTrafficInfoHttp roadTrafficInfoHttp = new RoadTrafficInfoHttp(MessageUpDateIntentService.this);
		roadTrafficInfoHttp.setReqResultListener(this);
		RoadTrafficInfoRequest roadTrafficInfoRequest = new RoadTrafficInfoRequest();
		roadTrafficInfoRequest.setMessageId(messageId);
		roadTrafficInfoHttp.start(roadTrafficInfoRequest);
	}
	
	/**
	 * 获取附近帮图片
	 * @param roadPicId
	 */
	private void getRoadTrafficInfoPic(String roadPicId){
		// Its result comes back through onSuccessRoadTrafficInfoPic or onFailRoadTrafficInfoPic,
		// and each of them releases the waiting picture thread.
		RoadTrafficInfoPicHttp roadTrafficInfoPicHttp = new RoadTrafficInfoPicHttp(MessageUpDateIntentService.this);
		roadTrafficInfoPicHttp.setReqResultListener(MessageUpDateIntentService.this);
		RoadTrafficInfoPicRequest roadTrafficInfoPicRequest = new RoadTrafficInfoPicRequest();
		roadTrafficInfoPicRequest.setRoadPicId(roadPicId);
		roadTrafficInfoPicHttp.start(roadTrafficInfoPicRequest);
	}
	
	/**
	 * 把附近帮详细信息插入到数据库
	 * @param roadTrafficInfoDetailEntity
	 */
	private void setRoadTrafficInfoDetailMessage(RoadTrafficInfoDetailEntity roadTrafficInfoDetailEntity) {
		RoadTrafficInfoDetailAdapter roadTrafficInfoDetailAdapter = new RoadTrafficInfoDetailAdapter(this);
		roadTrafficInfoDetailAdapter.insertRoadTrafficInfoMessage(roadTrafficInfoDetailEntity);
		roadTrafficInfoDetailAdapter.dbClose();
	}
	
	
	@Override
	public void onSuccessRoadTrafficInfoPic(Bitmap bitMap) {
		Log.i(TAG, "onSuccessRoadTrafficInfoPic");
		// The folders are worked out again for every picture, so a change in SD-card availability
		// between pictures moves where later files go.
		initFolder();
		// Each file is named after the message id and picture id. With message m1 and picture p2
		// it is maxico/m1_p2, and minico/m1_p2 for the small copy.
		String maxIcofilePath = mMaxIcoPath + File.separator + mMessageId+"_"+mRoadMessagePicId;
		String minIcofilePath = mMinIcoPath + File.separator + mMessageId+"_"+mRoadMessagePicId;
		Log.i(TAG, "maxIcofilePath==="+maxIcofilePath);
		Log.i(TAG, "minIcofilePath==="+minIcofilePath);
		// An id containing segments such as ../ could resolve outside the folder. Such a picture
		// is not saved, but the flag is still set so the picture thread is not left waiting.
		if (!isInsideFolder(mMaxIcoPath, maxIcofilePath) || !isInsideFolder(mMinIcoPath, minIcofilePath)) {
			Log.i(TAG, "invalid picture file path");
			synchronized (WaitAnswer) {
				mPicAnswered = true;
				WaitAnswer.notify();
			}
			return;
		}
		ImageFileOperUtil.saveBitmap(bitMap, maxIcofilePath);
		File file = new File(maxIcofilePath);
		// The saved full-size file is read back through FileUtils.readBitMap with 200 and 120, and
		// the result is written as the small copy.
		Bitmap bm = FileUtils.readBitMap(this,file, 200, 120);
		if (bm != null) {
			Log.i(TAG, "缩放后宽度："+bm.getWidth() + "缩放后高度："
			 + bm.getHeight());
		}
		FileUtils.writeBitmapToFile(bm, minIcofilePath);
		Log.i(TAG, "saveBitmap Success");
		synchronized (WaitAnswer) {
			mPicAnswered = true;
			WaitAnswer.notify();
			Log.i(TAG, "继续通知。。");
		}
	}

	@Override
	public void onFailRoadTrafficInfoPic(String error) {
		Log.i(TAG, "onFailRoadTrafficInfoPic====="+error);
		synchronized (WaitAnswer) {
			// A failed picture is skipped; setting the flag lets the loop request the next
			// picture.
			mPicAnswered = true;
			WaitAnswer.notify();
		}
	}
	
	/**
	 * 判断文件路径是否位于指定文件夹内
	 */
	private boolean isInsideFolder(String folder, String filePath) {
		try {
			// Canonical paths resolve ".." and symbolic links before the comparison.
			String base = new File(folder).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			// Adding the separator rejects both the folder itself and siblings sharing its prefix.
			// With base /x/maxico, /x/maxico/a_b passes, but /x/maxico2/a and /x/maxico fail.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so that picture is skipped.
			return false;
		}
	}
	
	/**
	 * 建立文件夹
	 */
	private void initFolder(){
		
		// External storage is used when EnvInfo.checkSDCard returns true; otherwise the files go
		// under the app's cache directory.
		if(EnvInfo.checkSDCard()){
			mBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			mMaxIcoPath = mBasePath+File.separator+"maxico";
			mMinIcoPath = mBasePath+File.separator+"minico";
		}else{
			mBasePath = getCacheDir().getAbsolutePath();
			mMaxIcoPath = mBasePath+File.separator+"maxico";
			mMinIcoPath = mBasePath+File.separator+"minico";

		}
		Log.i(TAG, "mMaxIcoPath===="+mMaxIcoPath);
		Log.i(TAG, "mMaxIcoPath===="+mMinIcoPath);
		// mMaxIcoPath and mMinIcoPath are only set by this method. They stay null until the first
		// picture arrives.
		FileUtils.createFolder(mMaxIcoPath, false);
		FileUtils.createFolder(mMinIcoPath, false);
	}
	
	/**
	 * 时间格式化
	 * @param fromatStr
	 * @return
	 */
	private String fromatDateTime(String fromatStr) {
		// Reads the first 14 characters as a run of digit groups. "abcdefghijklmn" becomes
		// "abcd-ef-gh ij:kl:mn", and anything shorter throws StringIndexOutOfBoundsException.
		return fromatStr.substring(0, 4) + "-" + fromatStr.substring(4, 6) + "-" + fromatStr.substring(6, 8) 
				+ " " + fromatStr.substring(8, 10) + ":"+ fromatStr.substring(10, 12) + ":" + fromatStr.substring(12, 14);
	}
	
	/**
	 * 我的爱车消息类型
	 * @param messageType
	 * @return
	 */
	private String getMyCarMessageType(int messageType){
		// A type matching no case returns the empty string, and that becomes the notification
		// text.
		String message = "";
		switch(messageType){
		case VIOLATION:
			message = getResources().getString(R.string.message_my_car_msg_type_violation);
			break;
		case DESIGNATED_DRIVING:
			message = getResources().getString(R.string.message_my_car_msg_type_designated_driving);
			break;
		case BILL:
			message = getResources().getString(R.string.message_my_car_msg_type_bill);
			break;
		case RECHARGE_INFORMATION:
			message = getResources().getString(R.string.message_my_car_msg_type_recharge_information);
			break;
		case BILL_TIP:
			message = getResources().getString(R.string.message_my_car_msg_type_amount_tip);
			break;
		}	
		return message;
	}
	
	/**
	 * 获取月份
	 * @param date
	 * @return
	 */
	private String getMonth(String date) {
		String month = "";
		// Takes characters 5 and 6 as the month, so "07" yields "7", "11" yields "11" and "00"
		// yields "". A date shorter than 7 characters throws.
		String monthTemp = date.substring(5, 7);
		if(monthTemp.startsWith("0")){
			if(!monthTemp.substring(1, 2).equals("0")){
				month = monthTemp.substring(1, 2);
			}
		}else{
			month = monthTemp;
		}
		Log.i(TAG, "getMonth=="+month);
		return month;
	}
	
}
