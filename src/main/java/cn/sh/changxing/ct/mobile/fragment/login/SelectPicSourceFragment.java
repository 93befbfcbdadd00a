/*
 * Offers two ways to pick a head picture, taking a photo or choosing from the album, and handles
 * the return from the camera. Taking a photo asks the camera app to write to a fixed temporary
 * file and clears mFlag. On the next onResume, an existing temporary file sends the user on
 * according to mStatus. In mode 2 the file is first renamed to the stored head-picture path.
 * Choosing the album opens the folder list, passing on the same mode.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.activity.LoginActivity.UIFragmentType;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.logic.login.ImageFileLogic;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;

import java.io.File;

/**
 * 选择文件源UI对象
 */
public class SelectPicSourceFragment extends FragmentEx implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Mode from the arguments: 1 leads to the account fill-in screen after a photo, and 2 leads to
	 * the account info screen with the picture replaced.
	 */
	private int mStatus;
	/**
	 * While true, onResume ignores any temporary photo. It starts from the "FROM_FILL_IN" argument
	 * (default false), and only openCamera sets it to false.
	 */
	private boolean mFlag;
	/**
	 * Item order here is the list order; for example, position 0 is take photo and position 1 is
	 * the album.
	 */
	private final int[] mActions = { R.string.login_take_photo, R.string.login_select_from_photo_album};
	
	private ImageButton mBtnBack;
	private ListView mListActions;
	// ----------------------------------------------------------------------------------------
	// initialize 
	// ----------------------------------------------------------------------------------------
	// 初始UI对象
	private void getControlObjects() {
		mBtnBack = (ImageButton) mActivity.findViewById(R.id.btn_select_pic_source_fragment_back);
		mListActions = (ListView) mActivity.findViewById(R.id.lv_select_pic_source_fragment_actions);
	}
	
	// 设置UI对象
	private void setControlObjects() {
		mBtnBack.setOnClickListener(this);
		
		mListActions.setOnItemClickListener(this);
	}

	// 初始化列表View
	private void initListActionView() {
		ListActionAdapter adapter = new ListActionAdapter();
		mListActions.setAdapter(adapter);
	}
	// ---------------------------------------------------------------------------------------
	//  others 
	// ---------------------------------------------------------------------------------------
	// 启动照相机
	private void openCamera(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The head-picture directory is created if it does not exist before the camera is started.
		File fileDir = new File(new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getHeadFileDir());
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File file = new File(ImageFileLogic.TEMP_PHOTO_FILE_PATH);
		Uri photoUri = Uri.fromFile(file);
		// EXTRA_OUTPUT makes the camera app save the full image at the temporary path rather than
		// return a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivity(intent);
		// Cleared after launch so that the onResume following the camera's return checks for the
		// new photo.
		mFlag = false;
	}
	
	// 重命名头像文件
	private boolean renameHeadFile(){
		// Returns true even when there is no temporary file; false only when an exception is
		// thrown. The renameTo outcome is not reflected.
		boolean result = true;
		try {
			File file = new File(ImageFileLogic.TEMP_PHOTO_FILE_PATH);
			if (file.exists() && file.isFile()) {
				String headPath = new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getHeadFilePath();
				file.renameTo(new File(headPath));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	// 检测拍照是否成功
	private boolean checkCameraOk(){
		boolean result = false;
		try {
			File file = new File(ImageFileLogic.TEMP_PHOTO_FILE_PATH);
			// Success is judged only by the temporary file being present.
			if (file.exists()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 全局清除头像
	 */
	public static boolean deletePhote() {
		// Usable without an instance; deletes the stored head picture only if it is a regular
		// file, and returns false only on an exception.
		boolean result = true;
		try {
			File file = new File(new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getHeadFilePath());
			if (file.isFile()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// ---------------------------------------------------------------------------------------
	// override Methods
	// ---------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login_select_pic_source, container, false);
		setInterceptTouchEvent(view);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle bundle = getArguments();
		// Throws if no arguments were supplied; a missing mode reads as 0, which matches neither
		// branch in onResume.
		mStatus = bundle.getInt("select_picture_type");
		mFlag = bundle.getBoolean("FROM_FILL_IN", false);
		
		getControlObjects();		
		setControlObjects();
	}
	
	@Override
	protected void updateArguments(Bundle data) {

	}


	@Override
	public void onResume() {
		
		// Example: after openCamera, mFlag is false, and if the camera wrote the temporary file, a
		// mode of 1 or 2 switches screens. With any other mode, or no file, the action list is
		// simply shown.
		if (!mFlag && checkCameraOk()) {
			if (1 == mStatus) {
				((LoginActivity) mActivity).showUIFragment(UIFragmentType.TYPE_ACCOUNT_INFO_FILL_IN, UIFragmentType.TYPE_ACCOUNT_INFO_FILL_IN.toString(), null, true , true);
			} else if (2 == mStatus) {
				renameHeadFile();
				Bundle bundle = new Bundle();
				bundle.putBoolean("IsChangePic", true);
				((LoginActivity) mActivity).showUIFragment(UIFragmentType.TYPE_ACCOUNT_INFO, UIFragmentType.TYPE_ACCOUNT_INFO.toString(), bundle, true, true);
			}
		}
		
		
		// Runs on every resume and sets a fresh adapter each time; the list view was found in
		// onActivityCreated, which runs before the first onResume.
		initListActionView();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards the mActions lookup below against a position beyond the two actions.
		if (position >= mActions.length) {
			Log.e(LOG_TAG, "action error...");
			return;
		}
		
		// Branches on the string resource id held at that position rather than on the position
		// itself, so reordering mActions keeps each action bound to its label.
		switch (mActions[position]) {
		case R.string.login_take_photo:
			openCamera();
			
			break;
		case R.string.login_select_from_photo_album:
			
			Bundle bundle = new Bundle();
			bundle.putInt("select_picture_type", mStatus);
			((LoginActivity) mActivity).showUIFragment(UIFragmentType.TYPE_SELECT_PIC_FOLDER, UIFragmentType.TYPE_SELECT_PIC_FOLDER.toString(), bundle, true);
			
			break;
		}
	}
	// ---------------------------------------------------------------------------------------------
	// Click
	// ---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_pic_source_fragment_back:
			((LoginActivity)mActivity).closePopFragmentOnTop();
			break;
		}
	}
 
	// ----------------------------------------------------------------------------------------------
	// Private Classes
	// ----------------------------------------------------------------------------------------------
	// 列表适配器
	private class ListActionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mActions.length;
		}

		@Override
		public Object getItem(int position) {
			// The item is a string resource id, not the displayed text.
			return mActions[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// A new row caches its TextView in the view tag; a recycled row reads it back instead
			// of searching again.
			if (null == convertView) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_login_sel_pic_source,parent, false);
				textView = (TextView) convertView.findViewById(R.id.list_item_sel_pic_source_name);

				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}

			// setText with an int loads the string resource by id.
			textView.setText(mActions[position]);
			return convertView;
		}
	}

}
