/*
 * Exercises the home page against TspServer: the weather header and its report kept for the day,
 * home adverts and their links, the startup advert passed to the splash, the login gate on menu
 * items, service and share items, the side menu, the unread-message icon and the update prompt.
 * Each test opens the home page through an AppHost that brings up started activities, and reads
 * its top activity after each tap. Tests steer the location stub and the server's data through
 * system properties; the before and after steps clear the login, those properties and two request
 * queues.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.stream.IntStream;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.advertisement.Advertisement;
import cn.sh.changxing.ct.mobile.fragment.share.ConditionShareFragment;
import cn.sh.changxing.ct.mobile.fragment.share.PositionShareFragment;
import cn.sh.changxing.ct.mobile.fragment.web.EDaiJiaWebInfoViewFragment;
import cn.sh.changxing.ct.mobile.host.AppHost;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.RequestQueueFactory.RequestQueueType;
import tspstub.Store;
import tspstub.TspServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    /**
     * A location for the baidu.stub.location property whose city name is the one the weather tests
     * expect in the header.
     */
    private static final String NANJING = "32.0603,118.7969,南京市,315";
    /**
     * JUnit makes a new test instance for each test, so each test gets its own host.
     */
    private final AppHost host = new AppHost(System.out);
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    @Before
    public void loggedOut() {
        // Each test starts logged out; a test that needs an account calls logIn itself.
        new LoginDataAdapter(RuntimeEnvironment.getApplication()).removeAccountData();
    }

    /**
     * A reply still on its way when a test ends is never delivered (the main looper starts empty), so Volley
     * would hold the next requests for the same URL behind it: the next test starts with fresh queues.
     */
    @After
    public void cleanUp() {
        RequestQueueFactory.getInstance(RuntimeEnvironment.getApplication()).stopRuquestQueue(RequestQueueType.TYPE_LOGIN);
        RequestQueueFactory.getInstance(RuntimeEnvironment.getApplication()).stopRuquestQueue(RequestQueueType.TYPE_SETTING);
        // Clearing these brings back the default location and the server's own data for the next
        // test.
        System.clearProperty("baidu.stub.location");
        System.clearProperty("tsp.data");
        new LoginDataAdapter(RuntimeEnvironment.getApplication()).removeAccountData();
    }

    /** Opens the home page as the splash does, through the host. */
    private HomePageActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        // NEW_TASK is needed to start from the application context; host.follow then brings the
        // activity up, so top() is the home page.
        app.startActivity(new Intent(app, HomePageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.follow();
        return (HomePageActivity) host.top();
    }

    private void tap(Activity a, int listId, int labelId, String label) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        // Rows are built fresh through the adapter, so rows not laid out on screen are found too;
        // the first row whose label matches is clicked and followed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (label.contentEquals(((TextView) item.findViewById(labelId)).getText())) {
                list.performItemClick(item, i, i);
                host.follow();
                return;
            }
        }
        // No matching row fails the test with the missing label as its message.
        fail(label);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void back() {
        // Finishing the top activity and following leaves the one beneath it on top.
        host.top().finish();
        host.follow();
    }

    /** The stand-in answers from a copy of its data whose home.json has the text {@code from} replaced by {@code to}. */
    private void serveHomeData(String from, String to) throws Exception {
        // newFolder with a name that already exists throws, so this may run once per test;
        // TemporaryFolder deletes the copy afterwards and cleanUp clears the property.
        File data = tmp.newFolder("data");
        for (File f : new File("stubs/tsp-server/data").listFiles()) {
            String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            // Every occurrence of from is replaced in home.json only; other files are copied byte
            // for byte, and a from that is absent leaves home.json as it was.
            Files.write(new File(data, f.getName()).toPath(), (f.getName().equals("home.json")
                    ? json.replace(from, to) : json).getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("tsp.data", data.getPath());
    }

    private static void logIn(String user) throws TspServer.Fail {
        // Store gives the login reply, which becomes the app's account data as a normal login
        // would leave it.
        Store.register(user, "pw123456", null);
        new LoginDataAdapter(RuntimeEnvironment.getApplication()).setAccountData(Store.logIn(user, "pw123456"), "1", "");
    }

    @Test
    public void weatherHeaderShowsTheCitysWeatherAndKeepsItForTheDay() {
        // Nanjing has a city code but no weather at the stand-in (-300): after the retries the header stays empty.
        System.setProperty("baidu.stub.location", NANJING);
        HomePageActivity home = home();
        // A never-true condition simply waits the full 1500 ms, giving the weather requests and
        // their retries time to end.
        host.await(() -> false, 1500);
        assertEquals("", text(home, R.id.tv_homepage_weather_city_name));

        // The user is in Shanghai at the next fix, 30 minutes later.
        System.clearProperty("baidu.stub.location");
        // Advancing the main looper by 30 minutes runs the next location update, which now has no
        // Nanjing override.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertTrue(host.await(() -> "较适宜洗车".equals(text(home, R.id.tv_homepage_weather_vehicle_clean)), 5000));
        assertEquals("上海市 多云 22°C", text(home, R.id.tv_homepage_weather_city_name) + " "
                + text(home, R.id.tv_homepage_weather_status) + " " + text(home, R.id.tv_homepage_weather_temperature));
        // getCreatedFromResId tells which drawable resource the weather picture was made from.
        assertEquals(R.drawable.pic_weather_duoyun, shadowOf(((ImageView) home.findViewById(
                R.id.iv_homepage_weather_pic)).getDrawable()).getCreatedFromResId());

        // The same day, a home page with no weather of its own shows the kept report.
        System.setProperty("baidu.stub.location", NANJING);
        back();
        // The new home page is placed in Nanjing, which has no weather, so showing the Shanghai
        // name proves the kept report was used.
        assertEquals("上海市", text(home(), R.id.tv_homepage_weather_city_name));
    }

    @Test
    public void aCityWithWeatherButNoWashIndexShowsItsWeatherAlone() throws Exception {
        // A Nanjing entry is put first in the weather array with one index only, so the header
        // must show its weather but leave the wash advice empty.
        serveHomeData("\"weather\": [", "\"weather\": [{\"cityId\": \"3201\", \"cityName\": \"南京市\", \"weather\": \"晴\","
                + " \"weatherCode\": \"0\", \"temperature\": \"25\", \"indexes\": [{\"indexCode\": \"1\", \"indexContent\": \"舒适\"}]},");
        System.setProperty("baidu.stub.location", NANJING);
        HomePageActivity home = home();
        assertTrue(host.await(() -> "南京市".equals(text(home, R.id.tv_homepage_weather_city_name)), 5000));
        assertEquals("晴 25°C", text(home, R.id.tv_homepage_weather_status) + " " + text(home, R.id.tv_homepage_weather_temperature));
        assertEquals("", text(home, R.id.tv_homepage_weather_vehicle_clean));
    }

    @Test
    public void homeAdvertsComeFromTheStandInAndATapOpensTheirLink() {
        HomePageActivity home = home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.homepage_vp_advertisement);
        // Before the server replies the pager holds one page; once the adverts arrive it holds
        // three.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(host.await(() -> pager.getAdapter().getCount() == 3, 5000));
        assertEquals(View.VISIBLE, home.findViewById(R.id.homepage_adv_indicator_container).getVisibility());
        pager.setCurrentItem(1);
        View linked = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only a page whose advert has a link gets a click listener; the last such child is
            // kept.
            if (pager.getChildAt(i).hasOnClickListeners()) {
                linked = pager.getChildAt(i);
            }
        }
        linked.performClick();
        // peekNextStartedActivity shows the intent the click started without launching it.
        Intent open = shadowOf(home).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().startsWith("http://127.0.0.1:18230/tsp/web/adv-h"));

        // The stored set's third advert had a link; the new third advert has none, and its reused page drops it.
        back();
        // The key's index counts from zero, so this sets a link on the stored third advert before
        // a new home page builds its pages.
        new SharedPreferenceHelper(home, "Advertisement").setStringValue("ADVERTISEMENT_TYPE_HOME_PAGELinkUrl2", "http://old");
        ViewPager again = (ViewPager) home().findViewById(R.id.homepage_vp_advertisement);
        again.setCurrentItem(2);
        // Every one of the three pages must be built and none may keep the old link as its tag.
        assertTrue(host.await(() -> again.getChildCount() == 3 && IntStream.range(0, 3)
                .noneMatch(i -> "http://old".equals(again.getChildAt(i).getTag())), 5000));
    }

    @Test
    public void theSplashShowsTheStartupAdvertThatTheHomePageStored() {
        HomePageActivity home = home();
        Advertisement startup = new Advertisement(home, Advertisement.ADV_TYPE.ADVERTISEMENT_TYPE_STARTUP);
        // Waiting until the startup advert is stored ensures the splash has one to show.
        assertTrue(host.await(startup::isExistAdvertisement, 5000));
        back();
        Activity splash = host.launch();
        // 1200 ms lets the splash show the stored advert before checking it.
        host.run(1200);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_advertisement).getVisibility());
        assertNotNull(((ImageView) splash.findViewById(R.id.vi_pic_advertisement)).getDrawable());
    }

    @Test
    public void aMenuItemMarkedForLoginOpensLoginFirstAndItsOwnScreenOnceLoggedIn() throws Exception {
        HomePageActivity home = home();
        tap(home, R.id.gv_homepage_menu, R.id.tv_homepage_app_name, "地图");
        // The map item needs no login and opens its own screen directly.
        assertTrue(host.top() instanceof LbsActivity);
        back();
        tap(home, R.id.gv_homepage_menu, R.id.tv_homepage_app_name, "我的车");
        assertTrue(host.top() instanceof LoginActivity);
        logIn("home_gate");
        back();
        // Once logged in, finishing the login screen leaves MyCarActivity on top.
        assertTrue(host.top() instanceof MyCarActivity);
    }

    @Test
    public void serviceItemsOpenTheirWebPageOrTheirActivity() {
        HomePageActivity home = home();
        tap(home, R.id.gv_homepage_menu, R.id.tv_homepage_app_name, "服务");
        tap(home, R.id.gv_service_function_list_panel, R.id.txt_service_function_label, "e代驾");
        // The service panel is gone from the home page after an item is tapped.
        assertNull(home.findViewById(R.id.gv_service_function_list_panel));
        Intent web = host.top().getIntent();
        // The web screen is opened with its title and page address as extras.
        assertEquals("e代驾", web.getStringExtra("WebInfoViewTitle"));
        assertEquals("http://127.0.0.1:18230/tsp/web/edaijia.html", web.getStringExtra("WebSiteUrl"));
        assertTrue(host.top().getFragmentManager().findFragmentById(R.id.web_full_cover_ui_container)
                instanceof EDaiJiaWebInfoViewFragment);
        back();
        tap(home, R.id.gv_homepage_menu, R.id.tv_homepage_app_name, "服务");
        tap(home, R.id.gv_service_function_list_panel, R.id.txt_service_function_label, "违章查询");
        assertTrue(host.top() instanceof IllegalQueryActivity);
    }

    @Test
    public void shareItemsOpenPositionAndConditionShare() throws Exception {
        // External storage is mounted before the share screens open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logIn("home_share");
        HomePageActivity home = home();
        tap(home, R.id.gv_homepage_menu, R.id.tv_homepage_app_name, "分享");
        tap(home, R.id.gv_service_function_list_panel, R.id.txt_service_function_label, "位置分享");
        assertTrue(host.top().getFragmentManager().findFragmentById(R.id.activity_share_container) instanceof PositionShareFragment);
        back();
        tap(home, R.id.gv_homepage_menu, R.id.tv_homepage_app_name, "分享");
        tap(home, R.id.gv_service_function_list_panel, R.id.txt_service_function_label, "路况分享");
        assertTrue(host.top().getFragmentManager().findFragmentById(R.id.activity_share_container) instanceof ConditionShareFragment);
    }

    @Test
    public void sideMenuOpensLoginContactSyncAndSettings() {
        HomePageActivity home = home();
        home.findViewById(R.id.imgbtn_homepage_open_user_info).performClick();
        // Logged out, the side menu's image opens the login screen.
        home.findViewById(R.id.iv_homepage_menu_image).performClick();
        host.follow();
        assertTrue(host.top() instanceof LoginActivity);
        back();
        // a row scrolled out and handed back for another item shows that item
        AdapterView<?> menuItems = (AdapterView<?>) home.findViewById(R.id.listview_homepage_menu_item);
        View recycled = menuItems.getAdapter().getView(0, null, menuItems);
        // A row built for item 0 and handed back as convertView for item 1 must be tagged with
        // item 1.
        assertSame(menuItems.getAdapter().getItem(1), menuItems.getAdapter().getView(1, recycled, menuItems).getTag());
        tap(home, R.id.listview_homepage_menu_item, R.id.list_item_homepage_menu_item_caption, "联系人同步");
        assertTrue(host.top() instanceof ContactsSynchronizeActivity);
        back();
        tap(home, R.id.listview_homepage_menu_item, R.id.list_item_homepage_menu_item_caption, "设置");
        assertTrue(host.top() instanceof SettingsActivity);
    }

    @Test
    public void unreadMessageIconFollowsTheMessageBroadcasts() {
        HomePageActivity home = home();
        home.sendBroadcast(new Intent("updata.finsh.share.system"));
        // follow lets the broadcast reach the home page's receiver before the icon is read.
        host.follow();
        assertEquals(R.drawable.selector_homepage_menu_message_un_reader, messageIcon(home));
        // showFlag false switches back to the plain message icon.
        home.sendBroadcast(new Intent("cancel.homeActivity.message.icon.switch").putExtra("showFlag", false));
        host.follow();
        assertEquals(R.drawable.pic_homepage_menu_icon_message, messageIcon(home));
    }

    private static int messageIcon(Activity home) {
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gv_homepage_menu);
        View item = grid.getAdapter().getView(2, null, grid);
        // Position 2 must be the messages item, confirmed by its label before its icon is read.
        assertEquals("消息", ((TextView) item.findViewById(R.id.tv_homepage_app_name)).getText().toString());
        return shadowOf(item.findViewById(R.id.img_homepage_app_icon).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aNewerVersionIsOfferedAndItsButtonOpensTheDownload() throws Exception {
        HomePageActivity home = home();
        // The update dialog appears once the server's version reply arrives.
        assertTrue(host.await(() -> ShadowDialog.getLatestDialog() != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_update).performClick();
        assertEquals("http://127.0.0.1:18230/tsp/download/ctmobile-1.1.0.apk",
                shadowOf(home).peekNextStartedActivity().getDataString());
        back();

        // The installed app is the latest: no prompt.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "1.1.0";
        // Resetting dialogs keeps the first home page's prompt from being counted.
        ShadowDialog.reset();
        home();
        host.await(() -> false, 1500);
        assertNull(ShadowDialog.getLatestDialog());
        back();

        // Versions compare by number: 1.10.0 is newer than 1.9.0.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "1.9.0";
        // With 1.9.0 installed and 1.10.0 offered, a text comparison would rank 1.9.0 higher since
        // 9 sorts after 1, so a prompt shows only when each part compares as a number: 10 is
        // greater than 9.
        serveHomeData("\"version\": \"1.1.0\"", "\"version\": \"1.10.0\"");
        home();
        assertTrue(host.await(() -> ShadowDialog.getLatestDialog() != null, 5000));
    }
}
