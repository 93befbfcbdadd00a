/*
 * Shows road-traffic messages in a list view. Each row shows promoter, time, current position and
 * road type, plus a horizontal strip of photos loaded from local file paths. For each photo,
 * initViewItem reads only the image bounds to size a LazyImageView, adds it to the gallery, and
 * stores the path as the view's tag. Tapping a photo sends that tag to the listener set through
 * setReqResultListener. If no listener is set, the tap is ignored.
 */
package cn.sh.changxing.ct.mobile.message.view.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.message.db.entity.RoadTrafficInfoMessageEntity;
import cn.sh.changxing.ct.mobile.utils.DateTimeUtils;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LazyImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class MessageRoadTrafficInfoAdapter extends BaseAdapter {

	/**
	 * 交通信息照片,点击事件
	 * <br>
	 * <b>IOnClickRoadTrafficPhotoListener</b><br>
	 */
	public interface IOnClickRoadTrafficPhotoListener {
		/**
		 * Receives the file path of the tapped photo, exactly as stored in the entity's picture
		 * list.
		 */
		void onClickedRoadTrafficPhoto(String path);
	}
	
	private Context mContext;
	private int mResId;
	private List<RoadTrafficInfoMessageEntity> mListData;
	private LayoutInflater mInflater;
	private IOnClickRoadTrafficPhotoListener mIOnClickRoadTrafficPhotoListener;
	
	public MessageRoadTrafficInfoAdapter(Context context,List<RoadTrafficInfoMessageEntity> listData, int resId) {
		mContext = context;
		// The list is stored as given, not copied; notifyDataSetChanged must follow any change to
		// it.
		mListData = listData;
		mResId = resId;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the row id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoadTrafficInfoMessageEntity roadTrafficInfoMessageEntity = mListData.get(position);
		View v = null;
		if (convertView == null) {
			v = mInflater.inflate(mResId, parent, false);
		} else {
			v = convertView;
		}
		initViewItem(v, roadTrafficInfoMessageEntity, position);
		return v;
	}
	
	private void initViewItem(View v, final RoadTrafficInfoMessageEntity roadTrafficInfoMessageEntity, int position) {
		v.findViewById(R.id.badge_view_message_type);
		TextView promoter = (TextView) v
				.findViewById(R.id.txt_message_promoter);
		TextView postTime = (TextView) v
				.findViewById(R.id.txt_message_time);
		TextView addressName = (TextView) v
				.findViewById(R.id.txt_from_address_name);
		TextView roadTrafficType = (TextView) v.findViewById(R.id.txt_road_traffic_info);
		HorizontalScrollView vpRoadTrafficInfoPhoto = (HorizontalScrollView) v.findViewById(R.id.vp_road_traffic_info_photo);
		
		// With no photos, the strip is hidden rather than cleared, so old views left in a recycled
		// row stay hidden.
		if (!roadTrafficInfoMessageEntity.getRoadPicList().isEmpty()) {
			 LinearLayout gallery=(LinearLayout)v.findViewById(R.id.id_gallery);
			 
			// Recycled rows still hold the previous item's photos. Without clearing, each rebind
			// would append another set.
			gallery.removeAllViews();
			for (int i = 0; i < roadTrafficInfoMessageEntity.getRoadPicList().size(); i++) {
				final LazyImageView iv = new LazyImageView(mContext);
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mIOnClickRoadTrafficPhotoListener != null) {
							// The path is read from the tag set below. It is always set before the
							// view can be tapped.
							mIOnClickRoadTrafficPhotoListener.onClickedRoadTrafficPhoto(iv.getTag().toString());
						}
					}
				});
				String filePath = roadTrafficInfoMessageEntity.getRoadPicList().get(i);
				Log.i("initViewItem" , "filePath====" + filePath );
				Uri mUri = Uri.fromFile(new File(filePath));
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				ContentResolver cr = mContext.getContentResolver();

				// only read the image size to lay out the thumbnail
				options.inJustDecodeBounds = true;
				LinearLayout.LayoutParams lp = null;
				BufferedInputStream in = null;
				try {
					in = new BufferedInputStream(cr.openInputStream(mUri),
									16 * 1024);
					BitmapFactory.decodeStream(in, null, options);
					Log.i("options" , "width==" + options.outWidth + "height===" + options.outHeight);
					// The thumbnail is laid out at the image's pixel width and height, not scaled
					// to the row.
					lp = new LinearLayout.LayoutParams(options.outWidth,
							options.outHeight);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							// Closing in finally releases the stream on both success and
							// FileNotFoundException.
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (lp == null) {
					// A photo whose file could not be opened is skipped. Its LazyImageView is
					// never added, so the gallery can hold fewer views than the list has paths.
					continue;
				}
				
				
				// The check uses the list index, so if photo 0 was skipped, the first photo shown
				// still gets the 20 px left gap.
				if (i == 0){
					lp.setMargins(0, 0, 0, 0);
					iv.setLayoutParams(lp);
					gallery.addView(iv);
				}else{
					// setMargins takes pixels, so every photo after the first sits 20 px to the
					// right of the previous one.
					lp.setMargins(20, 0, 0, 0);
					iv.setLayoutParams(lp);
					gallery.addView(iv);
				}
				
				iv.setImageURI(Uri.fromFile(new File(filePath)));
				iv.setTag(filePath);
			}
			
			vpRoadTrafficInfoPhoto.setVisibility(View.VISIBLE);
		} else {
			Log.i("MessageRoadTrafficInfoAdapter" , "RoadPicList is null");
			vpRoadTrafficInfoPhoto.setVisibility(View.GONE);
		}
		Log.i("MessagePointShareAdapter", "Promoter===" + roadTrafficInfoMessageEntity.getPromoter() + "==Time==" + roadTrafficInfoMessageEntity.getTime() + "==AddressName==" + roadTrafficInfoMessageEntity.getRoadMsgId());
		String promoterView = String.format(mContext.getString(R.string.tv_promoter), roadTrafficInfoMessageEntity.getPromoter());
		promoter.setText(promoterView);
		postTime.setText(dateMath(roadTrafficInfoMessageEntity.getTime()));
		// The third text view shows the current position, not an address field.
		addressName.setText(roadTrafficInfoMessageEntity.getCurrentPosition());
		roadTrafficType.setText(roadTrafficInfoMessageEntity.getRoadType());
	}

	
	
	private String dateMath(String startTime) {
		return DateTimeUtils.dateMath(startTime);
	}
	
	/**
	 * Registers the photo-click listener. Passing null turns photo taps into no-ops.
	 */
	public void setReqResultListener (IOnClickRoadTrafficPhotoListener listener) {
		this.mIOnClickRoadTrafficPhotoListener = listener;
	}
}
