/*
 * Hosts the my-car screens in one full-cover container. On a fresh start it initializes the Baidu
 * navigation engine with the SD card root and shows the `TYPE_MYCAR` screen. Other code calls
 * `showUIFragment` with a `UIFragmentType`; that creates a new fragment for the type and hands it
 * to `showPushFragment` with the caller's tag and flag. The `TYPE_MYCAR` request queue is stopped
 * when the activity is destroyed.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.fragment.illegalquery.CarInfoResultFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.BaoYangDataFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.BaoYangFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.BaoYangRecordDetailFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.BaoYangRecordFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.MyCarDetailInfoFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.MyCarFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.MyCarFuncListFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.MyCarLicenseBelongFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.MyCarSelectVehicleTypeFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.MyCarTrackFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.MyCarTravelFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.MyCarVehicleBindFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.MyCarVerifyVehicleFragment;
import cn.sh.changxing.ct.mobile.fragment.packagequery.PackageServiceFragment;
import cn.sh.changxing.module.http.RequestQueueFactory;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;

public class MyCarActivity extends ActivityEx{

	/**
	 * Each value has exactly one branch in `showUIFragment`; a new value without a branch only
	 * logs an error there.
	 */
	public enum UIFragmentType {
		TYPE_MYCAR,
		TYPE_MYCAR_FUNC_LIST,
		TYPE_MYCAR_DETAIL,
		TYPE_MYCAR_LICENSEBELONG,
		TYPE_MYCAR_VEHICLE_BIND,
		TYPE_MYCAR_SELECT_VEHICLETYPE,
		TYPE_MYCAR_VERIFY_VEHICLE,
		TYPE_MYCAR_TRAVEL,	
		TYPE_MYCAR_TRAVEL_ORBIT,
		TYPE_BAOYANG,
		TYPE_BAOYANGDATA,
		TYPE_BAOYANGRECORD_DETAIL,
		TYPE_BAOYANGRECORD,
		TYPE_COMBO_QUERY,
		TYPE_ILLEGAL_QUERY
	}
	
	// 百度导航需要
	private boolean mIsEngineInitSuccess = false;
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener =
			new BNaviEngineManager.NaviEngineInitListener() {
			    public void engineInitSuccess() {
			        mIsEngineInitSuccess = true;
			    }
			    public void engineInitStart() {}
			    public void engineInitFail() {}
			};
	private LBSAuthManagerListener mLBSAuthManagerListener = new LBSAuthManagerListener() {
		// The authentication result is ignored.
		public void onAuthResult(int status, String msg) {}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycar);
		// Engine init and the first screen happen only on a fresh start, not on recreation with
		// saved state.
		if(savedInstanceState == null) {
			// `getSdcardDir` returns null when external storage is not mounted, and that null is
			// passed on.
			BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),mNaviEngineInitListener,mLBSAuthManagerListener);
			// Uses the enum name "TYPE_MYCAR" as the fragment tag.
			showUIFragment(UIFragmentType.TYPE_MYCAR,UIFragmentType.TYPE_MYCAR.toString(),true);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops only the requests queued under the `TYPE_MYCAR` queue type.
		RequestQueueFactory.getInstance(this).stopRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_MYCAR);
	}

	/**
	 * Same as the four-argument form with no arguments bundle.
	 */
	public void showUIFragment(UIFragmentType fragmentType, String tag,boolean deleteSame) {
		showUIFragment(fragmentType, tag, null,deleteSame);
	}

	public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args,boolean deleteSame) {
		FragmentEx fragment = null;
		try {
			// A null type does nothing.
			if(fragmentType != null) {
				if(fragmentType == UIFragmentType.TYPE_MYCAR) {
					fragment = new MyCarFragment();
				}else if(fragmentType == UIFragmentType.TYPE_MYCAR_FUNC_LIST) {
					fragment = new MyCarFuncListFragment();
				}else if(fragmentType == UIFragmentType.TYPE_MYCAR_DETAIL) {
					fragment = new MyCarDetailInfoFragment();
				}else if(fragmentType == UIFragmentType.TYPE_MYCAR_LICENSEBELONG) {
					fragment = new MyCarLicenseBelongFragment();
				}else if(fragmentType == UIFragmentType.TYPE_MYCAR_VEHICLE_BIND) {
					fragment = new MyCarVehicleBindFragment();
				}else if(fragmentType == UIFragmentType.TYPE_MYCAR_SELECT_VEHICLETYPE) {
					fragment = new MyCarSelectVehicleTypeFragment();
				}else if(fragmentType == UIFragmentType.TYPE_MYCAR_VERIFY_VEHICLE) {
					fragment = new MyCarVerifyVehicleFragment();
				}else if(fragmentType == UIFragmentType.TYPE_MYCAR_TRAVEL) {
					fragment = new MyCarTravelFragment();
				}else if(fragmentType == UIFragmentType.TYPE_BAOYANG) {
					fragment = new BaoYangFragment();
				}else if(fragmentType == UIFragmentType.TYPE_BAOYANGDATA) {
					fragment = new BaoYangDataFragment();
				}else if(fragmentType == UIFragmentType.TYPE_BAOYANGRECORD_DETAIL) {
					fragment = new BaoYangRecordDetailFragment();
				}else if(fragmentType == UIFragmentType.TYPE_BAOYANGRECORD) {
					fragment = new BaoYangRecordFragment();
				}else if(fragmentType == UIFragmentType.TYPE_MYCAR_TRAVEL_ORBIT) {
					// `TYPE_MYCAR_TRAVEL_ORBIT` maps to `MyCarTrackFragment`, and the next two
					// types map to fragments from the illegal-query and package-query packages.
					fragment = new MyCarTrackFragment();
				}else if(fragmentType == UIFragmentType.TYPE_ILLEGAL_QUERY) {
					fragment = new CarInfoResultFragment();
				}else if(fragmentType == UIFragmentType.TYPE_COMBO_QUERY) {
					fragment = new PackageServiceFragment();
				}else {
					// Reached only by a value with no branch above; every current enum value has
					// one.
					Log.e(LOG_TAG, "error fragment type...");
					return;
				}
				int containerId = R.id.mycar_full_cover_ui_container;
				// Arguments are attached before the fragment is shown, as the platform requires
				// them to be set before the fragment is added.
				if(args != null) {
					fragment.setArguments(args);
				}
				// The tag and `deleteSame` flag are handed to `showPushFragment` unchanged.
				showPushFragment(containerId,fragment,tag,deleteSame);
			}
		} catch (Exception e) {
			// Any exception while creating or pushing is printed and swallowed, so the caller gets
			// no signal.
			e.printStackTrace();
		}
	}
	
	//返回 sdcard根目录 路径
	private String getSdcardDir() {
	    // Only the state `MEDIA_MOUNTED`, compared ignoring case, yields a path; read-only or
	    // absent storage returns null.
	    if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
	        return Environment.getExternalStorageDirectory().toString();
	    }
	    return null;
	}
}
