/*
 * Lets the user crop an image file into a head picture and then opens the next login screen. The
 * arguments give the file path and the picture type, and they are read once the activity exists.
 * The OK button clips the frame and writes it to a file through ImageFileLogic. The type decides
 * whether the clip goes to the temporary photo or to the current account's head file, and which
 * screen follows.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.activity.LoginActivity.UIFragmentType;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.logic.login.ImageFileLogic;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.view.login.ClipImageLayout;

import java.io.File;

/**
 * 裁剪相册中选中的图片作为头像。
 * Type 1 (fill-in) saves the cut to the temp photo and shows the fill-in screen; type 2 (account)
 * saves it as the head picture and shows the account screen with IsChangePic, which uploads it.
 */
public class CuttingPicFragment extends FragmentEx implements View.OnClickListener {

	private ImageButton mBtnBack;
	private View mBtnOk;
	private ClipImageLayout mClipImageLayout;

	/**
	 * Path of the image to crop, taken from the filePath argument.
	 */
	private String mFilePath;
	/**
	 * Picture type from the select_picture_type argument; any value other than 1 or 2, including 0
	 * when the key is absent, makes OK do nothing.
	 */
	private int mStatus;

	public CuttingPicFragment() {
	}

	@Override
	protected void updateArguments(Bundle data) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login_cut_pic, container, false);
		setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are required here, since they are used without a null check.
		Bundle bundle = getArguments();
		mFilePath = bundle.getString("filePath");
		mStatus = bundle.getInt("select_picture_type");

		View view = getView();
		mBtnBack = (ImageButton) view.findViewById(R.id.btn_login_cut_pic_back);
		mBtnOk = view.findViewById(R.id.btn_login_cut_pic_ok);
		mClipImageLayout = (ClipImageLayout) view.findViewById(R.id.id_clipImageLayout);
		mBtnBack.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);

		// Decoded no larger than the screen; the crop frame is smaller than that anyway.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mClipImageLayout.setImageBitmap(FileUtils.readBitMap(mActivity, new File(mFilePath),
				dm.widthPixels, dm.heightPixels));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back discards the crop and pops this screen.
		case R.id.btn_login_cut_pic_back:
			((LoginActivity) mActivity).closePopFragmentOnTop();
			break;
		case R.id.btn_login_cut_pic_ok:
			saveCutPic();
			break;
		}
	}

	/**
	 * 保存裁剪结果并跳转
	 */
	private void saveCutPic() {
		Bitmap bitmap = mClipImageLayout.clip();
		if (1 == mStatus) {
			// The old file is removed first, so if the new file can't be written, no earlier
			// picture remains in its place.
			ImageFileLogic.deleteFile(ImageFileLogic.TEMP_PHOTO_FILE_PATH);
			ImageFileLogic.saveBitmap(bitmap, ImageFileLogic.TEMP_PHOTO_FILE_PATH);
			((LoginActivity) mActivity).showUIFragment(UIFragmentType.TYPE_ACCOUNT_INFO_FILL_IN,
					UIFragmentType.TYPE_ACCOUNT_INFO_FILL_IN.toString(), null, true, true);
		} else if (2 == mStatus) {
			// The head path is read from the login preferences now, so it belongs to the account
			// logged in at this moment.
			String headPath = new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getHeadFilePath();
			ImageFileLogic.deleteFile(headPath);
			ImageFileLogic.saveBitmap(bitmap, headPath);
			Bundle bundle = new Bundle();
			// The account screen gets IsChangePic set to true; type 1 passes no bundle at all.
			bundle.putBoolean("IsChangePic", true);
			((LoginActivity) mActivity).showUIFragment(UIFragmentType.TYPE_ACCOUNT_INFO,
					UIFragmentType.TYPE_ACCOUNT_INFO.toString(), bundle, true, true);
		}
	}
}
