/*
 * Drives MyCarActivity under Robolectric against a TspServer started once per class, with a new
 * AppHost for each test kept in the static host field that every helper uses. Each test calls
 * logIn to create its own user, then seeds that user's car list with car. The tests rely on the
 * list from Store.list being what the server reads and writes, so they can add cars between
 * screens and check saved fields afterwards. The helpers open, click, tap and input each act on
 * the UI and then call host.follow, and host.await polls a condition for up to the given
 * milliseconds while replies arrive. verify and the trip test read the server's output by swapping
 * System.out for a tee.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.fragment.mycar.BaoYangDataFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.BaoYangFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.BaoYangRecordDetailFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.MyCarDetailInfoFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.MyCarFragment;
import cn.sh.changxing.ct.mobile.fragment.mycar.MyCarFuncListFragment;
import cn.sh.changxing.ct.mobile.host.AppHost;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import tspstub.Store;
import tspstub.TspServer;

/** My car: each job from MyCarActivity against the stand-in, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MyCarActivityTest {
    static AppHost host;

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    @Before
    public void host() {
        host = new AppHost(System.out);
    }

    /** Registers and logs in a new user, stores the token as the login screen does; returns the user's car list in the stand-in. */
    static List<JsonObject> logIn(String userName) throws TspServer.Fail {
        Store.register(userName, "secret1", null);
        new LoginDataAdapter(RuntimeEnvironment.getApplication())
                .setAccountData(Store.logIn(userName, "secret1"), "1", "");
        return Store.list(userName, "cars");
    }

    /** A car in the stand-in, bound to the data file's terminal of that SIM when mdn is not null. */
    static JsonObject car(List<JsonObject> cars, String carNumber, String belong, String number, String mdn) {
        JsonObject car = new JsonObject();
        car.addProperty("carNumber", carNumber);
        car.addProperty("licenseBelong", belong);
        car.addProperty("licenseNumber", number);
        car.addProperty("carName", "车" + number);
        car.addProperty("engineNumber", "E1234567");
        car.addProperty("bindFlg", mdn == null ? "0" : "1");
        if (mdn != null) {
            car.addProperty("mdn", mdn);
        }
        cars.add(car);
        return car;
    }

    static MyCarActivity open() {
        // setup takes the activity through create, start and resume; host.follow then lets the
        // work those steps started run before any assertion.
        MyCarActivity a = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        host.follow();
        return a;
    }

    static FragmentEx top(ActivityEx a) {
        // Reads the activity's own fragment stack from getFragmentsManager, not Android's
        // FragmentManager.
        return a.getFragmentsManager().peekFragment().fragment;
    }

    static AdapterView<?> list(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    static void tap(AdapterView<?> list, int position) {
        // The row passed to the click is built fresh from the adapter, so the click does not
        // depend on the list having laid out its children; the position is also used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.follow();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        host.follow();
    }

    /** Types into the open input dialog and confirms it. */
    static void input(String text) {
        // Takes the most recently shown dialog, so this must follow the click that opens the input
        // dialog.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_dlg_set_text_input)).setText(text);
        d.findViewById(R.id.view_dlg_set_ok).performClick();
        host.follow();
    }

    /** On the verify page: asks for the code, reads it from the stand-in's log as the SMS would bring it, confirms. */
    static void verify(Activity a, String mdn) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The tee still echoes to the console while capturing what the server prints once the code
        // is requested.
        System.setOut(tee(out, log));
        // The matcher starts on empty input and is reset with the whole log on each poll; after a
        // successful find, group(1) holds the six digits.
        Matcher code = Pattern.compile("verify code for " + mdn + "/04: (\\d{6})").matcher("");
        try {
            click(a, R.id.btn_mycar_verify_vehicle_getno);
            // If no code shows up within 5000 ms, the assertion fails before group(1) is read.
            assertTrue(host.await(() -> code.reset(log.toString()).find(), 5000));
        } finally {
            // System.out is restored even on failure, so later output is not left going into the
            // buffer.
            System.setOut(out);
        }
        ((EditText) a.findViewById(R.id.et_mycar_verify_vehicle_verifyno)).setText(code.group(1));
        click(a, R.id.btn_mycar_verify_vehicle_ok);
    }

    /** Prints to out and copies into log: what the stand-in logs can be read. */
    static PrintStream tee(PrintStream out, ByteArrayOutputStream log) {
        // Each byte goes to both streams, and autoflush is on; log.toString decodes the captured
        // bytes with the platform charset.
        return new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true);
    }

    static boolean shows(Activity a, int id, String text) {
        // An exact match on the view's current text, with no waiting.
        return text.equals(((TextView) a.findViewById(id)).getText().toString());
    }

    @Test
    public void listShowsBoundAndUnboundCarsAndReloadsWhenShownAgain() throws Exception {
        List<JsonObject> cars = logIn("mycar_list");
        car(cars, "L1", "沪", "A12345", "13800000001");
        car(cars, "L2", "京", "C11111", null);
        MyCarActivity a = open();
        AdapterView<?> lv = list(a, R.id.lv_mycar_list);
        // Rows follow the order the cars were added: row 0 shows licenseBelong plus licenseNumber,
        // and the bind status text follows bindFlg.
        assertTrue(host.await(() -> lv.getAdapter().getCount() == 2, 5000));
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("沪A12345", text(row, R.id.tv_mycar_frag_license));
        assertEquals("已绑定", text(row, R.id.tv_mycar_frag_bind_status));
        assertEquals("未绑定", text(lv.getAdapter().getView(1, null, lv), R.id.tv_mycar_frag_bind_status));

        tap(lv, 1);
        assertTrue(top(a) instanceof MyCarFuncListFragment);
        // This car is added while the function list is on top; the count reaching 3 after going
        // back shows the list is fetched again when it is shown again.
        car(cars, "L3", "沪", "D22222", null);
        a.onBackPressed();
        assertTrue(host.await(() -> lv.getAdapter().getCount() == 3, 5000));
    }

    @Test
    public void addCarByItsDetailsWithThePlateRuleAndByAddAndBindWithSimAndVerifyCode() throws Exception {
        List<JsonObject> cars = logIn("mycar_add");
        MyCarActivity a = open();
        click(a, R.id.btn_mycar_frag_add);
        click(a, R.id.tv_jump);
        assertTrue(top(a) instanceof MyCarDetailInfoFragment);
        click(a, R.id.layout_mycar_frag_detail_license_attr);
        tap(list(a, R.id.lv_mycar_detail_select_attr_list01), 8);
        assertTrue(shows(a, R.id.tv_mycar_frag_detail_license_attr, "沪"));
        click(a, R.id.layout_mycar_frag_detail_license_no);
        input("1A2345");
        click(a, R.id.layout_mycar_frag_detail_name);
        input("小白");
        click(a, R.id.btn_mycar_frag_detail_ok);
        assertEquals(a.getString(R.string.mycar_set_plate_num_error), ShadowToast.getTextOfLatestToast());
        click(a, R.id.layout_mycar_frag_detail_license_no);
        input("B54321");
        click(a, R.id.layout_mycar_frag_detail_engine_no);
        input("EN001");
        click(a, R.id.btn_mycar_frag_detail_ok);
        // cars.size() reaching 1 shows the server wrote the new car into this user's list.
        assertTrue(host.await(() -> top(a) instanceof MyCarFragment && cars.size() == 1, 5000));
        // Fields are concatenated in order: 沪 + B54321 + 小白 + EN001 + 0 (unbound) gives the
        // expected string.
        assertEquals("沪B54321小白EN0010", plate(cars.get(0)) + str(cars.get(0), "carName")
                + str(cars.get(0), "engineNumber") + str(cars.get(0), "bindFlg"));

        click(a, R.id.btn_mycar_frag_add);
        click(a, R.id.layout_mycar_frag_detail_sim_no);
        input("13800000002");
        click(a, R.id.btn_mycar_info_next);
        verify(a, "13800000002");
        assertTrue(host.await(() -> top(a) instanceof MyCarDetailInfoFragment, 5000));
        assertTrue(shows(a, R.id.tv_mycar_frag_detail_license_no, "B67890"));
        click(a, R.id.btn_mycar_frag_detail_ok);
        assertTrue(host.await(() -> top(a) instanceof MyCarFragment, 5000));
        // Here plate + bindFlg + mdn is 京B67890 + 1 + 13800000002, so the second car is saved
        // bound to the SIM that was verified.
        assertEquals("京B67890113800000002", plate(cars.get(1)) + str(cars.get(1), "bindFlg") + str(cars.get(1), "mdn"));
    }

    @Test
    public void editCarDetailsAndDeleteOneThenTheRestInEditMode() throws Exception {
        List<JsonObject> cars = logIn("mycar_edit");
        car(cars, "E1", "沪", "A11111", null);
        car(cars, "E2", "沪", "A22222", null);
        car(cars, "E3", "沪", "A33333", null);
        MyCarActivity a = open();
        AdapterView<?> lv = list(a, R.id.lv_mycar_list);
        assertTrue(host.await(() -> lv.getAdapter().getCount() == 3, 5000));
        tap(lv, 0);
        click(a, R.id.tv_mycar_frag_funclist_detail);
        assertTrue(host.await(() -> shows(a, R.id.tv_mycar_frag_detail_license_no, "A11111"), 5000));
        click(a, R.id.layout_mycar_frag_detail_name);
        input("新名字");
        click(a, R.id.btn_mycar_frag_detail_ok);
        assertTrue(host.await(() -> top(a) instanceof MyCarFuncListFragment, 5000));
        assertEquals("新名字", str(cars.get(0), "carName"));
        // The function list title shows the plate and the new name separated by one space.
        assertTrue(shows(a, R.id.fragment_mycar_func_list_title_text, "沪A11111 新名字"));

        a.onBackPressed();
        // onBackPressed is called directly, not through a helper, so host.follow is needed before
        // the list can refresh.
        host.follow();
        assertTrue(host.await(() -> !(top(a) instanceof MyCarFuncListFragment) && lv.getAdapter().getCount() == 3, 5000));
        click(a, R.id.btn_mycar_frag_edit);
        // In edit mode each row has its own delete button; its click is made on a freshly built
        // row of position 0.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_mycar_frag_delete).performClick();
        assertTrue(host.await(() -> lv.getAdapter().getCount() == 2 && cars.size() == 2, 5000));
        // Select all, then delete selected, removes the remaining two cars from both the screen
        // and the server's list.
        click(a, R.id.btn_mycar_frag_selectall);
        click(a, R.id.btn_mycar_frag_deleteselect);
        assertTrue(host.await(() -> lv.getAdapter().getCount() == 0 && cars.isEmpty(), 5000));
    }

    @Test
    public void bindWithVehicleTypeSimAndVerifyCodeThenUnbind() throws Exception {
        List<JsonObject> cars = logIn("mycar_bind");
        JsonObject car = car(cars, "B1", "沪", "A12345", null);
        MyCarActivity a = open();
        AdapterView<?> lv = list(a, R.id.lv_mycar_list);
        assertTrue(host.await(() -> lv.getAdapter().getCount() == 1, 5000));
        tap(lv, 0);
        click(a, R.id.tv_mycar_frag_funclist_detail);
        assertTrue(host.await(() -> shows(a, R.id.tv_mycar_frag_detail_vehicle_bind, "未绑定"), 5000));
        click(a, R.id.layout_mycar_frag_detail_vehicle_bind);
        click(a, R.id.layout_mycar_frag_detail_vehicle_type);
        ExpandableListView types = (ExpandableListView) a.findViewById(R.id.elv_mycar_vehicle_type_frag_list);
        assertTrue(host.await(() -> types.getExpandableListAdapter().getGroupCount() == 2, 5000));
        // The arguments are a null view, flat position 2 and id 0; the expected label and the
        // stored modelCode M0102 come from the type at that position.
        types.performItemClick(null, 2, 0);
        host.follow();
        assertTrue(shows(a, R.id.tv_mycar_frag_detail_vehicle_type, "上汽大众  途观"));
        click(a, R.id.layout_mycar_frag_detail_sim_no);
        input("13800000001");
        click(a, R.id.btn_mycar_bind_vehicle);
        verify(a, "13800000001");
        // Binding succeeds only after the code is verified; the server then marks the car object
        // itself as bound.
        assertTrue(host.await(() -> "1".equals(str(car, "bindFlg")), 5000));
        assertEquals("M0102", str(car, "modelCode"));
        assertTrue(host.await(() -> shows(a, R.id.btn_mycar_bind_vehicle, a.getString(R.string.mycar_detail_unbind_name)), 5000));

        click(a, R.id.btn_mycar_bind_vehicle);
        // After unbinding, the check expects bindFlg "0" and str to give null for mdn; the same
        // button then reads bind again.
        assertTrue(host.await(() -> "0".equals(str(car, "bindFlg")) && str(car, "mdn") == null, 5000));
        assertTrue(host.await(() -> shows(a, R.id.btn_mycar_bind_vehicle, a.getString(R.string.mycar_detail_bind_name)), 5000));
    }

    @Test
    public void functionListDisablesLocationTripsAndPackageForAnUnboundCar() throws Exception {
        List<JsonObject> cars = logIn("mycar_func");
        car(cars, "F1", "沪", "A12345", "13800000001");
        car(cars, "F2", "沪", "A54321", null);
        MyCarActivity a = open();
        AdapterView<?> lv = list(a, R.id.lv_mycar_list);
        assertTrue(host.await(() -> lv.getAdapter().getCount() == 2, 5000));
        tap(lv, 0);
        // For the bound car (row 0), location is enabled.
        assertTrue(a.findViewById(R.id.tv_mycar_frag_funclist_viewlocation).isEnabled());
        a.onBackPressed();
        host.follow();
        tap(lv, 1);
        // For the unbound car, location, route and package are disabled, while the illegal-query
        // entry stays enabled.
        for (int id : new int[] {R.id.tv_mycar_frag_funclist_viewlocation, R.id.tv_mycar_frag_funclist_route,
                R.id.tv_mycar_frag_funclist_combo}) {
            assertFalse(a.findViewById(id).isEnabled());
        }
        assertTrue(a.findViewById(R.id.tv_mycar_frag_funclist_illegalquery).isEnabled());
    }

    @Test
    public void whereIsMyCarSendsTheStandInPositionToTheMapPopup() throws Exception {
        car(logIn("mycar_pos"), "P1", "沪", "A12345", "13800000001");
        MyCarActivity a = open();
        AdapterView<?> lv = list(a, R.id.lv_mycar_list);
        assertTrue(host.await(() -> lv.getAdapter().getCount() == 1, 5000));
        tap(lv, 0);
        a.findViewById(R.id.tv_mycar_frag_funclist_viewlocation).performClick();
        // The map screen is the map's part: the intent is caught here, not followed.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] sent = new Intent[1];
        // Polls up to 250 times with a 20 ms sleep, about five seconds, idling the main looper
        // each round so posted work runs; the loop stops at the first started intent.
        for (int i = 0; i < 250 && (sent[0] = app.getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("cn.sh.changxing.ct.mobile.action.LBS_SHOW_POI_POPUP_BAR", sent[0].getAction());
        // The position arrives as a serialized PoiInfoEx under "ShownPoiInfo", with the address
        // and latitude the data file holds for that SIM.
        PoiInfoEx poi = (PoiInfoEx) sent[0].getSerializableExtra("ShownPoiInfo");
        assertEquals("上海市黄浦区人民大道200号", poi.address);
        assertEquals(31.230416, poi.location.latitude, 1e-9);
        assertEquals(PoiInfoEx.PoiInfoExType.POI_INFO_TYPE_MY_CAR, poi.getPoiInfoExType());
    }

    @Test
    public void tripsArePagedAndATripsTrackIsDrawnOnTheTrackScreen() throws Exception {
        List<JsonObject> cars = logIn("mycar_trip");
        car(cars, "T1", "京", "B67890", "13800000002");
        car(cars, "T2", "沪", "A12345", "13800000001");
        MyCarActivity a = open();
        AdapterView<?> lv = list(a, R.id.lv_mycar_list);
        assertTrue(host.await(() -> lv.getAdapter().getCount() == 2, 5000));
        tap(lv, 0);
        click(a, R.id.tv_mycar_frag_funclist_route);
        ListView trips = (ListView) a.findViewById(R.id.lv_mycar_travel_list01);
        // The first page holds 50 trips; selecting row 49 and running the host for 100 ms puts the
        // end of the list in view.
        assertTrue(host.await(() -> trips.getAdapter().getCount() == 50, 5000));
        trips.setSelection(49);
        host.run(100);
        // the user's fling comes to rest at the end of the list
        ((AbsListView.OnScrollListener) top(a)).onScrollStateChanged(trips, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(host.await(() -> trips.getAdapter().getCount() == 55, 5000));

        a.onBackPressed();
        // Two backs leave the trip list and then the function list, returning to the car list.
        a.onBackPressed();
        host.follow();
        tap(lv, 1);
        click(a, R.id.tv_mycar_frag_funclist_route);
        ListView trips2 = (ListView) a.findViewById(R.id.lv_mycar_travel_list01);
        assertTrue(host.await(() -> trips2.getAdapter() != null && trips2.getAdapter().getCount() == 3, 5000));
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(tee(out, log));
        try {
            tap(trips2, 0);
            assertTrue(host.await(() -> host.top() instanceof MyCarTrackActivity, 5000));
        } finally {
            System.setOut(out);
        }
        // the track is asked for at the trip screen's interval
        assertTrue(log.toString().matches("(?s).*POST /tsp/mycar/getCarTrack \\{\"body\":\\{[^}]*\"timeInterval\":\"15\".*"));
        // The track screen receives the four points in its intent under "historyDataList", and its
        // map is centred on latitude 31.111.
        List<?> track = (List<?>) host.top().getIntent().getSerializableExtra("historyDataList");
        assertEquals(4, track.size());
        MapView map = (MapView) host.top().findViewById(R.id.fragment_mycar_track_mapview);
        assertEquals(31.111, map.getMap().getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void maintenanceMenuDataPageRecordsFromTheStandInDetailAndLocalDelete() throws Exception {
        car(logIn("mycar_baoyang"), "M1", "沪", "A12345", null);
        MyCarActivity a = open();
        AdapterView<?> lv = list(a, R.id.lv_mycar_list);
        assertTrue(host.await(() -> lv.getAdapter().getCount() == 1, 5000));
        tap(lv, 0);
        click(a, R.id.tv_mycar_frag_funclist_baoyang);
        assertTrue(top(a) instanceof BaoYangFragment);
        click(a, R.id.ll_baoyangperiod);
        assertTrue(top(a) instanceof BaoYangDataFragment);
        click(a, R.id.btn_baoyangdata_return);
        // the user taps Edit as the screen shows, before the stand-in's records are delivered
        a.findViewById(R.id.ll_baoyangrecord).performClick();
        a.getFragmentManager().executePendingTransactions();
        a.findViewById(R.id.btn_baoyangrecord_edit).performClick();
        assertTrue(a.findViewById(R.id.ll_baoyangrecord_edit_mode).isShown());
        // Edit mode is turned on and off again while the list is still empty; the three records
        // must still load afterwards.
        a.findViewById(R.id.btn_baoyangrecord_edit).performClick();
        AdapterView<?> records = list(a, R.id.lv_baoyangrecord);
        assertTrue(host.await(() -> records.getAdapter().getCount() == 3, 5000));
        tap(records, 1);
        assertTrue(top(a) instanceof BaoYangRecordDetailFragment);
        // Record 1's detail shows mileage 10000.
        assertTrue(shows(a, R.id.tv_baoyangrecord_detail_mileage1, "10000"));
        click(a, R.id.btn_baoyangrecord_detail_return);

        click(a, R.id.btn_baoyangrecord_edit);
        // Counts are checked without host.await, so each removal must happen on the click itself.
        records.getAdapter().getView(0, null, records).findViewById(R.id.btn_baoyangrecord_item_delete).performClick();
        assertEquals(2, records.getAdapter().getCount());
        click(a, R.id.btn_baoyangrecord_allselect);
        click(a, R.id.btn_baoyangrecord_alldelete);
        assertEquals(0, records.getAdapter().getCount());
    }

    private static String plate(JsonObject car) {
        // Joins belong and number, so 沪 and A12345 give 沪A12345.
        return str(car, "licenseBelong") + str(car, "licenseNumber");
    }

    private static String str(JsonObject o, String name) {
        return TspServer.str(o, name);
    }
}
