/*
 * Runs the step that binds a vehicle after checking a code sent by text message to the phone
 * number (mdn) stored in the vehicle details. onCreate reads the details and the addMyCar_Detail
 * flag from the arguments, and onActivityCreated wires the views and the three cloud requests. The
 * flag decides what the confirm button sends: AddBindVehicle opens the vehicle detail screen on
 * success, and BindVehicle returns to the bind screen. A TimeCount keeps the get-code button
 * disabled for a one-minute countdown and is cancelled in onDestroyView.
 */
package cn.sh.changxing.ct.mobile.fragment.mycar;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MyCarActivity;
import cn.sh.changxing.ct.mobile.cloud.login.GetVerifyCode;
import cn.sh.changxing.ct.mobile.cloud.mycar.AddBindVehicle;
import cn.sh.changxing.ct.mobile.cloud.mycar.BindVehicle;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.AddBindVehicleResponseBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.DetailInfoResponseBody;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.utils.KeyBoardUtils;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import com.baidu.navisdk.util.common.StringUtils;

import java.io.Serializable;

/**
 * 独立于绑定车，添加车况明细；主要功能：发送绑定的指令与接收对应的消息
 */
public class MyCarVerifyVehicleFragment extends FragmentEx implements View.OnClickListener, GetVerifyCode.OnGetVerifyCodeListener{

	/**
	 * Total countdown in milliseconds, 60 * 1000 = 60000; with the 1000 ms tick given in
	 * setControlObjects, the button counts down in whole seconds.
	 */
	public static final int COUNT_DOWN_TIME = 60*1000;
	
	private ImageButton mReturnBtn;
	private TextView mTitleTv;
	
	private TextView mSimNoTV;
	private TextView mVerifyNoTV;
	private Button mGetVerifyNoBtn;
	
	private Button mOkBtn;
	
	private GetVerifyCode mGetVerifyCode;
	
	private BindVehicle mBindVehicle;
	private AddBindVehicle mAddBindVehicle;
	private TimeCount mTimeCount;
	
	private DetailInfoResponseBody mDetailInfo;
	/**
	 * Chooses the flow: true sends AddBindVehicle and opens the detail screen, false sends
	 * BindVehicle and returns to the bind screen.
	 */
	private boolean addMyCar_Detail = false;
	
	private MyLogger logger = MyLogger.getLogger("MyCarVerifyVehicleFragment");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle myBundle = getArguments();
		if (myBundle != null) {
			Serializable obj = myBundle.getSerializable("detailInfo");
			// A missing "detailInfo" gets an empty body, so the later getters and setters run on
			// an object; this happens only when arguments exist.
			if (obj != null) {
				mDetailInfo = (DetailInfoResponseBody) obj;
			} else {
				mDetailInfo = new DetailInfoResponseBody();
			}
			addMyCar_Detail = myBundle.getBoolean("addMyCar_Detail");
			logger.d("-------closeMeToback---------------mycar_next:"+addMyCar_Detail);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_mycar_detail_verify_vehicle, container, false);
		setInterceptTouchEvent(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getControlObjects must run first because setControlObjects reads mSimNoTV and
		// mGetVerifyNoBtn, which it assigns.
		getControlObjects();
		setControlObjects();
	}
	
	private void getControlObjects(){
		// Views are looked up through the activity, so this only finds them once this fragment's
		// layout is attached, which holds by onActivityCreated.
		mReturnBtn = (ImageButton)mActivity.findViewById(R.id.fragment_mycar_detail_verify_vehicle_title_back);
		mReturnBtn.setOnClickListener(this);
		mTitleTv = (TextView)mActivity.findViewById(R.id.fragment_mycar_detail_verify_vehicle_title_text);
		mTitleTv.setText(R.string.mycar_detail_verify_vehicle_title);
		
		mSimNoTV = (TextView)mActivity.findViewById(R.id.tv_mycar_verify_vehicle_telno);
        mVerifyNoTV = (TextView)mActivity.findViewById(R.id.et_mycar_verify_vehicle_verifyno);
        mVerifyNoTV.addTextChangedListener(verfiCodeWatcher);
		mGetVerifyNoBtn = (Button)mActivity.findViewById(R.id.btn_mycar_verify_vehicle_getno);
		mGetVerifyNoBtn.setOnClickListener(this);
		
		mOkBtn = (Button)mActivity.findViewById(R.id.btn_mycar_verify_vehicle_ok);
		mOkBtn.setOnClickListener(this);
		// The OK button stays disabled until verfiCodeWatcher sees non-empty input.
		mOkBtn.setEnabled(false);
		
		//获取验证码
		mGetVerifyCode = new GetVerifyCode(mActivity);
		mGetVerifyCode.setReqResultListener(this);
		
		//绑定车辆
		mBindVehicle = new BindVehicle(mActivity);
		// On a successful bind the flag "1" is stored in mDetailInfo, and closeMeToback hands that
		// updated object back to the bind screen.
		mBindVehicle.setReqResultListener(new BindVehicle.OnRespReceiveListener(){
			@Override
			public void onSuccess() {
				showToast(MobileApplication.getInstance(), R.string.mycar_bind_success);
				
				mDetailInfo.setBindFlg("1");
		        
		        closeMeToback();
			}

			@Override
			public void onFail(ResponseHead resHead) {
				// A null head means there is no server answer to explain, so a generic bind
				// failure string is shown; otherwise the server's error text is shown.
				if (resHead != null) {
					Log.d(LOG_TAG, "BindVehicle"+resHead.getResCode());
					showToast(MobileApplication.getInstance(), ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
				} else {//绑定失败
					showToast(MobileApplication.getInstance(), R.string.mycar_bind_fail);
				}
			}
			
		});
		
		//根据手机号和验证码，查询车辆信息
		mAddBindVehicle = new AddBindVehicle(mActivity);
		mAddBindVehicle.setReqResultListener(new AddBindVehicle.OnRespReceiveListener() {
			@Override
			public void onSuccess(AddBindVehicleResponseBody response) {
				showToast(MobileApplication.getInstance(), R.string.mycar_bind_success);

				// The vehicle fields returned by the server overwrite the local details, so the
				// detail screen shows the bound car rather than the values passed in.
				mDetailInfo.setCarNumber(response.getCarNumber());
				mDetailInfo.setLicenseBelong(response.getLicenseBelong());
				mDetailInfo.setLicenseNumber(response.getLicenseNumber());
				mDetailInfo.setCarName(response.getCarName());
				mDetailInfo.setEngineNumber(response.getEngineNumber());
				mDetailInfo.setBindFlg("1");

				//车况明细
				Bundle mybundle = new Bundle();
				// Replaces this fragment with the detail screen, passing the filled-in details and
				// isBack set to true.
				mybundle.putBoolean("isBack", true);
				mybundle.putSerializable("detailInfo", mDetailInfo);
				((MyCarActivity)getActivity()).closePopFragmentOnTop();
				((MyCarActivity)getActivity()).showUIFragment(
						MyCarActivity.UIFragmentType.TYPE_MYCAR_DETAIL, MyCarActivity.UIFragmentType.TYPE_MYCAR_DETAIL.toString(), mybundle, true);
			}

			@Override
			public void onFail(ResponseHead resHead) {
				if (resHead != null) {
					Log.d(LOG_TAG, "AddBindVehicle"+resHead.getResCode());
					showToast(MobileApplication.getInstance(), ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
				} else {//绑定失败
					showToast(MobileApplication.getInstance(), R.string.mycar_bind_fail);
				}
			}
			
		});
	}
	
	/**
     * 验证码输入状态变化，控制提交按钮是否可用
     */
    private TextWatcher verfiCodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputed after every edit, so clearing the field disables the button again.
            if (FileUtils.isTextEmpty(s.toString())) {
            	mOkBtn.setEnabled(false);
            } else {
            	mOkBtn.setEnabled(true);
            }

        }
    };
	
	private void setControlObjects(){
		// Shows the masked number from replaceSimNoForShow; the unmasked mdn is still the value
		// sent with every request.
		mSimNoTV.setText(replaceSimNoForShow(mDetailInfo.getMdn()));
		// One timer is created per view and reused; each get-code click calls start on the same
		// instance.
		mTimeCount = new TimeCount(COUNT_DOWN_TIME, 1000, mGetVerifyNoBtn);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){			
			case R.id.fragment_mycar_detail_verify_vehicle_title_back://点击返回按钮
				Log.d(LOG_TAG, "点击返回按钮");
				((MyCarActivity)getActivity()).closePopFragmentOnTop();
				// With the flag set, the screen goes back to the my-car screen with an empty
				// bundle. Otherwise closeMeToback runs, which itself also calls
				// closePopFragmentOnTop before showing the bind screen.
				if (addMyCar_Detail) {//返回到我的车况页面
					Bundle bundles = new Bundle();
					((MyCarActivity)getActivity()).showUIFragment(
							MyCarActivity.UIFragmentType.TYPE_MYCAR, MyCarActivity.UIFragmentType.TYPE_MYCAR.toString(),
							bundles, true);
				} else
					closeMeToback();
				break;
			case R.id.btn_mycar_verify_vehicle_getno://点击获取验证码按钮
				Log.d(LOG_TAG, "点击获取验证码按钮");
				// The countdown starts before the request and keeps running even if
				// onGetVerifyCodeFail fires, since that callback only shows a toast.
				mTimeCount.start();//倒计时按钮
				getVerifCode("04");//获取验证码
				break;
			case R.id.btn_mycar_verify_vehicle_ok://点击确认按钮
				Log.d(LOG_TAG, "点击确认按钮");
				// The watcher already disables the button on empty input; this check also shows a
				// hint toast if the field is empty when the click arrives.
				if (checkInputData()) {//通过输入检查
					// AddBindVehicle sends the model code, mdn and code; BindVehicle also sends
					// the car number.
					if (addMyCar_Detail) {
						//转到到车况明细页面
						mAddBindVehicle.start(mDetailInfo.getModelCode(), mDetailInfo.getMdn(), mVerifyNoTV.getText().toString());
					} else {
						//绑定车辆
						mBindVehicle.start(mDetailInfo.getCarNumber(), mDetailInfo.getModelCode(), mDetailInfo.getMdn(), mVerifyNoTV.getText().toString());
					}
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getVerifCode(String moduleType) {
		// The number that receives the code is always the mdn from the vehicle details, not
		// anything typed on this screen.
		mGetVerifyCode.startGetVerifCode(mDetailInfo.getMdn(), moduleType, "", true);
	}
	
	@Override
	public void onGetVerifyCodeSuccess() {
		
	}

	@Override
	public void onGetVerifyCodeFail(ResponseHead resHead) {
		if (resHead != null) {
			Log.d(LOG_TAG, "onGetVerifyCodeFail"+resHead.getResCode());
			showToast(MobileApplication.getInstance(), ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
        } else {
        	showToast(MobileApplication.getInstance(), R.string.mycar_get_verifi_code_fail);
        }
	}

	
	/**
     * 倒计时类，控制获取验证码状态
     *
     */
    public class TimeCount extends CountDownTimer {
    	/**
    	 * Receives mGetVerifyNoBtn; a Button is a TextView, so label and enabled state are changed
    	 * through this reference.
    	 */
    	TextView tvContent;
    	public TimeCount(long millisInFuture, long countDownInterval, TextView tv) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            tvContent = tv;
        }

        @Override
        public void onFinish() {// 计时完毕时触发
        	// Restores the original button label and lets the user ask for a new code.
        	tvContent.setText(R.string.mycar_verify_vehicle_getno_content);
        	tvContent.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
        	tvContent.setEnabled(false);
        	// Integer division turns milliseconds into seconds, e.g. 59980 / 1000 = 59, formatted
        	// into the mycar_cal_time string.
        	tvContent.setText(String.format(mActivity.getString(R.string.mycar_cal_time), millisUntilFinished / 1000));
        }
    }
	
	@Override
	public void onPause() {
		super.onPause();
	}
		
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Cancelling stops onTick and onFinish from writing to a button whose view has been
		// destroyed.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroyView();
	}
	
	/**
	 * 检查输入
	 * @return
	 */
	private boolean checkInputData(){
		boolean checkResult = true;
		
		//验证码不为空
		if (StringUtils.isEmpty(mVerifyNoTV.getText().toString())){
			checkResult = false;
			showToast(MobileApplication.getInstance(), R.string.mycar_verify_vehicle_vno_hint_content);
		}
		
		return checkResult;
	}
	
	/**
	 * 将手机号的中间四位替换成****仅供显示
	 * @param simNo
	 * @return 中间四位替换的手机号，仅供显示
	 */
	private String replaceSimNoForShow(String simNo){
		// A null or empty number yields an empty string, so the phone field is left blank.
		String resultNo = "";
		if (StringUtils.isNotEmpty(simNo)){
			// Keeps the first three and everything from index 7, e.g. "13812345678" becomes
			// "138****5678"; the input needs at least seven characters.
			resultNo = simNo.substring(0, 3) + "****" + simNo.substring(7);
		}
		
		return resultNo;
	}
	
	/**
	 * 关闭"添加车辆"界面，返回到上一个界面"绑定车辆"页面
	 */
	private void closeMeToback(){
		// The keyboard is hidden before this fragment is replaced, so it does not stay open over
		// the bind screen.
		KeyBoardUtils.hideKeyBoard(mActivity, mVerifyNoTV);
		
		Bundle bundle = new Bundle();
		// Carries the possibly updated details (bindFlg "1" after a successful bind) and isBack
		// set to true to the bind screen.
		bundle.putSerializable("detailInfo", mDetailInfo);
		bundle.putBoolean("isBack", true);
		
		mActivity.closePopFragmentOnTop();
		
		((MyCarActivity)getActivity()).showUIFragment(
				MyCarActivity.UIFragmentType.TYPE_MYCAR_VEHICLE_BIND, MyCarActivity.UIFragmentType.TYPE_MYCAR_VEHICLE_BIND.toString(),
				bundle, true);
	}

	@Override
	protected void updateArguments(Bundle data) {
		
	}

}
