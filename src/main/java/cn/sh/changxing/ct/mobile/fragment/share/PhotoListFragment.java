/*
 * Shows the image paths of one folder in a grid and lets the user toggle picks, with new and
 * earlier picks together capped at nine, then returns a result to the hosting activity. On first
 * creation the folder name and earlier picks come from arguments, and the paths come from
 * UpdateMediaFilesLogic's group map keyed by folder name. On recreation, onActivityCreated
 * restores the folder, paths, earlier picks and current picks from what onSaveInstanceState
 * stored. When finish is tapped with new picks, an AsyncTask passes each pick through
 * FileUtils.generateSharePicWithFixedWidth, appends the results to the earlier picks and finishes
 * the activity with RESULT_OK and a "list" extra. With no new picks, the earlier list is returned
 * directly.
 */
package cn.sh.changxing.ct.mobile.fragment.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.logic.login.UpdateMediaFilesLogic;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LazyImageView;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LocalImageLoader;
import cn.sh.changxing.module.http.log.MyLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoListFragment extends FragmentEx implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static MyLogger logger = MyLogger.getLogger(PhotoListFragment.class.getSimpleName());

	private String mFolderName;
	
	private TextView mTitle;
	private ImageButton mBackBtn;

	private GridView mGrid;
	private TextView mFinish;

	private PhotoGridAdapter mAdapter;
	/**
	 * This list is also the adapter's dataList, so grid positions in onItemClick index it
	 * directly.
	 */
	private ArrayList<String> mPathList = new ArrayList<String>();

	protected DialogLoading mProgressDialog;

	private UpdateMediaFilesLogic mUpdateMediaFilesLogic;
	/**
	 * This is replaced by the scanner's map in initData. Its keys are folder names and its values
	 * are path lists.
	 */
	private HashMap<String, List<String>> mGroupMap = new HashMap<String, List<String>>();
	
	/**
	 * These are paths picked on earlier visits. They count toward the nine-pick limit and come
	 * first in the returned list.
	 */
	private ArrayList<String> checkList = null;
	/**
	 * doInBackground fills this and onPostExecute reads it. AsyncTask makes the background writes
	 * visible to onPostExecute.
	 */
	private ArrayList<String> picHandledList = null;

	@Override
	protected void updateArguments(Bundle data) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_photo_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// On restore, the saved paths are used instead of reading the group map again, so the grid
		// shows the same entries as before recreation.
		if (savedInstanceState != null) {
			checkList = savedInstanceState.getStringArrayList("checkList");
			mFolderName = savedInstanceState.getString("folderName");
			mPathList = savedInstanceState.getStringArrayList("pathList");
			mAdapter=new PhotoGridAdapter(getActivity(), mPathList);
			List<String> temList = savedInstanceState.getStringArrayList("temList");
			// This replaces the adapter's new empty selection with the picks saved under
			// "temList".
			mAdapter.setSelectList(temList);
			mGrid.setAdapter(mAdapter);
		} else {
			Bundle bundle = getArguments();
			mFolderName = bundle.getString("folderName");
			checkList = bundle.getStringArrayList("list");
			logger.d("传过来的list大小为:" + (checkList != null ? checkList.size() : 0));
			// Using an empty list rather than null lets the limit sum in onItemClicked and the
			// addAll in onPostExecute use checkList.
			if (checkList == null) {
				checkList = new ArrayList<String>();
			}
			initData();

		}

	}

	@Override
	public void onResume() {

		super.onResume();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		View view = getView();
		mTitle = (TextView) view.findViewById(R.id.layout_share_photo_pick_title);
		mTitle.setText(R.string.login_select_pic_folder);

		mBackBtn = (ImageButton) view.findViewById(R.id.layout_share_photo_pick_back);
		mBackBtn.setOnClickListener(this);

		mFinish = (TextView) view.findViewById(R.id.fragment_photo_list_finish);
		mFinish.setOnClickListener(this);

		mGrid = (GridView) view.findViewById(R.id.fragment_photo_list_grid);
		mGrid.setOnItemClickListener(this);
	}

	private void initData() {

		mUpdateMediaFilesLogic = UpdateMediaFilesLogic.getInstance();
		mGroupMap = mUpdateMediaFilesLogic.getImageGruopMap();
		// Clearing first keeps repeated calls from duplicating entries. addAll copies the folder's
		// paths, so the map's list is not shared with the grid.
		mPathList.clear();
		logger.d("mUpdateMediaFilesLogic:" + mUpdateMediaFilesLogic);
		logger.d("mGroupMap:" + mGroupMap);
		// mFolderName has to be a key of the group map, because the looked-up list is passed
		// straight to addAll.
		mPathList.addAll(mGroupMap.get(mFolderName));

		mAdapter = new PhotoGridAdapter(getActivity(), mPathList);
		mGrid.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// 完成
			case R.id.fragment_photo_list_finish : {
				// The dialog shows in both branches. Without new picks the activity finishes at
				// once, and with new picks onPostExecute dismisses it.
				showLoadDialog();
				if (mAdapter != null) {
					List<String> temList = mAdapter.getSelectedList();
					if (temList != null && temList.size() > 0) {
						// The break skips the immediate finish below. The result is sent from
						// onPostExecute once the conversion is done.
						generateHandledList(temList);
						break;
					}
				}
				// With no new picks, the result is checkList as it arrived. Its "list" extra is
				// left out only when checkList is null.
				Intent it = new Intent();
				if (checkList != null) {
					it.putExtra("list", checkList);
				}
				getActivity().setResult(Activity.RESULT_OK, it);
				getActivity().finish();

				break;
			}
			case R.id.layout_share_photo_pick_back :
				getActivity().onBackPressed();
				break;
			default:
				break;
		}
	}
	
	private void generateHandledList(final List<String> list) {
		// The task reads the captured final list rather than params, although the same list is
		// also passed to execute.
		AsyncTask<List<String>, Integer, Boolean> handleTask = new AsyncTask<List<String>, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(List<String>... params) {
				if (list != null && list.size() > 0) {
					int size = list.size();
					picHandledList = new ArrayList<String>();
					for (int i = 0; i < size; i++) {
						String path = list.get(i);
						// Empty paths are skipped without a conversion attempt.
						if (FileUtils.isTextEmpty(path)) {
							continue;

						}
						File temFile = new File(path);
						String resPath = FileUtils.generateSharePicWithFixedWidth(mActivity, temFile, 1080);
						// A pick whose conversion returns an empty path is dropped. For example,
						// with 3 picks and one failure, only 2 paths are appended to checkList.
						if (!FileUtils.isTextEmpty(resPath)) {
							picHandledList.add(resPath);
						}
					}
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				dismissLoadDialog();
				Intent it = new Intent();
				// If no conversion succeeded, the result carries checkList as it was, since the
				// caller replaces its photos with the returned list.
				if (picHandledList != null && picHandledList.size() > 0) {
					if (checkList != null) {
						// This changes checkList in place, so the new copies follow the earlier
						// picks in the returned list.
						checkList.addAll(picHandledList);
						it.putExtra("list", checkList);
					} else {
						it.putExtra("list", picHandledList);
					}
				} else if (checkList != null) {
					it.putExtra("list", checkList);
				}

				// mActivity, since the fragment may have been detached while the task ran.
				mActivity.setResult(Activity.RESULT_OK, it);
				mActivity.finish();
			}
		};

		handleTask.execute(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter != null) {
			// Passing the path rather than the position lets the adapter keep the selection by
			// value.
			mAdapter.onItemClicked(mPathList.get(position));
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("folderName", mFolderName);
		if (checkList != null) {
			outState.putStringArrayList("checkList", checkList);
		}
		if (mPathList != null) {
			outState.putStringArrayList("pathList", mPathList);
		}

		if(mAdapter!=null){
			// The cast holds because every list this file stores in selectedList is an ArrayList.
			ArrayList<String> temList = (ArrayList<String>) mAdapter.getSelectedList();
			if(temList!=null){
				outState.putStringArrayList("temList", temList);
			}
		}
		
	}
	
	/**
	 * The dialog is created once and reused, and is not shown twice. An exception from show is
	 * printed and the finish flow goes on without the dialog.
	 */
	protected void showLoadDialog() {

		if (mProgressDialog == null) {
			mProgressDialog = new DialogLoading(mActivity);
		}

		if (mProgressDialog.isShowing() == false) {
			mProgressDialog.setMessage(mActivity.getString(R.string.lbs_offline_map_loading_tip));
			mProgressDialog.setCancelable(true);

			try {
				mProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void dismissLoadDialog() {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}


	/**
	 * This holds the grid cell's image view and is used by PhotoGridAdapter as the convertView
	 * tag.
	 */
	final class ViewHolder {
		LazyImageView mImage;
	}

	// 照片适配器
	private class PhotoGridAdapter extends BaseAdapter {

		private List<String> dataList;
		private List<String> selectedList;
		private LayoutInflater mInflater;
		private Context mContext;

		public PhotoGridAdapter(Context context, List<String> list) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
			this.dataList = list;
			selectedList = new ArrayList<String>();
		}

		public List<String> getSelectedList() {
			return selectedList;
		}

		public void setSelectList(List<String> list) {
			this.selectedList = list;
		}

		@Override
		public int getCount() {
			return (dataList != null) ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void onItemClicked(String path) {

			// A tap on a picked path always removes it. A new path is refused with a toast when
			// new and earlier picks already total nine: for example, 4 in checkList plus 5 here
			// gives 9, so a tenth pick is refused.
			if (selectedList.contains(path)) {
				selectedList.remove(path);
			} else if (selectedList.size() + checkList.size() == 9) {
				// 最多选择9张
				showToast(MobileApplication.getInstance(), getString(R.string.share_photo_select_more));
			} else {
				selectedList.add(path);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {

			final ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_photo_gird, null);
				holder = new ViewHolder();
				holder.mImage = (LazyImageView) convertView.findViewById(R.id.list_item_photo_list_grid_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.mImage.getLayoutParams();
			// Each cell is a square one third of the grid's width. For example, a grid 1080 px
			// wide gives 360×360 images.
			param.height = parent.getWidth() / 3;
			param.width = param.height;
			holder.mImage.setLayoutParams(param);
			final String path = dataList.get(position);
			// As in the folder list, the bitmap goes only to the view currently tagged with path,
			// and parent.post applies it on the UI thread.
			holder.mImage.loadLocalImage(path, R.drawable.music_category_default_image, new LocalImageLoader.LocalImageCallBack() {

				@Override
				public void onImageLoader(final Bitmap bitmap, final String path) {
					if (bitmap != null) {

						parent.post(new Runnable() {

							@Override
							public void run() {
								ImageView image = (ImageView) parent.findViewWithTag(path);

								if (image != null) {
									image.setImageBitmap(bitmap);
								}
							}
						});
					}
				}
			});

			// The background colour marks picks, and recycled cells are reset to transparent when
			// they are not picked.
			if (selectedList != null && selectedList.contains(path)) {
				holder.mImage.setBackgroundColor(mContext.getResources().getColor(R.color.phone_pick_selected));
			} else {
				holder.mImage.setBackgroundColor(mContext.getResources().getColor(R.color.photo_pick_transparent));
			}
			return convertView;
		}
	}

}
