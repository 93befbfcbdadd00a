/*
 * Opens SettingsActivity the way the app does, through the application with a new-task intent, and
 * follows the screens with this class's own AppHost. It checks the update offer built from the
 * server's version reply, that the mobile picture-download switch persists across a reopen, and
 * that the account, disclaimer and map rows open their screens. After each test the TYPE_SETTING
 * request queue is stopped.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.fragment.lbs.MapSettingFragment;
import cn.sh.changxing.ct.mobile.fragment.login.LegalDisclaimerFragment;
import cn.sh.changxing.ct.mobile.host.AppHost;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceSettings;
import cn.sh.changxing.module.http.RequestQueueFactory;
import tspstub.TspServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * An instance field, so JUnit's new instance for each test gives every test its own host; this
     * class does not use MyCarActivityTest.host.
     */
    private final AppHost host = new AppHost(System.out);

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    /** A reply left undelivered at a test's end would hold later requests for the same URL (see HomePageActivityTest). */
    @After
    public void cleanUp() {
        RequestQueueFactory.getInstance(RuntimeEnvironment.getApplication())
                .stopRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_SETTING);
    }

    private Activity settings() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; host.follow runs the
        // launch and host.top returns the screen.
        app.startActivity(new Intent(app, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.follow();
        return host.top();
    }

    /**
     * Returns whatever is on top after the click, which may be a newly started activity rather
     * than a.
     */
    private Activity tap(Activity a, int id) {
        a.findViewById(id).performClick();
        host.follow();
        return host.top();
    }

    @Test
    public void settingsOfferTheNewVersionKeepTheSwitchesAndOpenAccountDisclaimerAndMapSettings() {
        Activity settings = settings();
        TextView version = (TextView) settings.findViewById(R.id.tv_version);
        assertTrue(host.await(() -> "更新  V1.1.0".equals(version.getText().toString()), 5000));
        tap(settings, R.id.tv_version);
        // The update button's started intent is peeked, not consumed, and its data string must be
        // the download address of the offered version.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_update).performClick();
        assertEquals("http://127.0.0.1:18230/tsp/download/ctmobile-1.1.0.apk",
                shadowOf(settings).peekNextStartedActivity().getDataString());

        // The check is made relative to the starting state, so it holds whatever value an earlier
        // run left stored.
        boolean before = ((CheckBox) settings.findViewById(R.id.cb_download_pic)).isChecked();
        tap(settings, R.id.cb_download_pic);
        assertEquals(!before, SharedPreferenceSettings.getInstance(settings).getNetworkMobileDownload());
        tap(settings, R.id.btn_settings_back);
        // The back button finishes the activity, and host.follow carries it through to destroyed;
        // reopening must read the saved preference.
        assertTrue(settings.isDestroyed());
        Activity again = settings();
        assertEquals(!before, ((CheckBox) again.findViewById(R.id.cb_download_pic)).isChecked());

        assertTrue(tap(again, R.id.rl_account) instanceof LoginActivity);
        // The login screen is finished and followed so that again is back on top before its next
        // row is tapped.
        host.top().finish();
        host.follow();
        Activity disclaimer = tap(again, R.id.rl_protocol);
        // The disclaimer and map rows each open an activity hosting the fragment found under the
        // given tag.
        assertTrue(disclaimer.getFragmentManager().findFragmentByTag("TYPE_LEGAL_DISCLAIMER") instanceof LegalDisclaimerFragment);
        disclaimer.finish();
        host.follow();
        Activity map = tap(again, R.id.rl_map);
        assertTrue(map.getFragmentManager().findFragmentByTag("TYPE_MAP_SETTING") instanceof MapSettingFragment);
    }
}
