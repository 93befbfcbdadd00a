/*
 * Hosts the sharing screens (contact picking, position sharing and road-condition sharing) and
 * picks one from the integer extra "action_type". That extra is read both from the launching
 * Intent and from any later Intent. The enum-to-class map is filled in the constructor, so it
 * exists before onCreate or onNewIntent calls showUIFragment. Activity results are forwarded only
 * when the top stacked fragment is a ConditionShareFragment. A flag set in onSaveInstanceState
 * decides in onDestroy whether EnvInfo's share path is deleted.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.comm.FragmentExData;
import cn.sh.changxing.ct.mobile.fragment.share.ConditionShareFragment;
import cn.sh.changxing.ct.mobile.fragment.share.ContactsPickFragment;
import cn.sh.changxing.ct.mobile.fragment.share.PositionShareFragment;
import cn.sh.changxing.ct.mobile.utils.FileUtils;

import java.util.HashMap;

/**
 * 分享界面
 * 
 */
public class ShareActivity extends ActivityEx {
    // 动态界面
    private HashMap<UIFragmentType, Class<?>> mUIFragmentTypeMap;
    /**
     * Keys of mUIFragmentTypeMap; each constant's toString() is the fragment tag.
     */
    public static enum UIFragmentType {
        TYPE_CONTACTS_PICK,//联系人选择
        TYPE_POSITION_SHARE,//位置分享
        TYPE_CONDITION_SHARE//路况分享
    }
    /**
     * Building the map here, rather than in onCreate, makes it ready for every entry point.
     */
    public ShareActivity() {
        initUIFragmentMap();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        if (savedInstanceState == null) {
            initFragment(getIntent());
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new Intent pushes the screen it asks for onto the existing stack, passing
        // deleteSame as true.
        initFragment(intent);
    }
    
    private void initFragment(Intent intent){
        Bundle data=intent.getExtras();
        // Missing extras or a missing key fall back to 1, the contact picker. For example, 3 opens
        // road-condition sharing, while 7 matches no case and shows nothing.
        int action = data == null ? 1 : data.getInt("action_type", 1);
        switch (action) {
        case 1://联系人选择
            // Only the contact picker receives the Intent's extras; the other two screens get no
            // arguments.
            showUIFragment(UIFragmentType.TYPE_CONTACTS_PICK, UIFragmentType.TYPE_CONTACTS_PICK.toString(), data, true);  
            break;
        case 2://位置分享
            showUIFragment(UIFragmentType.TYPE_POSITION_SHARE, UIFragmentType.TYPE_POSITION_SHARE.toString(), true);//分享位置        
            break;
        case 3://路况分享
            showUIFragment(UIFragmentType.TYPE_CONDITION_SHARE, UIFragmentType.TYPE_CONDITION_SHARE.toString(), true);//路况分享            
            break;
        default:
            break;
        }
    }
    
    private void initUIFragmentMap() {
        mUIFragmentTypeMap = new HashMap<UIFragmentType, Class<?>>(UIFragmentType.values().length);
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_CONTACTS_PICK, ContactsPickFragment.class);
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_POSITION_SHARE, PositionShareFragment.class);
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_CONDITION_SHARE, ConditionShareFragment.class);
    }
    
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
        // A null type returns silently.
        if (fragmentType == null) {
            return;
        }
        try {
            Class<?> classz = mUIFragmentTypeMap.get(fragmentType);
            // Reflection needs a public no-argument constructor; errors are caught below and only
            // printed.
            FragmentEx fragment = (FragmentEx) classz.newInstance();
            int containerId = R.id.activity_share_container;
            if (args != null) {
                fragment.setArguments(args);
            }
           showPushFragment(containerId, fragment, tag, deleteSame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks at the fragment manager's top entry without removing it; an empty stack gives
        // null.
        FragmentExData fragmentData = getFragmentsManager().peekFragment();
        if (fragmentData != null) {
            FragmentEx fragment = fragmentData.fragment;
            // Other fragment types on top do not receive the result from this method.
            if (fragment != null && fragment instanceof ConditionShareFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    /**
     * Set by onSaveInstanceState so that the next onDestroy keeps the share files.
     */
    private boolean isSreenChange = false;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isSreenChange = true;
    }
    
    @Override
    protected void onDestroy() {
        // Any onSaveInstanceState before destruction, including one made when the activity goes to
        // the background, keeps the files and resets the flag. Only a destroy with no prior save
        // deletes them.
        if (isSreenChange) {
            isSreenChange = false;
        }else {
            FileUtils.deleFile(EnvInfo.getInstance().getmSharePath());
        }
        super.onDestroy();
    }
}
