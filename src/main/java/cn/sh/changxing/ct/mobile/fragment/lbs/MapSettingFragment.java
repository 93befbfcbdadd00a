/*
 * Shows a map settings screen with a back button and a list of actions. Each list row is a string
 * resource id from mActions, and the adapter shows that id's text. A tap on a row maps the id back
 * to a fragment that LbsActivity opens. The list's adapter is rebuilt on every resume, after
 * onActivityCreated has found the list in the activity. The back button asks the activity to close
 * the topmost pop-up fragment.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;

public class MapSettingFragment extends FragmentEx implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ImageButton mBtnBack;
	private ListView mListActions;
	
	/**
	 * Each id is both the row label and the dispatch key, so a new action needs an entry here and
	 * a case in onItemClick.
	 */
	private final int[] mActions = {
		R.string.lbs_map_setting_fragment_action_offline_map
	};
	
	private void getControlObjects() {
		mBtnBack = (ImageButton)mActivity.findViewById(R.id.btn_map_setting_fragment_back);
		mListActions = (ListView)mActivity.findViewById(R.id.lv_map_setting_fragment_actions);
	}
	
	private void setControlObjects() {
		mBtnBack.setOnClickListener(this);
		mListActions.setOnItemClickListener(this);
	}
	
	private void initListActionView() {
		ListActionAdapter listActionAdapter = new ListActionAdapter();
		mListActions.setAdapter(listActionAdapter);
	}
	
	/**
	 * The enum's string form doubles as the fragment tag.
	 */
	private void showFragment(LbsActivity.UIFragmentType uiFragmentType) {
		((LbsActivity)mActivity).showUIFragment(uiFragmentType, uiFragmentType.toString(), true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lbs_map_setting, container, false);
		setInterceptTouchEvent(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getControlObjects();
		setControlObjects();
	}
	
	@Override
	public void onResume() {
		// A fresh adapter is set on each resume, which rebinds every row.
		initListActionView();
		super.onResume();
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
	protected void updateArguments(Bundle data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_map_setting_fragment_back:
			mActivity.closePopFragmentOnTop();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rejects positions past the action array, such as header or footer rows, instead of
		// indexing out of bounds.
		if (position >= mActions.length) {
			Log.e(LOG_TAG, "action error...");
			return;
		}
		switch (mActions[position]) {
		case R.string.lbs_map_setting_fragment_action_offline_map:
			showFragment(LbsActivity.UIFragmentType.TYPE_OFFLINE_MAP_DOWNLOAD);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Caches each row's TextView in the view's tag, so recycled rows skip findViewById.
	 */
	private class ListActionAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView actionView;
			if (convertView == null) {
				// Inflating with the parent but without attaching keeps the row's layout
				// parameters valid for the list.
				convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_lbs_map_setting_fragment_action_view, parent, false);
				actionView = (TextView)convertView.findViewById(R.id.list_item_map_setting_action_name);
				convertView.setTag(actionView);
			} else {
				actionView = (TextView)convertView.getTag();
			}
			
			actionView.setText(mActions[position]);
			
			return convertView;
		}

		@Override
		public int getCount() {
			return mActions.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed string resource id, not the displayed text.
			return mActions[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
	
	
}
