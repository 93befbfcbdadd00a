/*
 * Runs the traffic-violation query screen, which hosts one of three fragment types in a single
 * container. On a fresh start, the launching intent's action selects the first fragment. No action
 * gives the query form, while the two result actions give the result fragment, fed either with
 * three copied extras or with the whole extras bundle. Later screens go through the same
 * showUIFragment chain: it builds the fragment class mapped to the type and either pushes it or
 * clears the container and shows it.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.fragment.illegalquery.CarInfoResultFragment;
import cn.sh.changxing.ct.mobile.fragment.illegalquery.CarQueryInfoFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.MyCarLicenseBelongFragment;

import java.util.HashMap;

/**
 * 违章查询界面
 */
public class IllegalQueryActivity extends ActivityEx {

    public enum UIFragmentType {

        /**
         * 查询参数界面
         */
        TYPE_CAR_QUERY_INFO,

        /**
         * 查询结果界面
         */
        TYPE_CAR_INFO_RESULT,

        /**
         * 车牌归属地
         */
        TYPE_CAR_LICENSEBELONG
    }

    /**
     * Intent actions that open the result fragment directly. The first expects the PROVINCE,
     * CAR_LICENSE_NO and CAR_ENGINE_NO extras.
     */
    public static final String ACTION_NAME_QUERY = "cn.sh.changxing.ct.mobile.CarInfoResult";
    public static final String ACTION_NAME_QUERY_CARD_NUMBER = "cn.sh.changxing.ct.mobile.CarInfoResult.cardNumber";
    public static final String PROVINCE = "province";
    public static final String CAR_LICENSE_NO = "carLicenseNo";
    public static final String CAR_ENGINE_NO = "carEngineNo";

    private HashMap<UIFragmentType, Class<?>> mUIFragmentTypeMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_illegal_query);

        // The map is built on every creation, because showUIFragment needs it even when fragments
        // are restored.
        initUIFragmentMap();
        // When state is being restored, the fragment system brings back the existing fragments, so
        // new ones are only added on a fresh start.
        if (savedInstanceState == null) {
            initFragments();
        }
    }

    private void initUIFragmentMap() {
        mUIFragmentTypeMap = new HashMap<UIFragmentType, Class<?>>(UIFragmentType.values().length);
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_CAR_QUERY_INFO, CarQueryInfoFragment.class);
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_CAR_INFO_RESULT, CarInfoResultFragment.class);
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_CAR_LICENSEBELONG, MyCarLicenseBelongFragment.class);
    }

    private void initFragments() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action == null) {
            showUIFragment(UIFragmentType.TYPE_CAR_QUERY_INFO, UIFragmentType.TYPE_CAR_QUERY_INFO.toString(), true);

        } else if (action.equals(ACTION_NAME_QUERY)) {
            Bundle args = new Bundle();
            // Extras that are absent are stored as null arguments.
            args.putString(PROVINCE, intent.getStringExtra(PROVINCE));
            args.putString(CAR_LICENSE_NO, intent.getStringExtra(CAR_LICENSE_NO));
            args.putString(CAR_ENGINE_NO, intent.getStringExtra(CAR_ENGINE_NO));

            showUIFragment(UIFragmentType.TYPE_CAR_INFO_RESULT, UIFragmentType.TYPE_CAR_INFO_RESULT.toString(), args,
                    true);
        } else if (action.equals(ACTION_NAME_QUERY_CARD_NUMBER)) {
            // The whole extras bundle becomes the fragment's arguments. Without extras nothing is
            // shown, and so is any action not matched here.
            Bundle getBundle = getIntent().getExtras();
            if (getBundle != null) {
                showUIFragment(UIFragmentType.TYPE_CAR_INFO_RESULT, UIFragmentType.TYPE_CAR_INFO_RESULT.toString(),
                        getBundle, true);
            }
        }
    }

    @Override
    public void closePopFragmentOnTop() {
        super.closePopFragmentOnTop();
    }

    /**
     * The shorter overloads fill in null arguments and false for both trailing flags.
     */
    public void showUIFragment(UIFragmentType fragmentType, String tag, boolean deleteSame) {
        showUIFragment(fragmentType, tag, null, deleteSame);
    }

    public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args, boolean deleteSame) {
        showUIFragment(fragmentType, tag, args, deleteSame, false);
    }

    public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args, boolean deleteSame,
                               boolean clearAndShowFlag) {
        showUIFragment(fragmentType, tag, args, deleteSame, clearAndShowFlag, false);
    }

    public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args, boolean deleteSame,
                               boolean clearAndShowFlag, boolean isFinishActivityOnCloseFragment) {
        if (fragmentType != null) {
            try {
                // The class is instantiated through its no-argument constructor. An unmapped type,
                // reflection failures and cast failures are caught and only printed.
                Class<?> classz = mUIFragmentTypeMap.get(fragmentType);

                FragmentEx fragment = (FragmentEx) classz.newInstance();
                int containerId = R.id.rl_illegal_query;
                if (args != null) {
                    fragment.setArguments(args);
                }

                // The clear path ignores deleteSame and isFinishActivityOnCloseFragment. Only the
                // push path passes them on.
                if (clearAndShowFlag) {

                    clearAndShowPushFragment(containerId, fragment, tag);


                } else {
                    showPushFragment(containerId, fragment, tag, deleteSame, isFinishActivityOnCloseFragment);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
