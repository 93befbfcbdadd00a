/*
 * Collects the three inputs of a violation query (licence region, plate number and engine number)
 * in mDetailInfo and mirrors them in three TextViews. The region is picked in another fragment
 * shown through IllegalQueryActivity, which receives mDetailInfo. An entity with isBack set comes
 * back through updateArguments or onCreate. The plate and engine number are edited in
 * MyCarInfoInputDialog, whose OK callback updates both the entity and the view. The confirm button
 * checks the TextViews and then opens the result fragment with the three strings.
 */
package cn.sh.changxing.ct.mobile.fragment.illegalquery;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.IllegalQueryActivity;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.DetailInfoResponseBody;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.mycar.MyCarInfoInputDialog;
import cn.sh.changxing.ct.mobile.utils.FileUtils;

import com.baidu.navisdk.util.common.StringUtils;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * 车辆违章查询信息输入界面
 * 
 */
public class CarQueryInfoFragment extends FragmentEx implements View.OnClickListener {

	/**
	 * One ASCII letter followed by exactly five word characters (letters, digits or underscore),
	 * six in total. "A12345" matches, "A1234" and "A_12345" do not, and a leading Chinese
	 * character fails because only a-z and A-Z are accepted first.
	 */
	public static final String IS_PLATENO_REGEX = "^[a-zA-Z]{1}[\\w]{5}$";	//车牌正则

	private ImageButton mReturnBtn;
	private RelativeLayout mLicenseAttrLayout;				//车牌归属地
	private TextView mLicenseAttrTextView;
	private RelativeLayout mLicenseNoLayout;					//车牌号码
	private TextView mLicenseNoTextView;
	private RelativeLayout mEngineNoLayout;					//发动机号码
	private TextView mEngineNoTextView;
	private Button mOkBtn;

	/**
	 * Never null after onCreate or updateArguments, since every branch there assigns a stored or a
	 * fresh entity.
	 */
	private DetailInfoResponseBody mDetailInfo;				//信息Entity

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//返回时保存界面
		Bundle myBundle = getArguments();
		// The stored entity is reused only when "isBack" is true and "detailInfo" is present;
		// getBoolean yields false for a missing key, so every other case starts empty.
		if (myBundle != null) {
			boolean fIsBack = myBundle.getBoolean("isBack");
			if (fIsBack) {
				Serializable je = myBundle.getSerializable("detailInfo");
				if (je != null) {
					mDetailInfo = (DetailInfoResponseBody) je;
				} else {
					mDetailInfo = new DetailInfoResponseBody();
				}
			} else {
				mDetailInfo = new DetailInfoResponseBody();
			}
		} else {
			mDetailInfo = new DetailInfoResponseBody();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_illegal_query_car_query_info, container, false);
		setInterceptTouchEvent(view);

		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views must be bound before setControlObjects writes the entity's fields into them.
		getControlObjects();
		setControlObjects();
	}

	/**
	 * 获取各控件对象。
	 */
	private void getControlObjects() {
		mReturnBtn = (ImageButton) mActivity.findViewById(R.id.bt_query_info_back);
		mReturnBtn.setOnClickListener(this);

		mLicenseAttrLayout = (RelativeLayout) mActivity.findViewById(R.id.layout_query_info_frag_detail_license_attr);
		mLicenseAttrLayout.setOnClickListener(this);
		mLicenseAttrTextView = (TextView) mActivity.findViewById(R.id.tv_query_info_frag_detail_license_attr);

		mLicenseNoLayout = (RelativeLayout) mActivity.findViewById(R.id.layout_query_info_frag_detail_license_no);
		mLicenseNoLayout.setOnClickListener(this);
		mLicenseNoTextView = (TextView) mActivity.findViewById(R.id.tv_query_info_frag_detail_license_no);

		mEngineNoLayout = (RelativeLayout) mActivity.findViewById(R.id.layout_query_info_frag_detail_engine_no);
		mEngineNoLayout.setOnClickListener(this);
		mEngineNoTextView = (TextView) mActivity.findViewById(R.id.tv_query_info_frag_detail_engine_no);

		mOkBtn = (Button) mActivity.findViewById(R.id.btn_query_info_frag_detail_ok);
		mOkBtn.setOnClickListener(this);
	}

	/**
	 * 设置各控件对象值。
	 */
	private void setControlObjects() {
		setDataToView(mDetailInfo);
	}

	/**
	 * 输入数据到界面
	 * 
	 * @param aDetailInfo
	 *            车辆信息对象
	 */
	private void setDataToView(DetailInfoResponseBody aDetailInfo) {
		mLicenseAttrTextView.setText(aDetailInfo.getLicenseBelong());
		mLicenseNoTextView.setText(aDetailInfo.getLicenseNumber());
		mEngineNoTextView.setText(aDetailInfo.getEngineNumber());
	}

	/**
	 * 各控件监听事件对应的回调函数
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_query_info_back:
			// 处理返回按钮事件
			mActivity.closePopFragmentOnTop();
			break;
		case R.id.layout_query_info_frag_detail_license_attr:
			Log.d(LOG_TAG, "点击车牌归属地");
			// 跳转至 归属地选择界面
			Bundle myBundle = new Bundle();

			// The whole entity goes to the region screen, including any plate and engine number
			// entered so far.
			myBundle.putSerializable("detailInfo", mDetailInfo);
			((IllegalQueryActivity) getActivity()).showUIFragment(IllegalQueryActivity.UIFragmentType.TYPE_CAR_LICENSEBELONG,
					IllegalQueryActivity.UIFragmentType.TYPE_CAR_LICENSEBELONG.toString(), myBundle, false);
			break;
		case R.id.layout_query_info_frag_detail_license_no:
			Log.d(LOG_TAG, "点击车牌号码");
			// 弹出对话框，输入车牌信息
			mOkBtn.setEnabled(true);

			// The dialog is prefilled with the current plate number. Only its OK callback changes
			// anything, and it writes the new text to the entity and to the view together.
			MyCarInfoInputDialog mDialogOfLicenseNo = new MyCarInfoInputDialog(
					mActivity,
					2,
					R.string.mycar_set_plate_num_title,
					R.string.mycar_set_plate_num_hint,
					mDetailInfo.getLicenseNumber(), 6);

			mDialogOfLicenseNo.setOnBtnOkClickListener(new MyCarInfoInputDialog.OnBtnOkClickListener() {
				@Override
				public void onOkClicked(String oText) {
					mDetailInfo.setLicenseNumber(oText);
					mLicenseNoTextView.setText(oText);
				}
			});
			mDialogOfLicenseNo.show();
			break;
		case R.id.layout_query_info_frag_detail_engine_no:
			Log.d(LOG_TAG, "点击发动机号");
			// 弹出对话框，输入发动机号
			mOkBtn.setEnabled(true);

			// Same flow as the plate dialog, but for the engine number.
			MyCarInfoInputDialog mDialogOfEngineNo = new MyCarInfoInputDialog(
					mActivity,
					2,
					R.string.mycar_set_engine_no_title,
					R.string.mycar_set_engine_no_hint,
					mDetailInfo.getEngineNumber(), 24);

			mDialogOfEngineNo.setOnBtnOkClickListener(new MyCarInfoInputDialog.OnBtnOkClickListener() {
				@Override
				public void onOkClicked(String oText) {
					mDetailInfo.setEngineNumber(oText);
					mEngineNoTextView.setText(oText);
				}
			});
			mDialogOfEngineNo.show();
			break;
		case R.id.btn_query_info_frag_detail_ok:
			Log.d(LOG_TAG, "点击确定按钮");
			// Validation reads the TextViews; the dialog callbacks and setDataToView keep them in
			// step with mDetailInfo.
			if (checkInputData()) {
				// 将数据传递至结果显示界面
				Bundle args = new Bundle();
				// These keys are the ones CarInfoResultFragment reads; no "carNumber" is passed,
				// so that screen queries with these three values directly.
				args.putString("province", mDetailInfo.getLicenseBelong());
				args.putString("carLicenseNo", mDetailInfo.getLicenseNumber());
				args.putString("carEngineNo", mDetailInfo.getEngineNumber());
				((IllegalQueryActivity) getActivity()).showUIFragment(IllegalQueryActivity.UIFragmentType.TYPE_CAR_INFO_RESULT,
						IllegalQueryActivity.UIFragmentType.TYPE_CAR_INFO_RESULT.toString(), args, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检查输入信息是否正确，并给用户提示。
	 * 
	 * @return 检查通过返回true，否则返回false
	 */
	private boolean checkInputData() {
		// 检查车牌归属地
		if (StringUtils.isEmpty(mLicenseAttrTextView.getText().toString())) {
			// Checks run in order (region, empty plate, plate format), and the first failure shows
			// its toast and stops.
			Toast.makeText(mActivity, getString(R.string.mycar_license_attr_null_tip), Toast.LENGTH_LONG).show();
			return false;
		}
		// 检查车牌号码合法性，车牌号码不能为空
		if (FileUtils.isTextEmpty(mLicenseNoTextView.getText().toString())) {
			Toast.makeText(mActivity, getString(R.string.mycarlicense_no_null_tip), Toast.LENGTH_LONG).show();
			return false;
		}

		// The pattern is compiled on each check, against the plate text without the region.
		if (!Pattern.compile(IS_PLATENO_REGEX)
				.matcher(mLicenseNoTextView.getText().toString()).matches()) {
			// Uses the application context, unlike the two toasts above.
			showToast(MobileApplication.getInstance(), R.string.mycar_set_plate_num_error);
			return false;
		}

		return true;
	}

	@Override
	protected void updateArguments(Bundle bundle) {
		// Uses the same selection rules as onCreate, for arguments delivered after creation.
		if (bundle != null) {
			boolean fIsBack = bundle.getBoolean("isBack");
			if (fIsBack) {
				Serializable je = bundle.getSerializable("detailInfo");
				if (je != null) {
					mDetailInfo = (DetailInfoResponseBody) je;
				} else {
					mDetailInfo = new DetailInfoResponseBody();
				}
			} else {
				mDetailInfo = new DetailInfoResponseBody();
			}
		} else {
			mDetailInfo = new DetailInfoResponseBody();
		}

		// Only the region view is refreshed here; the plate and engine views keep their current
		// text.
		mLicenseAttrTextView.setText(mDetailInfo.getLicenseBelong());
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
