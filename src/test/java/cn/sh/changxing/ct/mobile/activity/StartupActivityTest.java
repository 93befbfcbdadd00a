/*
 * Starts the app twice through AppHost and checks where the splash leads. The first launch waits
 * out the splash, shows the guide fragment, and the guide's button opens the home page and
 * destroys the splash. The second launch goes straight home, even when the splash is recreated
 * halfway through its wait.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sh.changxing.ct.mobile.fragment.homepage.GuideFragment;
import cn.sh.changxing.ct.mobile.host.AppHost;
import cn.sh.changxing.ct.mobile.host.AppStart;
import tspstub.TspServer;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    @Test
    public void firstRunShowsTheGuideWhoseButtonOpensHomeAndALaterRunGoesHome() {
        AppHost host = new AppHost(System.out);
        Activity splash = host.launch();
        assertTrue(splash instanceof StartupActivity);
        // After 3.5 s the splash is still on top, because on a first run it shows the guide
        // instead of moving on.
        host.run(3500);
        assertEquals(splash, host.top());
        assertTrue(splash.getFragmentManager().findFragmentById(cn.sh.changxing.ct.mobile.R.id.startup_guide)
                instanceof GuideFragment);

        AppStart.guideToHomePage(host);
        assertTrue(host.top() instanceof HomePageActivity);
        assertTrue(splash.isDestroyed());

        host.top().finish();
        host.follow();
        // No new process is started here, so whatever the first run stored carries over to this
        // launch.
        AppHost later = new AppHost(System.out);
        // The phone is turned during the wait: the splash is made anew, and the home page opens once.
        later.launch();
        later.run(1000);
        // Recreating the splash at 1 s, during the wait, stands for turning the phone.
        later.top().recreate();
        later.run(3500);
        assertTrue(later.top() instanceof HomePageActivity);
        later.top().finish();
        later.follow();
        // With the home page finished no activity remains, so only one home page was opened.
        assertNull(later.top());
    }
}
