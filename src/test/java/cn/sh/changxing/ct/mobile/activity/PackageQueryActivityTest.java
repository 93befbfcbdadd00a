/*
 * Exercises PackageQueryActivity through MyCarActivityTest's static helpers and its shared host
 * field, which this class's @Before replaces for each test. Expected bill amounts are read from
 * the server's "mycar" data file by month, so they follow the month in which the test runs. One
 * scenario overrides the usage endpoint with a handler held on a latch, recreates the activity
 * while the reply is held, and afterwards calls tspstub.MyCarApi.register by reflection to put
 * that endpoint back.
 */
package cn.sh.changxing.ct.mobile.activity;

import static cn.sh.changxing.ct.mobile.activity.MyCarActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.fragment.packagequery.BillingDetailsFragment;
import cn.sh.changxing.ct.mobile.fragment.packagequery.PackageServiceDetailsFragment;
import cn.sh.changxing.ct.mobile.fragment.packagequery.PackageServiceFragment;
import cn.sh.changxing.ct.mobile.host.AppHost;
import tspstub.TspServer;

/** Package query: the bound cars, the car's package, usage and bill, and their details by month. */
@RunWith(RobolectricTestRunner.class)
public class PackageQueryActivityTest {

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    @Before
    public void newHost() {
        // Assigns MyCarActivityTest.host, the field used by logIn, click, tap and the other
        // imported helpers.
        host = new AppHost(System.out);
    }

    /** The data file's bill field of the car with SIM 13800000001 for a month (1..12). */
    private static String bill(int month, String field) {
        // Takes the first terminal of the data file, and month maps to the index month - 1, so
        // March reads index 2.
        JsonObject terminal = TspServer.data("mycar").getAsJsonArray("terminals").get(0).getAsJsonObject();
        return TspServer.str(terminal.getAsJsonArray("bills").get(month - 1).getAsJsonObject(), field);
    }

    private static String yuan(String fen) {
        // Converts a fen string to yuan with two decimals, so "12345" gives "123.45元".
        return String.format("%.2f元", Double.valueOf(fen) / 100);
    }

    private static PackageQueryActivity openWithOneBoundCar(String user) throws Exception {
        List<JsonObject> cars = logIn(user);
        car(cars, "Q1", "沪", "A12345", "13800000001");
        car(cars, "Q2", "沪", "A54321", null);
        PackageQueryActivity a = Robolectric.buildActivity(PackageQueryActivity.class).setup().get();
        // With one bound car and one unbound car, the activity is expected to land directly on the
        // package fragment of the bound car.
        assertTrue(host.await(() -> top(a) instanceof PackageServiceFragment
                && shows(a, R.id.tv_package_name, "车联网畅享套餐"), 5000));
        return a;
    }

    @Test
    public void oneBoundCarGoesStraightToItsPackageUsageAndBillAndNoneShowsTheNotice() throws Exception {
        PackageQueryActivity a = openWithOneBoundCar("pkg_one");
        assertTrue(host.await(() -> shows(a, R.id.tv_surplus_time, "63/100")
                && shows(a, R.id.tv_sms_number, "88/100") && shows(a, R.id.tv_residual_flow, "0.7/1"), 5000));
        String owed = a.getString(R.string.packagequery_service_pay_bill_title)
                + yuan(bill(Calendar.getInstance().get(Calendar.MONTH) + 1, "ownCharge"));
        assertTrue(host.await(() -> shows(a, R.id.tv_pay_bill, owed), 5000));
        a.onBackPressed();
        // Back from the package screen finishes the activity, since no car picker sits underneath.
        assertTrue(a.isFinishing());

        car(logIn("pkg_none"), "N1", "沪", "A54321", null);
        PackageQueryActivity none = Robolectric.buildActivity(PackageQueryActivity.class).setup().get();
        // A user whose only car is unbound gets the notice.
        assertTrue(host.await(() -> none.findViewById(R.id.tv_notice).getVisibility() == View.VISIBLE, 5000));

        // turned while the usage is on its way: the old screen takes no late update and the new one asks again
        car(logIn("pkg_turn"), "T1", "沪", "A12345", "13800000001");
        CountDownLatch held = new CountDownLatch(1);
        JsonObject usage = TspServer.data("mycar").getAsJsonArray("terminals").get(0).getAsJsonObject().getAsJsonObject("usage");
        // The usage reply is held until the latch opens or 5 seconds pass, so the recreate below
        // happens while the request is still pending.
        TspServer.post("/tsp/package/queryUsage", call -> {
            try {
                held.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return usage;
        });
        try {
            ActivityController<PackageQueryActivity> turned = Robolectric.buildActivity(PackageQueryActivity.class).setup();
            assertTrue(host.await(() -> top(turned.get()) instanceof PackageServiceFragment, 5000));
            turned.recreate();
            held.countDown();
            // The recreated activity must reach the usage values itself, shown by the package name
            // and usage text on the new instance.
            assertTrue(host.await(() -> shows(turned.get(), R.id.tv_package_name, "车联网畅享套餐")
                    && shows(turned.get(), R.id.tv_surplus_time, "63/100"), 5000));
        } finally {
            // The latch is opened again so the server thread is not left waiting if an assertion
            // above failed.
            held.countDown();
            // Calls the private static register of tspstub.MyCarApi, which these tests rely on to
            // restore the usage handler overridden above for later tests.
            Method register = Class.forName("tspstub.MyCarApi").getDeclaredMethod("register");
            register.setAccessible(true);
            register.invoke(null);
        }
    }

    @Test
    public void packageDetailsAndTheBillOfAMonthChosenFromTheMonthMenu() throws Exception {
        PackageQueryActivity a = openWithOneBoundCar("pkg_detail");
        click(a, R.id.rl_package_service_details);
        assertTrue(top(a) instanceof PackageServiceDetailsFragment);
        assertTrue(shows(a, R.id.tv_package_description, "每月含国内流量1GB、通话100分钟、短信100条"));
        a.onBackPressed();
        host.follow();

        click(a, R.id.rl_package_billing_details);
        assertTrue(top(a) instanceof BillingDetailsFragment);
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        // The bill date defaults to the month before the current one, formatted as a four-digit
        // year, a dash and a two-digit month.
        assertTrue(shows(a, R.id.tv_bill_date, String.format("%tY-%<tm", month)));
        assertTrue(host.await(() -> shows(a, R.id.ll_monthly_basic_value,
                yuan(bill(month.get(Calendar.MONTH) + 1, "totalAmount"))), 5000));

        click(a, R.id.tv_bill_date);
        AdapterView<?> menu = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.menu_listview);
        // Menu item 2 moves two further months back, three before the current month; Calendar
        // carries the change across a year boundary.
        tap(menu, 2);
        month.add(Calendar.MONTH, -2);
        assertTrue(shows(a, R.id.tv_bill_date, String.format("%tY-%<tm", month)));
        assertTrue(host.await(() -> shows(a, R.id.ll_monthly_basic_value,
                yuan(bill(month.get(Calendar.MONTH) + 1, "totalAmount"))), 5000));
    }
}
