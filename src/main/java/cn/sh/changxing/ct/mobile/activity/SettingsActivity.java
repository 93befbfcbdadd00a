/*
 * Hosts the settings screens in container rl_settings and starts with the main settings fragment
 * on a fresh launch. onCreate builds the enum-to-class map before any fragment is shown. The
 * shorter showUIFragment overloads fill in defaults and end in the six-argument version. That
 * version creates the mapped class by reflection, attaches optional arguments, and either clears
 * the stack or pushes the fragment.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.os.Bundle;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.fragment.settings.SettingsFragment;
import cn.sh.changxing.ct.mobile.fragment.settings.UpdateVersionFragment;

import java.util.HashMap;

/**
 * 设置界面
 * 
 */
public class SettingsActivity extends ActivityEx {

    /**
     * Keys of mUIFragmentTypeMap; each constant's toString() is also the fragment tag.
     */
    public enum UIFragmentType {
        TYPE_SETTINGS, TYPE_VERSION_UPDAE
    }

    // 动态界面
    private HashMap<UIFragmentType, Class<?>> mUIFragmentTypeMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initUIFragmentMap();
        // After recreation the restored fragments are kept, so the settings screen is not pushed
        // twice.
        if (savedInstanceState == null) {
            initFragments();
        }
    }

    private void initUIFragmentMap() {
        mUIFragmentTypeMap = new HashMap<SettingsActivity.UIFragmentType, Class<?>>(UIFragmentType.values().length);
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_SETTINGS, SettingsFragment.class);
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_VERSION_UPDAE, UpdateVersionFragment.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initFragments() {
        showUIFragment(UIFragmentType.TYPE_SETTINGS, UIFragmentType.TYPE_SETTINGS.toString(), true);
    }

    @Override
    public void closePopFragmentOnTop() {
        super.closePopFragmentOnTop();
    }

    /**
     * Convenience form that passes null arguments.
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

    public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args, boolean deleteSame,
            boolean clearAndShowFlag) {
        showUIFragment(fragmentType, tag, args, deleteSame, clearAndShowFlag, false);
    }

    public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args, boolean deleteSame,
            boolean clearAndShowFlag, boolean isFinishActivityOnCloseFragment) {
        // A null type returns silently.
        if (fragmentType == null) {
            return;
        }
        try {
            Class<?> classz = mUIFragmentTypeMap.get(fragmentType);
            // The class needs a public no-argument constructor; any failure is caught below and
            // only printed.
            FragmentEx fragment = (FragmentEx) classz.newInstance();
            int containerId = R.id.rl_settings;
            if (args != null) {
                fragment.setArguments(args);
            }
            // Clearing takes precedence, and then deleteSame and isFinishActivityOnCloseFragment
            // have no effect.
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
