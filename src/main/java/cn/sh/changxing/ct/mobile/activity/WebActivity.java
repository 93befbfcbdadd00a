/*
 * Hosts one web-view fragment in a full-cover container. On every resume it reads a title, a URL
 * and an optional fragment class name from the launching intent. It maps the single fragment type
 * to that class, or to WebInfoViewFragment when no name is given, then shows a new instance with
 * the title and URL as arguments. The map is filled only in onResume and read in showUIFragment,
 * so a call made before the first resume finds no class and shows nothing.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.fragment.web.WebInfoViewFragment;

import java.util.HashMap;

/**
 * Web页面
 */
public class WebActivity extends ActivityEx {

	/**
	 * UI Fragment的类型
	 */
	public enum UIFragmentType {
		TYPE_WEB_INFO_VIEW;
	}
	
	// UI Fragment的类型和类的映射表
	private HashMap<UIFragmentType, Class<?>> mUIFragmentTypeMap;
	
	/** 
	 * 构造函数
	 */
	public WebActivity() {
		super();
		
		// 创建UI Fragment的类型和类的映射表
		initUIFragmentMap();
	}

	/**
	 * 创建UI Fragment的类型和类的映射表
	 */
	private void initUIFragmentMap() {
		mUIFragmentTypeMap = new HashMap<UIFragmentType, Class<?>>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("WebInfoViewTitle");
		String url = intent.getStringExtra("WebSiteUrl");
		String webFragmentClass = intent.getStringExtra("WebFragmentClass");
		
		// A missing or empty name falls back to the default fragment. A name that cannot be
		// resolved does not fall back: it is rethrown unchecked and ends the activity.
		if (webFragmentClass != null && !"".equals(webFragmentClass)) {
			// 设置启动类
			try {
				mUIFragmentTypeMap.put(UIFragmentType.TYPE_WEB_INFO_VIEW, Class.forName(webFragmentClass));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		} else {
			mUIFragmentTypeMap.put(UIFragmentType.TYPE_WEB_INFO_VIEW, WebInfoViewFragment.class);
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("WebInfoViewTitle", title);
		bundle.putString("WebSiteUrl", url);			
		// The enum constant's name doubles as the fragment tag, and true is passed as
		// isClearStack.
		showUIFragment(WebActivity.UIFragmentType.TYPE_WEB_INFO_VIEW, WebActivity.UIFragmentType.TYPE_WEB_INFO_VIEW.toString(), bundle, true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Delegates with a null bundle, so the new fragment gets no arguments.
	 */
	public void showUIFragment(UIFragmentType type, String tag, boolean isClearStack) {
		
		showUIFragment(type, tag, null, isClearStack);
	}
	
	public void showUIFragment(WebActivity.UIFragmentType type, String tag, Bundle args, boolean isClearStack) {
		
		if (type == null) {
			return;
		}
		
		try {
			Class<?> classz = mUIFragmentTypeMap.get(type);
			// The class must extend FragmentEx and have a no-argument constructor. If it does not,
			// or if the type has no mapping so classz is null, the exception is caught below and
			// only printed, and no fragment is shown.
			FragmentEx fragment = (FragmentEx) classz.newInstance();
			int id = R.id.web_full_cover_ui_container;
						
			if (args != null) {
				fragment.setArguments(args);
			}
			
			showPushFragment(id, fragment, tag, isClearStack);
			
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}
}
