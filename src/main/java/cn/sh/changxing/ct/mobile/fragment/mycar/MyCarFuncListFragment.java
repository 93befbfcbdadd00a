/*
 * Shows the action menu for one car, whose MyCarBaseInfo arrives under the "baseInfo" argument.
 * After the activity is created, the header and menu views are looked up, the title is filled, and
 * the menu entries are enabled or disabled by binding status. Each tap then pops this fragment,
 * opens another MyCarActivity screen with the car number, starts PackageQueryActivity, or fetches
 * the car's location and hands it to the map popup action. updateArguments swaps in a new car and
 * reruns the same title and enabled-state refresh that first display uses.
 */
package cn.sh.changxing.ct.mobile.fragment.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MyCarActivity;
import cn.sh.changxing.ct.mobile.activity.PackageQueryActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.cloud.mycar.GetMyCarLocation;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.LocationInfoResponseBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.MyCarBaseInfo;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class MyCarFuncListFragment extends FragmentEx implements View.OnClickListener {

    private TextView mTitleTv;
    private ImageButton mReturnBtn;
    private TextView mDetailTv;
    private TextView mViewlocationTv;
    private TextView mRouteTv;
    private TextView mComboTv;
    private TextView mIllegalqueryTv;
    private TextView mBaoyangTv;

    protected DialogLoading mProgressDialog;
    
    /**
     * The car every menu action reads its car number from; set in onCreate and replaced by
     * updateArguments, so it must be non-null before the first click.
     */
    private MyCarBaseInfo mBaseInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // There is no null check on the arguments Bundle, so this fragment must be created with
        // one; a missing "baseInfo" key leaves mBaseInfo null and setControlObjects then throws
        // NullPointerException.
        Bundle bundle = getArguments();
        mBaseInfo = (MyCarBaseInfo) bundle.getParcelable("baseInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mycar_func_list, container, false);

        setInterceptTouchEvent(view); // 拦截事件

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up before they are filled, because setControlObjects writes into the
        // fields getControlObjects sets.
        getControlObjects();
        setControlObjects();
    }

    private void getControlObjects() {
        // Lookups go through the activity's view tree, not this fragment's own view, so these ids
        // must not also appear in another visible layout; findViewById returns the first match.
        mTitleTv = (TextView) mActivity.findViewById(R.id.fragment_mycar_func_list_title_text);
        mReturnBtn = (ImageButton) mActivity.findViewById(R.id.fragment_mycar_func_list_title_back);
        mReturnBtn.setOnClickListener(this);
        
        mDetailTv = (TextView) mActivity.findViewById(R.id.tv_mycar_frag_funclist_detail);
        mDetailTv.setOnClickListener(this);
        mViewlocationTv = (TextView) mActivity.findViewById(R.id.tv_mycar_frag_funclist_viewlocation);
        mViewlocationTv.setOnClickListener(this);
        mRouteTv = (TextView) mActivity.findViewById(R.id.tv_mycar_frag_funclist_route);
        mRouteTv.setOnClickListener(this);
        mComboTv = (TextView) mActivity.findViewById(R.id.tv_mycar_frag_funclist_combo);
        mComboTv.setOnClickListener(this);
        mIllegalqueryTv = (TextView) mActivity.findViewById(R.id.tv_mycar_frag_funclist_illegalquery);
        mIllegalqueryTv.setOnClickListener(this);
        mBaoyangTv = (TextView) mActivity.findViewById(R.id.tv_mycar_frag_funclist_baoyang);
        mBaoyangTv.setOnClickListener(this);
    }

    private void setControlObjects() {
        // Parts are joined with a space only after the licence number, e.g. attribution "A",
        // number "123", name "Car" gives "A123 Car"; empty parts are skipped, so without a number
        // the attribution and name run together.
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(mBaseInfo.getLicenseAttribution())){
            sb.append(mBaseInfo.getLicenseAttribution());
        }
        if(!TextUtils.isEmpty(mBaseInfo.getLicenseNo())){
            sb.append(mBaseInfo.getLicenseNo() + " ");
        }
        if(!TextUtils.isEmpty(mBaseInfo.getName())){
            sb.append(mBaseInfo.getName());
        }
        mTitleTv.setText(sb);
        
        // Status "0" disables location, route and package entries; any other value, including
        // null, enables them. Detail, illegal query and maintenance stay clickable in both cases.
        if("0".equals(mBaseInfo.getVehicleBindStatus())){
            mViewlocationTv.setEnabled(false);
            mRouteTv.setEnabled(false);
            mComboTv.setEnabled(false);
        }else{
            mViewlocationTv.setEnabled(true);
            mRouteTv.setEnabled(true);
            mComboTv.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        // Each branch except back and package passes the car number under "carNumber" and uses the
        // enum's name as the fragment tag.
        switch (v.getId()) {
            case R.id.fragment_mycar_func_list_title_back:
                mActivity.closePopFragmentOnTop();
                break;
            case R.id.tv_mycar_frag_funclist_detail:
                Log.d(LOG_TAG, "点击详情");
                bundle = new Bundle();
                bundle.putString("carNumber", mBaseInfo.getCarNumber());
                ((MyCarActivity) getActivity()).showUIFragment(MyCarActivity.UIFragmentType.TYPE_MYCAR_DETAIL, MyCarActivity.UIFragmentType.TYPE_MYCAR_DETAIL.toString(), bundle, false);
                break;
            case R.id.tv_mycar_frag_funclist_viewlocation:
                Log.d(LOG_TAG, "点击查看位置");
                getMyCarLocation();
                break;
            case R.id.tv_mycar_frag_funclist_route:
                Log.d(LOG_TAG, "点击行程");
                bundle = new Bundle();
                bundle.putString("carNumber", mBaseInfo.getCarNumber());
                ((MyCarActivity) getActivity()).showUIFragment(MyCarActivity.UIFragmentType.TYPE_MYCAR_TRAVEL, MyCarActivity.UIFragmentType.TYPE_MYCAR_TRAVEL.toString(), bundle, false);
                break;
            case R.id.tv_mycar_frag_funclist_combo:
                // The explicit class selects the target activity, and the action string and
                // "carNumber" extra travel with it for that activity to read.
                Intent intent = new Intent(mActivity,PackageQueryActivity.class);
                intent.setAction("PackageQueryActivity.TYPE_SERVICE");
                intent.putExtra("carNumber", mBaseInfo.getCarNumber());
                mActivity.startActivity(intent);
                
                break;
            case R.id.tv_mycar_frag_funclist_illegalquery:
                Log.d(LOG_TAG, "点击违章查询");
                bundle = new Bundle();
                bundle.putString("carNumber", mBaseInfo.getCarNumber());
                ((MyCarActivity) getActivity()).showUIFragment(MyCarActivity.UIFragmentType.TYPE_ILLEGAL_QUERY, MyCarActivity.UIFragmentType.TYPE_ILLEGAL_QUERY.toString(), bundle, false);
                break;
            case R.id.tv_mycar_frag_funclist_baoyang:
                Log.d(LOG_TAG, "点击保养提醒");
                bundle = new Bundle();
                bundle.putString("carNumber", mBaseInfo.getCarNumber());
                ((MyCarActivity) getActivity()).showUIFragment(MyCarActivity.UIFragmentType.TYPE_BAOYANG, MyCarActivity.UIFragmentType.TYPE_BAOYANG.toString(), bundle, false);
                break;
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
    public void onDestroy() {
        // Dismissing here keeps the dialog from outliving the fragment; nulling it makes the next
        // showLoadDialog build a new one.
        dismissLoadDialog();
        mProgressDialog = null;
        super.onDestroy();
    }

    @Override
    protected void updateArguments(Bundle data) {
        // The detail screen hands back the car as it now stands.
        mBaseInfo = (MyCarBaseInfo) data.getParcelable("baseInfo");
        // This calls setControlObjects, which writes into views found in onActivityCreated, so it
        // relies on those lookups having run first.
        setControlObjects();
    }

    /**
     * Shows the loading dialog, then starts the location request; both callbacks dismiss the
     * dialog before doing anything else.
     */
    private void getMyCarLocation() {
        showLoadDialog();
        GetMyCarLocation mGetMyCarLocation = new GetMyCarLocation(mActivity, new GetMyCarLocation.OnRespReceiveListener() {

            @Override
            public void onSuccess(final LocationInfoResponseBody respBody) {

                dismissLoadDialog();

                // A response with an empty latitude or longitude counts as failure and shows the
                // failure text formatted with an empty argument.
                if (FileUtils.isTextEmpty(respBody.getLat())
                        || FileUtils.isTextEmpty(respBody.getLon())) {
                    showToast(MobileApplication.getInstance(), getString(R.string.mycar_get_vehicle_location_fail,""));
                } else {

                    // Latitude goes first and longitude second, e.g. "31.2" and "121.4" become
                    // LatLng(31.2, 121.4); the address and my-car type are then set on the same
                    // point.
                    PoiInfoEx poiInfo = PoiInfoEx.createPrePoiInfoExOfGeo(new LatLng(Double.parseDouble(respBody.getLat()),Double.parseDouble(respBody.getLon())));
                    poiInfo.address = respBody.getAddress();
                    poiInfo.setPoiInfoExType(PoiInfoEx.PoiInfoExType.POI_INFO_TYPE_MY_CAR);

                    // The target is chosen by action string alone, so any activity registered for
                    // this action receives the point under "ShownPoiInfo".
                    Intent intent = new Intent(
                            "cn.sh.changxing.ct.mobile.action.LBS_SHOW_POI_POPUP_BAR");
                    intent.putExtra("ShownPoiInfo", (Serializable) poiInfo);
                    startActivity(intent);

                }

            }

            @Override
            public void onFail(ResponseHead resHead) {
                dismissLoadDialog();
                // With a response head, the server result is mapped to a message by
                // ErrorMessageUtil; without one, the generic location failure text is shown.
                if (resHead != null) {
                    Log.d(LOG_TAG, "GetMyCarLocation onFail......................." + resHead.getResCode());
                    showToast(MobileApplication.getInstance(), ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
                } else {
                    showToast(MobileApplication.getInstance(), R.string.mycar_get_vehicle_location_fail);
                }

            }
        });
        mGetMyCarLocation.start(mBaseInfo.getCarNumber(),"1");
    }
    
    /**
     * Creates the dialog lazily and shows it only when not already showing, so repeated taps do
     * not stack dialogs; if show throws, the trace is printed and the request runs on without a
     * dialog.
     */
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
    
    /**
     * Does nothing when no dialog was ever created.
     */
    protected void dismissLoadDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
