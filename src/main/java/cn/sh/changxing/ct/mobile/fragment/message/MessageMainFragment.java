/*
 * Builds the message centre's summary list, with one row for each of four categories: point share,
 * my car, road traffic info and system. A row summarises the first unread entry of its category,
 * or else the first stored entry, or else shows a placeholder. onActivityCreated runs view lookup,
 * data load, adapter binding and receiver registration in that order, because setMessageData needs
 * mActivity and the adapter needs the loaded list. A receiver on the host activity rebuilds every
 * row when any category's update broadcast arrives. A separate broadcast tells the home screen
 * whether its message icon should show. Tapping a row opens that category's detail fragment and
 * cancels notification 1.
 */
package cn.sh.changxing.ct.mobile.fragment.message;

import android.app.Fragment;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MessageActivity;
import cn.sh.changxing.ct.mobile.message.db.adapter.MyCarMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.adapter.PointShareMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.adapter.RoadTrafficInfoMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.adapter.SystemMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.entity.MyCarMessageDBEntity;
import cn.sh.changxing.ct.mobile.message.db.entity.PointMessageEntity;
import cn.sh.changxing.ct.mobile.message.db.entity.RoadTrafficInfoMessageEntity;
import cn.sh.changxing.ct.mobile.message.db.entity.SystemMessageEntity;
import cn.sh.changxing.ct.mobile.message.entity.MessageEntity;
import cn.sh.changxing.ct.mobile.message.view.adapter.MessageAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MessageMainFragment extends Fragment {
	private ListView mMessageListView;
	private MessageAdapter mMessageAdapter;
	private List<MessageEntity> mListMessageEntity;
	private ImageButton mBack;
	private MessageActivity mActivity;
	/**
	 * Null until registBroadcast runs; the instance is kept so onDestroyView can unregister
	 * exactly the receiver that was registered.
	 */
	private UpDataFinishReceiver mUpDataFinishReceiver;
	private static final String UPDATAFINSHPOINT = "updata.finsh.share.point";
	private static final String UPDATAFINSHROADTRAFFICINFO = "updata.finsh.share.roadTrafficInfo";
	private static final String UPDATAFINSHSYSTEM = "updata.finsh.share.system";
	/**
	 * This my-car action is the same string MyCarShareMessageFragment listens for, so one
	 * broadcast refreshes both fragments.
	 */
	private static final String UPDATAFINSHMYCAR = "updata.finsh.share.myCar";
	/**
	 * Sent without extras during setup and after a row tap, and with a boolean "showFlag" extra
	 * from sendUIRefresh.
	 */
	private static final String CANCEL_HOME_ACTIVITY_MESSAGE_ICON_SWITCH = "cancel.homeActivity.message.icon.switch";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_main,
				container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a MessageActivity; any other host fails this cast with a
		// ClassCastException.
		mActivity =(MessageActivity)getActivity();
		// getView is non-null here because onCreateView has already returned the inflated layout.
		getControlObjects();
		setControlObjects();
		registBroadcast();
		sendIconSwitchBroadCast();
		
	}
	private void getControlObjects() {
		View view = getView();
		mBack = (ImageButton) view.findViewById(R.id.ivb_back);
		mMessageListView =(ListView)view.findViewById(R.id.lv_message);
	}
	private void setControlObjects() {
		setMessageData();
		mMessageAdapter = new MessageAdapter(getActivity(),
				mListMessageEntity, R.layout.list_item_message);
		mMessageListView.setAdapter(mMessageAdapter);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the same list the current adapter was built on. Rows are
				// ordered point, my car, road, system, so the position is not the type code, and
				// the switch goes by the stored type instead.
				MessageEntity messageEntity =mListMessageEntity.get(position);
				switch (messageEntity.getCommondType()){
				case 1: 
					// Placeholder rows are built with a false flag, so tapping an empty category
					// opens nothing but still reaches the notification cancel below.
					if(messageEntity.isOnClicView()){
						mActivity.showUIFragment(new PointShareMessageFragment());
					}
					break;
				case 2:
					if(messageEntity.isOnClicView()){
						mActivity.showUIFragment(new ShareRoadTrafficInfoMessageFragment());
					}
					break;
				case 3:
					if(messageEntity.isOnClicView()){
						mActivity.showUIFragment(new MyCarShareMessageFragment());
					}
					break;
				case 4:
					if(messageEntity.isOnClicView()){
						mActivity.showUIFragment(new ShareSystemMessageFragment());
					}
					break;
				default:break;
				}
				// Runs for every tap, placeholder rows included: it cancels the notification with
				// id 1 and re-sends the icon-switch broadcast without a showFlag extra.
				NotificationManager notificationManager =(NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(1);
				sendIconSwitchBroadCast();
			}
		});
	}	

	private void sendIconSwitchBroadCast() {
		Intent intentBroadcast = new Intent();
		intentBroadcast.setAction(CANCEL_HOME_ACTIVITY_MESSAGE_ICON_SWITCH);
		mActivity.sendBroadcast(intentBroadcast);
	}
	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative-age label. Only the largest non-zero
	 * unit among days, hours and minutes is shown; seconds never are.
	 */
	private String dateMath(String dateStart) {
		String dateStr="";
		long diffSeconds=0;
		long diffMinutes=0;
		long diffHours =0;
		long diffDays=0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting and re-parsing the current time drops its milliseconds, so both dates are
		// compared at whole-second precision.
		String dateStop = format.format(new Date());
		Date d1=null;
		Date d2=null;
		try {
			d1 = format.parse(dateStart);
			d2 = format.parse(dateStop);
			long diff = d2.getTime() - d1.getTime();
			// Example: a diff of 3,725,000 ms gives 0 days, 1 hour, 2 minutes and 5 seconds, so
			// the label is "1 小时前". A diff of 90,061,000 ms gives 1 day, so the label is "1 天前". A
			// diff of 45,000 ms has zero minutes, so the label is "刚刚".
			diffSeconds = diff / 1000 % 60;
			diffMinutes = diff / (60 * 1000) % 60;
			diffHours = diff / (60 * 60 * 1000) % 24;
			diffDays = diff / (24 * 60 * 60 * 1000);
			String diffDaysStr = diffDays+" 天前";
			String diffHoursStr = diffHours+" 小时前";
			String diffMinutesStr = diffMinutes+" 分钟前";
			String diffSecondsStr = diffSeconds+" 秒前";
			System.out.print("两个时间相差：");
			System.out.print(diffDays + " 天, ");
			System.out.print(diffHours + " 小时, ");
			System.out.print(diffMinutes + " 分钟, ");
			System.out.print(diffSeconds + " 秒.");
			if(diffDays==0&&diffHours ==0){
				if(diffMinutes==0){
					dateStr = "刚刚";
				}else{
					dateStr = diffMinutesStr;
				}
			}else if(diffDays==0&&diffHours !=0){
				dateStr=diffHoursStr;
			}else if(diffDays!=0){
				dateStr = diffDaysStr;
			}else{
				dateStr = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateStr;
	}
	@Override
	public void onDestroyView() {
		// The null check covers a view that is destroyed before registBroadcast ever ran.
		if(mUpDataFinishReceiver!=null){
			mActivity.unregisterReceiver(mUpDataFinishReceiver);
		}
		super.onDestroyView();
	}

	private void registBroadcast() {
	       IntentFilter filter = new IntentFilter();
	       filter.addAction(UPDATAFINSHPOINT);
	       filter.addAction(UPDATAFINSHMYCAR);
	       filter.addAction(UPDATAFINSHROADTRAFFICINFO);
	       filter.addAction(UPDATAFINSHSYSTEM);
	       mUpDataFinishReceiver = new UpDataFinishReceiver();
	       // The receiver is registered on the activity, not the fragment, so it stays live until
	       // onDestroyView unregisters it.
	       mActivity.registerReceiver(mUpDataFinishReceiver, filter);
	}

	public class UpDataFinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction=intent.getAction();
			// An update to any one category triggers a full rebuild of all four rows.
			if(strAction.equals(UPDATAFINSHPOINT)||strAction.equals(UPDATAFINSHMYCAR)||strAction.equals(UPDATAFINSHROADTRAFFICINFO)||strAction.equals(UPDATAFINSHSYSTEM)){
				setMessageData();
				// setMessageData assigns a new list rather than filling the old one, so a new
				// adapter is needed or the list view would keep showing the previous list.
				mMessageAdapter=new MessageAdapter(MobileApplication.getInstance().getApplicationContext(), mListMessageEntity, R.layout.list_item_message);
				mMessageListView.setAdapter(mMessageAdapter);
				// Once the rows are rebuilt, the home screen is told whether any unread messages
				// remain.
				sendUIRefresh();
				Log.i("MessageMainFragment", "show current fragment==="+mActivity.getFragmentManager().findFragmentById(R.id.ac_message_main_container).getClass().getName());
			}
		}
		
	}

	/**
	 * Queries each category's unread messages and closes each database adapter after its query. It
	 * then adds exactly one row per category for non-null results. With three unread point
	 * messages, the row gets count 3 and a true flag. With none unread but five stored, it shows
	 * the first stored entry with count 0 and a true flag. With none stored, it adds a placeholder
	 * with count 0 and a false flag.
	 */
	private void setMessageData() {
		mListMessageEntity=new ArrayList<MessageEntity>();
		PointShareMessageAdapter pointShareMessageAdapter = new PointShareMessageAdapter((MessageActivity)getActivity());
		MyCarMessageAdapter myCarMessageAdapter= new MyCarMessageAdapter((MessageActivity)getActivity());
		RoadTrafficInfoMessageAdapter roadTrafficInfoMessageAdapter= new RoadTrafficInfoMessageAdapter((MessageActivity)getActivity());
		SystemMessageAdapter systemMessageAdapter= new SystemMessageAdapter((MessageActivity)getActivity());
		List<PointMessageEntity> pointList =pointShareMessageAdapter.selectAllUnReadPointMessages();
		pointShareMessageAdapter.dbClose();
		List<MyCarMessageDBEntity> myCarList = myCarMessageAdapter.selectAllUnReaderMyCarMessages();
		myCarMessageAdapter.dbClose();
		List<RoadTrafficInfoMessageEntity> roadList = roadTrafficInfoMessageAdapter.selectAllUnReaderRoadTrafficInfoMessages();
		roadTrafficInfoMessageAdapter.dbClose();
		List<SystemMessageEntity> systemList = systemMessageAdapter.selectAllUnReaderSystemMessages();
		systemMessageAdapter.dbClose();
		MessageEntity pointMessage,myCarMessage,trafficMessage,systemMessage;
		if (!mListMessageEntity.isEmpty()) {
			mListMessageEntity.clear();
		}	
		String point_share= mActivity.getResources().getString(R.string.title_message_point_share);
		String pointMessageContentStr = mActivity.getResources().getString(R.string.message_point_share_list_view_content);
		String pointMessageConten;
		String msessageIsNull=  mActivity.getResources().getString(R.string.tv_message_main_message_is_null);
		
		// A null unread result goes straight to the placeholder without trying the all-messages
		// query.
		if(pointList==null){
			pointMessage = new MessageEntity(1, point_share, "", msessageIsNull, 0, false);
			mListMessageEntity.add(pointMessage);
		}else{
			if(!pointList.isEmpty()){
				// Point-share and road rows fill a string template with the first entry's
				// promoter, whereas my-car and system rows show the entry's stored message
				// content.
				pointMessageConten = String.format(pointMessageContentStr, pointList.get(0).getPromoter());
				pointMessage = new MessageEntity(1, point_share, dateMath(pointList.get(0).getTime()), pointMessageConten, pointList.size(), true);
				mListMessageEntity.add(pointMessage);
			}else{
				// The fallback result replaces pointList, so the isEmpty check below tests the
				// full list. The placeholder is therefore added only when the category has no
				// messages at all. The other three categories follow the same pattern.
				pointList =pointShareMessageAdapter.selectAllPointMessages();
				pointShareMessageAdapter.dbClose();
				if(pointList.size()>0){
					pointMessageConten = String.format(pointMessageContentStr, pointList.get(0).getPromoter());
					pointMessage = new MessageEntity(1, point_share, dateMath(pointList.get(0).getTime()), pointMessageConten, 0, true);
					mListMessageEntity.add(pointMessage);
				}
			}
			if(pointList.isEmpty()){
				pointMessage = new MessageEntity(1, point_share, "", msessageIsNull, 0, false);
				mListMessageEntity.add(pointMessage);
			}
		}
				
		String mycar =  mActivity.getResources().getString(R.string.title_message_my_car_share);
		if(myCarList==null){
			myCarMessage = new MessageEntity(3, mycar, "", msessageIsNull, 0, false);
			mListMessageEntity.add(myCarMessage);
		}else{
			if(!myCarList.isEmpty()){
				myCarMessage = new MessageEntity(3, mycar, dateMath(myCarList.get(0).getTime()), myCarList.get(0).getMsgContent(), myCarList.size(), true);
				mListMessageEntity.add(myCarMessage);
			}else{
				myCarList = myCarMessageAdapter.selectAllMyCarMessages();
				myCarMessageAdapter.dbClose();
				if(myCarList.size()>0){
					myCarMessage = new MessageEntity(3, mycar, dateMath(myCarList.get(0).getTime()), myCarList.get(0).getMsgContent(), 0, true);
					mListMessageEntity.add(myCarMessage);	
				}		
			}
			if(myCarList.isEmpty()){
				myCarMessage = new MessageEntity(3, mycar, "", msessageIsNull, 0, false);
				mListMessageEntity.add(myCarMessage);
			}
		}
		
		String roadTrafficInfo = mActivity.getResources().getString(R.string.title_message_road_traffic_info_share);
		String roadTrafficInfoMessageContentStr = mActivity.getResources().getString(R.string.message_road_traffic_info_list_view_content);
		String roadTrafficInfoMessageConten;
		if(roadList==null){
			trafficMessage = new MessageEntity(2, roadTrafficInfo,"", msessageIsNull, 0, false);
			mListMessageEntity.add(trafficMessage);
		}else{
			if(!roadList.isEmpty()){
				roadTrafficInfoMessageConten = String.format(roadTrafficInfoMessageContentStr, roadList.get(0).getPromoter());
				trafficMessage = new MessageEntity(2, roadTrafficInfo, dateMath(roadList.get(0).getTime()), roadTrafficInfoMessageConten, roadList.size(), true);
				mListMessageEntity.add(trafficMessage);
			}else{
				roadList = roadTrafficInfoMessageAdapter.selectAllRoadTrafficInfoMessages();
				roadTrafficInfoMessageAdapter.dbClose();
				if(roadList.size()>0){
					roadTrafficInfoMessageConten = String.format(roadTrafficInfoMessageContentStr, roadList.get(0).getPromoter());
					trafficMessage = new MessageEntity(2, roadTrafficInfo, dateMath(roadList.get(0).getTime()), roadTrafficInfoMessageConten, 0, true);
					mListMessageEntity.add(trafficMessage);
				}
			}
			if(roadList.isEmpty()){
				trafficMessage = new MessageEntity(2, roadTrafficInfo,"", msessageIsNull, 0, false);
				mListMessageEntity.add(trafficMessage);
			}
		}
		String systemMessageStr = mActivity.getResources().getString(R.string.title_message_system_message_share);
		if(systemList==null){
			systemMessage = new MessageEntity(4, systemMessageStr, "", msessageIsNull, 0, false);
			mListMessageEntity.add(systemMessage);
		}else{
			if(!systemList.isEmpty()){
				systemMessage = new MessageEntity(4, systemMessageStr, dateMath(systemList.get(0).getTime()), systemList.get(0).getMsgContent(), systemList.size(), true);
				mListMessageEntity.add(systemMessage);
			}else{
				systemList = systemMessageAdapter.selectAllSystemMessages();
				systemMessageAdapter.dbClose();
				if(systemList.size()>0){
					systemMessage = new MessageEntity(4, systemMessageStr,dateMath(systemList.get(0).getTime()) , systemList.get(0).getMsgContent(), 0, true);
					mListMessageEntity.add(systemMessage);
				}
			}
			if(systemList.isEmpty()){
				systemMessage = new MessageEntity(4, systemMessageStr, "", msessageIsNull, 0, false);
				mListMessageEntity.add(systemMessage);
			}
		}		
	}
	/**
	 * Rows built from unread lists carry the unread size as their count, and all other rows carry
	 * 0. showFlag is therefore true only when at least one category has unread messages, and the
	 * loop stops at the first such row.
	 */
	private void sendUIRefresh() {
		boolean isUnReader= false;
		for (Iterator<MessageEntity>it =mListMessageEntity.iterator();it.hasNext();){
			MessageEntity messageEntity = it.next();
			if(messageEntity.getCount()>0){
				isUnReader=true;
				break;
			}
		}
		Intent intentBroadcast= new Intent();
		Bundle bundle= new Bundle();
		bundle.putBoolean("showFlag", isUnReader);
		intentBroadcast.putExtras(bundle);
		intentBroadcast.setAction(CANCEL_HOME_ACTIVITY_MESSAGE_ICON_SWITCH);
		mActivity.sendBroadcast(intentBroadcast);
		
	}
	
	
}
