/*
 * Drives the contacts sync screen, opened from the home side menu, through each upload outcome: an
 * empty phone book, a successful upload, an immediate repeat refused as busy, a cancelled upload
 * and an expired login. Contacts go through the ContentResolver into the PhoneBook provider, and
 * each outcome is read from the latest toast, the screen's layouts and SyncApi's list on the
 * server. upload and open share the AppHost and read its top activity after each follow, so steps
 * must run in the order shown.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.host.AppHost;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import tspstub.Store;
import tspstub.SyncApi;
import tspstub.TspServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsSynchronizeActivityTest {

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    @Test
    public void menuItemUploadsThePhoneBookTellsEmptyBusyCancelledAndExpired() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logged in with no contacts yet, so the first upload must end with the empty-data toast.
        Store.register("sync_contacts", "pw", null);
        new LoginDataAdapter(app).setAccountData(Store.logIn("sync_contacts", "pw"), "1", "");
        AppHost host = new AppHost(System.out);
        app.startActivity(new Intent(app, HomePageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.follow();

        assertEquals(app.getString(R.string.contacts_synchronize_cloud_data_null), upload(host, app));

        addContact("张三", "13800000001");
        addContact("李四", "13800000002");
        // This contact has a name but no phone, and the server count of two below shows it is not
        // uploaded.
        addContact("王五", null);
        assertEquals(null, upload(host, app));
        // A null toast means the uploaded layout ended the wait, and its text reports two
        // contacts.
        assertEquals("已上传2个联系人", ((TextView) host.top().findViewById(R.id.contacts_synchronize_uploaded_tex2)).getText());
        assertEquals(2, SyncApi.list("sync_contacts", "contacts").size());

        // Uploading again at once for the same account is expected to get the busy toast.
        assertEquals(app.getString(R.string.contacts_synchronize_cloud_merge_busy), upload(host, app));

        // A second account is used, so the cancel path starts a real upload instead of getting the
        // busy answer.
        Store.register("sync_contacts2", "pw", null);
        new LoginDataAdapter(app).setAccountData(Store.logIn("sync_contacts2", "pw"), "1", "");
        open(host).findViewById(R.id.contacts_synchronize_upload).performClick();
        host.follow();
        host.top().findViewById(R.id.contacts_synchronize_uploading_cancel).performClick();
        // After the cancel is confirmed the server is still expected to receive both contacts; a
        // further 200 ms wait lets the screen settle before the upload layout is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        host.await(() -> SyncApi.list("sync_contacts2", "contacts").size() == 2, 5000);
        host.await(() -> false, 200);
        assertTrue(host.top().findViewById(R.id.contacts_upload_layout).isShown());

        // An access token the server does not know, which must give the login-expired toast.
        new LoginDataAdapter(app).setAccountData("expired", "1", "");
        assertEquals("登录已失效，请重新登录", upload(host, app));
    }

    /** Opens the screen from the home side menu, taps upload, waits for the end: the toast shown, or null when uploaded. */
    private static String upload(AppHost host, Application app) {
        // Clearing toasts first keeps a stale one from ending the wait or being returned.
        ShadowToast.reset();
        open(host).findViewById(R.id.contacts_synchronize_upload).performClick();
        // Either outcome ends the wait: a toast, or the uploaded layout showing; a successful
        // upload shows no toast, so null comes back.
        host.await(() -> ShadowToast.getTextOfLatestToast() != null
                || host.top().findViewById(R.id.contacts_uploaded_layout).isShown(), 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Activity open(AppHost host) {
        // From the sync screen its back button returns to home, where the side menu lives.
        if (host.top() instanceof ContactsSynchronizeActivity) {
            host.top().findViewById(R.id.btn_contacts_synchronize_back).performClick();
            host.follow();
        }
        ListView menu = (ListView) host.top().findViewById(R.id.listview_homepage_menu_item);
        // populateItems makes Robolectric build the list's rows, so getChildCount and getChildAt
        // can see them.
        shadowOf(menu).populateItems();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            // The row is found by its caption; with no match nothing is clicked and whatever
            // activity is on top comes back.
            if ("联系人同步".equals(((TextView) item.findViewById(R.id.list_item_homepage_menu_item_caption)).getText())) {
                menu.performItemClick(item, i, i);
            }
        }
        host.follow();
        return host.top();
    }

    private static void addContact(String name, String phone) {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The raw contact insert sends empty values and returns its id, which every data row then
        // names as RAW_CONTACT_ID.
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        row.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        row.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        // The same row is reused: MIMETYPE and the name's data1 column are overwritten with the
        // phone's values, while RAW_CONTACT_ID carries over, so the phone joins the same contact.
        if (phone != null) {
            row.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            row.put(Phone.NUMBER, phone);
            row.put(Phone.TYPE, Phone.TYPE_MOBILE);
            resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        }
    }
}
