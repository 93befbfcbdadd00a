/*
 * Checks the app's push messages end to end under Robolectric. Each test starts a fresh process
 * with AppHost.newProcess, registers and logs in a new user on the TSP server, and has TspServer
 * push JSON commands to that user. Tests wait on the message database adapters until pushes are
 * stored, then check broadcasts and notifications through Robolectric's shadows. They then drive
 * MessageActivity from the home page's message icon and check the hub's four kinds, the lists
 * behind them and the screens their rows start. One test checks that, once the account data is
 * removed, a pushed my-car message raises no broadcast.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.fragment.message.MessageMainFragment;
import cn.sh.changxing.ct.mobile.fragment.message.PointShareMessageFragment;
import cn.sh.changxing.ct.mobile.host.AppHost;
import cn.sh.changxing.ct.mobile.host.AppStart;
import cn.sh.changxing.ct.mobile.message.db.adapter.MyCarMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.adapter.PointShareMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.adapter.RoadTrafficInfoMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.adapter.SystemMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.entity.RoadTrafficInfoMessageEntity;
import cn.sh.changxing.ct.mobile.message.db.entity.SystemMessageEntity;
import cn.sh.changxing.ct.mobile.message.service.ReceiveSocketMessageService;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import tspstub.Store;
import tspstub.TspServer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private AppHost host;
    private Activity home;
    private LoginDataAdapter login;

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    @Before
    public void newProcess() {
        // A new process per test keeps state from earlier tests out of this one.
        AppHost.newProcess();
        // This app's login preferences at once, before an earlier test's threads make them with their context.
        login = new LoginDataAdapter(RuntimeEnvironment.getApplication());
    }

    /** A new user of the stand-in, logged in on the home page. */
    private void logIn(String user) throws Exception {
        // The user is registered and logged in directly on the server, which returns the token the
        // app will then hold.
        Store.register(user, "pw", null);
        String token = Store.logIn(user, "pw");
        host = new AppHost(System.out);
        // The app is launched and run for 3500 ms, then guided to the home page, which becomes
        // home.
        host.launch();
        host.run(3500);
        AppStart.guideToHomePage(host);
        home = host.top();
        // Earlier account data is removed before this user's name and token are written, so
        // nothing from a previous user remains in the shared login preferences.
        login.removeAccountData();
        login.setUserName(user);
        login.setAccountData(token, "1", "");
    }

    private static String time(int day) {
        // The day field is 10+day, placed between a fixed year-month prefix and a fixed time of
        // day. A larger day therefore gives a later time. Day 1 yields field 11 and day 3 yields
        // 13, and this orders the pushes in the tests below. Only day 0 to 20 keeps the field
        // within June.
        return "201506" + (10 + day) + "120000";
    }

    /** Taps the home page's message icon: the message hub opens. */
    private Activity openMessages() {
        GridView menu = (GridView) home.findViewById(R.id.gv_homepage_menu);
        // Menu cell 2 is the message icon, and the hub must then be the top activity.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        host.follow();
        assertTrue(host.top() instanceof MessageActivity);
        return host.top();
    }

    /** Taps row i of the list that shows now. */
    private View tap(Activity a, int listId, int i) {
        ListView list = (ListView) a.findViewById(listId);
        View row = list.getChildAt(i);
        // The id passed equals the position. Row i must already be laid out as child i, so only
        // rows visible from the top of the list can be tapped.
        list.performItemClick(row, i, i);
        return row;
    }

    private static String texts(View v) {
        List<String> texts = new ArrayList<String>();
        collect(v, texts);
        return texts.toString();
    }

    /**
     * The walk is depth first, parent before children, so texts come out in view-tree order.
     * isShown is false when the view or any ancestor is hidden, so text inside hidden containers
     * is left out.
     */
    private static void collect(View v, List<String> texts) {
        if (v.isShown() && v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    private boolean broadcast(String action) {
        // Every broadcast Robolectric recorded in this process is scanned, so a match sent earlier
        // in the test still counts.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void channelOpensOnLoginStoresNotifiesAndAnnouncesEachPushAndClosesOnLogout() throws Exception {
        logIn("msg_push");
        TspServer.push("msg_push", "{\"commandType\":8,\"address\":\"漕溪北路1号\",\"addressName\":\"徐家汇\","
                + "\"latitude\":31.19,\"longitude\":121.43,\"time\":\"" + time(1) + "\",\"promoter\":\"13800000001\"}");
        final PointShareMessageAdapter points = new PointShareMessageAdapter(home);
        // Storage is asynchronous, so the wait lasts up to 5 s for the one pushed point share.
        assertTrue(host.await(() -> points.selectAllPointMessages().size() == 1, 5000));
        assertEquals("徐家汇", points.selectAllPointMessages().get(0).getAddressName());
        // After storing, the app must announce the new point share with this broadcast action.
        assertTrue(host.await(() -> broadcast("updata.finsh.share.point"), 2000));
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The point-share notification is posted under id 1, and its ticker names the promoter.
        assertTrue(host.await(() -> shadowOf(nm).getNotification(1) != null, 2000));
        assertEquals("来自13800000001：地点分享", shadowOf(nm).getNotification(1).tickerText.toString());

        // With the account data removed, a my-car push follows.
        login.removeAccountData();
        TspServer.push("msg_push", "{\"commandType\":3,\"msgType\":1,\"time\":\"" + time(2) + "\",\"promoter\":\"x\","
                + "\"msgContent\":{\"violationList\":[{\"carNumber\":\"1\",\"carName\":\"c\",\"licenseNumber\":\"沪A1\",\"violationCount\":\"2\"}]}}");
        // The condition is always false, so this always waits the full second, and its result is
        // ignored on purpose. It gives the push time to be handled before the absence of the
        // broadcast is asserted.
        host.await(() -> false, 1000);
        assertFalse(broadcast("updata.finsh.share.myCar"));
    }

    @Test
    public void aPushIsStoredAndNotifiedWhenNoTaskOfTheAppIsListed() throws Exception {
        logIn("msg_away");
        home.finish();
        host.follow();
        // The user left the app: the phone lists no task of it.
        ActivityManager am = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
        // The phone may start the sticky push service anew then, with no task listed.
        Robolectric.buildService(ReceiveSocketMessageService.class).create().destroy();
        // The push must still be stored and notified even though no task of the app is listed.
        TspServer.push("msg_away", "{\"commandType\":8,\"address\":\"漕溪北路1号\",\"addressName\":\"徐家汇\","
                + "\"latitude\":31.19,\"longitude\":121.43,\"time\":\"" + time(1) + "\",\"promoter\":\"13800000004\"}");
        final PointShareMessageAdapter points = new PointShareMessageAdapter(home);
        assertTrue(host.await(() -> points.selectAllPointMessages().size() == 1, 5000));
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.await(() -> shadowOf(nm).getNotification(1) != null, 2000));
        assertEquals("来自13800000004：地点分享", shadowOf(nm).getNotification(1).tickerText.toString());
    }

    @Test
    public void roadTrafficDetailAndPicturesAreFetchedFromTheStandInAndStored() throws Exception {
        logIn("msg_road");
        // The time(3) push is the newer one, r9001, so its detail is the one fetched and checked
        // below.
        TspServer.push("msg_road", "{\"commandType\":2,\"roadMsgId\":\"r9001\",\"time\":\"" + time(3) + "\",\"promoter\":\"13800138000\"}");
        // an older share right behind it, whose detail the stand-in doesn't have
        TspServer.push("msg_road", "{\"commandType\":2,\"roadMsgId\":\"r9002\",\"time\":\"" + time(2) + "\",\"promoter\":\"13800138000\"}");
        // Detail and pictures are fetched over the network, so up to 8 s are allowed for the
        // broadcast that signals the pictures finished.
        assertTrue(host.await(() -> broadcast("updata.finsh.share.roadTrafficInfo.picFinsh"), 8000));
        // The first unread road message must carry r9001's position, road type and latitude.
        RoadTrafficInfoMessageEntity road = new RoadTrafficInfoMessageAdapter(home).selectAllUnReaderRoadTrafficInfoMessages().get(0);
        assertEquals("上海市徐汇区漕溪北路", road.getCurrentPosition());
        assertEquals("拥堵", road.getRoadType());
        assertEquals(31.188, road.getLatitude(), 1e-9);
        for (String folder : new String[] {"maxico", "minico"}) {
            // File.list gives no defined order, so the names are sorted before comparing. Each
            // folder must hold exactly r9001's two pictures and nothing for r9002.
            String[] pictures = new File(home.getCacheDir(), folder).list();
            Arrays.sort(pictures);
            assertEquals("[r9001_rp1, r9001_rp2]", Arrays.toString(pictures));
        }
        Activity messages = openMessages();
        // Hub row 2 is road traffic, since the hub lists point share, my car, road traffic and
        // system in that order.
        tap(messages, R.id.lv_message, 2);
        host.follow();
        ViewGroup gallery = (ViewGroup) ((ListView) messages.findViewById(R.id.lv_message)).getChildAt(0).findViewById(R.id.id_gallery);
        assertEquals(2, gallery.getChildCount());
        ImageView thumb = (ImageView) gallery.getChildAt(1);
        // The thumbnail's tag holds its file path. Matching the centre pixel shows the drawable
        // came from that cached file.
        Bitmap file = BitmapFactory.decodeFile((String) thumb.getTag());
        assertEquals(file.getPixel(file.getWidth() / 2, file.getHeight() / 2),
                ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(file.getWidth() / 2, file.getHeight() / 2));
        // Tapping the second thumbnail opens a pager with both photos and starts it on item 1.
        gallery.getChildAt(1).performClick();
        host.follow();
        android.support.v4.view.ViewPager photos = (android.support.v4.view.ViewPager) messages.findViewById(R.id.vp_road_traffic_info_photos);
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(1, photos.getCurrentItem());
    }

    @Test
    public void hubShowsFourKindsWithNewestAndUnreadCountOpensKindsWithMessagesAndHomeIconFollows() throws Exception {
        logIn("msg_hub");
        TspServer.push("msg_hub", "{\"commandType\":8,\"address\":\"a\",\"addressName\":\"n\",\"latitude\":31.2,"
                + "\"longitude\":121.4,\"time\":\"" + time(1) + "\",\"promoter\":\"13800000002\"}");
        final PointShareMessageAdapter points = new PointShareMessageAdapter(home);
        final SystemMessageAdapter system = new SystemMessageAdapter(home);
        // Besides the pushed point share, one system message must appear without any push in this
        // test.
        assertTrue(host.await(() -> points.selectAllPointMessages().size() == 1 && system.selectAllSystemMessages().size() == 1, 5000));
        View icon = ((GridView) home.findViewById(R.id.gv_homepage_menu)).getChildAt(2).findViewById(R.id.img_homepage_app_icon);
        // With unread messages, the home icon uses the unread selector drawable.
        assertEquals(R.drawable.selector_homepage_menu_message_un_reader, shadowOf(icon.getBackground()).getCreatedFromResId());
        Activity messages = openMessages();
        ListView hub = (ListView) messages.findViewById(R.id.lv_message);
        // The hub always shows four rows, one per kind, even when a kind has no messages.
        assertEquals(4, hub.getCount());
        // Row 0 reads: unread count 1, the kind name, a time of any form, then a summary naming
        // the promoter.
        assertTrue(texts(hub.getChildAt(0)).matches("\\[1, 地点分享, .*, 13800000002 分享了一个地点\\]"));
        assertEquals("[我的爱车, , 暂无消息]", texts(hub.getChildAt(1)));
        assertEquals("[路况分享, , 暂无消息]", texts(hub.getChildAt(2)));
        assertEquals("[1, 系统消息, 刚刚, 欢迎使用车主服务，您的账号已开通消息推送。]", texts(hub.getChildAt(3)));
        // My car has no messages, so tapping its row leaves the same hub list in place.
        tap(messages, R.id.lv_message, 1);
        host.follow();
        assertEquals(hub, messages.findViewById(R.id.lv_message));
        // Opening point share swaps in PointShareMessageFragment and marks its message read. The
        // home icon therefore drops back to the plain drawable.
        tap(messages, R.id.lv_message, 0);
        host.follow();
        assertTrue(messages.getFragmentManager().findFragmentById(R.id.ac_message_main_container) instanceof PointShareMessageFragment);
        assertEquals(R.drawable.pic_homepage_menu_icon_message, shadowOf(icon.getBackground()).getCreatedFromResId());
        // Back inside the hub returns to MessageMainFragment in the same activity rather than
        // leaving it.
        messages.findViewById(R.id.ivb_back).performClick();
        host.follow();
        assertTrue(host.top() == messages && messages.getFragmentManager().findFragmentById(R.id.ac_message_main_container) instanceof MessageMainFragment);
    }

    @Test
    public void pointShareListMarksReadAndATapShowsThePointOnTheMap() throws Exception {
        logIn("msg_point");
        TspServer.push("msg_point", "{\"commandType\":8,\"address\":\"漕溪北路1号\",\"addressName\":\"徐家汇\","
                + "\"latitude\":31.19,\"longitude\":121.43,\"time\":\"" + time(1) + "\",\"promoter\":\"13800000003\"}");
        final PointShareMessageAdapter points = new PointShareMessageAdapter(home);
        assertTrue(host.await(() -> points.selectAllPointMessages().size() == 1, 5000));
        Activity messages = openMessages();
        tap(messages, R.id.lv_message, 0);
        host.follow();
        // Opening the point-share list marks every point message read.
        assertTrue(points.selectAllUnReadPointMessages().isEmpty());
        View row = tap(messages, R.id.lv_message, 0);
        assertTrue(texts(row), texts(row).contains("漕溪北路1号"));
        // getNextStartedActivity takes the intent the row tap started. The intent must ask the map
        // to show a popup with the shared point as a PoiInfoEx.
        Intent map = shadowOf(messages).getNextStartedActivity();
        assertEquals("cn.sh.changxing.ct.mobile.action.LBS_SHOW_POI_POPUP_BAR", map.getAction());
        PoiInfoEx poi = map.getParcelableExtra("ShownPoiInfo");
        assertEquals("徐家汇", poi.name);
        assertEquals(31.19, poi.location.latitude, 1e-9);
        assertEquals(121.43, poi.location.longitude, 1e-9);
    }

    @Test
    public void myCarRowsOpenTheViolationQueryOrTheBillOrServicePackageOfThatCar() throws Exception {
        logIn("msg_car");
        TspServer.push("msg_car", "{\"commandType\":3,\"msgType\":1,\"time\":\"" + time(3) + "\",\"promoter\":\"p\","
                + "\"msgContent\":{\"violationList\":[{\"carNumber\":\"101\",\"carName\":\"宝马\",\"licenseNumber\":\"沪A1\",\"violationCount\":\"2\"}]}}");
        TspServer.push("msg_car", "{\"commandType\":3,\"msgType\":3,\"time\":\"" + time(2) + "\",\"promoter\":\"p\","
                + "\"msgContent\":{\"billList\":[{\"carNumber\":\"102\",\"carName\":\"奔驰\",\"billDate\":\"2015-07-01\",\"totalAmount\":100.0,\"ownCharge\":20.5}]}}");
        TspServer.push("msg_car", "{\"commandType\":3,\"msgType\":5,\"time\":\"" + time(1) + "\",\"promoter\":\"p\","
                + "\"msgObject\":{\"carNumber\":\"103\",\"message\":\"余额不足\"}}");
        final MyCarMessageAdapter cars = new MyCarMessageAdapter(home);
        // The three pushes are a violation (msgType 1), a bill (3) and a service notice (5). They
        // must all be stored before the hub opens.
        assertTrue(host.await(() -> cars.selectAllMyCarMessages().size() == 3, 5000));
        Activity messages = openMessages();
        // Hub row 1 opens the my-car list, and opening it marks all three messages read.
        tap(messages, R.id.lv_message, 1);
        host.follow();
        assertTrue(cars.selectAllUnReaderMyCarMessages().isEmpty());
        // The list runs newest first. Rows 0, 1 and 2 are therefore the time(3) violation, the
        // time(2) bill and the time(1) service notice.
        View row = tap(messages, R.id.lv_message, 0);
        assertTrue(texts(row), texts(row).contains("宝马") && texts(row).contains("您的爱车有2条新的违章记录"));
        Intent violation = shadowOf(messages).getNextStartedActivity();
        assertEquals(IllegalQueryActivity.class.getName(), violation.getComponent().getClassName());
        // A violation row opens IllegalQueryActivity for that row's car number.
        assertEquals("101", violation.getStringExtra("carNumber"));
        row = tap(messages, R.id.lv_message, 1);
        // The bill row's text gives the month taken from billDate. Its intent carries the car
        // number and the bill date.
        assertTrue(texts(row), texts(row).contains("您的爱车7月账单已出"));
        Intent bill = shadowOf(messages).getNextStartedActivity();
        assertEquals("PackageQueryActivity.TYPE_BILLING_DETAILS", bill.getAction());
        assertEquals(PackageQueryActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals("102", bill.getStringExtra("carNumber"));
        assertEquals("2015-07-01", bill.getStringExtra("billing_date"));
        // Only the started intent is checked for the service row: its action and car number.
        tap(messages, R.id.lv_message, 2);
        Intent service = shadowOf(messages).getNextStartedActivity();
        assertEquals("PackageQueryActivity.TYPE_SERVICE", service.getAction());
        assertEquals("103", service.getStringExtra("carNumber"));
    }

    @Test
    public void systemListShowsTheMessagesAndMarksThemRead() throws Exception {
        logIn("msg_system");
        TspServer.push("msg_system", "{\"commandType\":4,\"msgContent\":\"保养提醒\",\"linkUrl\":\"\",\"time\":\"" + time(1) + "\",\"promoter\":\"客服\"}");
        final SystemMessageAdapter system = new SystemMessageAdapter(home);
        // The count of 2 is the login's welcome message plus the pushed reminder.
        assertTrue(host.await(() -> system.selectAllSystemMessages().size() == 2, 5000));
        // one message marked read leaves the other unread
        system.updateSystemMessageReadFlag(system.selectAllSystemMessages().stream()
                .filter(m -> "保养提醒".equals(m.getMsgContent())).findFirst().get());
        // Marking only the reminder read must leave the welcome message as the single unread one.
        List<SystemMessageEntity> unread = system.selectAllUnReaderSystemMessages();
        assertEquals(1, unread.size());
        assertEquals("欢迎使用车主服务，您的账号已开通消息推送。", unread.get(0).getMsgContent());
        Activity messages = openMessages();
        // Hub row 3 opens the system list, which must show both messages.
        tap(messages, R.id.lv_message, 3);
        host.follow();
        String list = texts(messages.findViewById(R.id.lv_system_message));
        assertTrue(list, list.contains("欢迎使用车主服务") && list.contains("保养提醒"));
        // After reopening the hub, the system row starts with its kind name instead of a count,
        // because opening the list marked everything read.
        messages.finish();
        host.follow();
        messages = openMessages();
        assertTrue(texts(((ListView) messages.findViewById(R.id.lv_message)).getChildAt(3)).startsWith("[系统消息, 刚刚"));
    }
}
