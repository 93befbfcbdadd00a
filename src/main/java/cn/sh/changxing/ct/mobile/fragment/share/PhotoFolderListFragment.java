/*
 * Shows each image folder from the shared media scanner as a list row with a thumbnail and the
 * folder name, and hands the tapped folder on to the photo grid screen. The fragment registers
 * with the UpdateMediaFilesLogic singleton when constructed and unregisters in onDestroy. When
 * fileScanState reports true, initData runs again and binds the scanner's current folder list. The
 * "list" argument of earlier picks is read in onActivityCreated and passed on unchanged, together
 * with the folder name, when a row is tapped.
 */
package cn.sh.changxing.ct.mobile.fragment.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.PhotoPickActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.utils.image.ImageBean;
import cn.sh.changxing.ct.mobile.logic.login.UpdateMediaFilesLogic;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LazyImageView;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LocalImageLoader;
import cn.sh.changxing.module.http.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class PhotoFolderListFragment extends FragmentEx implements View.OnClickListener,
		UpdateMediaFilesLogic.OnUpdateFileListener, AdapterView.OnItemClickListener {
	private static MyLogger logger = MyLogger.getLogger(PhotoFolderListFragment.class.getSimpleName());
	
	private TextView mTitle;
	private ImageButton mBackBtn;
	
	private ListView mListView;
	
	/**
	 * initData replaces this with the scanner's own list. The adapter holds that same object, so a
	 * position from onItemClick indexes the row that was shown.
	 */
	private List<ImageBean> mImageDataList = new ArrayList<ImageBean>();
	private PhotoFolderListAdapter mAdapter;
	private UpdateMediaFilesLogic mUpdateMediaFilesLogic;
	
	private ArrayList<String> checkList = null;
	

	/**
	 * Registering here, before any view exists, pairs with the removal in onDestroy so the
	 * singleton keeps no reference after the fragment is gone.
	 */
	public PhotoFolderListFragment() {
		mUpdateMediaFilesLogic=UpdateMediaFilesLogic.getInstance();
		mUpdateMediaFilesLogic.addUpdateFileListener(this);
	}
	
	@Override
	protected void updateArguments(Bundle data) {


	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments must not be null here. A missing "list" leaves checkList null, and
		// onItemClick then leaves it out of the next bundle.
		checkList = bundle.getStringArrayList("list");
		initView();
		initData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The adapter exists only once initData found the scan finished, so a resume before that
		// does nothing.
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		mUpdateMediaFilesLogic.removeUpdateFileListener(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_photo_folder_list, container, false);
	}
	
	private void initView() {
		View view = getView();
		mTitle = (TextView) view.findViewById(R.id.layout_share_photo_pick_title);
		mTitle.setText(R.string.login_select_pic_folder);
		
		mBackBtn = (ImageButton) view.findViewById(R.id.layout_share_photo_pick_back);
		mBackBtn.setOnClickListener(this);
		
		mListView = (ListView) view.findViewById(R.id.fragment_photo_folder_list_list);
		mListView.setOnItemClickListener(this);
		
	}
	
	/**
	 * runOnUiThread runs the Runnable at once when called on the UI thread, as from
	 * onActivityCreated, and queues it otherwise. Without mActivity nothing is bound.
	 */
	private void initData() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// While the scanner still needs to update, nothing is bound and the list stays
					// empty until fileScanState(true) calls this again.
					if(!mUpdateMediaFilesLogic.isFileNeedUpdate()){
						logger.d("--------load finish----------------------------");
						mImageDataList=mUpdateMediaFilesLogic.getListImgaeBean();
						mAdapter=new PhotoFolderListAdapter(mImageDataList);
						mListView.setAdapter(mAdapter);
					}else{
						logger.d("---------------正在更新-------------------");
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

			case R.id.layout_share_photo_pick_back :
				getActivity().onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * getItem returns null and getItemId returns 0, so callers read rows from mImageDataList
	 * rather than from the adapter.
	 */
	private class PhotoFolderListAdapter extends BaseAdapter {

		private List<ImageBean> mDataList;
		private LayoutInflater mInflater=LayoutInflater.from(getActivity());

		public PhotoFolderListAdapter(List<ImageBean> list) {
			this.mDataList = list;
		}

		@Override
		public int getCount() {
			return (mDataList != null) ? mDataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder mHolder;

			// Recycles row views: a new row is inflated once and its child views are cached in a
			// ViewHolder tag, which later calls reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_photo_pick_folder, null);
				mHolder = new ViewHolder();
				mHolder.mImage = (LazyImageView) convertView.findViewById(R.id.list_item_photo_pick_folder_image);
				mHolder.mName = (TextView) convertView.findViewById(R.id.list_item_photo_pick_folder_name);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			ImageBean item = (ImageBean) mDataList.get(position);
			
			// The callback looks up the child of parent whose tag equals the loaded path, so a
			// recycled row that now shows another folder does not get this bitmap. parent.post
			// applies the bitmap on the UI thread.
			mHolder.mImage.loadLocalImage(item.getTopImagePath(),
					R.drawable.music_category_default_image, new LocalImageLoader.LocalImageCallBack() {
				
				@Override
				public void onImageLoader (final Bitmap bitmap, final String path) {
					if (bitmap != null) {
						parent.post(new Runnable() {
							@Override
							public void run () {
								ImageView image = (ImageView) parent.findViewWithTag(path);
								if (image != null) {
									image.setImageBitmap(bitmap);
								}
							}
						});
					}
				}
			});
			
			mHolder.mName.setText(item.getFolderName());
			
			return convertView;
		}
		
		private class ViewHolder {
			LazyImageView mImage;
			TextView mName;
		}
	}
	
	@Override
	public void fileScanState(boolean isRecVisible) {
		logger.d("-----------------fileScanState-----------------------------:"+isRecVisible);
		if(isRecVisible){
			initData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the folder name goes forward. The next screen reads its paths from the scanner's
		// group map by that name.
		String folderName=mImageDataList.get(position).getFolderName();
		Bundle bundle = new Bundle();
		bundle.putString("folderName", folderName);
		if (checkList != null) {
			bundle.putStringArrayList("list", checkList);
		}
		((PhotoPickActivity) mActivity).showUIFragment(PhotoPickActivity.UIFragmentType.TYPE_SELECT_PIC_LIST,
				PhotoPickActivity.UIFragmentType.TYPE_SELECT_PIC_LIST.toString(), bundle, true);
	}
	
}
