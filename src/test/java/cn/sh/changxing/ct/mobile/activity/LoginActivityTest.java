/*
 * Drives the login activity's fragments under Robolectric against the TspServer, whose Store holds
 * accounts and hands out verification codes. Each test registers its own user in the Store, steps
 * through screens by typing into fields, clicking views and list rows, answering dialogs and
 * drawing lock patterns, with host.follow after each step so the app's responses land before the
 * next. Outcomes are read from the top fragment, from LoginDataAdapter's preferences and from the
 * Store's records. Two nested classes act as the phone's camera and media store so the
 * head-picture paths can run without a device. Account data is cleared before and after every
 * test, so no test sees another's login.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;


import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.fragment.login.AccountInfoFillInFragment;
import cn.sh.changxing.ct.mobile.fragment.login.AccountInfoFragment;
import cn.sh.changxing.ct.mobile.fragment.login.BindPhoneFragment;
import cn.sh.changxing.ct.mobile.fragment.login.CuttingPicFragment;
import cn.sh.changxing.ct.mobile.fragment.login.GestureChangeFragment;
import cn.sh.changxing.ct.mobile.fragment.login.GestureManageFragment;
import cn.sh.changxing.ct.mobile.fragment.login.LoginFragment;
import cn.sh.changxing.ct.mobile.fragment.login.RegisterAccountFragment;
import cn.sh.changxing.ct.mobile.fragment.login.ResetPwdFragment;
import cn.sh.changxing.ct.mobile.fragment.login.VerifyCodeConfirmFragment;
import cn.sh.changxing.ct.mobile.host.AppHost;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import tspstub.Store;
import tspstub.TspServer;

/** The account screens (login, register, passwords, profile, head picture, phone, gesture lock) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * JUnit creates a new test instance per test, so each test gets its own host and preferences
     * adapter.
     */
    private final AppHost host = new AppHost(System.out);
    private final Application app = RuntimeEnvironment.getApplication();
    private final LoginDataAdapter prefs = new LoginDataAdapter(app);

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    /** The app keeps its login preferences in a static helper: each test starts and ends logged out. */
    @Before
    @After
    public void loggedOut() {
        // Run both before and after each test through the two annotations.
        prefs.clearAccountData();
    }

    @Test
    public void logInShowsTheWrongPasswordErrorThenBringsTheProfileAndHeadPicture() throws Exception {
        // The profile fields are set on the record that register returns; the login below is
        // expected to bring them back.
        JsonObject account = Store.register("lg_alice", "secret1", "13900000001");
        account.addProperty("nickName", "Alice");
        account.addProperty("gender", "2");
        account.addProperty("headPic", jpeg());
        Activity login = open(new Intent(app, LoginActivity.class));

        type(R.id.et_login_account_logon_account, "lg_alice");
        type(R.id.et_login_account_logon_password, "wrong1");
        click(R.id.btn_login_account_logon);
        // A wrong password leaves the login open with this toast, checked for up to 5000 ms.
        assertTrue(host.await(() -> "信息有误，请核对后重试".equals(ShadowToast.getTextOfLatestToast()), 5000));

        type(R.id.et_login_account_logon_password, "secret1");
        click(R.id.btn_login_account_logon);
        // A successful login finishes the login activity.
        assertTrue(host.await(login::isDestroyed, 5000));
        assertEquals("Alice", prefs.getAccountNickName());
        assertEquals("13900000001", prefs.getAccountPhone());
        // The head picture is written to the file the preferences point to.
        assertTrue(new File(prefs.getHeadFilePath()).length() > 0);
    }

    @Test
    public void registerChecksPhoneCodeAndNameThenLogsInAndSavesTheFilledInProfile() throws Exception {
        open(new Intent(app, LoginActivity.class));
        click(R.id.tv_login_account_register);
        type(R.id.et_login_bing_phone_number, "13900000002");
        click(R.id.tv_login_get_verify_code);
        // The code is looked up under the phone number plus "/01", the key this path makes.
        type(R.id.et_login_bing_verify_code, code("13900000002/01"));
        click(R.id.btn_bing_phone_number_confirm);
        assertTrue(host.await(() -> top() instanceof RegisterAccountFragment, 5000));
        type(R.id.et_register_account, "lg_bob");
        // Moving focus from the user name field to the password field runs the name check, which
        // answers with the toast awaited below.
        host.top().findViewById(R.id.et_register_account).requestFocus();
        host.top().findViewById(R.id.et_register_password).requestFocus();
        assertTrue(host.await(() -> "用户名可以使用".equals(ShadowToast.getTextOfLatestToast()), 5000));
        type(R.id.et_register_password, "secret2");
        type(R.id.et_register_confirm_password, "secret2");
        click(R.id.btn_register_account);
        assertTrue(host.await(() -> top() instanceof AccountInfoFillInFragment, 5000));

        item(R.id.lv_account_info_fill, 1);
        dialogInput("Bobby");
        item(R.id.lv_account_info_fill, 2);
        // Choosing man stores gender "1" on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_dlg_set_gender_man).performClick();
        // Registering this activity for ACTION_IMAGE_CAPTURE with the default category lets the
        // app's camera intent resolve to it.
        ComponentName camera = new ComponentName(app, Camera.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        item(R.id.lv_account_info_fill, 0);
        // Action 0 takes a photo; Camera writes a JPEG and returns straight to the fill-in screen.
        item(R.id.lv_select_pic_source_fragment_actions, 0);
        assertTrue(top() instanceof AccountInfoFillInFragment);
        Activity login = host.top();
        click(R.id.btn_account_info_fill_in_ok);
        // The home page it opens is left unstarted: it would outlive this test.
        for (long end = System.currentTimeMillis() + 10000; !login.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The home page is only checked as the next started activity, not opened.
        assertEquals(HomePageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        JsonObject bob = Store.find("lg_bob");
        assertEquals("Bobby", TspServer.str(bob, "nickName"));
        assertEquals("1", TspServer.str(bob, "gender"));
        assertTrue(bob.has("headPic"));
        assertEquals("lg_bob", prefs.getAccountUserName());
    }

    @Test
    public void forgotPasswordSendsACodeToTheBoundPhoneAndTheNewPasswordLogsIn() throws Exception {
        Store.register("lg_carol", "secret3", "13900000003");
        Activity login = open(new Intent(app, LoginActivity.class));
        type(R.id.et_login_account_logon_account, "lg_carol");
        click(R.id.tv_login_lost_password);
        assertTrue(host.await(() -> top() instanceof VerifyCodeConfirmFragment, 5000));
        click(R.id.tv_login_verify_phone_code);
        // The key here is the user name plus "/03", not a phone number.
        type(R.id.et_login_verify_vcode, code("lg_carol/03"));
        click(R.id.btn_login_verify_phone_number_confirm);
        assertTrue(host.await(() -> top() instanceof ResetPwdFragment, 5000));
        type(R.id.et_login_reset_password, "newpass3");
        type(R.id.et_login_confirm_password, "newpass3");
        click(R.id.btn_reset_password);
        assertTrue(host.await(() -> top() instanceof LoginFragment, 5000));
        logIn("lg_carol", "newpass3");
        // The login activity from the start of the test is gone after the new password logged in.
        assertTrue(login.isDestroyed());
    }

    @Test
    public void changePasswordWhileLoggedIn() throws Exception {
        Store.register("lg_dave", "secret4", "13900000004");
        logIn("lg_dave", "secret4");
        open(new Intent(app, LoginActivity.class));
        // Row 2 of the account screen changes the password.
        item(R.id.lv_account_info, 2);
        type(R.id.et_login_set_old_password, "secret4");
        type(R.id.et_login_set_password, "newpass4");
        type(R.id.et_login_set_confirm_password, "newpass4");
        click(R.id.btn_set_password);
        assertTrue(host.await(() -> top() instanceof AccountInfoFragment, 5000));
        assertEquals("newpass4", TspServer.str(Store.find("lg_dave"), "password"));
    }

    @Test
    public void accountInfoShowsTheProfileSetsTheUserNameOnceAndEditsNicknameAndGender() throws Exception {
        // Registered with an empty user name, so the account can only log in by phone and still
        // has its one user name to set.
        Store.register("", "secret5", "13900000005").addProperty("nickName", "Eve");
        logIn("13900000005", "secret5");
        open(new Intent(app, LoginActivity.class));
        assertTrue(AppHost.describe(host.top()).contains("Eve"));
        item(R.id.lv_account_info, 1);
        dialogInput("lg_eve5");
        assertTrue(host.await(() -> "lg_eve5".equals(prefs.getAccountUserName()), 5000));
        assertEquals("lg_eve5", TspServer.str(Store.find("13900000005"), "userName"));
        item(R.id.lv_account_info, 1);
        // Once the user name is set, row 1 opens no dialog, so no dialog is showing.
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
        item(R.id.lv_account_info, 4);
        dialogInput("Evie");
        item(R.id.lv_account_info, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_dlg_set_gender_woman).performClick();
        // Choosing woman stores gender "2", first in the preferences and then on the server.
        assertTrue(host.await(() -> "2".equals(prefs.getAccountGender()), 5000));
        assertEquals("2", TspServer.str(Store.find("lg_eve5"), "gender"));
        assertEquals("Evie", TspServer.str(Store.find("lg_eve5"), "nickName"));
        assertTrue(AppHost.describe(host.top()).contains("Evie"));
    }

    @Test
    public void headPictureFromTheAlbumIsCutUploadedAndDownloadedAgain() throws Exception {
        Store.register("lg_frank", "secret6", "13900000006");
        logIn("lg_frank", "secret6");
        // The photo is put where the album lists pictures from, a folder under external storage.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/lg_frank.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), Base64.getDecoder().decode(jpeg()));
        // Registers Media under the media store authority so the album's queries reach it; the row
        // gives the picture's path.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Media.ROWS.addRow(new Object[] {picture.getPath()});
        open(new Intent(app, LoginActivity.class));
        // The broadcast tells the app the scan is done, so it reads the folders.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(picture.getParentFile())));

        item(R.id.lv_account_info, 0);
        // Action 1 of the picture source list opens the album.
        item(R.id.lv_select_pic_source_fragment_actions, 1);
        assertTrue(host.await(() -> ((ListView) host.top().findViewById(R.id.lv_select_pic_folder)).getCount() == 1, 5000));
        item(R.id.lv_select_pic_folder, 0);
        item(R.id.gv_login_select_pic_file, 0);
        assertTrue(top() instanceof CuttingPicFragment);
        // The square photo to cut stays square, as wide as the screen.
        Bitmap shown = ReflectionHelpers.getField(host.top().findViewById(R.id.id_clipImageLayout), "mBitmap");
        int screen = app.getResources().getDisplayMetrics().widthPixels;
        // The 16×16 JPEG is scaled to a square as wide as the screen.
        assertEquals(screen + "x" + screen, shown.getWidth() + "x" + shown.getHeight());
        click(R.id.btn_login_cut_pic_ok);
        // The cut picture is saved to the backup head file, and the upload reaches the server's
        // record.
        assertTrue(host.await(() -> new File(prefs.getBackupHeadFilePath()).isFile(), 5000));
        assertTrue(Store.find("lg_frank").has("headPic"));
    }

    @Test
    public void bindingAPhoneAtLoginAndChangingItFromTheAccountScreen() throws Exception {
        // With no phone on record, a login asks to bind one before finishing.
        Store.register("lg_grace", "secret7", null);
        Activity login = open(new Intent(app, LoginActivity.class));
        type(R.id.et_login_account_logon_account, "lg_grace");
        type(R.id.et_login_account_logon_password, "secret7");
        click(R.id.btn_login_account_logon);
        assertTrue(host.await(() -> top() instanceof BindPhoneFragment, 5000));
        bindPhone("13900000007");
        assertTrue(host.await(login::isDestroyed, 5000));
        assertEquals("13900000007", prefs.getAccountPhone());

        open(new Intent(app, LoginActivity.class));
        // Row 6 of the account screen changes the bound phone, through the same binding form.
        item(R.id.lv_account_info, 6);
        bindPhone("13900000077");
        assertTrue(host.await(() -> top() instanceof AccountInfoFragment, 5000));
        assertEquals("13900000077", TspServer.str(Store.find("lg_grace"), "mobile"));
        assertEquals("13900000077", prefs.getAccountPhone());
    }

    @Test
    public void logOutFromTheAccountScreenAndOnAnExpiredToken() throws Exception {
        Store.register("lg_heidi", "secret8", "13900000008");
        logIn("lg_heidi", "secret8");
        open(new Intent(app, LoginActivity.class));
        click(R.id.btn_account_info_quit);
        assertTrue(top() instanceof LoginFragment);
        // Logging out leaves an empty token.
        assertEquals("", prefs.getAccountToken());

        logIn("lg_heidi", "secret8");
        // With the token replaced and the phone blanked, opening the account screen falls back to
        // the login fragment and empties the token.
        prefs.setAccountData("expired", "1", "");
        prefs.setAccountPhone("");
        open(new Intent(app, LoginActivity.class));
        assertTrue(host.await(() -> top() instanceof LoginFragment, 5000));
        assertEquals("", prefs.getAccountToken());
    }

    @Test
    public void gestureLockIsSwitchedOnDrawnTwiceChangedAfterTheOldOneAndShowsItsTrail() throws Exception {
        Store.register("lg_ivan", "secret9", "13900000009");
        logIn("lg_ivan", "secret9");
        open(new Intent(app, LoginActivity.class));
        // Row 7 opens gesture management; row 0 there switches the lock on and asks for a pattern.
        item(R.id.lv_account_info, 7);
        switchRow(0);
        draw(R.id.lpv_change_lock, 0, 1, 2);
        // The pattern is drawn twice, to confirm it, before it is stored.
        draw(R.id.lpv_change_lock, 0, 1, 2);
        assertTrue(top() instanceof GestureManageFragment);
        // The pattern is stored as the list of cell numbers, in the order they were drawn.
        assertEquals("[0, 1, 2]", prefs.getLockPatterString());
        assertTrue(prefs.getGesturePassword());

        item(R.id.lv_gesture_manage, 2);
        // A change starts by verifying the old pattern, then takes the new one twice.
        draw(R.id.lpv_verify_lock, 0, 1, 2);
        draw(R.id.lpv_change_lock, 0, 4, 8);
        draw(R.id.lpv_change_lock, 0, 4, 8);
        assertEquals("[0, 4, 8]", prefs.getLockPatterString());
        // Row 1 switches on showing the drawn trail.
        switchRow(1);
        assertTrue(prefs.getGestureTrail());
    }

    @Test
    public void gestureUnlockOpensTheAccountFiveMissesLogOutAndForgotSetsANewPattern() throws Exception {
        Store.register("lg_judy", "secret10", "13900000010");
        logIn("lg_judy", "secret10");
        prefs.setLockPatterString("[0, 1, 2]");
        prefs.setGesturePassword(true);
        open(new Intent(app, LoginActivity.class));
        // With the lock on, the screen opens on the lock pattern, and the right pattern passes to
        // the account screen.
        draw(R.id.lpv_main_lock, 0, 1, 2);
        assertTrue(top() instanceof AccountInfoFragment);
        // A change left after its first drawing keeps the old pattern.
        item(R.id.lv_account_info, 7);
        item(R.id.lv_gesture_manage, 2);
        draw(R.id.lpv_verify_lock, 0, 1, 2);
        draw(R.id.lpv_change_lock, 0, 4, 8);
        click(R.id.btn_login_gesture_change_back);
        assertEquals("[0, 1, 2]", prefs.getLockPatterString());
        host.top().finish();
        host.follow();

        open(new Intent(app, LoginActivity.class));
        // Forgot pattern asks for the account password and then for a new pattern, drawn twice.
        click(R.id.tv_login_gesture_main_lost_password);
        type(R.id.et_login_verify_password, "secret10");
        click(R.id.btn_login_verify_password_confirm);
        assertTrue(host.await(() -> top() instanceof GestureChangeFragment, 5000));
        draw(R.id.lpv_change_lock, 2, 4, 6);
        draw(R.id.lpv_change_lock, 2, 4, 6);
        assertEquals("[2, 4, 6]", prefs.getLockPatterString());

        open(new Intent(app, LoginActivity.class));
        // Five wrong patterns in a row log the user out and switch the lock off.
        for (int i = 0; i < 5; i++) {
            draw(R.id.lpv_main_lock, 0, 3, 6);
        }
        assertTrue(top() instanceof LoginFragment);
        assertEquals("", prefs.getAccountToken());
        assertTrue(!prefs.getGesturePassword());
    }

    @Test
    public void legalDisclaimerFromSettingsComesFromTheStandInAndIsCachedForOffline() throws Exception {
        open(new Intent(LoginActivity.INTENT_ACTION_NAME_LOGIN_SHOW_SCREEN_OF_LEGAL_DISCLAIMER));
        assertTrue(host.await(() -> AppHost.describe(host.top()).contains("法律声明"), 5000));
        host.top().finish();
        host.follow();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the second opening must show the text kept from the first.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(new Intent(LoginActivity.INTENT_ACTION_NAME_LOGIN_SHOW_SCREEN_OF_LEGAL_DISCLAIMER));
        assertTrue(AppHost.describe(host.top()).contains("法律声明"));
    }

    private void logIn(String name, String password) {
        Activity login = open(new Intent(app, LoginActivity.class));
        type(R.id.et_login_account_logon_account, name);
        type(R.id.et_login_account_logon_password, password);
        click(R.id.btn_login_account_logon);
        assertTrue(host.await(login::isDestroyed, 5000));
    }

    private void bindPhone(String mobile) {
        type(R.id.et_login_bing_phone_number, mobile);
        click(R.id.tv_login_get_verify_code);
        // Binding always reads the code under the number plus "/01".
        type(R.id.et_login_bing_verify_code, code(mobile + "/01"));
        click(R.id.btn_bing_phone_number_confirm);
    }

    /** The code the stand-in made for key (and printed to its log), once the app asked for it. */
    private String code(String key) {
        // Polls for up to 5000 ms, because the code exists only after the app's request has
        // reached the server.
        assertTrue(host.await(() -> Store.verifyCode(key) != null, 5000));
        return Store.verifyCode(key);
    }

    private void item(int listId, int position) {
        performItemClick(listId, position);
        host.follow();
    }

    private void performItemClick(int listId, int position) {
        AbsListView list = (AbsListView) host.top().findViewById(listId);
        // The clicked view is a fresh row from the adapter, not the one on screen, so click
        // handlers must not depend on the row being on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void switchRow(int position) {
        ListView list = (ListView) host.top().findViewById(R.id.lv_gesture_manage);
        // Clicks the switch in a fresh row from the adapter, not in the row shown on screen.
        list.getAdapter().getView(position, null, list).findViewById(R.id.cb_login_gesture_manage_switch).performClick();
        host.follow();
    }

    private void dialogInput(String text) {
        // Expects the latest dialog to be the single-text input dialog the last click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_dlg_set_text_input)).setText(text);
        dialog.findViewById(R.id.view_dlg_set_ok).performClick();
        host.follow();
    }

    /** The user's finger over the given cells (row * 3 + column) of the pattern view. */
    private void draw(int viewId, int... cells) {
        View v = host.top().findViewById(viewId);
        // Measuring and laying out at 300×300 px makes each of the 3×3 cells 100 px wide.
        v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 300, 300);
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Cell c is touched at its centre, x = 50 + c % 3 × 100 and y = 50 + c / 3 × 100; cell
            // 4 gives (150, 150) and cell 8 gives (250, 250).
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50 + cells[i] % 3 * 100, 50 + cells[i] / 3 * 100, 0));
        }
        // Lifting the finger ends the pattern; where it is lifted does not matter.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        host.follow();
    }

    private Activity open(Intent intent) {
        // Starting from the Application context needs FLAG_ACTIVITY_NEW_TASK.
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.follow();
        return host.top();
    }

    private FragmentEx top() {
        // The top fragment on the activity's own fragment stack, not the platform's.
        return ((LoginActivity) host.top()).getFragmentsManager().peekFragment().fragment;
    }

    private void type(int id, String text) {
        ((EditText) host.top().findViewById(id)).setText(text);
    }

    private void click(int id) {
        View v = host.top().findViewById(id);
        v.performClick();
        host.follow();
    }

    private static String jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 16×16 black RGB image encoded as JPEG, returned as Base64 as the account records keep
        // it.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The phone's camera: it takes a photo where the app asks and returns. */
    public static class Camera extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Writes the photo to the path the app passed in EXTRA_OUTPUT, the way a camera app
            // would.
            File photo = new File(((Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            photo.getParentFile().mkdirs();
            try {
                Files.write(photo.toPath(), Base64.getDecoder().decode(jpeg()));
            } catch (Exception e) {
                // onCreate cannot throw checked exceptions, so a failed write is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            finish();
        }
    }

    /** The phone's media store: the pictures on it, by path. */
    public static class Media extends ContentProvider {
        /**
         * Static, so rows a test adds stay for every later query in the run.
         */
        static final MatrixCursor ROWS = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Each query gets a new cursor with copies of the rows and ignores projection,
            // selection and sort order.
            MatrixCursor copy = new MatrixCursor(ROWS.getColumnNames());
            for (ROWS.moveToFirst(); !ROWS.isAfterLast(); ROWS.moveToNext()) {
                copy.addRow(new Object[] {ROWS.getString(0)});
            }
            return copy;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
