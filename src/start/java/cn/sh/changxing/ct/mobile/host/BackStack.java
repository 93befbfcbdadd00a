package cn.sh.changxing.ct.mobile.host;

import android.app.Activity;
import android.app.FragmentManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The phone's Back: an activity's fragment back stack is popped first, and only an empty one closes the
 * activity (Robolectric closes it always). Registered in robolectric.properties.
 */
@Implements(Activity.class)
public class BackStack extends ShadowActivity {
    @Implementation
    @Override
    protected void onBackPressed() {
        FragmentManager fm = realActivity.getFragmentManager();
        if (fm.isStateSaved() || !fm.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
