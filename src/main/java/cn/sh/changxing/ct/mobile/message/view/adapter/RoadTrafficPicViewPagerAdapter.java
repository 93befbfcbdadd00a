/*
 * Pages a list of prebuilt ImageViews in a ViewPager. Each page's key object is the view itself:
 * it is added to the container when the page is created and removed when the page is destroyed.
 */
package cn.sh.changxing.ct.mobile.message.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 路况信息图片浏览，每页一张已建好的图片
 */
public class RoadTrafficPicViewPagerAdapter extends PagerAdapter {

	/**
	 * Held by reference. Changes to this list reach the pager only after notifyDataSetChanged.
	 */
	private List<ImageView> mPics;

	public RoadTrafficPicViewPagerAdapter(List<ImageView> pics) {
		mPics = pics;
	}

	@Override
	public int getCount() {
		return mPics.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so a page can be built again only after destroyItem has
		// removed it.
		View view = mPics.get(position);
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
