/*
 * Drives the traffic violation query screen under Robolectric against the TspServer started once
 * for the class, using the helpers and the shared host imported from MyCarActivityTest. The first
 * test fills in the plate region, plate and engine number by hand and checks each outcome: a
 * plate-format toast, a two-row result list, an error prompt and a no-violation prompt. The second
 * logs in a user with one car and expects the same two results twice: once when the query is
 * opened from the car's function list, and once when the screen is started by an intent naming the
 * car.
 */
package cn.sh.changxing.ct.mobile.activity;

import static cn.sh.changxing.ct.mobile.activity.MyCarActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.host.AppHost;
import tspstub.TspServer;

/** Traffic violation query: by hand, and for one of my cars. */
@RunWith(RobolectricTestRunner.class)
public class IllegalQueryActivityTest {

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    @Before
    public void newHost() {
        // Assigns the shared host, the one the imported helpers wait on, afresh before each test.
        host = new AppHost(System.out);
    }

    /**
     * Each field is a row that opens an input when clicked, so the plate and engine number are
     * typed through input() after clicking their rows.
     */
    private static void query(IllegalQueryActivity a, String plate, String engine) {
        click(a, R.id.layout_query_info_frag_detail_license_no);
        input(plate);
        click(a, R.id.layout_query_info_frag_detail_engine_no);
        input(engine);
        click(a, R.id.btn_query_info_frag_detail_ok);
    }

    /**
     * A prompt only counts when the prompt view is visible and shows the given string, so a hidden
     * view with stale text does not pass.
     */
    private static boolean prompts(IllegalQueryActivity a, int text) {
        return a.findViewById(R.id.tv_prompt).getVisibility() == View.VISIBLE
                && shows(a, R.id.tv_prompt, a.getString(text));
    }

    @Test
    public void queryByHandListsTheViolationsOrSaysThereAreNoneOrThatTheQueryFailed() {
        IllegalQueryActivity a = Robolectric.buildActivity(IllegalQueryActivity.class).setup().get();
        host.follow();
        click(a, R.id.layout_query_info_frag_detail_license_attr);
        // Row 8 of the region list is the one the next line expects to read "沪".
        tap(list(a, R.id.lv_mycar_detail_select_attr_list01), 8);
        assertTrue(shows(a, R.id.tv_query_info_frag_detail_license_attr, "沪"));
        query(a, "1A2345", "E1234567");
        // "1A2345" starts with a digit, so the screen refuses it with a toast instead of querying.
        assertEquals(a.getString(R.string.mycar_set_plate_num_error), ShadowToast.getTextOfLatestToast());

        query(a, "A12345", "E1234567");
        AdapterView<?> result = list(a, R.id.lv_resuilt_info);
        // The results arrive asynchronously, so the test polls for up to 5000 ms until the list
        // holds two rows.
        assertTrue(host.await(() -> result.getAdapter().getCount() == 2, 5000));
        assertEquals("机动车超速行驶", text(result.getAdapter().getView(1, null, result), R.id.tv_content));

        // Back leaves the results, as a user would, before the form is filled in again.
        a.onBackPressed();
        query(a, "A12345", "WRONG1");
        assertTrue(host.await(() -> prompts(a, R.string.illegal_query_prompt_error), 5000));
        a.onBackPressed();
        query(a, "A99999", "E1234567");
        assertTrue(host.await(() -> prompts(a, R.string.illegal_query_prompt_no_illega), 5000));
    }

    @Test
    public void queryForMyCarFetchesItsDetailsFirstFromTheFunctionListAndFromAMessage() throws Exception {
        // Registers car "I1" under a freshly logged-in user, with the plate that returned two
        // violations above.
        car(logIn("illegal_mine"), "I1", "沪", "A12345", null);
        MyCarActivity myCar = open();
        AdapterView<?> lv = list(myCar, R.id.lv_mycar_list);
        assertTrue(host.await(() -> lv.getAdapter().getCount() == 1, 5000));
        tap(lv, 0);
        click(myCar, R.id.tv_mycar_frag_funclist_illegalquery);
        AdapterView<?> result = list(myCar, R.id.lv_resuilt_info);
        assertTrue(host.await(() -> result.getAdapter().getCount() == 2, 5000));

        // The intent carries the action and the "carNumber" extra that a message would, so the
        // screen looks the car up by its number.
        Intent message = new Intent(RuntimeEnvironment.getApplication(), IllegalQueryActivity.class)
                .setAction(IllegalQueryActivity.ACTION_NAME_QUERY_CARD_NUMBER).putExtra("carNumber", "I1");
        IllegalQueryActivity a = Robolectric.buildActivity(IllegalQueryActivity.class, message).setup().get();
        AdapterView<?> messageResult = list(a, R.id.lv_resuilt_info);
        assertTrue(host.await(() -> messageResult.getAdapter().getCount() == 2, 5000));
    }
}
