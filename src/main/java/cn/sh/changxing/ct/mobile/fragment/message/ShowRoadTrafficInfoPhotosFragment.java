/*
 * Shows a set of image files as swipeable pages, one page per file path. In onActivityCreated the
 * path list and selected page are gathered from saved state and fragment arguments, and one image
 * view is built per path, sized to the image's pixel dimensions. The pager is then given those
 * views through RoadTrafficPicViewPagerAdapter and moved to the selected page. A page-change
 * listener keeps mSelectedIndex current, and onSaveInstanceState writes it and the paths back
 * under "FilePaths" and "selectedIndex", the same keys read on restore and from the arguments.
 */
package cn.sh.changxing.ct.mobile.fragment.message;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MessageActivity;
import cn.sh.changxing.ct.mobile.message.view.adapter.RoadTrafficPicViewPagerAdapter;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LazyImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 功    能: 显示路况文件
 */
public class ShowRoadTrafficInfoPhotosFragment  extends Fragment {
	private MessageActivity mActivity;
	private ViewPager mVpRoadTrafficInfoPhotos;
	private List<ImageView> mRoadTrafficPics;
	private List<String> mFilePaths;
	/**
	 * -1 means no page has been chosen yet: getBundleData takes the arguments' index only while it
	 * is still -1, and setControlObjects falls back to page 0 for it.
	 */
	private int mSelectedIndex = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Saved state is read first and arguments second, so when an arguments Bundle exists its
		// FilePaths replace the saved ones; its selectedIndex is used only when none was saved.
		getSavedInstanceStateData(savedInstanceState);
		getBundleData();
		for(int i = 0;i < mFilePaths.size();i++){
			Log.i("ShowRoadTrafficInfoPhotosFragment", mFilePaths.get(i));
		}
		getImageView();
		getControlObjects();
		setControlObjects();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The cast holds because mFilePaths is only ever assigned from Bundle.getStringArrayList
		// or a new ArrayList, both of which give ArrayList instances.
		outState.putStringArrayList("FilePaths", (ArrayList<String>) mFilePaths);
		outState.putInt("selectedIndex", mSelectedIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_road_traffic_info_photos, container, false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取控件对象
	 */
	private void getControlObjects(){
		// The pager is found in the activity's view hierarchy rather than the fragment's own view,
		// so this relies on the layout inflated in onCreateView already being attached when
		// onActivityCreated runs.
		mVpRoadTrafficInfoPhotos = (ViewPager) mActivity.findViewById(R.id.vp_road_traffic_info_photos);
	}

	/**
	 * 为控件对象设置属性
	 */
	private void setControlObjects(){
		// The adapter receives the views built by getImageView, so getImageView must run before
		// this; onActivityCreated keeps that order.
		mVpRoadTrafficInfoPhotos.setAdapter(new RoadTrafficPicViewPagerAdapter(mRoadTrafficPics));
		mVpRoadTrafficInfoPhotos.setOnPageChangeListener(onPageChangeListener);
		if(mSelectedIndex != -1){
			mVpRoadTrafficInfoPhotos.setCurrentItem(mSelectedIndex);
		}
		else{
			mVpRoadTrafficInfoPhotos.setCurrentItem(0);
		}
	}

	/**
	 * 获取保留的数据
	 * 
	 * @param savedInstanceState
	 */
	private void getSavedInstanceStateData(Bundle savedInstanceState){
		if(savedInstanceState != null){
			mFilePaths = savedInstanceState.getStringArrayList("FilePaths");
			// Bundle.getInt returns 0 when the key is absent, so a saved Bundle without
			// "selectedIndex" opens the first page.
			mSelectedIndex = savedInstanceState.getInt("selectedIndex");
		}
		else{
			mFilePaths = new ArrayList<String>();
		}
	}

	/**
	 * 获取通过bundle传递过来的数据
	 */
	private void getBundleData(){
		// mActivity is set only here, so getControlObjects, which uses it, must run after this
		// method.
		mActivity = (MessageActivity) getActivity();
		Bundle bundle = getArguments();
		if(bundle != null){
			// The arguments' path list always replaces the saved one, but their index is used only
			// when none was restored; for example, a saved index 3 with an argument index 1 opens
			// page 3.
			mFilePaths = bundle.getStringArrayList("FilePaths");
			if(mSelectedIndex == -1){
				mSelectedIndex = bundle.getInt("selectedIndex");
			}
		}
		else{
			mFilePaths = new ArrayList<String>();
		}
	}
	
	/**
	 * 获取图片
	 */
	private void getImageView(){
		// The list is rebuilt on each call, in path order, so pager position i shows the file at
		// mFilePaths.get(i).
		mRoadTrafficPics = new ArrayList<ImageView>();
		for(int i = 0;i < mFilePaths.size();i++){
			LazyImageView iv = new LazyImageView(getActivity());
			String filePath = mFilePaths.get(i);
			Log.i("ShowRoadTrafficInfoPhotosFragment", "filePath====" + filePath);
			Uri mUri=Uri.fromFile(new File(filePath));  
			RelativeLayout.LayoutParams lp = null;
			BitmapFactory.Options options = new BitmapFactory.Options();  
			ContentResolver cr = getActivity().getContentResolver();
			// With inJustDecodeBounds set, decodeStream only reads the image header and fills
			// outWidth and outHeight without allocating pixels; a 1280x720 file yields layout
			// params of 1280 by 720.
			options.inJustDecodeBounds = true;
			try {
				InputStream is = cr.openInputStream(mUri);
				try {
					BitmapFactory.decodeStream(new BufferedInputStream(is, 16 * 1024), null, options);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Log.i("options", "width==" + options.outWidth  + "height===" + options.outHeight);
				lp = new RelativeLayout.LayoutParams(options.outWidth, options.outHeight); 
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// If the file could not be opened, lp stays null and the view keeps its default layout
			// params; it is still added below so page count matches path count.
			if (lp != null) {
				iv.setLayoutParams(lp);
			}
			iv.setImageURI(Uri.fromFile(new File(filePath)));
			mRoadTrafficPics.add(iv);
		}
	}
	
	/**
	 * 有页号被选中时的监听类
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			Log.i("onPageSelected", "onPageSelected=====" + position );
			// Recording the page here is what lets onSaveInstanceState restore the same page
			// later.
			mSelectedIndex = position;
			// With two or more pictures, a negative position jumps without animation to the last
			// page, and a position greater than the list size jumps to the first page.
			if(mRoadTrafficPics.size() > 1){
				if(position < 0){
					Log.i("position", "position < 0");
					int lastIndex = mRoadTrafficPics.size() - 1;
					mVpRoadTrafficInfoPhotos.setCurrentItem(lastIndex, false);
				}
				else if(position > mRoadTrafficPics.size()){
					Log.i("position", "position > mRoadTrafficPics.size()");
					mVpRoadTrafficInfoPhotos.setCurrentItem(0, false);
				}
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
}
