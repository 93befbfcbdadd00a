/*
 * Pages through a fixed list of views. instantiateItem adds the view at a position to the pager
 * and returns that view as the page key; isViewFromObject matches it by identity and destroyItem
 * removes it.
 */
package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of ready-made views; page i shows view i.
 */
public class AroundViewPageAdapter extends PagerAdapter {
	private List<View> mViews;

	public AroundViewPageAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
