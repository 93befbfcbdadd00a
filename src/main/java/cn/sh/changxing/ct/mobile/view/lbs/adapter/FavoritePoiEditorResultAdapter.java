/*
 * Binds a list of favorite addresses to rows, each showing a 1-based number with the favorite
 * name, the address, a check box and a delete button, and passes check and delete actions to one
 * registered listener. The rows do not hold check state. Each row reads its state from a map keyed
 * by the entity's POI name, which the owner supplies through the constructor or setData. A tap
 * anywhere on a row toggles its check box, and that change reaches the listener the same way as a
 * direct tap on the box.
 */
package cn.sh.changxing.ct.mobile.view.lbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.interfaces.IFavoriteAddrEditorOnClickListListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritePoiEditorResultAdapter extends BaseAdapter {
	private IFavoriteAddrEditorOnClickListListener mIFavoriteAddrEditorOnClickListListener;

	private LayoutInflater mInflater;

	private int mResId;
	List<FavoriteAddrEntity> mData;
	private Map<String, Boolean>  mCheckStatusMap = new HashMap<String, Boolean>();

	public FavoritePoiEditorResultAdapter(LbsActivity activity,
		List<FavoriteAddrEntity> listData, Map<String, Boolean> checkStatusMap, int resId)
	{
		mData = listData;
		mInflater = LayoutInflater.from(activity);
		mResId = resId;
		mCheckStatusMap = checkStatusMap;
	}

	public void setIFavoriteAddrEditorOnClickListListener(IFavoriteAddrEditorOnClickListListener l) {
		mIFavoriteAddrEditorOnClickListListener = l;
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
	 * Only the list and map references are swapped, and nothing is notified here, so the rows show
	 * the new data only after the owner triggers a redraw, for example with notifyDataSetChanged.
	 */
	public void setData(List<FavoriteAddrEntity> listData, Map<String, Boolean> checkStatusMap) {
		mData = listData;
		mCheckStatusMap = checkStatusMap;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		FavoriteAddrEntity entity = (FavoriteAddrEntity) getItem(position);
		// A recycled row is reused as it stands, which is possible because initViewItem rewrites
		// every text and listener for the new entity.
		if (convertView == null)
			view = mInflater.inflate(mResId, parent, false);
		else
			view = convertView;

		initViewItem(view, entity, position);
		return view;
	}

	public void initViewItem(View view, final FavoriteAddrEntity entity, int position) {
		final CheckBox checkbox = (CheckBox)view.findViewById(R.id.favorite_edite_checkbox);
		TextView name = (TextView)view.findViewById(R.id.favorite_edite_result_name);
		TextView address = (TextView)view.findViewById(R.id.favorite_edite_address);
		ImageButton deleteButton = (ImageButton)view.findViewById(R.id.favorite_edite_delete_button);
		// The number comes from the position, not the entity: position 0 with favorite name "Home"
		// shows "1.Home".
		String num = String.valueOf(position + 1);
		num += ".";
		name.setText(num + entity.getFavoriteName());
		address.setText(entity.getAddr());
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (checkbox.isChecked()) {
					checkbox.setChecked(false);
				}
				else {
					checkbox.setChecked(true);
				}
			}
			
		});
		
		// The old listener must come off before the state is set, because a recycled row still
		// holds the listener of its previous entity, and setChecked would otherwise report a
		// change for that entity.
		checkbox.setOnCheckedChangeListener(null);
		// A null map and a missing key both give an unchecked box, and the lookup uses getPoiName,
		// not the favorite name shown in the row.
		if (mCheckStatusMap != null && mCheckStatusMap.get(entity.getPoiName()) != null) {
			checkbox.setChecked(mCheckStatusMap.get(entity.getPoiName()));
		}
		else {
			checkbox.setChecked(false);
		}
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if (mIFavoriteAddrEditorOnClickListListener != null) {
					mIFavoriteAddrEditorOnClickListListener.onOnCheckedChangeListener(entity, checked);
				}
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mIFavoriteAddrEditorOnClickListListener != null) {
					// The row's current check state is sent with the entity, so the listener knows
					// whether the item being deleted was selected.
					mIFavoriteAddrEditorOnClickListListener.onClickDeleteListener(entity, checkbox.isChecked());
				}
			}
			
		});
	}
}
