/*
 * Exercises ActivityEx's stack of pushed fragments through HomePageActivity and MyCarActivity.
 * showUIFragment pushes a panel, getPausedFragmentSize counts the pushed entries and peekFragment
 * returns the top one. Each back press pops one entry. The main looper is idled after each step
 * because fragment transactions are posted rather than run at once. The two activities differ once
 * the stack is empty: the home page stays open until one more back, while MyCar finishes on its
 * last pop.
 */
package cn.sh.changxing.ct.mobile.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.HomePageActivity;
import cn.sh.changxing.ct.mobile.activity.HomePageActivity.UIFragmentType;
import cn.sh.changxing.ct.mobile.activity.MyCarActivity;
import cn.sh.changxing.ct.mobile.fragment.homepage.ServiceListPanelFragment;
import cn.sh.changxing.ct.mobile.fragment.homepage.ShareListPanelFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.MyCarFragment;
import tspstub.TspServer;

/** The pushed-fragment stack of ActivityEx and its back handling, through the app's own activities. */
@RunWith(RobolectricTestRunner.class)
public class ActivityExTest {

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    @Test
    public void pushHidesTheTopDeleteSameDropsTheOldCopyAndBackPopsUntilEmptyThenFinishes() {
        // setup takes the activity through create, start and resume before any push.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        IFragmentsManager stack = home.getFragmentsManager();

        // The last argument false keeps earlier copies; true on the later push removes them.
        home.showUIFragment(UIFragmentType.TYPE_SERVICE_LIST_PANEL, "service", false);
        home.showUIFragment(UIFragmentType.TYPE_SHARE_LIST_PANEL, "share", false);
        idle();
        FragmentEx share = stack.peekFragment().fragment;
        // Two pushes give a stack of 2, with the share panel on top.
        assertEquals(2, stack.getPausedFragmentSize());
        assertTrue(share instanceof ShareListPanelFragment);

        home.showUIFragment(UIFragmentType.TYPE_SERVICE_LIST_PANEL, "service", true);
        idle();
        // The old service panel is removed and the new copy pushed, so the size stays 2: share
        // below, service on top.
        assertEquals(2, stack.getPausedFragmentSize());
        assertTrue(stack.peekFragment().fragment instanceof ServiceListPanelFragment);
        assertTrue(share.isHidden());
        // Pushed panels are shown in the full-cover container.
        assertEquals(stack.peekFragment().fragment,
                home.getFragmentManager().findFragmentById(R.id.homepage_full_cover_ui_container));

        home.onBackPressed();
        idle();
        assertEquals(1, stack.getPausedFragmentSize());
        // Popping the service panel shows the share panel again.
        assertFalse(share.isHidden());

        // The home page stays open when its last pushed panel closes; back with nothing pushed leaves it.
        home.onBackPressed();
        idle();
        assertEquals(0, stack.getPausedFragmentSize());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // With nothing pushed, back finishes the activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void backGoesToTheTopBackHandledFragmentFirstAndTheLastPopFinishes() {
        MyCarActivity myCar = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        idle();
        assertTrue(myCar.getFragmentsManager().peekFragment().fragment instanceof MyCarFragment);

        // The edit button changes the fragment's state, and the next back press goes to that state
        // first.
        myCar.findViewById(R.id.btn_mycar_frag_edit).performClick();
        myCar.onBackPressed();
        idle();
        // One entry is still on the stack and the activity stays open.
        assertEquals(1, myCar.getFragmentsManager().getPausedFragmentSize());
        assertFalse(myCar.isFinishing());

        myCar.onBackPressed();
        idle();
        assertEquals(0, myCar.getFragmentsManager().getPausedFragmentSize());
        // The last pop finishes MyCarActivity at once.
        assertTrue(myCar.isFinishing());
    }

    private static void idle() {
        // Runs every task posted to the main looper, such as pending fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
