/*
 * Hosts the message screens in one container. onCreate starts ReceiveSocketMessageService and, on
 * first creation only, builds mUIFragmentTypeMap and shows MessageMainFragment. Both
 * showUIFragment overloads replace the container's fragment and push the transaction on the back
 * stack, so Back returns to the previous screen. The default fragment is added without a
 * back-stack entry, so Back from it leaves the activity.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.fragment.message.MessageMainFragment;
import cn.sh.changxing.ct.mobile.fragment.message.MyCarShareMessageFragment;
import cn.sh.changxing.ct.mobile.fragment.message.PointShareMessageFragment;
import cn.sh.changxing.ct.mobile.fragment.message.ShareRoadTrafficInfoMessageFragment;
import cn.sh.changxing.ct.mobile.fragment.message.ShareSystemMessageFragment;
import cn.sh.changxing.ct.mobile.message.service.ReceiveSocketMessageService;

import java.util.HashMap;

/**
 *
 * MessageActivity.
 */
public class MessageActivity extends Activity {
    private MessageMainFragment mMainMessageViewFragment;
    MessageMainFragment mMessageMainFragment;
    private HashMap<UIFragmentType, Class<?>> mUIFragmentTypeMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message);

        // Runs on every onCreate, including recreation. startService on a running service delivers
        // another start request rather than creating a second instance.
        Intent post_intent = new Intent(this, ReceiveSocketMessageService.class);
        Log.i("MessageActivity", "startService MessageTestPostService");
        this.startService(post_intent);

        // On recreation the FragmentManager restores the shown fragments itself, so adding the
        // default again would stack a duplicate. In that case the map is not built and the field
        // stays null.
        if (savedInstanceState == null) {
            this.initUIFragmentMap();
            this.setDefaultFragment();
        }
    }

    private void initUIFragmentMap() {
        // Sized to the enum's count. Five of the six types get a class; TYPE_POINT_MESSAGE_ITEM
        // has none, so a lookup for it returns null.
        this.mUIFragmentTypeMap = new HashMap<MessageActivity.UIFragmentType, Class<?>>(
UIFragmentType.values().length);
        this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_MAIN_MESSAGE, MessageMainFragment.class);
        this.mUIFragmentTypeMap
                .put(UIFragmentType.TYPE_POINT_MESSAGE, PointShareMessageFragment.class);
        this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_MY_CAR_MESSAGE,
                MyCarShareMessageFragment.class);
        this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_ROAD_TRAFFIC_INFO_MESSAGE,
                ShareRoadTrafficInfoMessageFragment.class);
        this.mUIFragmentTypeMap.put(UIFragmentType.TYPE_SYSTEM_MESSAGE,
                ShareSystemMessageFragment.class);

    }

    /**
     * set the default Fragment.
     */
    private void setDefaultFragment() {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        mMessageMainFragment = new MessageMainFragment();

        // replace with no addToBackStack, so this is the bottom screen of the container.
        transaction.replace(R.id.ac_message_main_container, mMessageMainFragment);
        transaction.commit();
    }

    /**
     * show the UI Fragment that replace the current one.
     * 
     * @param fragment
     *            the fragment to show
     */
    public void showUIFragment(Fragment fragment) {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.ac_message_main_container, fragment);

        // A null name means this entry can only be popped in order, not by name.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * show the UI Fragment that replace the current one.
     * 
     * @param fragment
     *            the fragment to show
     * @param args
     *            Parameter set
     */
    public void showUIFragment(Fragment fragment, Bundle args) {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Arguments must be attached before the fragment is added, hence before replace and
        // commit. With null args, any arguments the caller already set stay as they are.
        if (args != null) {
            fragment.setArguments(args);
        }
        transaction.replace(R.id.ac_message_main_container, fragment);

        transaction.addToBackStack(null);
        // commit is asynchronous: the fragment appears on a later main-thread pass, not when this
        // method returns.
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * UIFragmentType.
     */
    public enum UIFragmentType {
        /**
         * TYPE_MAIN_MESSAGE.
         */
        TYPE_MAIN_MESSAGE,
        /**
         * TYPE_POINT_MESSAGE.
         */
        TYPE_POINT_MESSAGE,
        /**
         * TYPE_POINT_MESSAGE_ITEM.
         */
        TYPE_POINT_MESSAGE_ITEM,
        /**
         * TYPE_MY_CAR_MESSAGE.
         */
        TYPE_MY_CAR_MESSAGE,
        /**
         * TYPE_ROAD_TRAFFIC_INFO_MESSAGE.
         */
        TYPE_ROAD_TRAFFIC_INFO_MESSAGE,
        /**
         * TYPE_SYSTEM_MESSAGE.
         */
        TYPE_SYSTEM_MESSAGE
    }

}
