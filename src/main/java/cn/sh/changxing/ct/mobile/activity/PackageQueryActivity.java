/*
 * Hosts the package-query screens in one container and picks the first screen from the action of
 * the launching Intent. onCreate builds the enum-to-class map first and pushes an initial fragment
 * only on a fresh start; after a recreation, the fragments the system restored are left as they
 * are. The shorter showUIFragment overloads fill in defaults and end in the six-argument version.
 * That version creates the mapped fragment class by reflection, attaches optional arguments, and
 * either clears the stack or pushes onto it in container rl_package_query.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.os.Bundle;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.fragment.packagequery.BillingDetailsFragment;
import cn.sh.changxing.ct.mobile.fragment.packagequery.MyCarListFragment;
import cn.sh.changxing.ct.mobile.fragment.packagequery.PackageServiceDetailsFragment;
import cn.sh.changxing.ct.mobile.fragment.packagequery.PackageServiceFragment;

import java.util.HashMap;

/**
 * 套餐查询
 * 
 */
public class PackageQueryActivity extends ActivityEx {
    /**
     * Keys of mUIFragmentTypeMap; each constant's toString() is also used as the fragment tag when
     * the screen is shown.
     */
    public enum UIFragmentType {
        TYPE_MY_CAR, TYPE_SERVICE, TYPE_SERVICE_DETAILS, TYPE_BILLING_DETAILS
    }
    
    /**
     * Matched against getIntent().getAction() in initFragments to open a screen other than the car
     * list.
     */
    public static final String ACTION_TYPE_BILLING_DETAILS = "PackageQueryActivity.TYPE_BILLING_DETAILS";
    public static final String ACTION_TYPE_SERVICE = "PackageQueryActivity.TYPE_SERVICE";
    
    public static final String BILLING_DATE = "billing_date";

    private HashMap<UIFragmentType, Class<?>> mUIFragmentTypeMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);
        // The map must exist before initFragments, because showUIFragment looks the class up
        // there. Without it the lookup throws inside the try block, the error is only printed, and
        // nothing is shown.
        initUIFragmentMap();
        // A non-null bundle means the activity is being recreated with its fragments restored, so
        // pushing the first screen again would stack a duplicate.
        if (savedInstanceState == null) {
            initFragments();
        }
    }

    private void initUIFragmentMap() {
        // Initial capacity is set to the number of enum constants, which is four here.
        mUIFragmentTypeMap = new HashMap<PackageQueryActivity.UIFragmentType, Class<?>>(UIFragmentType.values().length);
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_MY_CAR, MyCarListFragment.class);
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_SERVICE, PackageServiceFragment.class);
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_SERVICE_DETAILS, PackageServiceDetailsFragment.class);
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_BILLING_DETAILS, BillingDetailsFragment.class);
    }

    private void initFragments() {
        // 根据 Intent 的 action 选择初始界面
        String action = getIntent().getAction();
        // With no action, for example a plain launch, the my-car list is the first screen.
        if (action == null) {
            showUIFragment(UIFragmentType.TYPE_MY_CAR, UIFragmentType.TYPE_MY_CAR.toString(), true);
        } else if (action.equals(ACTION_TYPE_BILLING_DETAILS)) {
            Bundle bundle = getIntent().getExtras();
            // The billing screen receives all of the Intent's extras as its arguments; if there
            // are none, no fragment is shown at all.
            if (bundle != null) {
                showUIFragment(UIFragmentType.TYPE_BILLING_DETAILS, UIFragmentType.TYPE_BILLING_DETAILS.toString(),
                        bundle, true);
            }
        } else if (action.equals(ACTION_TYPE_SERVICE)) {
            // Only "carNumber" is copied into a fresh Bundle. If the extra is absent, the key is
            // still written with a null value.
            Bundle bundle = new Bundle();
            bundle.putString("carNumber", getIntent().getStringExtra("carNumber"));
            showUIFragment(UIFragmentType.TYPE_SERVICE, UIFragmentType.TYPE_SERVICE.toString(), bundle, true);
        }
    }

    @Override
    public void closePopFragmentOnTop() {
        super.closePopFragmentOnTop();
    }

    /**
     * Convenience form with no arguments; it passes null args down the chain.
     */
    public void showUIFragment(UIFragmentType fragmentType, String tag, boolean deleteSame) {
        showUIFragment(fragmentType, tag, null, deleteSame);
    }

    /**
     * 显示UI。
     * 
     * @param fragmentType
     *            required
     * @param tag
     *            required
     * @param args
     *            optional
     * @param deleteSame
     *            optional
     */
    public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args, boolean deleteSame) {
        showUIFragment(fragmentType, tag, args, deleteSame, false);
    }

    /**
     * Defaults clearAndShowFlag and isFinishActivityOnCloseFragment to false through the next
     * overload.
     */
    public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args, boolean deleteSame,
            boolean clearAndShowFlag) {
        showUIFragment(fragmentType, tag, args, deleteSame, clearAndShowFlag, false);
    }

    public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args, boolean deleteSame,
            boolean clearAndShowFlag, boolean isFinishActivityOnCloseFragment) {
        // A null type returns silently, before any lookup or reflection.
        if (fragmentType == null) {
            return;
        }
        try {
            Class<?> classz = mUIFragmentTypeMap.get(fragmentType);
            // newInstance needs a public no-argument constructor. Any failure here or in the push
            // is caught below and only printed.
            FragmentEx fragment = (FragmentEx) classz.newInstance();
            int containerId = R.id.rl_package_query;
            if (args != null) {
                fragment.setArguments(args);
            }
            // When clearAndShowFlag is true, deleteSame and isFinishActivityOnCloseFragment are
            // ignored.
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
