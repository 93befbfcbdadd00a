/*
 * Builds the home page menu grid from six parallel resource arrays and handles taps on it. Each
 * array index becomes one MenuItemDataModel in mListMenuItem, which MenuGridViewAdapter shows
 * one-to-one by position. A tap either launches an activity by package and class name, passing the
 * login-check flag, or asks HomePageActivity to show one of two panel fragments. The message
 * entry's icon switches to an unread drawable while messageStateFlag is set through
 * setMessagePicStateFlag; tapping that entry clears the flag.
 */
package cn.sh.changxing.ct.mobile.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.HomePageActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuPanelFragment extends FragmentEx implements AdapterView.OnItemClickListener {	
	//菜单选项数据区
	private enum MenuActionType {
		MENU_ACTION_TYPE_FOR_ACTIVITY,
		MENU_ACTION_TYPE_FOR_FRAGMENT
	}
	
	/**
	 * Types are matched by suffix; any entry whose type does not end with "activity" is treated as
	 * a fragment.
	 */
	private static final String MENU_ACTION_TYPE_STRING_FOR_ACTIVITY =  "activity";
	private static final String MENU_ACTION_TYPE_STRING_FOR_FRAGMENT =  "fragment";
	/**
	 * Full class name that identifies the message entry, the only entry whose icon depends on
	 * messageStateFlag.
	 */
	private static final String MENU_MESSAGE_ACTION_NAME = "cn.sh.changxing.ct.mobile.activity.MessageActivity";
	/**
	 * One menu entry, built from the same index i of each resource array.
	 */
	private final class MenuItemDataModel {
		MenuActionType menuActionType;
		String actionPackageName;
		String actionClassName;
		int    picId;
		String label; 
		boolean isLoginCheck;
	}
	private List<MenuItemDataModel> mListMenuItem = new ArrayList<MenuItemDataModel>();
	private GridView mMenuGridview;
	private MenuGridViewAdapter mMenuGridViewAdapter;
	/**
	 * True while the message entry should show its unread icon.
	 */
	private boolean messageStateFlag;
	//Activity reference
	private HomePageActivity mHomePageActivity;
	
	/**
	 * 
	 * @Title: initMenuItemData 
	 * @Description: init menu item data
	 * @return void 返回类型 
	 */
	private void initMenuItemData() {
		// The six arrays are parallel: index i in each describes the same menu entry.
		String[] menuActionTypes = ResourceUtils.getStringArray(mActivity, R.array.homepage_menu_action_type);
		String[] menuActionPackageNames = ResourceUtils.getStringArray(mActivity, R.array.homepage_menu_action_package_names);
		String[] menuActionClassNames = ResourceUtils.getStringArray(mActivity, R.array.homepage_menu_action_class_names);
		int[] menuIconIds = ResourceUtils.getIntArrayRescId(mActivity, R.array.homepage_menu_icons);
		String[] menuLabels = ResourceUtils.getStringArray(mActivity, R.array.homepage_menu_labels);
		String[] menuLoginChecks = ResourceUtils.getStringArray(mActivity, R.array.homepage_menu_login_checks);
		MenuItemDataModel menuItemData = null;
		
		//Assert length
		if (menuActionClassNames.length != menuActionTypes.length ||
			menuActionClassNames.length != menuActionPackageNames.length ||
			menuActionClassNames.length != menuIconIds.length ||
			menuActionClassNames.length != menuLabels.length ||
			menuActionClassNames.length != menuLoginChecks.length ||
			menuActionClassNames.length <= 0) {
			// Mismatched or empty arrays leave mListMenuItem unchanged, so the grid shows nothing
			// on first load.
			Log.e(LOG_TAG, "error menu res...");
			return;
		}
		// Clearing first keeps entries from piling up if this runs again.
		mListMenuItem.clear();
		for (int i = 0; i < menuActionClassNames.length; i++) {
			menuItemData = new MenuItemDataModel();
			if (menuActionTypes[i].endsWith(MENU_ACTION_TYPE_STRING_FOR_ACTIVITY)) {
				menuItemData.menuActionType = MenuActionType.MENU_ACTION_TYPE_FOR_ACTIVITY;
			} else {
				menuItemData.menuActionType = MenuActionType.MENU_ACTION_TYPE_FOR_FRAGMENT;
			}
			menuItemData.actionPackageName = menuActionPackageNames[i];
			menuItemData.actionClassName = menuActionClassNames[i];			
			menuItemData.picId = menuIconIds[i];
			menuItemData.label = menuLabels[i];
			// Only a case-insensitive "true" enables the login check; any other text disables it.
			menuItemData.isLoginCheck = Boolean.TRUE.toString().equalsIgnoreCase(menuLoginChecks[i]);
			mListMenuItem.add(menuItemData);
		}
	}

	private void getControlObjects() {
		// The HomePageActivity cast is needed for showUIFragment; the grid is found through the
		// inherited mActivity.
		mHomePageActivity = (HomePageActivity)getActivity();
		mMenuGridview = (GridView)mActivity.findViewById(R.id.gv_homepage_menu);
	}
	
	private void setControlObjects() {
		//set grid view adapter
		mMenuGridViewAdapter = new MenuGridViewAdapter();
		// The adapter reads mListMenuItem directly, so initMenuItemData must run before this.
		mMenuGridview.setAdapter(mMenuGridViewAdapter);
		mMenuGridview.setOnItemClickListener(this);
		
	}
	
	/**
	 * 
	 * 方法名称: startActivity
	 * 方法描述：	启动菜单项对应的Activity
	 */
	private void startActivity(String packageName, String className, boolean isLoginCheck) {
		// Any exception while building or launching the intent is printed and swallowed, so a bad
		// menu entry does not end the tap handler.
		try {
			Intent invokeIntent = new Intent();
			invokeIntent.setClassName(packageName, className);
			// The target reads "isLoginCheck" to decide whether login is required.
			invokeIntent.putExtra("isLoginCheck", isLoginCheck);
			mActivity.invokeActivity(invokeIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_homepage_menu_panel, container, false);
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		// Data is loaded before the views so the adapter sees a full list when attached.
		initMenuItemData();
		getControlObjects();
		setControlObjects();

	}
	
	@Override
	public void onResume() {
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Grid positions map one-to-one to mListMenuItem indices.
		MenuItemDataModel menuItem = mListMenuItem.get(position);
		if (menuItem.menuActionType == MenuActionType.MENU_ACTION_TYPE_FOR_ACTIVITY) {
			if (menuItem.actionClassName.equals(MENU_MESSAGE_ACTION_NAME)) {
				// The unread icon is cleared before the message screen opens and the grid is
				// redrawn to show it.
				messageStateFlag = false;
				mMenuGridViewAdapter.notifyDataSetChanged();
			}
			startActivity(menuItem.actionPackageName, menuItem.actionClassName, menuItem.isLoginCheck);
			
		} else {
			// Fragment entries are matched by simple class name suffix; an entry matching neither
			// panel does nothing.
			if (menuItem.actionClassName.endsWith(ServiceListPanelFragment.class.getSimpleName())) {
				mHomePageActivity.showUIFragment(HomePageActivity.UIFragmentType.TYPE_SERVICE_LIST_PANEL, 
						HomePageActivity.UIFragmentType.TYPE_SERVICE_LIST_PANEL.toString(), true);
			} else if (menuItem.actionClassName.endsWith(ShareListPanelFragment.class.getSimpleName())) {
				mHomePageActivity.showUIFragment(HomePageActivity.UIFragmentType.TYPE_SHARE_LIST_PANEL, 
						HomePageActivity.UIFragmentType.TYPE_SHARE_LIST_PANEL.toString(), true);
			}
		}
		
	}
	
	private class MenuGridViewAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mListMenuItem.size();
		}

		@Override
		public Object getItem(int position) {
			return mListMenuItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows get a ViewHolder stored as the tag; recycled rows reuse it, so both paths
			// read the holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.grid_item_homepage_menu_info, parent, false);
				holder.img = (ImageView) convertView.findViewById(R.id.img_homepage_app_icon);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_homepage_app_name);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			// Only the message entry can swap its icon; every other entry always shows its
			// configured picId.
			if (mListMenuItem.get(position).actionClassName.equals(MENU_MESSAGE_ACTION_NAME)) {
				if (messageStateFlag) {
					holder.img.setBackgroundResource(R.drawable.selector_homepage_menu_message_un_reader);
				} else {
					holder.img.setBackgroundResource(mListMenuItem.get(position).picId);
				}
				holder.tv.setText(mListMenuItem.get(position).label);
			} else {
				holder.img.setBackgroundResource(mListMenuItem.get(position).picId);
				holder.tv.setText(mListMenuItem.get(position).label);
			}
			return convertView;
		}
		
		final class ViewHolder {
			ImageView img;
			TextView tv;
		}
	}
	
	@Override
	protected void updateArguments(Bundle data) {
		
	}
	
	/**
	 * Before the adapter exists the flag is still stored, and the first getView uses it.
	 */
	public void setMessagePicStateFlag(boolean showFlag) {
		messageStateFlag = showFlag;
		if (mMenuGridViewAdapter != null)
			mMenuGridViewAdapter.notifyDataSetChanged();
		else
			Log.i(LOG_TAG, "mMenuGridViewAdapter is null");
				
	}
}
