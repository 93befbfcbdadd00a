/*
 * Shows a pop-up panel of service shortcuts in a grid, built from parallel resource arrays, and
 * launches the service the user picks. When the host activity is created, the arrays are read into
 * a list of item models. The close button and grid are then looked up, and the grid gets an
 * adapter plus this fragment as its click listener. The adapter and the click handler both index
 * that one list by grid position, so position i is resource index i. Pressing close or picking an
 * item with a target calls the activity's closePopFragmentOnTop.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.WebActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceListPanelFragment extends FragmentEx implements
		AdapterView.OnItemClickListener {
	
	/**
	 * Action-type entries are compared to this exactly and case-sensitively; any other entry
	 * becomes an activity item.
	 */
	private static final String SERVICE_ACTION_TYPE_STRING_FOR_WEB = "web";
	private static final String SERVICE_ACTION_TYPE_STRING_FOR_ACTIVITY = "activity";

	private enum ServiceActionType {
		SERVICE_ACTION_TYPE_WEB, SERVICE_ACTION_TYPE_ACTIVITY,

	}

	/**
	 * One grid entry, holding element i of each resource array.
	 */
	private final class ServiceItemDataModel {
		ServiceActionType serviceActionType;
		String webUrl;
		String actionPackageName;
		String actionClassName;
		boolean isLoginCheck;
		String label;
		int picId;		
	}

	/**
	 * Assigned once in initFunctionItemData, and left unassigned when the resource arrays fail the
	 * length check.
	 */
	private List<ServiceItemDataModel> mServiceItemDataList;

	// 控件对象
	private ImageButton mImgBtnServiceListPanelClose;
	private GridView mServiceListGridView;

	@Override
	protected void updateArguments(Bundle arguments) {

	}

	/**
	 * Reads six string arrays and one icon-id array, which must all have the same non-zero length;
	 * element i of each array describes item i. Example: with 8 icons but 7 labels the check
	 * fails, an error is logged and no list is built.
	 */
	private void initFunctionItemData() {
		String[] serviceActionTypes = ResourceUtils.getStringArray(mActivity,
				R.array.homepage_service_action_types);
		String[] serviceWebUrls = ResourceUtils.getStringArray(mActivity,
				R.array.homepage_servic_list_web_urls);
		String[] serviceActionPackageNames = ResourceUtils.getStringArray(
				mActivity, R.array.homepage_service_list_action_package_names);
		String[] serviceActionClassNames = ResourceUtils.getStringArray(
				mActivity, R.array.homepage_menu_list_action_class_names);
		int[] functionIconIds = ResourceUtils.getIntArrayRescId(
				mActivity, R.array.homepage_service_list_panel_icons);
		String[] functionLabels = ResourceUtils.getStringArray(mActivity,
				R.array.homepage_service_list_labels);
		String[] functionLoginChecks = ResourceUtils.getStringArray(mActivity,
				R.array.homepage_service_login_checks);

		if (functionIconIds.length != serviceActionTypes.length
				|| functionIconIds.length != serviceWebUrls.length
				|| functionIconIds.length != serviceActionPackageNames.length
				|| functionIconIds.length != serviceActionClassNames.length
				|| functionIconIds.length != functionLabels.length 
				|| functionIconIds.length != functionLoginChecks.length 
				|| functionIconIds.length <= 0) {
			Log.e(LOG_TAG, "error service function res...");
		} else {
			mServiceItemDataList = new ArrayList<ServiceItemDataModel>(
					functionIconIds.length);

			mServiceItemDataList.clear();

			for (int i = 0; i < functionIconIds.length; i++) {
				ServiceItemDataModel serviceItemDataModel = new ServiceItemDataModel();

				// equals is called on the resource value, so "Web" or " web" becomes an activity
				// item.
				if (serviceActionTypes[i]
						.equals(SERVICE_ACTION_TYPE_STRING_FOR_WEB)) {
					serviceItemDataModel.serviceActionType = ServiceActionType.SERVICE_ACTION_TYPE_WEB;
				} else {
					serviceItemDataModel.serviceActionType = ServiceActionType.SERVICE_ACTION_TYPE_ACTIVITY;
				}

				serviceItemDataModel.webUrl = serviceWebUrls[i];
				serviceItemDataModel.actionPackageName = serviceActionPackageNames[i];
				serviceItemDataModel.actionClassName = serviceActionClassNames[i];
				serviceItemDataModel.picId = functionIconIds[i];
				serviceItemDataModel.label = functionLabels[i];
				// True only for the text "true" in any letter case; any other text, including an
				// empty entry, gives false.
				serviceItemDataModel.isLoginCheck = Boolean.TRUE.toString().equalsIgnoreCase(functionLoginChecks[i]);
				
				mServiceItemDataList.add(serviceItemDataModel);
			}
		}
	}

	/*
	 * get control objects from the layout xml
	 */
	private void getControlObjects() {
		// findviewbyid for imagebutton close
		mImgBtnServiceListPanelClose = (ImageButton) mActivity
				.findViewById(R.id.imgbtn_homepage_service_list_panel_close);
		// Close only pops the panel; nothing is launched.
		mImgBtnServiceListPanelClose
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.closePopFragmentOnTop();
					}
				});

		// Both views are found through the activity's view tree, not through the view returned by
		// onCreateView.
		mServiceListGridView = (GridView) mActivity
				.findViewById(R.id.gv_service_function_list_panel);
	}

	/*
	 * initialize control objects
	 */
	private void setControlObjects() {
		// The adapter reads mServiceItemDataList at draw time, so the list has to be built before
		// this call.
		mServiceListGridView.setAdapter(new ServiceListGridViewAdapter());
		mServiceListGridView.setOnItemClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(
				R.layout.fragment_homepage_service_list_panel, container, false);
		
		// 消息拦截
		setInterceptTouchEvent(view);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters: data first, then view lookup, then wiring, because the adapter and
		// listener use both.
		initFunctionItemData();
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

	/**
	 * Grid adapter over mServiceItemDataList; items and ids are plain list positions.
	 */
	private class ServiceListGridViewAdapter extends BaseAdapter {
		final class ViewHolder {
			ImageView imageView;
			TextView txtView;
		}

		@Override
		public int getCount() {
			return mServiceItemDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mServiceItemDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new cell is inflated only when there is no recycled view, and its child views are
			// cached in the tag so recycled cells skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.grid_item_homepage_service_info, parent,
						false);

				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.img_service_function_icon);
				viewHolder.txtView = (TextView) convertView
						.findViewById(R.id.txt_service_function_label);

				convertView.setTag(viewHolder);
			}

			// Taken from the tag on both paths, so new and recycled cells are filled the same way.
			viewHolder = (ViewHolder) convertView.getTag();

			// The icon is set as the background resource, not the image source.
			viewHolder.imageView
					.setBackgroundResource(mServiceItemDataList.get(position).picId);
			viewHolder.txtView.setText(mServiceItemDataList.get(position).label);

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		ServiceItemDataModel serviceItemDataModel = mServiceItemDataList.get(position);
		
		// Web items open WebActivity, which receives the label, URL, class name and login flag as
		// extras.
		if (serviceItemDataModel.serviceActionType == ServiceActionType.SERVICE_ACTION_TYPE_WEB) {
			Intent intent = new Intent();

			// 　跳转到专门的浏览器
			intent.setClass(mActivity, WebActivity.class);

			intent.putExtra("WebInfoViewTitle", serviceItemDataModel.label);
			intent.putExtra("WebSiteUrl", serviceItemDataModel.webUrl);
			intent.putExtra("WebFragmentClass", serviceItemDataModel.actionClassName);
			intent.putExtra("isLoginCheck", serviceItemDataModel.isLoginCheck);
			
			mActivity.invokeActivity(intent);
		} else if (serviceItemDataModel.serviceActionType == ServiceActionType.SERVICE_ACTION_TYPE_ACTIVITY) {
			// An activity item with no class name returns early, so nothing is launched and the
			// panel stays open.
			if (serviceItemDataModel.actionClassName == null || serviceItemDataModel.actionClassName.isEmpty()) {
				return;
			}
			
			Intent intent = new Intent();
            // setClassName with a Context resolves the class name inside this app's own package.
            intent.setClassName(mActivity, serviceItemDataModel.actionClassName);
            intent.putExtra("isLoginCheck", serviceItemDataModel.isLoginCheck);
			mActivity.invokeActivity(intent);
		}
		
		// Reached after either launch path, so the panel closes once the new screen has been
		// requested.
		mActivity.closePopFragmentOnTop();
	}
}
