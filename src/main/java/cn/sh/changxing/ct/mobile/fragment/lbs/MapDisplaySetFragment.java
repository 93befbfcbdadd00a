/*
 * Shows a map display settings panel whose close button sits at a top margin given by the creator,
 * and keeps that margin across recreation through saved state. onCreate restores the margin, and
 * onCreateView inflates the panel and makes its root consume touches so that lifting a finger
 * anywhere on it closes the panel. onActivityCreated then finds the views in the activity, applies
 * the margin, transition and click listener, and creates the handler. onResume afterwards queues
 * the message that makes the sub-window visible, so that lookup must already have run.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;

public class MapDisplaySetFragment extends FragmentEx implements View.OnClickListener {
	
	/**
	 * Message code handled by MsgHandler to show the sub-window.
	 */
	private final static int ACTION_SET_MAP_DISPLAY_SET_UI_VISIBLE = 1;
	/**
	 * Bundle key under which mTopMargin is saved and restored.
	 */
	private final static String KEY_TOP_MARGIN = "top_margin";
	
	private LbsActivity mActivity;
	private MsgHandler mMsgHandler;
	private LayoutTransition mTransitioner;
	private RelativeLayout mParentContainer;
	private ImageButton mImgBtnMapDisplaySetUIClose;
	private ViewGroup mMapDisplaySetSubWindow;
	private int mTopMargin = 0;
	
	/**
	 * Used when the framework recreates the fragment, so mTopMargin stays 0 unless onCreate finds
	 * a saved value.
	 */
	public MapDisplaySetFragment() {

    }
	
	public MapDisplaySetFragment(int topMargin) {
		mTopMargin = topMargin;
    }
	
	/**
	 * Views are looked up from the activity rather than this fragment's view, so they must be in
	 * the activity's hierarchy by onActivityCreated; the handler is also created here, before
	 * onResume uses it.
	 */
	private void getControlObjects() {
		mActivity = (LbsActivity)getActivity();
		mParentContainer = (RelativeLayout)mActivity.findViewById(R.id.fragment_layout_lbs_map_display_set_ui);
		mImgBtnMapDisplaySetUIClose = (ImageButton)mActivity.findViewById(R.id.imgbtn_lbs_map_display_set_ui_close);
		mMapDisplaySetSubWindow = (ViewGroup)mActivity.findViewById(R.id.layout_map_display_set_sub_window);
		mTransitioner = new LayoutTransition();
		mMsgHandler = new MsgHandler();
    }
	
	private void setControlObjects() {
		mParentContainer.setLayoutTransition(mTransitioner); // 添加动画
		
		// 设置关闭按钮的topMargin
    	RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)mImgBtnMapDisplaySetUIClose.getLayoutParams();
    	// Taken from the constructor, or restored from saved state when the fragment is recreated.
    	relativeLayoutParams.topMargin = mTopMargin;
    	// Reassigning the params is what requests a new layout with the changed margin.
    	mImgBtnMapDisplaySetUIClose.setLayoutParams(relativeLayoutParams);
		
		mImgBtnMapDisplaySetUIClose.setOnClickListener(this);
    }
	
	/**
	 * Sends without delay, but the handler runs it on a later loop pass, after onResume has
	 * returned.
	 */
	private void sendSetUIVisibleMsgDelayed() {
		Message msg = mMsgHandler.obtainMessage();
		msg.what = ACTION_SET_MAP_DISPLAY_SET_UI_VISIBLE;
		mMsgHandler.sendMessage(msg);
	}
	
	@Override
	protected void updateArguments(Bundle data) {
		
	}
	
	@Override
	protected void setInterceptTouchEvent(View view) {
		// Returning true consumes every event so views beneath the panel never see them; only
		// ACTION_UP closes, and the null check covers touches arriving before onActivityCreated
		// sets mActivity.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (null != mActivity) {
						mActivity.closeMapDisplaySetUIFragment();
					}
					break;
				}
				return true;
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The current field value is the fallback, so a missing key keeps the constructor's
		// margin.
		if (null != savedInstanceState) {
			mTopMargin = savedInstanceState.getInt(KEY_TOP_MARGIN, mTopMargin);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_TOP_MARGIN, mTopMargin);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 拦截Touch事件，不向下层视图传递
		View view = inflater.inflate(R.layout.fragment_lbs_map_display_set, container, false);
		setInterceptTouchEvent(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lookup must precede setup, since setControlObjects dereferences the views found here.
		getControlObjects();
		setControlObjects();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		sendSetUIVisibleMsgDelayed();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_lbs_map_display_set_ui_close:
			mActivity.closeMapDisplaySetUIFragment();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Any exception thrown while changing visibility is printed and swallowed instead of leaving
	 * handleMessage.
	 */
	private class MsgHandler extends Handler {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case ACTION_SET_MAP_DISPLAY_SET_UI_VISIBLE:
					mMapDisplaySetSubWindow.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
