/*
 * Drives ShareActivity through whole sharing flows on Robolectric, against a TSP server started
 * once for the class whose Store holds the users, cars and posted shares that the tests read back.
 * Each test registers users, logs one in with logIn and seeds phone contacts with addContact. It
 * then opens the activity with open and works the contacts pick through rows and send. The results
 * are checked on the server's shares list, on the SMS shadow or on the share SDK's record. logIn
 * must run before any other helper, because it builds the AppHost they all use. AppHost.follow
 * brings started activities up, run and await advance time, and top returns the front activity.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.db.adapter.DestHistoryAdapter;
import cn.sh.changxing.ct.mobile.fragment.share.ContactsPickFragment;
import cn.sh.changxing.ct.mobile.host.AppHost;
import cn.sh.changxing.ct.mobile.message.db.adapter.PointShareMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.entity.PointMessageEntity;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sharesdk.framework.Platform;
import tspstub.Store;
import tspstub.TspServer;

/** Sharing: each job from ShareActivity, opened as the map, a favourite or the home page opens it, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * Robolectric's application for the current test; contacts, preferences and intents all go
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built by logIn and used by open, rows and every wait, so each test that touches it logs in
     * first.
     */
    private AppHost host;

    @BeforeClass
    public static void server() {
        // Started before any test in the class; the tests then read what the server recorded
        // through Store and TspServer.str.
        TspServer.start();
    }

    /** Registers and logs in a user as the login screen does, in a new process of the app. */
    private void logIn(String userName, String mobile) throws Exception {
        // Order matters: the new process comes first, the account data is then stored, and the
        // AppHost built last starts from that logged-in state.
        AppHost.newProcess();
        // mobile may be null: the pick test registers a user without one.
        Store.register(userName, "pw", mobile);
        new LoginDataAdapter(app).setAccountData(Store.logIn(userName, "pw"), "1", "");
        host = new AppHost(System.out);
    }

    /**
     * Adds one phone contact as three inserts: an empty raw contact, then a name row and a phone
     * row that both point at it.
     */
    private static void addContact(String name, String phone) {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        // The empty row creates the raw contact, and the id parsed from the returned uri links
        // both data rows to it.
        row.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, row)));
        row.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        row.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        // The row is reused, so the phone row keeps RAW_CONTACT_ID; Phone.NUMBER and
        // StructuredName.DISPLAY_NAME are both the data1 column, so the next put replaces the name
        // with the number.
        row.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        row.put(Phone.NUMBER, phone);
        resolver.insert(ContactsContract.Data.CONTENT_URI, row);
    }

    /** ShareActivity as the app starts it: action 1 with a POI (map popup, favourites), 2 position, 3 road condition (home page). */
    private ShareActivity open(int action, String poiAddress) {
        // NEW_TASK is required because the start comes from the application context rather than
        // from an activity.
        Intent share = new Intent(app, ShareActivity.class).putExtra("action_type", action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (poiAddress != null) {
            // The coordinates are fixed and only the address varies; the latitude reappears in the
            // pushed-message check as 31.2284.
            PoiInfoEx poi = PoiInfoEx.createPrePoiInfoExOfGeo(new LatLng(31.2284, 121.4755));
            poi.address = poiAddress;
            // The cast selects the Serializable overload of putExtra, since PoiInfoEx is also
            // Parcelable, as the nearby intent in the position test shows.
            share.putExtra("share_info", (java.io.Serializable) poi);
        }
        app.startActivity(share);
        host.follow();
        // Half a second of main-loop time lets the activity load before the caller reads its
        // views; the cast assumes ShareActivity is on top.
        host.run(500);
        return (ShareActivity) host.top();
    }

    /** The contacts pick's rows as shown, once it has count of them. */
    private List<String> rows(Activity a, int count) {
        ListView list = (ListView) a.findViewById(R.id.share_user_contact_listview);
        // Contacts load asynchronously, so this waits up to 5 s for exactly count rows; a wrong
        // count fails here rather than in a later index lookup.
        assertTrue(host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 5000));
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // View type 0 is a section heading and any other type is a contact row, each with its
            // own TextView, so the list mixes headings and names in list order: one heading and
            // two contacts give three entries.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(list.getAdapter().getItemViewType(i) == 0
                    ? R.id.share_user_titleName : R.id.share_user_contact)).getText().toString());
        }
        return names;
    }

    /** Ticks the contacts pick's rows and confirms. */
    private void send(Activity a, int... rows) {
        ListView list = (ListView) a.findViewById(R.id.share_user_contact_listview);
        for (int row : rows) {
            // Each click toggles the row at that index, passed as both position and id; headings
            // count as rows, which is why callers find indices with rows(...).indexOf.
            list.performItemClick(null, row, row);
        }
        // The confirm button sends the share to every ticked row at once.
        a.findViewById(R.id.fragment_contact_pick_confrim).performClick();
    }

    private static List<JsonObject> shares(String user) {
        // Each share the user posted, as the server recorded it; the tests read the first, get(0).
        return Store.list(user, "shares");
    }

    @Test
    public void aPoiGoesToThePickedContactsAndThoseWithoutTheAppGetAnSms() throws Exception {
        // The friend's number matches the first contact, so that contact is an app user, while the
        // second contact has no account and falls to SMS.
        Store.register("share_friend", "pw", "13800001111");
        logIn("share_poi", "13800001000");
        // Numbers are stored with spaces or a +86 prefix; the SMS goes to the bare 11 digits, so
        // "+86 13900002222" becomes 13900002222.
        addContact("张三", "138 0000 1111");
        addContact("李四", "+86 13900002222");
        ShareActivity a = open(1, "上海市黄浦区人民大道201号");
        // One heading and then the two contacts in pinyin order (li before zhang), so rows 1 and 2
        // are both contacts.
        assertEquals("[手机联系人, 李四, 张三]", rows(a, 3).toString());
        send(a, 1, 2);
        // The dialog lists only the number that has no app account.
        assertTrue(host.await(() -> AppHost.describe(a).contains("dialog ShareSendMessageDialog: [以下号码未安装本应用，是否用短信发送？, 13900002222"), 5000));
        // A condition that never holds simply lets 500 ms pass before the confirm tap.
        host.await(() -> false, 500); // a user's second tap
        ShadowDialog.getLatestDialog().findViewById(R.id.share_send_dialog_confirm).performClick();
        host.follow();
        assertEquals("13900002222", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // The SMS text is the sender's mobile, a fixed phrase and the POI's address.
        assertEquals("13800001000分享了位置给您：上海市黄浦区人民大道201号", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals("上海市黄浦区人民大道201号", TspServer.str(shares("share_poi").get(0), "addr"));
        // The activity closes itself once the share has gone out.
        assertTrue(a.isDestroyed());
    }

    @Test
    public void positionShareSendsMyRefreshedPositionAndOffersFootprintsAndNearby() throws Exception {
        logIn("share_pos", "13800002000");
        addContact("赵六", "13800002222");
        // A destination is seeded in the history before opening, so the footprints list has one
        // entry to show and tap.
        DestHistoryAdapter history = new DestHistoryAdapter(app);
        PoiInfoEx dest = PoiInfoEx.createPrePoiInfoExOfGeo(new LatLng(31.2366, 121.4829));
        dest.name = "南京东路";
        dest.address = "上海市黄浦区南京东路100号";
        history.insertDestHistory(dest);
        history.dbClose();
        ShareActivity a = open(2, null);
        // Before a location fix arrives, the screen shows a default position; the full description
        // is the assert message, so a failure prints what was rendered.
        assertTrue(AppHost.describe(a), AppHost.describe(a).contains("我的位置：上海市黄浦区人民大道120号, 搜索, 周边, 地图选点, 足迹, 南京东路, 上海市黄浦区南京东路100号"));
        // The fix is handed to the location code through a system property for ten seconds of
        // running, and it is cleared in finally so later tests get none.
        System.setProperty("baidu.stub.location", "31.2335,121.4768,上海市,289");
        try {
            host.run(10000);
        } finally {
            System.clearProperty("baidu.stub.location");
        }
        a.findViewById(R.id.fragment_share_position_my_position).performClick();
        host.follow();
        // No contact here has an account, so the list holds one heading and the single contact.
        send(a, rows(a, 2).indexOf("赵六"));
        assertTrue(host.await(() -> AppHost.describe(a).contains("ShareSendMessageDialog"), 5000));
        // The share carries the refreshed address, not the one shown before the fix.
        assertEquals("上海市黄浦区西藏中路268号", TspServer.str(shares("share_pos").get(0), "addr"));

        // Back returns from the pick to the position screen; tapping footprint row 0 then opens
        // the pick again.
        a.onBackPressed();
        ((ListView) a.findViewById(R.id.fragment_share_footprints_list)).performItemClick(null, 0, 0);
        assertTrue(a.getFragmentsManager().peekFragment().fragment instanceof ContactsPickFragment);
        a.onBackPressed();
        // Nearby search starts an intent and does not open a fragment; peekNextStartedActivity
        // reads it without consuming it.
        a.findViewById(R.id.fragment_share_position_search_nearby).performClick();
        Intent nearby = shadowOf(a).peekNextStartedActivity();
        assertEquals("cn.sh.changxing.ct.mobile.action.LBS_SEARCH_POI_AROUND", nearby.getAction());
        // The search is centred on the refreshed position.
        assertEquals("上海市黄浦区西藏中路268号", ((PoiInfoEx) nearby.getParcelableExtra("AroundCenterPoiInfo")).address);
    }

    @Test
    public void roadConditionWithPhotosFromCameraAndAlbumGoesToThePickedContacts() throws Exception {
        // With storage reported as mounted, the app can write photos to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Store.register("share_cfriend", "pw", "13800004444");
        logIn("share_cond", "13800004000");
        addContact("钱七", "13800004444");
        addContact("孙九", "13900004555");
        ComponentName camera = new ComponentName(app, Camera.class);
        // Camera is registered with an IMAGE_CAPTURE filter so the app's capture intent resolves
        // to it; implicit starts only match filters that have CATEGORY_DEFAULT.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/road.jpg");
        photo.getParentFile().mkdirs();
        // A real JPEG in DCIM/Camera gives the album a folder named Camera holding one photo.
        Files.write(photo.toPath(), jpeg());
        // Album answers media-store queries under MediaStore's authority, and every answer is this
        // one file.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        Album.path = photo.getPath();

        ShareActivity a = open(3, null);
        ListView pics = (ListView) a.findViewById(R.id.fragment_share_condition_pic_list);
        // Row 0 is the add row while the list is empty.
        pics.performItemClick(null, 0, 0);
        host.follow();
        host.top().findViewById(R.id.fragment_photo_source_select_camera).performClick();
        host.follow();
        // The remaining count drops from 9 to 8 after the camera photo, so the list takes at most
        // 9 pictures.
        assertTrue(host.await(() -> AppHost.describe(a).contains("添加图片（还可添加8张）"), 5000));
        // The scanner-finished broadcast for the photo's folder comes before the album is opened.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(photo.getParentFile())));
        // a pick that can't be stored (a file stands where its folder goes) keeps the photo already added
        File shareFolder = new File(EnvInfo.getInstance().getmSharePath());
        File aside = new File(shareFolder.getPath() + ".aside");
        // With a plain file where the share folder goes, the picked photo cannot be stored, and
        // the activity comes back to the front without adding it.
        assertTrue(shareFolder.renameTo(aside) && shareFolder.createNewFile());
        pickTheAlbumsFirstPhoto(pics);
        assertTrue(host.await(() -> host.top() == a, 5000));
        // The real folder is restored before the second pick.
        assertTrue(shareFolder.delete() && aside.renameTo(shareFolder));
        pickTheAlbumsFirstPhoto(pics);
        // backed out of the list while the picture is resized: the picture still comes back
        host.top().onBackPressed();
        // The back press is applied at once, so the pick's screen is gone while the picture is
        // still being resized.
        host.top().getFragmentManager().executePendingTransactions();
        // The camera photo plus the album photo leave 7 of 9 slots free.
        assertTrue(host.await(() -> AppHost.describe(a).contains("添加图片（还可添加7张）"), 5000));
        pics.getOnItemLongClickListener().onItemLongClick(pics, null, 0, 0);
        // A long press on row 0 opens the delete dialog, and confirming it removes one picture,
        // back to 8 free.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_pic_delete_tip_delete).performClick();
        host.follow();
        assertTrue(AppHost.describe(a).contains("添加图片（还可添加8张）"));

        ((GridView) a.findViewById(R.id.fragment_share_condition_grid)).performItemClick(null, 3, 3);
        // Grid item 3, clicked just before this, sets the road type that the server records.
        a.findViewById(R.id.fragment_condition_action_share).performClick();
        host.follow();
        // One heading and two contacts make 3 rows; rows is read once for each index.
        send(a, rows(a, 3).indexOf("钱七"), rows(a, 3).indexOf("孙九"));
        assertTrue(host.await(() -> AppHost.describe(a).contains("dialog ShareSendMessageDialog"), 5000));
        host.await(() -> false, 500); // a user's second tap
        ShadowDialog.getLatestDialog().findViewById(R.id.share_send_dialog_confirm).performClick();
        JsonObject share = shares("share_cond").get(0);
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        // The non-app number gets a multipart SMS whose joined parts equal the messageContent in
        // the server's reply.
        assertEquals("13900004555 " + TspServer.str(share.getAsJsonObject("reply"), "messageContent"), sms.getDestinationAddress() + " " + String.join("", sms.getParts()));
        // 67 characters is the capacity of one part of a multipart SMS in UCS-2 encoding.
        assertEquals(67, sms.getParts().get(0).length());
        // Only the app user's number appears among the share objects, and the road condition keeps
        // a single picture after the deletion.
        assertEquals("事故 上海市黄浦区人民大道120号 1 13800004444", TspServer.str(share, "roadType") + " " + TspServer.str(share, "currentPosition")
                + " " + share.getAsJsonArray("roadPicList").size() + " " + TspServer.str(share.getAsJsonArray("shareObjectList").get(0).getAsJsonObject(), "shareNumber"));
    }

    /** On the road condition screen: add a picture from the album's Camera folder, its first photo. */
    private void pickTheAlbumsFirstPhoto(ListView pics) {
        // Row 1 is the add row once one picture sits in row 0.
        pics.performItemClick(null, 1, 1);
        host.follow();
        host.top().findViewById(R.id.fragment_photo_source_select_album).performClick();
        host.follow();
        ListView folders = (ListView) host.top().findViewById(R.id.fragment_photo_folder_list_list);
        // The Camera folder comes from Album's single row; the wait also covers the folder adapter
        // being set.
        assertTrue(host.await(() -> AppHost.describe(host.top()).contains("Camera") && folders.getAdapter() != null, 5000));
        folders.performItemClick(null, 0, 0);
        host.follow();
        ((GridView) host.top().findViewById(R.id.fragment_photo_list_grid)).performItemClick(null, 0, 0);
        // Finish returns to the road-condition screen; callers then either wait for it or back out
        // during the resize.
        host.top().findViewById(R.id.fragment_photo_list_finish).performClick();
    }

    @Test
    public void roadConditionToWechatMomentsSharesTheLinkTheStandInGives() throws Exception {
        logIn("share_wx", "13800003000");
        ShareActivity a = open(3, null);
        ((GridView) a.findViewById(R.id.fragment_share_condition_grid)).performItemClick(null, 2, 2);
        // Grid item 2 sets the road type; the friends button shares to WeChat Moments through the
        // share SDK, which records each ShareParams in Platform.SHARED.
        a.findViewById(R.id.fragment_condition_action_friends).performClick();
        assertTrue(host.await(() -> !Platform.SHARED.isEmpty(), 5000));
        Platform.ShareParams shared = Platform.SHARED.get(Platform.SHARED.size() - 1);
        assertEquals("WechatMoments", shared.getPlatform());
        // The shared url is the roadShareUrl from the server's reply to the posted share.
        assertEquals(TspServer.str(shares("share_wx").get(0).getAsJsonObject("reply"), "roadShareUrl"), shared.getUrl());
        // The url points at the local test server.
        assertTrue(shared.getUrl().startsWith("http://127.0.0.1:18230/"));
    }

    @Test
    public void contactsPickSortsByPinyinWithTheLetterBarAndMyBoundCarsOnTop() throws Exception {
        // A user without a mobile number.
        logIn("share_pick", null);
        JsonObject car = new JsonObject();
        car.addProperty("carNumber", "20001");
        car.addProperty("licenseBelong", "沪");
        car.addProperty("licenseNumber", "A12345");
        car.addProperty("carName", "小白");
        car.addProperty("bindFlg", "1");
        car.addProperty("mdn", "13800000001");
        // A bound car added to the user's cars on the server shows first, under its own heading,
        // by carName.
        Store.list("share_pick", "cars").add(car);
        String[] names = "王五 李四 安三 白一 陈二 丁一 范八 高九 何十 马六 张三 赵七".split(" ");
        for (int i = 0; i < names.length; i++) {
            // Phones run from 13800006010 to 13800006021, for example i = 0 gives "138000060" +
            // "10".
            addContact(names[i], "138000060" + (10 + i));
        }
        ShareActivity a = open(1, "上海市黄浦区人民大道201号");
        // 15 rows: two headings, one car and 12 contacts sorted by pinyin from an to zhao.
        assertEquals("[我的车, 小白, 手机联系人, 安三, 白一, 陈二, 丁一, 范八, 高九, 何十, 李四, 马六, 王五, 张三, 赵七]", rows(a, 15).toString());
        View bar = a.findViewById(R.id.indexbar);
        // The bar is split into 27 equal slots.
        int slot = bar.getHeight() / 27;
        // y is the middle of the slot at index 3, counted from 0: slot * 3 + slot / 2.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, slot * ('C' - 'A' + 1) + slot / 2, 0));
        host.run(100);
        // Row 5 is the first C name; rows 0 to 4 are the car heading, the car, the contacts
        // heading and the A and B names.
        assertEquals(5, ((ListView) a.findViewById(R.id.share_user_contact_listview)).getFirstVisiblePosition());

        // Row 1 is the car, so the share goes to it as object type 1 with its carNumber.
        send(a, 1);
        assertTrue(host.await(a::isDestroyed, 5000));
        assertEquals("{\"objectType\":\"1\",\"shareNumber\":\"20001\"}", shares("share_pick").get(0).getAsJsonArray("shareObjectList").get(0).toString());
    }

    @Test
    public void aShareToAUserOfTheAppReachesThemAsAPushedMessage() throws Exception {
        Store.register("share_to", "pw", "13800005555");
        logIn("share_from", "13800005000");
        addContact("孙八", "13800005555");
        ShareActivity a = open(1, "上海市黄浦区人民大道201号");
        send(a, rows(a, 2).indexOf("孙八"));
        assertTrue(host.await(a::isDestroyed, 5000));

        LoginDataAdapter login = new LoginDataAdapter(app);
        login.setUserName("share_to");
        // Switching the saved login to the recipient and starting the home page makes the app
        // fetch the recipient's pushed messages.
        login.setAccountData(Store.logIn("share_to", "pw"), "1", "");
        app.startActivity(new Intent(app, HomePageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        PointShareMessageAdapter points = new PointShareMessageAdapter(app);
        // The point message reaches the local database asynchronously, so this waits for exactly
        // one row.
        assertTrue(host.await(() -> points.selectAllPointMessages().size() == 1, 5000));
        PointMessageEntity message = points.selectAllPointMessages().get(0);
        // The promoter is the sender's mobile, and the address and latitude are the POI's.
        assertEquals("13800005000 上海市黄浦区人民大道201号 31.2284", message.getPromoter() + " " + message.getAddress() + " " + message.getLatitude());
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 40 by 30 RGB image encoded as JPEG, small enough to write quickly and still
        // decodable.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The phone's camera: it takes a photo where the app asks and returns. */
    public static class Camera extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            try {
                // The app passes the target file as EXTRA_OUTPUT; any write failure is rethrown so
                // the test fails rather than returning without a photo.
                Files.write(new File(((Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), jpeg());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // RESULT_OK with no data: the app finds the photo at the path it chose.
            setResult(RESULT_OK);
            finish();
        }
    }

    /** The phone's media store: one picture, and the scan of a file the camera is to write (its uri: the file's own). */
    public static class Album extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; the test sets it before the
         * album is opened.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Every query gets the same one-row cursor whatever uri, projection or selection is
            // asked for.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Answers a call with the file uri of the path passed as arg.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
