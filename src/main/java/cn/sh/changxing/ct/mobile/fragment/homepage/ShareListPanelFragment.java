/*
 * Shows a pop-up grid of share options, built from parallel resource arrays, and opens the share
 * screen in the mode that matches the chosen item. It reuses the service panel's layout and view
 * IDs. When the host activity is created, item models are built, then the close button and grid
 * are looked up and wired. The adapter and the click handler both index the same list by position.
 * Either the close button or an item click calls the activity's closePopFragmentOnTop.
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
import cn.sh.changxing.ct.mobile.activity.ShareActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.fragment.share.ConditionShareFragment;
import cn.sh.changxing.ct.mobile.fragment.share.PositionShareFragment;
import cn.sh.changxing.ct.mobile.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareListPanelFragment extends FragmentEx implements
		AdapterView.OnItemClickListener {
	
	/**
	 * One share option, made from element i of each resource array; the click handler reads only
	 * actionClassName and isLoginCheck.
	 */
	private final class ShareItemDataModel {
		String actionPackageName;
		String actionClassName;
		boolean isLoginCheck;
		String label;
		int picId;
	}

	
	// 控件对象
	private ImageButton mClose;
	private GridView mGridView;
	/**
	 * Assigned only when every resource array passes the length check in initFunctionItemData.
	 */
	private List<ShareItemDataModel> mShareItemDataList;

	@Override
	protected void updateArguments(Bundle arguments) {

	}

	/**
	 * The action-type array is read only so its length can be compared; its values are not stored.
	 * All six arrays must have the same non-zero length, otherwise an error is logged and no list
	 * is built.
	 */
	private void initFunctionItemData() {
		String[] shareActionTypes = ResourceUtils.getStringArray(mActivity,
				R.array.homepage_share_action_types);
		String[] serviceActionPackageNames = ResourceUtils.getStringArray(
				mActivity, R.array.homepage_share_list_action_package_names);
		String[] serviceActionClassNames = ResourceUtils.getStringArray(
				mActivity, R.array.homepage_share_list_action_class_names);
		int[] functionIconIds = ResourceUtils.getIntArrayRescId(
				mActivity, R.array.homepage_share_list_panel_icons);
		String[] functionLabels = ResourceUtils.getStringArray(mActivity,
				R.array.homepage_share_list_labels);
		String[] functionLoginChecks = ResourceUtils.getStringArray(mActivity,
				R.array.homepage_share_login_checks);

		if (functionIconIds.length != shareActionTypes.length
				|| functionIconIds.length != serviceActionPackageNames.length
				|| functionIconIds.length != serviceActionClassNames.length
				|| functionIconIds.length != functionLabels.length
				|| functionIconIds.length != functionLoginChecks.length
				|| functionIconIds.length <= 0) {
			Log.e(LOG_TAG, "error service function res...");
		} else {
			mShareItemDataList = new ArrayList<ShareItemDataModel>(
					functionIconIds.length);

			mShareItemDataList.clear();

			for (int i = 0; i < functionIconIds.length; i++) {
				ShareItemDataModel serviceItemDataModel = new ShareItemDataModel();

				serviceItemDataModel.actionPackageName = serviceActionPackageNames[i];
				serviceItemDataModel.actionClassName = serviceActionClassNames[i];
				serviceItemDataModel.picId = functionIconIds[i];
				serviceItemDataModel.label = functionLabels[i];
				// True only for "true" in any letter case; anything else, including an empty
				// entry, is false.
				serviceItemDataModel.isLoginCheck = Boolean.TRUE
						.toString().equalsIgnoreCase(functionLoginChecks[i]);

				mShareItemDataList.add(serviceItemDataModel);
			}
		}
	}

	/*
	 * get control objects from the layout xml
	 */
	private void getControlObjects() {
		// findviewbyid for imagebutton close
		mClose = (ImageButton) mActivity
				.findViewById(R.id.imgbtn_homepage_service_list_panel_close);
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.closePopFragmentOnTop();
			}
		});

		// Looked up through the activity's view tree, using the same IDs as the service panel
		// layout.
		mGridView = (GridView) mActivity
				.findViewById(R.id.gv_service_function_list_panel);
	}

	/*
	 * initialize control objects
	 */
	private void setControlObjects() {
		// The adapter reads mShareItemDataList, so initFunctionItemData must run first.
		mGridView.setAdapter(new ServiceListGridViewAdapter());
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_homepage_service_list_panel, container, false);
		
		// A clickable root consumes touches inside the panel, so they do not fall through to views
		// beneath it.
		view.setClickable(true);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Data first, then lookup, then wiring, because the adapter and listener need both.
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

	private class ServiceListGridViewAdapter extends BaseAdapter {
		final class ViewHolder {
			ImageView imageView;
			TextView txtView;
		}

		@Override
		public int getCount() {
			return mShareItemDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mShareItemDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflate and cache the child views only when no recycled cell is offered.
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

			viewHolder = (ViewHolder) convertView.getTag();

			// The icon is applied as the background resource, with the label text below it.
			viewHolder.imageView
					.setBackgroundResource(mShareItemDataList
							.get(position).picId);
			viewHolder.txtView.setText(mShareItemDataList
					.get(position).label);

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item's position in the grid is its index in the list.
		final ShareItemDataModel serviceItemDataModel = mShareItemDataList
				.get(position);

		Intent intent = new Intent(mActivity, ShareActivity.class);
		Bundle bundle = new Bundle();
		// The class name from resources is compared with the simple class names of the two share
		// fragments: position sharing gives action_type 2, condition sharing gives 3. Any other
		// name leaves the bundle empty, so ShareActivity gets no action_type. equals is called on
		// actionClassName, so that entry has to be present.
		if (serviceItemDataModel.actionClassName
				.equals(PositionShareFragment.class.getSimpleName())) {
			bundle.putInt("action_type", 2);
		} else if (serviceItemDataModel.actionClassName
				.equals(ConditionShareFragment.class.getSimpleName())) {
			bundle.putInt("action_type", 3);
		}
		intent.putExtras(bundle);
		intent.putExtra("isLoginCheck", serviceItemDataModel.isLoginCheck);
		mActivity.invokeActivity(intent);
		// Closes the panel after the share screen has been requested.
		mActivity.closePopFragmentOnTop();
	}
}
