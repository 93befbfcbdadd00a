/*
 * Shows every stored my-car message in a list and marks each one read as it loads.
 * onActivityCreated looks up the views, loads the data (updating read flags), binds the adapter,
 * and registers a receiver on the host activity. That receiver reloads and rebinds the list when
 * the my-car update action arrives. Tapping a row opens a query screen chosen by the message's
 * type code. Violation messages open the violation query. Bill and bill-tip messages open the
 * package query with different actions. Recharge and designated-driving messages open nothing.
 */
package cn.sh.changxing.ct.mobile.fragment.message;

import android.app.Fragment;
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
import cn.sh.changxing.ct.mobile.activity.IllegalQueryActivity;
import cn.sh.changxing.ct.mobile.activity.MessageActivity;
import cn.sh.changxing.ct.mobile.activity.PackageQueryActivity;
import cn.sh.changxing.ct.mobile.message.db.adapter.MyCarMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.entity.MyCarMessageDBEntity;
import cn.sh.changxing.ct.mobile.message.view.adapter.MessageMyCarAdapter;

import java.util.Iterator;
import java.util.List;

public class MyCarShareMessageFragment extends Fragment {
	private ListView mMessageListView;
	private ImageButton mBack;
	private List<MyCarMessageDBEntity> mListMessageEntity;
	/**
	 * These codes are compared against getMsgType in the click handler; only 1, 3 and 5 lead to a
	 * screen.
	 */
	private static final int VIOLATION = 1;
	private static final int DESIGNATED_DRIVING = 2;
	private static final int BILL = 3;
	private static final int RECHARGE_INFORMATION = 4;
	private static final int BILL_TIP = 5;
	private MessageActivity mActivity;
	private String TAG = this.getClass().getSimpleName().toString();
	private UpDataFinishReceiver mUpDataFinishReceiver;
	/**
	 * Same string as the my-car action in MessageMainFragment, so one update broadcast refreshes
	 * both the summary row and this list.
	 */
	private static final String UPDATAFINSH = "updata.finsh.share.myCar";
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a MessageActivity, or this cast throws.
		mActivity =(MessageActivity) getActivity();
		getControlObjects();
		setControlObjects();
		registBroadcast();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_my_car_share,
				container, false);
		return view;
	}

	private void setMessageData() {
		MyCarMessageAdapter myCarMessageAdapter= new MyCarMessageAdapter((MessageActivity)getActivity());
		// Loads all my-car messages, not only unread ones. Each reload, including the one the
		// receiver triggers, marks the whole list read again.
		mListMessageEntity= myCarMessageAdapter.selectAllMyCarMessages();
		myCarMessageAdapter.dbClose();
		// Makes one read-flag update per loaded entry; an empty list updates nothing.
		for(Iterator<MyCarMessageDBEntity> it=mListMessageEntity.iterator();it.hasNext();){
			MyCarMessageDBEntity myCarMessageDBEntity= it.next();
			myCarMessageAdapter.updateMyCarMessageReadFlag(myCarMessageDBEntity);
		}
		myCarMessageAdapter.dbClose();
	}

	private void getControlObjects() {
		View view = getView();
		mBack = (ImageButton) view.findViewById(R.id.ivb_back);
		mMessageListView = (ListView) view.findViewById(R.id.lv_message);
	}

	private void setControlObjects() {
		setMessageData();
		MessageMyCarAdapter messageAdapter= new MessageMyCarAdapter(getActivity(),
				mListMessageEntity, R.layout.list_item_message_my_car_share);
		mMessageListView.setAdapter(messageAdapter);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the summary list's back button, which finishes the activity, this one
				// hands control to the activity's own back handling.
				getActivity().onBackPressed();
			}
		});
		mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the list that the current adapter was built on; the
				// receiver replaces both together.
				MyCarMessageDBEntity myCarMessageDBEntity =mListMessageEntity.get(position);			
				//根据不同类型的日志进入页面
				Intent intent= new Intent();
				Bundle bundle= new Bundle();

				switch (myCarMessageDBEntity.getMsgType()){
				case VIOLATION: 
					//交通违法	
					intent.setClass(mActivity, IllegalQueryActivity.class);
					// The target activity receives this action string plus the car number under
					// the "carNumber" key.
					intent.setAction("cn.sh.changxing.ct.mobile.CarInfoResult.cardNumber");
					bundle.putString("carNumber",myCarMessageDBEntity.getCarNumber());
					Log.i(TAG, "VIOLATION==carNumber=="+myCarMessageDBEntity.getCarNumber());
					intent.putExtras(bundle);
					break;
				case BILL:
					//账单
					intent.setClass(mActivity, PackageQueryActivity.class);
					// The two action strings select billing details or service view within the
					// same activity; only BILL also passes "billing_date".
					intent.setAction("PackageQueryActivity.TYPE_BILLING_DETAILS");
					bundle.putString("carNumber", myCarMessageDBEntity.getCarNumber());
					bundle.putString("billing_date", myCarMessageDBEntity.getBillDate());
					Log.i(TAG, "BILL==carNumber=="+myCarMessageDBEntity.getCarNumber()+"==billing_date=="+myCarMessageDBEntity.getBillDate());
					intent.putExtras(bundle);
					break;
				case BILL_TIP:
					//重点消费提示
					intent.setClass(mActivity, PackageQueryActivity.class);
					intent.setAction("PackageQueryActivity.TYPE_SERVICE");
					bundle.putString("carNumber", myCarMessageDBEntity.getCarNumber());
					intent.putExtras(bundle);	
					break;
				case RECHARGE_INFORMATION:
					//加油充值
					break;
				case DESIGNATED_DRIVING:
					//代驾
					break;
				default:break;
				}
				// Types without a target page leave the intent empty
				if (intent.getComponent() != null) {
					mActivity.startActivity(intent);
				}
			}
		});
	}
	private void registBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATAFINSH);
        mUpDataFinishReceiver = new UpDataFinishReceiver();
        mActivity.registerReceiver(mUpDataFinishReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		if(mUpDataFinishReceiver!=null){
			mActivity.unregisterReceiver(mUpDataFinishReceiver);
		}
		super.onDestroyView();
	}
	/**
	 * Rebuilds the list and creates a new adapter, because setMessageData assigns a fresh list
	 * instead of updating the one the old adapter holds.
	 */
	private class UpDataFinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(UPDATAFINSH)){
				setMessageData();
				// Built with the application context rather than the activity.
				MessageMyCarAdapter messageAdapter= new MessageMyCarAdapter(MobileApplication.getInstance().getApplicationContext(),
						mListMessageEntity, R.layout.list_item_message_my_car_share);
				mMessageListView.setAdapter(messageAdapter);
			}
			
		}
		
	}
}
