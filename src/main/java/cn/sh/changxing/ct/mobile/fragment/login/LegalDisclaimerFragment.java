package cn.sh.changxing.ct.mobile.fragment.login;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.cloud.login.CopyRight;
import cn.sh.changxing.ct.mobile.cloud.login.entity.CopyRightResBodyEntity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.preference.adapter.CopyRightDataAdapter;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.utils.NetworkUtils;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

public class LegalDisclaimerFragment extends FragmentEx implements
        View.OnClickListener, CopyRight.OnCopyRightListener {
    /**
     * 全局变量
     */
    private CopyRightDataAdapter mCopyRightDataAdapter;
    private CopyRight mCopyRight;
    private String mSuccess = "";
    /**
     * 控件对象
     */
    private ImageButton mBtnBack;
    private TextView mTvCopyRight;
    /**
     * Created lazily on the first showLoadDialog call and reused after that.
     */
    protected DialogLoading mProgressDialog;// 菊花图

    @Override
    protected void updateArguments(Bundle data) {
        // Nothing to do
    }

    /**
     * 初始化对象
     */
    private void initObject() {
        mCopyRightDataAdapter = new CopyRightDataAdapter(mActivity);
        mCopyRight = new CopyRight(mActivity);
        // The listener is registered before getCopyRightContent starts the request, so a reply
        // cannot arrive with no receiver.
        mCopyRight.setReqResultListener(this);
        mSuccess = mActivity.getResources().getString(R.string.login_success);
    }

    /**
     * 绑定控件事件
     */
    private void setControlObject() {
        mBtnBack.setOnClickListener(this);
        // The scrolling movement method lets long legal text scroll inside the TextView itself.
        mTvCopyRight.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 获取控件对象
     */
    private void getControlObject() {
        mBtnBack = (ImageButton) mActivity
                .findViewById(R.id.btn_login_specification_back);
        mTvCopyRight = (TextView) mActivity
                .findViewById(R.id.tv_login_spefification_content);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mCopyRight is only set in initObject, so the guard covers a detach that happens before
        // onActivityCreated.
        if (null != mCopyRight) {
            mCopyRight.cancelCopyRightReq();
        }
        // Hidden after the cancel, so no dialog outlives the fragment when the request never calls
        // back.
        dismissLoadDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getControlObject();
        setControlObject();
        initObject();
        // Runs last because it uses mCopyRight, mCopyRightDataAdapter and mTvCopyRight, which the
        // three calls above set up.
        getCopyRightContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_legal_disclaimer,
                container, false);
        setInterceptTouchEvent(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_login_specification_back:
            ((LoginActivity) mActivity).closePopFragmentOnTop();
            break;
        default:
            break;
        }
    }

    /**
     * 获取版权
     */

    private void getCopyRightContent() {
        // This message is only shown in the offline case with no cached text.
        String msg = mActivity.getResources().getString(
                R.string.login_legal_msg_empty);

        // 判断网络状态
        if (NetworkUtils.isConnect(mActivity)) {
            showLoadDialog();
            // An empty string is passed to the request. The result arrives through
            // onCopyRightSuccess or onCopyRightFail, which both close the dialog.
            mCopyRight.startCopyRightReq("");
        } else {
            // Cached text is used only when it is non-empty, and it is rendered through
            // Html.fromHtml the same way as fresh content.
            if (mCopyRightDataAdapter.getCopyright().toString() != null
                    && !mCopyRightDataAdapter.getCopyright().toString()
                            .equals("")
                    && mCopyRightDataAdapter.getCopyright().length() != 0) {
                mTvCopyRight.setText(Html.fromHtml(mCopyRightDataAdapter
                        .getCopyright().toString()));
            } else {

                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCopyRightSuccess(CopyRightResBodyEntity copyRightResBodyEntity) {
        dismissLoadDialog();
        // The raw HTML string is both displayed and cached, so later offline views render the same
        // markup.
        mTvCopyRight.setText(Html.fromHtml(copyRightResBodyEntity.getContent()
                .toString()));
        mCopyRightDataAdapter.setCopyright(copyRightResBodyEntity.getContent()
                .toString());
    }

    @Override
    public void onCopyRightFail(ResponseHead resHead) {
        dismissLoadDialog();
        String strErr = null;
        // A null response head falls back to the fixed legal error string, instead of a message
        // built from the head.
        if (null != resHead) {
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strErr = mActivity.getResources().getString(
                    R.string.login_legal_msg_error);
        }
        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载对话框
     */
    protected void showLoadDialog() {
        // Lazy creation means repeated loads share one dialog instance.
        if (null == mProgressDialog) {
            mProgressDialog = new DialogLoading(mActivity);
        }

        // Only configured and shown when not already visible, so repeated calls do not stack.
        // Being cancelable lets the user dismiss it while the request keeps running.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog
                    .setMessage(mActivity
                            .getString(R.string.lbs_offline_map_loading_tip));
            mProgressDialog.setCancelable(true);
            // A failure to show the dialog is caught and printed, so the request started right
            // after it still goes ahead.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏加载对话框
     */
    protected void dismissLoadDialog() {
        // Does nothing when the dialog was never created or is already hidden, so onDetach and
        // both callbacks can call it in any order.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
