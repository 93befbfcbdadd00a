/*
 * Binds favorite addresses to result rows that show a 1-based number, the favorite name and the
 * address, with buttons for nearby, share, collect and go. A tap on the row body or on any button
 * wraps the favorite at the row's position in a new PoiInfoEx and hands it to the one registered
 * listener, and only the row-body callback also gets the position. The click handlers keep only
 * the index and read mData when the tap happens. After setFavoriteAddrList swaps the list, a tap
 * on a row that has not been rebound therefore acts on whatever entry now sits at that index.
 */
package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.interfaces.IFavoriteAddrOnClickListListener;

import java.util.List;

public class FavoritePoiResultAdapter extends BaseAdapter {
	/**
	 * Tag for the log line written on each getView call.
	 */
	private static String LOG_TAG="FavoritePoiResultAdapter";
	private IFavoriteAddrOnClickListListener mIFavoriteAddrOnClickListListener;

	private LayoutInflater mInflater;

	private int mResId;
	
	List<FavoriteAddrEntity> mData;

	public FavoritePoiResultAdapter(LbsActivity activity, List<FavoriteAddrEntity> favoriteAddrList, int resId) {
		mInflater = LayoutInflater.from(activity);
		mResId = resId;
		mData = favoriteAddrList;
	}

	public void setIFavoriteAddrOnClickListListener(IFavoriteAddrOnClickListListener l) {
		mIFavoriteAddrOnClickListListener = l;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only the reference is replaced and nothing is notified, so the owner must trigger a redraw
	 * before the rows match the new list.
	 */
	public void setFavoriteAddrList(List<FavoriteAddrEntity> list) {
		mData = list;
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		View view;
		final FavoriteAddrEntity entity = (FavoriteAddrEntity) getItem(index);
		// Runs for every row bound, including each row scrolled into view.
		Log.i(LOG_TAG, "getView entity" + entity.getPoiName());
		if (convertView == null) {
			view = mInflater.inflate(mResId, parent, false);
		}
		else {
			view = convertView;
		}
		// Every bind rewrites the texts and replaces all five click listeners, so a recycled row
		// keeps nothing from its previous entry.
		initViewItem(view, entity, index);
		return view;
	}

	public void initViewItem(View view, FavoriteAddrEntity entity, final int index) {
		RelativeLayout favoriteView = (RelativeLayout)view.findViewById(R.id.rl_favorite_addres);
		TextView no = (TextView)view.findViewById(R.id.search_poi_result_no);
		TextView name = (TextView)view.findViewById(R.id.search_poi_result_name);
		TextView address = (TextView)view.findViewById(R.id.search_poi_result_address);
		Button nearbyButton = (Button)view.findViewById(R.id.search_poi_result_nearButton);
		Button shareButton = (Button)view.findViewById(R.id.search_poi_result_shareButton);
		Button collectButton = (Button)view.findViewById(R.id.search_poi_result_collectButton);
		Button goButton = (Button) view.findViewById(R.id.search_poi_result_goButton);

		// The number sits in its own text view, so index 4 shows "5." next to the unnumbered name.
		no.setText(String.valueOf(index + 1) + ".");
		name.setText(entity.getFavoriteName());
		address.setText(entity.getAddr());
		
		favoriteView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each handler checks the listener when the tap happens, so taps made before a
				// listener is registered are ignored rather than failing.
				if (mIFavoriteAddrOnClickListListener != null)
					mIFavoriteAddrOnClickListListener.onClickFavoriteAddrListener(new PoiInfoEx(mData.get(index)), index);
			}

		});

		nearbyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mIFavoriteAddrOnClickListListener != null)
					mIFavoriteAddrOnClickListListener.onClickNearbyListener(new PoiInfoEx(mData.get(index)));
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mIFavoriteAddrOnClickListListener != null)
					mIFavoriteAddrOnClickListListener.onClickShareListener(new PoiInfoEx(mData.get(index)));
			}
		});

		collectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mIFavoriteAddrOnClickListListener != null)
					mIFavoriteAddrOnClickListListener.onClickCollectListener(new PoiInfoEx(mData.get(index)));
			}
		});

		goButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mIFavoriteAddrOnClickListListener != null)
					mIFavoriteAddrOnClickListListener.onClickGoListener(new PoiInfoEx(mData.get(index)));
			}
		});
	}
}
