/*
 * Offers camera or album as the photo source at the start of the pick flow. The camera choice
 * calls PhotoPickActivity.getPhotoByCamera. The album choice opens the folder list fragment and
 * passes along the earlier picks from the "list" argument when present.
 */
package cn.sh.changxing.ct.mobile.fragment.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.PhotoPickActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;

import java.util.ArrayList;

public class PhotoSoureSelectFragment  extends FragmentEx implements View.OnClickListener {

	private TextView mTitle;
	private ImageButton mBackBtn;
	
	private TextView mCamera; 
	private TextView mAlbum;
	
	private ArrayList<String> checkList = null;

	public PhotoSoureSelectFragment() {
	}
	
	@Override
	protected void updateArguments(Bundle data) {

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_photo_source_select, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments must not be null here. A missing "list" leaves checkList null, so the album
		// bundle then carries no list.
		checkList =bundle.getStringArrayList("list");
		initView();
	}
	
	private void initView() {
		View view = getView();
		
		mBackBtn = (ImageButton) view.findViewById(R.id.layout_share_photo_pick_back);
		mBackBtn.setOnClickListener(this);
		
		mTitle = (TextView) view.findViewById(R.id.layout_share_photo_pick_title);
		mTitle.setText(R.string.login_select_pic_source);
		
		mCamera=(TextView)view.findViewById(R.id.fragment_photo_source_select_camera);
		mCamera.setOnClickListener(this);
		
		mAlbum=(TextView)view.findViewById(R.id.fragment_photo_source_select_album);
		mAlbum.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.fragment_photo_source_select_camera :
			((PhotoPickActivity) mActivity).getPhotoByCamera();
			break;
		// 相册
		case R.id.fragment_photo_source_select_album:
			// Only the earlier picks go forward. The folder list forwards them again to the grid,
			// which counts them toward its limit.
			Bundle b = new Bundle();
			if(checkList!=null){
				b.putStringArrayList("list", checkList);
			}
			((PhotoPickActivity) getActivity()).showUIFragment(PhotoPickActivity.UIFragmentType.TYPE_SELECT_PIC_FOLDER,
					PhotoPickActivity.UIFragmentType.TYPE_SELECT_PIC_FOLDER.toString(), b, true);
			break;
			
			case R.id.layout_share_photo_pick_back : 
				getActivity().onBackPressed();
				break;
		default:
			break;
		}
	}


	
}
