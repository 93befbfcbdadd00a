package cn.sh.changxing.ct.mobile.host;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sh.changxing.ct.mobile.R;
import tspstub.TspServer;

/**
 * The start: runs the app as a phone would, under Robolectric, against the cloud stand-in.
 * A first run (splash, guide; the user pages to the guide's end and taps its button), then a later run.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        TspServer.start();
        System.out.println("[start] first run");
        AppHost host = new AppHost(System.out);
        host.launch();
        host.run(3500);
        guideToHomePage(host);
        host.await(() -> false, 3000);

        System.out.println("[start] a later run");
        host.top().finish();
        host.follow();
        AppHost later = new AppHost(System.out);
        later.launch();
        later.run(3500);
        later.await(() -> false, 3000);
    }

    /** What the user does on the guide: pages to its last page and taps its button. */
    public static void guideToHomePage(AppHost host) {
        Activity guide = host.top();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.homepage_vp_advertisement);
        if (pager == null) {
            return;
        }
        int last = pager.getAdapter().getCount() - 1;
        System.out.println("[user] pages the guide to page " + (last + 1) + " and taps its button");
        for (int page = 1; page <= last; page++) {
            pager.setCurrentItem(page);
            host.run(1000);
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View enter = pager.getChildAt(i).findViewById(R.id.bt_guide_enter);
            if (enter.isShown() && enter.hasOnClickListeners()) {
                enter.performClick();
            }
        }
        host.run(500);
    }
}
