/*
 * Shows the traffic-violation query result for one car as a list, or a prompt text when there is
 * nothing to list. initData picks one of three paths. It restores a saved result, or it looks up a
 * car by "carNumber" through DetailInfoManageLogic, whose reply reaches MyMainHandler and then
 * startPackageServiceReq. Otherwise it sends the province, licence and engine strings from the
 * arguments straight to startPackageServiceReq. IllegalQueryReq reports back through onSuccess and
 * onFail, which post to sHandler before touching views. The loading dialog stays up from the
 * request until one of those callbacks or a handler branch dismisses it.
 */
package cn.sh.changxing.ct.mobile.fragment.illegalquery;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.DetailInfoResponseBody;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.illegalquery.IllegalQueryReq;
import cn.sh.changxing.ct.mobile.illegalquery.entity.IllegalQueryResEntity;
import cn.sh.changxing.ct.mobile.illegalquery.entity.IllegalQueryResOffenceDetailList;
import cn.sh.changxing.ct.mobile.illegalquery.entity.IllegalQueryResOffenceList;
import cn.sh.changxing.ct.mobile.logic.mycar.DetailInfoManageLogic;
import cn.sh.changxing.ct.mobile.view.illegalquery.adapter.ResultViwAdapter;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;

import java.util.ArrayList;

/**
 * 车辆违章信息结果查询界面
 *
 */
public class CarInfoResultFragment extends FragmentEx implements View.OnClickListener,
        IllegalQueryReq.OnIllegalQueryReqListener {

    /**
     * Created when the class is first loaded and shared by every instance; query callbacks are
     * re-posted through it, so view updates run on its looper's thread rather than on the
     * caller's.
     */
    private final static Handler sHandler = new Handler();
    private ListView mListViewResult;
    private ImageButton mReturnBtn;

    private TextView mtvPrompt;

    /**
     * Last query result; written in onSuccess, saved under key "Bundle" in onSaveInstanceState and
     * read back in initData. It stays null until a result arrives.
     */
    private IllegalQueryResEntity mIllegalQueryResEntity;
    private IllegalQueryReq mIllegalQueryReq;
    private DetailInfoManageLogic mLogic;
    private String mCarNumber;
    /**
     * Only created on the carNumber path, to receive the detail lookup reply in MyMainHandler.
     */
    private Handler mMainHandler;

    private ResultViwAdapter mResultViwAdapter;


    /**
     * Created lazily by showLoadDialog and reused afterwards.
     */
    protected DialogLoading mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_illegal_query_car_info_result, container, false);
        setInterceptTouchEvent(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views and the adapter must be bound before initData, because updateUI and setPromptInfo
        // write to mListViewResult, mtvPrompt and mResultViwAdapter.
        getControlObjects();
        setControlObjects();
        initData(savedInstanceState);
    }

    /**
     * 初始化显示
     */
    private void initData(Bundle savedInstanceState) {

        String province = null;
        String carLicenseNo = null;
        String carEngineNo = null;

        // Restoring sends no request; a result that was still null at save time leads updateUI to
        // show the error prompt.
        if (savedInstanceState != null) {
            mIllegalQueryResEntity = savedInstanceState.getParcelable("Bundle");
            updateUI(mIllegalQueryResEntity);

        } else {

            Bundle arg = getArguments();
            if (arg != null) {
                mCarNumber = arg.getString("carNumber");
                // A non-empty carNumber takes precedence over the three direct fields; the early
                // return leaves the query to MyMainHandler once the car details arrive.
                if (mCarNumber != null && !mCarNumber.isEmpty()) {

                    mLogic = DetailInfoManageLogic.getInstance();
                    mMainHandler = new MyMainHandler();
                    mLogic.getMyCarDetailInfo(mCarNumber, mActivity, mMainHandler);
                    showLoadDialog();
                    return;
                } else {

                    province = arg.getString("province");
                    carLicenseNo = arg.getString("carLicenseNo");
                    carEngineNo = arg.getString("carEngineNo");
                }
            } else {
                // 传入参数出错
                mActivity.closePopFragmentOnTop();
            }

            // Also reached when arguments are null; the three nulls then make
            // startPackageServiceReq show the parameter-error prompt and close this dialog again
            // at once.
            showLoadDialog();

            // 发送请求信息给服务器
            startPackageServiceReq(province, carLicenseNo, carEngineNo);

        }
    }

    /**
     * All three values must be non-null and non-empty, otherwise the parameter-error prompt is
     * shown and no request is sent. One IllegalQueryReq is kept per fragment, with this fragment
     * as its listener.
     */
    private void startPackageServiceReq(String province, String carLicenseNo, String carEngineNo) {

        if ((province == null || province.isEmpty()) || (carLicenseNo == null || carLicenseNo.isEmpty())
                || (carEngineNo == null || carEngineNo.isEmpty())) {
            setPromptInfo(R.string.illegal_query_prompt_param_error);
            dismissLoadDialog();
        } else {
            if (mIllegalQueryReq == null) {
                mIllegalQueryReq = new IllegalQueryReq(mActivity, this);
            }
            mIllegalQueryReq.startPackageServiceReq(province, carLicenseNo, carEngineNo);
        }
    }

    /**
     * 获取各控件对象。
     */
    private void getControlObjects() {
        // Views are found through the activity, not through this fragment's inflated view.
        mReturnBtn = (ImageButton) mActivity.findViewById(R.id.bt_back);
        mReturnBtn.setOnClickListener(this);

        mtvPrompt = (TextView) mActivity.findViewById(R.id.tv_prompt);

        mListViewResult = (ListView) mActivity.findViewById(R.id.lv_resuilt_info);

    }

    /**
     * 设置各控件对象值。
     */
    private void setControlObjects() {
        mResultViwAdapter = new ResultViwAdapter(mActivity);
        mListViewResult.setAdapter(mResultViwAdapter);
    }

    /**
     * 各控件监听事件对应的回调函数
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                mActivity.closePopFragmentOnTop();
                break;

            default:
                break;
        }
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

    @Override
    protected void updateArguments(Bundle data) {

    }

    /**
     * Saves the entity even when it is still null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("Bundle", this.mIllegalQueryResEntity);
        super.onSaveInstanceState(outState);
    }

    protected void showLoadDialog() {
        // The dialog is built once; the message is set and show is called only while it is hidden,
        // so a second call does nothing.
        if (mProgressDialog == null) {
            mProgressDialog = new DialogLoading(getActivity());

        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getActivity().getString(R.string.illegal_query_doing));
            // Cancelable, so the user can close the dialog while the request is still running.
            mProgressDialog.setCancelable(true);
            try {
                // A failure to show the dialog is printed and swallowed; the query continues
                // either way.
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void dismissLoadDialog() {
        // Safe to call before any dialog has been created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(final IllegalQueryResEntity entity) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoadDialog();

                // Stored before updating the UI, so a later onSaveInstanceState keeps this result.
                mIllegalQueryResEntity = entity;
                updateUI(entity);
            }
        });
    }

    /**
     * 更新界面
     *
     * @param entity
     */
    private void updateUI(IllegalQueryResEntity entity) {
        // Null shows the error prompt. Otherwise every offence list's detail rows are joined into
        // one flat list, and null or empty lists are skipped. For example, lists holding 2, 0 and
        // 3 details give 5 rows. With zero rows in total, the no-violation prompt is shown instead
        // of the list.
        if (entity == null) {
            setPromptInfo(R.string.illegal_query_prompt_error);
        } else {

            ArrayList<IllegalQueryResOffenceDetailList> datas = new ArrayList<IllegalQueryResOffenceDetailList>();
            ArrayList<IllegalQueryResOffenceList> entities = entity.getOffenceList();
            if (entities != null && !entities.isEmpty()) {
                for (IllegalQueryResOffenceList item : entities) {

                    ArrayList<IllegalQueryResOffenceDetailList> detailLists = item.getOffenceDetailList();
                    if (detailLists != null && !detailLists.isEmpty()) {

                        for (IllegalQueryResOffenceDetailList itemTemp : detailLists) {
                            datas.add(itemTemp);
                        }
                    }
                }
            }

            if (datas.isEmpty()) {
                setPromptInfo(R.string.illegal_query_prompt_no_illega);
            } else {
                mtvPrompt.setVisibility(View.GONE);
                mListViewResult.setVisibility(View.VISIBLE);
                mResultViwAdapter.setDataAdapter(datas);
            }
        }
    }

    /**
     * The list and the prompt text are kept mutually exclusive: one is hidden whenever the other
     * is shown.
     */
    private void setPromptInfo(int resId) {
        mListViewResult.setVisibility(View.GONE);
        mtvPrompt.setVisibility(View.VISIBLE);
        mtvPrompt.setText(resId);
    }

    /**
     * errorInfo is not shown; every failure gets the same generic error prompt.
     */
    @Override
    public void onFail(String errorInfo) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoadDialog();

                setPromptInfo(R.string.illegal_query_prompt_error);
            }
        });
    }

    /**
     * Inner, non-static handler, so it holds this fragment; it handles the reply from
     * getMyCarDetailInfo.
     */
    @SuppressLint("HandlerLeak")
    private class MyMainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries an HttpEntityResponse; any other value only closes the dialog and
            // leaves the prompt and list unchanged.
            switch (msg.what) {

                case 0:
                    @SuppressWarnings("unchecked")
                    HttpEntityResponse<DetailInfoResponseBody> response = (HttpEntityResponse<DetailInfoResponseBody>) msg.obj;

                    DetailInfoResponseBody detailInfo = response.getBody();

                    // A missing body ends the flow with a toast. Otherwise the car's region,
                    // licence and engine number feed the query, and the dialog stays open until
                    // onSuccess or onFail.
                    if (detailInfo == null) {

                        dismissLoadDialog();
                        Toast.makeText(mActivity, R.string.mycar_network_error, Toast.LENGTH_LONG).show();
                    } else {
                        startPackageServiceReq(detailInfo.getLicenseBelong(), detailInfo.getLicenseNumber(),
                                detailInfo.getEngineNumber());
                    }
                    break;

                default:
                    // 失败
                    dismissLoadDialog();
                    break;
            }
        }
    }
}
