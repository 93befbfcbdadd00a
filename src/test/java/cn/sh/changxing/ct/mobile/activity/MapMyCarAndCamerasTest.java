/*
 * Drives LbsActivity under Robolectric against the TSP server, which is started once for the
 * class, and checks the map's my-car and camera markers by counting them in the MarkerManagerLogic
 * singleton. Each test opens the map through open(), which keeps the top activity in lbs, and
 * close() finishes it after every test. Private fields are read by reflection through field().
 * This lets a test see whether MyCarManagerLogic's refresh timer was released, run a refresh round
 * at once, and call the map's marker click listener directly.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.host.AppHost;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.MyCarManagerLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.BaseMarkerType;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.UserMarkerType;
import tspstub.TspServer;

/** The marks of the map that the stand-in feeds: the user's cars and the traffic cameras of the city. */
@RunWith(RobolectricTestRunner.class)
public class MapMyCarAndCamerasTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost(System.out);
    private LbsActivity lbs;

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    private void open() {
        // The application context is not an activity, so the intent needs FLAG_ACTIVITY_NEW_TASK.
        // The 1500 ms run lets the map's first work settle before host.top() is cast to
        // LbsActivity.
        app.startActivity(new Intent(app, LbsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.follow();
        host.run(1500);
        lbs = (LbsActivity) host.top();
    }

    @After
    public void close() {
        // lbs is set by open(), which both tests call first. Without a prior open() this would
        // throw on null.
        lbs.finish();
        host.follow();
    }

    private void click(int id) {
        lbs.findViewById(id).performClick();
        // The 300 ms run lets work posted by the click take effect before the caller asserts.
        host.run(300);
    }

    private static int marks(BaseMarkerType type) {
        return MarkerManagerLogic.getInstance().getCountOfTypeOfMarkers(type);
    }

    /**
     * Only fields declared on the object's own class are found, not inherited ones. A wrong name
     * throws NoSuchFieldException, which fails the test rather than returning null.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void theUsersCarsAreMarkedEachRoundAndTheMyCarBarPagesThroughThem() throws Exception {
        // a visit before logging in: its rounds stop while no map shows, and the next opening gets one at once
        open();
        close();
        // The timer is reached through mMyCarInfoTimer into mMyCarTimer. Null here shows the
        // rounds were released when close() finished the map, before any user logged in.
        assertTrue(field(field(MyCarManagerLogic.getInstance(), "mMyCarInfoTimer"), "mMyCarTimer") == null);
        List<JsonObject> cars = MyCarActivityTest.logIn("map_cars");
        MyCarActivityTest.car(cars, "M900001", "沪", "A12345", "13800000001");
        // the my-car screen stops its request queue when it closes; the map's rounds still reach the server
        app.startActivity(new Intent(app, MyCarActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.follow();
        host.run(1500);
        host.top().finish();
        host.follow();
        open();
        // Exactly one my-car marker must appear within 5 s, for the single car bound before this
        // opening.
        assertTrue(host.await(() -> marks(UserMarkerType.MARKER_MY_CAR) == 1, 5000));

        // a car bound since: the next round (the timer's, every 30 s) marks it too
        MyCarActivityTest.car(cars, "M900002", "京", "B67890", "13800000002");
        ((Runnable) field(field(MyCarManagerLogic.getInstance(), "mMyCarInfoTimer"), "mMyCarTask")).run();
        // Running mMyCarTask by hand makes the next round happen now rather than after the timer's
        // period. The newly bound car must then raise the count to 2.
        assertTrue(host.await(() -> marks(UserMarkerType.MARKER_MY_CAR) == 2, 5000));

        click(R.id.imgbtn_map_oper_my_car);
        String screen = AppHost.describe(lbs);
        // Both cars' pages must show plate, update time, distance and address as the server
        // returned them.
        assertTrue(screen, screen.contains("车A12345, 更新时间：2024-03-18 08:30, 1米, 上海市黄浦区人民大道200号")
                && screen.contains("车B67890, 更新时间：2024-03-18 09:12, 1068公里, 北京市东城区东长安街"));
        ViewPager pages = (ViewPager) lbs.findViewById(R.id.viewpager_map_my_car_info);
        // The page is found by its name text rather than by assuming that child 0 holds item 0.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (((TextView) pages.getChildAt(i).findViewById(R.id.txt_map_popup_bar_my_car_name)).getText().equals("车A12345")) {
                pages.getChildAt(i).findViewById(R.id.btn_map_popup_bar_my_car_move_to_right_page).performClick();
            }
        }
        // Item 1 is the second car, so the right arrow on the first car's page moved exactly one
        // page.
        assertEquals(1, pages.getCurrentItem());

        // switched off in the display settings: the marks go and the rounds stop
        lbs.onBackPressed();
        // With the my-car bar closed by Back, the display settings are opened and the my-car
        // toggle is tapped once, turning it off.
        click(R.id.txt_map_oper_display_setting);
        click(R.id.tv_my_car_display);
        // Switching off has to do two things: clear every my-car marker and null the timer, so
        // that no further rounds run.
        assertEquals(0, marks(UserMarkerType.MARKER_MY_CAR));
        assertTrue(field(field(MyCarManagerLogic.getInstance(), "mMyCarInfoTimer"), "mMyCarTimer") == null);
    }

    @Test
    public void theCamerasOfTheCityAtTheMapCentreAreMarkedAndATapOpensTheirVideo() throws Exception {
        open();
        // the app's geocoding thread may miss a wake-up and look again only after 10 s
        assertTrue(host.await(() -> marks(UserMarkerType.MARKER_GLOBAL_EYE) == 3, 12000));
        // Switching the cameras off removes all three marks with no wait. Switching them back on
        // uses await, because the marks return asynchronously.
        click(R.id.txt_map_oper_display_setting);
        click(R.id.tv_global_eye_display);
        assertEquals(0, marks(UserMarkerType.MARKER_GLOBAL_EYE));
        click(R.id.tv_global_eye_display);
        assertTrue(host.await(() -> marks(UserMarkerType.MARKER_GLOBAL_EYE) == 3, 5000));
        click(R.id.imgbtn_lbs_map_display_set_ui_close);

        BaiduMap map = lbs.getMapViewFragment().getBaiduMap();
        Marker camera = null;
        // The camera is picked out of the map's private overlay list by a latitude within 1e-5 of
        // 31.2318. If no overlay matches, camera stays null and onMarkerClick receives null.
        for (Object o : (List<?>) field(map, "mOverlays")) {
            if (o instanceof Marker && Math.abs(((Marker) o).getPosition().latitude - 31.2318) < 1e-5) {
                camera = (Marker) o;
            }
        }
        ((BaiduMap.OnMarkerClickListener) field(map, "mOnMarkerClickListener")).onMarkerClick(camera);
        // The listener is called directly instead of simulating a touch on the map. follow() then
        // brings up the activity it started.
        host.follow();
        assertTrue(host.top() instanceof GlobalEyesVideoActivity);
        String screen = AppHost.describe(host.top());
        // The video screen must name the camera's location and show its code.
        assertTrue(screen, screen.contains("人民大道西藏中路口") && screen.contains("SH-0101"));
        // The video screen is finished so that close() finds the map on top again.
        host.top().finish();
        host.follow();
    }
}
