/*
 * Builds one page per car entry and serves the pages to a ViewPager. Each page shows the update
 * time, the car number, the distance from the device's current location and the address, with left
 * and right arrows. All pages are inflated and filled once in the constructor, so their text,
 * including the distance, reflects the data and location at that moment, and later changes to the
 * car list do not reach them. The adapter is itself the arrows' click listener: each arrow carries
 * its page index as a tag, and onClick moves the pager to the neighbouring page, wrapping at both
 * ends. getCount reads the car list while the pages come from the prebuilt view list.
 */
package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter;
import cn.sh.changxing.ct.mobile.logic.lbs.entity.MyCarInfoEntity;
import cn.sh.changxing.ct.mobile.utils.DistanceFormatStringUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCarInfoViewPagerAdapter extends PagerAdapter implements
		View.OnClickListener {

	private Activity mActivity;
	private Context mContext;
	private ViewPager mViewPager;
	private List<MyCarInfoEntity> mMyCarInfos;
	private List<View> mViewPagerList;
	private BdLbsManagerAdapter mBdLbsManagerAdapter;

	public MyCarInfoViewPagerAdapter(Activity activity, ViewPager viewPager,
			List<MyCarInfoEntity> myCarInfos) {
		mActivity = activity;
		mViewPager = viewPager;
		// The application context is used only for string lookups.
		mContext = mActivity.getApplicationContext();
		mMyCarInfos = myCarInfos;
		mBdLbsManagerAdapter = BdLbsManagerAdapter.getInstance();
		initViewPageList();
	}

	/**
	 * Pages are inflated with no parent because they are attached only later, when the pager calls
	 * instantiateItem.
	 */
	@SuppressLint("InflateParams")
	private void initViewPageList() {
		LayoutInflater inflater = mActivity.getLayoutInflater();
		int myCarInfosSize = mMyCarInfos.size();
		mViewPagerList = new ArrayList<View>(myCarInfosSize);

		for (int i = 0; i < myCarInfosSize; ++i) {
			LinearLayout ll = (LinearLayout) inflater.inflate(
					R.layout.viewpager_lbs_map_my_car, null);
			ViewHolder holder = new ViewHolder();

			holder.btnMoveToLeftPage = (ImageButton) ll
					.findViewById(R.id.btn_map_popup_bar_my_car_move_to_left_page);
			holder.btnMoveToRightPage = (ImageButton) ll
					.findViewById(R.id.btn_map_popup_bar_my_car_move_to_right_page);
			// The first page's left arrow and the last page's right arrow are disabled; with a
			// single car, both arrows on its one page are disabled.
			if (0 == i) {
				holder.btnMoveToLeftPage.setEnabled(false);
			}
			if (myCarInfosSize - 1 == i) {
				holder.btnMoveToRightPage.setEnabled(false);
			}

			holder.txtUpdateDateTime = (TextView) ll
					.findViewById(R.id.txt_map_popup_bar_my_car_update_datetime);
			holder.txtName = (TextView) ll
					.findViewById(R.id.txt_map_popup_bar_my_car_name);
			holder.txtDistance = (TextView) ll
					.findViewById(R.id.txt_map_popup_bar_distance_to_my_car);
			holder.txtAddress = (TextView) ll
					.findViewById(R.id.txt_map_popup_bar_address_of_my_car);

			// The page index stored here is what onClick reads to work out the target page.
			holder.btnMoveToLeftPage.setTag(i);
			holder.btnMoveToLeftPage.setOnClickListener(this);
			holder.btnMoveToRightPage.setTag(i);
			holder.btnMoveToRightPage.setOnClickListener(this);

			MyCarInfoEntity myCarInfo = mMyCarInfos.get(i);

			String prefixStr = mContext
					.getString(R.string.lbs_prefix_of_my_car_update_date_time_info_text);
			holder.txtUpdateDateTime.setText(prefixStr
					+ myCarInfo.getLastTime());
			holder.txtName.setText(myCarInfo.getCarNumber());

			LatLng ll2 = new LatLng(myCarInfo.getLatitude(),
					myCarInfo.getLongitude());
			// A null result means no current location, and the distance view then keeps the text
			// it was inflated with.
			String distStr = getDistStrToCCP(ll2);
			if (null != distStr) {
				holder.txtDistance.setText(distStr);
			}
			holder.txtAddress.setText(myCarInfo.getAddress());

			ll.setTag(holder);
			mViewPagerList.add(ll);
		}
	}

	/**
	 * Computes the straight-line distance from the current location to ll with DistanceUtil,
	 * truncates it to int, formats it and prepends a space. Returns null when either point is
	 * missing.
	 */
	private String getDistStrToCCP(LatLng ll) {
		String distStr = null;
		BDLocation currLocation = mBdLbsManagerAdapter.getCurrLocation();
		if ((null != currLocation) && (null != ll)) {
			LatLng currLatLng = new LatLng(currLocation.getLatitude(),
					currLocation.getLongitude());
			double dist = DistanceUtil.getDistance(currLatLng, ll);
			distStr = " "
					+ DistanceFormatStringUtils.formatDistance((int) dist);
		}
		return distStr;
	}

	@Override
	public int getCount() {
		return mMyCarInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same prebuilt view is added every time, and the view itself is returned as the page
		// key, which isViewFromObject then matches by identity.
		View view = mViewPagerList.get(position);
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Positions beyond the prebuilt list are skipped, so removal runs only for pages that
		// exist.
		if (position < mViewPagerList.size()) {
			View view = mViewPagerList.get(position);
			container.removeView(view);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			int viewListSize = mViewPagerList.size();
			switch (v.getId()) {
			case R.id.btn_map_popup_bar_my_car_move_to_left_page:
				// Example with three pages: left on page 1 goes to page 0, left on page 0 wraps to
				// page 2, and right on page 2 wraps to page 0.
				int index1 = (Integer) v.getTag();
				if (0 == index1) {
					mViewPager.setCurrentItem(viewListSize - 1);
				} else {
					mViewPager.setCurrentItem(index1 - 1);
				}
				break;
			case R.id.btn_map_popup_bar_my_car_move_to_right_page:
				int index2 = (Integer) v.getTag();
				if (index2 == (viewListSize - 1)) {
					mViewPager.setCurrentItem(0);
				} else {
					mViewPager.setCurrentItem(index2 + 1);
				}
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			System.err.println("Exception:" + ex.getMessage());
			ex.printStackTrace();
		}
	}

	final class ViewHolder {
		ImageButton btnMoveToLeftPage;
		ImageButton btnMoveToRightPage;
		TextView txtUpdateDateTime;
		TextView txtName;
		TextView txtDistance;
		TextView txtAddress;
	}
}
