/*
 * Gives subclasses one lazily created loading dialog that is reused between calls, and long toasts
 * for text or string ids.
 */
package cn.sh.changxing.ct.mobile.music.fragment;

import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;

public class ViewPageBaseFragment extends MusicBaseFragment {

    protected DialogLoading mProgressDialog;

    @Override
    protected void showLoadDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new DialogLoading(getActivity());
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getActivity().getString(R.string.lbs_offline_map_loading_tip));
            mProgressDialog.setCancelable(true);
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void dismissLoadDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void showToastMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void showToastMsg(int msgId) {
        Toast.makeText(getActivity(), msgId, Toast.LENGTH_LONG).show();
    }

}
