/*
 * Shows the photo-album folders found by the shared media scan as a list, and opens the picture
 * list for the folder the user taps. The fragment registers with the scan logic when it is built
 * and unregisters in onDetach. It copies the scan result into its own list either straight away
 * during setup or later when a successful scan is reported. It then asks a main-thread Handler to
 * refresh the adapter, or to show a toast when no pictures were found.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.activity.LoginActivity.UIFragmentType;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.utils.image.ImageBean;
import cn.sh.changxing.ct.mobile.logic.login.UpdateMediaFilesLogic;
import cn.sh.changxing.ct.mobile.view.login.adapter.SelPicFolderListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectPicFolderFragment extends FragmentEx implements
		UpdateMediaFilesLogic.OnUpdateFileListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Stays null until setupFolderListView runs, so every refresh checks it first.
	 */
	private SelPicFolderListViewAdapter mSelPicListView = null; 

	private ListView mListView;
	private ImageButton mBtnBack;
	private View mVwLine;
	
	/**
	 * Picture-selection mode read from the arguments; it is passed on unchanged to the
	 * picture-file screen.
	 */
	private int mStatus;
		
	private UpdateMediaFilesLogic mUpdateMediaFilesLogic;
	/**
	 * The one list backing the adapter; getImages refills it in place so the adapter keeps the
	 * same reference.
	 */
	private List<ImageBean> mListImageBean = new ArrayList<ImageBean>();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Message 1 refreshes the list and message 2 shows the empty-result toast. Because the
		// messages are queued, a refresh sent during onActivityCreated is handled only after
		// setupFolderListView has created the adapter.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mSelPicListView != null) {
					mSelPicListView.notifyDataSetChanged();
				}
				break;
			case 2:
				Toast.makeText(mActivity, "Not find picture", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Registration happens at construction, before any view exists, so a scan callback may arrive
	 * early; getImages therefore runs on the Handler's thread.
	 */
	public SelectPicFolderFragment() {
		mUpdateMediaFilesLogic = UpdateMediaFilesLogic.getInstance();
		mUpdateMediaFilesLogic.addUpdateFileListener(this);
	}

	private void setupFolderListView() {		
		mSelPicListView = new SelPicFolderListViewAdapter(mActivity, mListView, mListImageBean);
		mListView.setAdapter(mSelPicListView);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (null != mSelPicListView) {
			mSelPicListView.notifyDataSetChanged();
		}
	}

	@Override
	protected void updateArguments(Bundle data) {
	}

	/**
	 * Copies data only when the scan logic reports nothing pending; otherwise the list stays as it
	 * is until fileScanState(true) calls this again. With an empty result, both message 2 and
	 * message 1 are sent and the split line is made transparent.
	 */
	private void getImages() {
		if (!mUpdateMediaFilesLogic.isFileNeedUpdate()) {
			List<ImageBean> listImageBean = mUpdateMediaFilesLogic.getListImgaeBean();
			mListImageBean.clear();
			mListImageBean.addAll(listImageBean);
			if (mListImageBean.size() == 0) {
				mHandler.sendEmptyMessage(2);
				mVwLine.setBackgroundColor(Color.TRANSPARENT);
			}
			mHandler.sendEmptyMessage(1);
		}
	}
	
	private void setControlObject(){
		mBtnBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	private void getControlObject(){
		mBtnBack = (ImageButton)mActivity.findViewById(R.id.btn_select_pic_folder_fragment_back);
		mVwLine = mActivity.findViewById(R.id.view_select_pic_folde_split_Lines);
		mListView = (ListView)mActivity.findViewById(R.id.lv_select_pic_folder);
	}

	private void initObject(){
		getImages();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws if the fragment was shown without arguments; the caller must supply
		// "select_picture_type".
		mStatus = getArguments().getInt("select_picture_type");
		// Views must be looked up before listeners are set and before getImages touches mVwLine,
		// and the adapter needs mListView. That is why these four steps run in this order.
		getControlObject();
		setControlObject();
		initObject();
		setupFolderListView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login_select_pic_folder, container, false);
		super.setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onDetach() {
		// Removing the listener stops later scan results from reaching a detached fragment.
		mUpdateMediaFilesLogic.removeUpdateFileListener(this);
		super.onDetach();
	}

	@Override
	public void fileScanState(boolean isSuccess) {
		// Called on the scan thread; the list the adapter shows is changed on the UI thread.
		if (isSuccess) {
			mHandler.post(new Runnable() {
				public void run() {
					getImages();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_select_pic_folder_fragment_back:
			((LoginActivity)mActivity).closePopFragmentOnTop();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		moveToPicFileFragment(position);
	}
	
	private void moveToPicFileFragment(int position){
		// The tap position is used directly as an index into mListImageBean, so it relies on the
		// adapter listing that same list in the same order.
		String folderName = mListImageBean.get(position).getFolderName();
		
		Bundle bundle = new Bundle();
		bundle.putString("folderName", folderName);
		bundle.putInt("select_picture_type", mStatus);
		((LoginActivity) mActivity).showUIFragment(UIFragmentType.TYPE_SELECT_PIC_FILE, UIFragmentType.TYPE_SELECT_PIC_FILE.toString(), bundle, true);
	}

}
