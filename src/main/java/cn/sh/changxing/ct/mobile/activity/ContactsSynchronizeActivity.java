/*
 * Screen for contacts synchronization. It sets its layout and, on a fresh start, hands a new
 * ContactsSynchronizeFragment, its simple class name and true to showPushFragment, with
 * rl_contacts_synchronize as the container.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.os.Bundle;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.ct.mobile.fragment.contacts.synchronize.ContactsSynchronizeFragment;

/**
 * 联系人同步界面
 * 
 */
public class ContactsSynchronizeActivity extends ActivityEx {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that rl_contacts_synchronize, the id handed to
        // showPushFragment, is in the view hierarchy.
        setContentView(R.layout.activity_contacts_synchronize_cloud);
        // The synchronize screen is pushed only on a fresh start, not on recreation.
        if (savedInstanceState == null) {
            showPushFragment(R.id.rl_contacts_synchronize, new ContactsSynchronizeFragment(),
                    ContactsSynchronizeFragment.class.getSimpleName(), true);
        }
    }
}
