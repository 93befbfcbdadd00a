/*
 * Adapter that builds one row per key of a map from category name to AroundKeyword list, laying
 * out each category's keywords two per line. The row for a position gets its icons and text color
 * by index, and its keyword lines come from setData, singleRowData or updateData, depending on how
 * many keywords the category has. Every keyword text and category header shares this adapter as
 * its click listener. onClick turns a click back into a keyword type and a keyword, and passes
 * them to the IitemOnClickListener.
 */
package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.view.lbs.entity.AroundKeyword;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 附近POI
 * 
 */
@SuppressLint("ResourceAsColor")
public class AroundPoiAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Number of keywords per line in a row; the count and remainder in getView and the indices in
	 * setData all derive from it.
	 */
	private static final int MAX = 2;
	private Map<String, List<AroundKeyword>> mDatas;
	/**
	 * Key order copied from the map's keySet iteration at construction, which fixes the order of
	 * the rows. getCount reads the map's size while getView and getItem index this list, so the
	 * two agree only while the map keeps the keys it had then.
	 */
	private List<String> mKeys;
	
	/**
	 * 监听接口
	 */
	private IitemOnClickListener mOnClickListener;
	/**
	 * Set and cleared within a single getView call, so no state carries over between rows.
	 */
	private boolean isFull = false;

	public AroundPoiAdapter(Map<String, List<AroundKeyword>> aroundPoiKeys,
			IitemOnClickListener pClickListener) {
		mDatas = aroundPoiKeys;
		this.mOnClickListener = pClickListener;
		Iterator<String> iterator = mDatas.keySet().iterator();
		mKeys = new ArrayList<String>();
		while (iterator.hasNext()) {
			String keys = String.valueOf(iterator.next());
			mKeys.add(keys);
		}
	}

	@Override
	public int getCount() {
		return this.mDatas.size();
	}
	@Override
	public Object getItem(int position) {
		return this.mDatas.get(this.mKeys.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Number of keywords in this row's category, which decides how many two-keyword lines are
		// built.
		int nowRowCount = this.mDatas.get(this.mKeys.get(position)).size();
		BasicHolder basicHolder;	
		basicHolder = new BasicHolder();
		LayoutInflater factory = LayoutInflater.from(parent.getContext());
		// A fresh layout is inflated on every call and convertView is never reused, so lines added
		// to childRootLayout never pile up from an earlier binding.
		convertView = factory.inflate(
				R.layout.listview_lbs_around_fragment_keyword, null);
		for (int i=0;i<mKeys.size();i++) {
			Log.i("mKeys", i + "===" + mKeys.get(i) + "====position===" + position);
		}
		
		basicHolder.tvKeyWord = (TextView) convertView
				.findViewById(R.id.tv_nearby_type);
		basicHolder.ivKeyWord = (ImageView) convertView
				.findViewById(R.id.im_nearby_type);
		basicHolder.tvKeyWord.setText(this.mKeys.get(position).toString());
		basicHolder.typeLayout = (LinearLayout)convertView.findViewById(R.id.nearbytype);
		basicHolder.ivKeyWordRight =(ImageView)convertView.findViewById(R.id.im_nearby_right);
		basicHolder.typeLayout.setTag(this.mKeys.get(position).toString());
		// Positions 0 to 4 each set a left icon, a text color and a right image. Position 5 sets
		// only a text color, and later positions keep what the layout defines.
		if (position == 0) {
			basicHolder.ivKeyWord
					.setBackgroundResource(R.drawable.iv_lbs_map_around_poi_type_food_text_top);
			basicHolder.tvKeyWord.setTextColor(parent.getContext()
					.getResources()
					.getColor(R.color.lbs_around_poi_list_view_food_text_color));
			basicHolder.ivKeyWordRight.setBackgroundResource(R.drawable.iv_lbs_map_around_poi_type_food_text_right);
		} else if(position ==1){
			basicHolder.ivKeyWord.setBackgroundResource(R.drawable.lbs_around_poi_list_view_type_hotel_bg);
			basicHolder.tvKeyWord.setTextColor(parent.getContext().getResources().getColor(R.color.lbs_around_poi_list_view_hotel_text_color));
			basicHolder.ivKeyWordRight.setBackgroundResource(R.drawable.iv_lbs_map_around_poi_type_hotel_text_right);
		}else if(position==2){
			basicHolder.ivKeyWord.setBackgroundResource(R.drawable.lbs_around_poi_list_view_type_recreation_bg);
			basicHolder.tvKeyWord.setTextColor(parent.getContext().getResources().getColor(R.color.lbs_around_poi_list_view_recreation_text_color));
			basicHolder.ivKeyWordRight.setBackgroundResource(R.drawable.iv_lbs_map_around_poi_type_recreation_text_right);
		}else if(position==3){
			basicHolder.ivKeyWord.setBackgroundResource(R.drawable.iv_lbs_map_around_poi_type_transport_text_top);
			basicHolder.tvKeyWord.setTextColor(parent.getContext().getResources().getColor(R.color.lbs_around_poi_list_view_transport_text_color));
			basicHolder.ivKeyWordRight.setBackgroundResource(R.drawable.iv_lbs_map_around_poi_type_transport_text_right);
		}else if(position==4){
			basicHolder.ivKeyWord.setBackgroundResource(R.drawable.iv_lbs_map_around_poi_type_life_text_top);
			basicHolder.tvKeyWord.setTextColor(parent.getContext().getResources().getColor(R.color.lbs_around_poi_list_view_life_text_color));
			basicHolder.ivKeyWordRight.setBackgroundResource(R.drawable.iv_lbs_map_around_poi_type_life_text_right);
		}else if(position==5){
			basicHolder.tvKeyWord.setTextColor(parent.getContext().getResources().getColor(R.color.green));
		}

		basicHolder.childRootLayout = (LinearLayout) convertView
				.findViewById(R.id.nearby_keyword);
		basicHolder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
		basicHolder.tv2 = (TextView) convertView.findViewById(R.id.textView2);
		// 文本添加点击监听事件
		basicHolder.tv1.setOnClickListener(this);
		basicHolder.tv2.setOnClickListener(this);
		basicHolder.typeLayout.setOnClickListener(this);
		convertView.setTag(basicHolder);
		// For 4 keywords, count is 2 and singleCount is 0, so the row is full and setData builds
		// two lines. For 1 keyword, count is 0 and singleRowData fills one half-line. For 5
		// keywords, count is 2 and singleCount is 1, so updateData builds two full lines and the
		// branch below adds a fifth-keyword line.
		int count = nowRowCount / MAX;
		int singleCount = nowRowCount % MAX;
		if (singleCount == 0 || count == 0) {
			isFull = true;
		}
		if (isFull) {
			if (count == 0) {
				singleRowData(position, basicHolder, singleCount);
			} else {
				setData(position, parent, basicHolder, count);

			}

		} else {
			// Here count is at least 1, so updateData only runs setData and the trailing odd
			// keyword is added below.
			updateData(position, parent, basicHolder, count, singleCount);
			// 动态添加最后一行
			LayoutInflater inflaterNew = LayoutInflater.from(parent
					.getContext());
			View layoutView = inflaterNew.inflate(
					R.layout.listview_lbs_around_fragment_keyword_item, null);
			layoutView.findViewById(R.id.view_space).setVisibility(View.GONE);// 最后一行不显示底部分割线
			basicHolder.childRootLayout.addView(layoutView);
			// 添加监听者
			((TextView) layoutView.findViewById(R.id.textView1))
					.setOnClickListener(this);
			((TextView) layoutView.findViewById(R.id.textView2))
					.setOnClickListener(this);

			switch (singleCount) {
			case 1:
				((TextView) layoutView.findViewById(R.id.textView1))
						.setText(this.mDatas.get(this.mKeys.get(position))
								.get(nowRowCount - 1).getKeyWord());
				// The empty second half of the last line is blocked so that tapping it never
				// reaches onClick.
				setViewDiseable(layoutView.findViewById(R.id.textView2));
				break;
			case 2:
				((TextView) layoutView.findViewById(R.id.textView1))
						.setText(this.mDatas.get(this.mKeys.get(position))
								.get(nowRowCount - 1).getKeyWord());
				((TextView) layoutView.findViewById(R.id.textView2))
						.setText(this.mDatas.get(this.mKeys.get(position))
								.get(nowRowCount - 1 - 1).getKeyWord());
				break;
			}

		}
		isFull = false;
		return convertView;
	}

	// 单行数据显示
	private void singleRowData(int position, BasicHolder basicHolder,
			int singleCount) {
		// singleCount 0, which means a category with no keywords, matches no case and leaves both
		// texts as the layout sets them.
		switch (singleCount) {
		case 1:
			basicHolder.tv1.setText(this.mDatas.get(this.mKeys.get(position))
					.get(0).getKeyWord());
			setViewDiseable(basicHolder.tv2);
			// tv3 is never assigned in this class, so these checks find null and do nothing.
			if (basicHolder.tv3 != null) {
				setViewDiseable(basicHolder.tv3);
			}
			break;
		case 2:
			basicHolder.tv1.setText(this.mDatas.get(this.mKeys.get(position))
					.get(0).getKeyWord());
			basicHolder.tv2.setText(this.mDatas.get(this.mKeys.get(position))
					.get(1).getKeyWord());
			if (basicHolder.tv3 != null) {
				setViewDiseable(basicHolder.tv3);
			}
			break;
		}

	}

	/**
	 * Fills the row's full lines when count is at least 1; a zero count goes through singleRowData
	 * instead.
	 */
	private void updateData(int position, ViewGroup parent,
			BasicHolder basicHolder, int count, int singleCount) {
		if (count == 0) {
			singleRowData(position, basicHolder, singleCount);
		}
		// 加入后续行
		setData(position, parent, basicHolder, count);

	}

	// 填充数据
	private void setData(int position, ViewGroup parent,
			BasicHolder basicHolder, int count) {
		// 加入第一行数据
		basicHolder.tv1.setText(this.mDatas.get(this.mKeys.get(position))
				.get(0).getKeyWord());
		// Needs at least two keywords. Callers reach this only when count is at least 1.
		basicHolder.tv2.setText(this.mDatas.get(this.mKeys.get(position))
				.get(1).getKeyWord());
		// Line i holds keywords 2i and 2i+1, so 6 keywords give lines (0,1), (2,3), (4,5). Only
		// the last line of the row hides its divider.
		for (int i = 1; i < count; i++) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View layoutView = inflater.inflate(
					R.layout.listview_lbs_around_fragment_keyword_item, null);
			// The divider is hidden on the last generated line only when the count is even; with
			// an odd count, getView appends one more line, which hides its own divider instead.
			if (i == (count - 1) && this.mDatas.get(mKeys.get(position)).size() % MAX == 0) {
				layoutView.findViewById(R.id.view_space).setVisibility(View.GONE);// 最后一行不显示底部分割线
			}
			basicHolder.childRootLayout.addView(layoutView);
			// 添加监听者
			((TextView) layoutView.findViewById(R.id.textView1))
					.setOnClickListener(this);
			((TextView) layoutView.findViewById(R.id.textView2))
					.setOnClickListener(this);
			((TextView) layoutView.findViewById(R.id.textView1)).setText(this.mDatas.get(
					mKeys.get(position)).get((i * 2) + 0).getKeyWord());// 根据行号确定填充的数据
			((TextView) layoutView.findViewById(R.id.textView2)).setText(this.mDatas.get(
					mKeys.get(position)).get((i * 2) + 1).getKeyWord());// 每行两个关键字
		}

	}

	@Override
	public void onClick(View textView) {
		String searchWord = "";
		String searchWordType = "";// 得到key
		switch (textView.getId()) {
		case R.id.textView1:
		case R.id.textView2:
			// Finds the keyword type by scanning every category's list for the clicked text; if
			// several keywords share that text, the last one matched wins.
			searchWord = ((TextView) textView).getText().toString();
			Iterator<List<AroundKeyword>> iterator = mDatas.values()
					.iterator();
			while (iterator.hasNext()) {
				List<AroundKeyword> nearbyKeywords = iterator.next();
				for (AroundKeyword poiNearbyKeyword : nearbyKeywords) {
					if (poiNearbyKeyword.getKeyWord().equals(searchWord)) {
						searchWordType = poiNearbyKeyword.getKeyWordType();
					}
				}
			}
			break;
		case R.id.nearbytype:
			// The category header carries its key as a tag, set in getView, so the key is used
			// both as the word and as the type.
			searchWord = (String)textView.getTag();
			Log.i("selectedString", searchWord);
			mDatas.keySet().iterator();
			for (String string : mKeys) {
				if(string.equals(searchWord)){
					searchWordType = string;
				}
			}
			break;
		default:
			break;
		}

		// Blank text, such as a disabled half-line, produces no callback.
		if (mOnClickListener != null && !searchWord.trim().isEmpty()) {
			this.mOnClickListener.onItemOnClick(searchWordType, searchWord);
		}

	}

	/**
	 * Holds the views of one row; it is stored as the row's tag, but getView builds a new holder
	 * on every call.
	 */
	private class BasicHolder {
		TextView tvKeyWord, tv1, tv2, tv3;
		ImageView ivKeyWord,ivKeyWordRight;
		LinearLayout childRootLayout,typeLayout;
	}

	public void setJumpMapListener(IitemOnClickListener pClickListener) {
		this.mOnClickListener = pClickListener;
	}

	/*
	 * 加入返回值屏蔽按钮
	 */
	public void setViewDiseable(View mview) {
		// Returning true consumes every touch, so the view's click listener never fires.
		mview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	public interface IitemOnClickListener {
		/**
		 * 点击条目后触发的事件
		 * 
		 * @param selectedString
		 *            点击的字符串
		 */

		void onItemOnClick(String selectedKeyWordType, String selectedString);

	}

}
