/*
 * Backs the contacts content authority with an in-memory SQLite database, so tests can insert
 * contacts through a ContentResolver and read them back as the app does. install registers the
 * provider under ContactsContract.AUTHORITY; onCreate builds two tables and two views over them.
 * insert sends raw-contact URIs to raw_contacts and every other URI to data, and query sends
 * Phone.CONTENT_URI to the phones view and any other URI to the contacts view. delete and update
 * change nothing and report zero rows.
 */
package cn.sh.changxing.ct.mobile.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

/**
 * The phone's contacts provider (Robolectric has none), in memory: a contact is a raw contact with its data
 * rows (name, phones) inserted as apps insert them; Contacts.CONTENT_URI and Phone.CONTENT_URI read them back.
 */
public class PhoneBook extends ContentProvider {
    private SQLiteDatabase db;

    /** Gives the phone an empty phone book. */
    public static void install() {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each provider instance starts empty and
        // nothing outlives it.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
        // Each contact row takes display_name from its raw contact's StructuredName data row and
        // has_phone_number from whether any Phone row exists; a contact with no name row gets a
        // null name, and its _id is the raw contact id.
        db.execSQL("CREATE VIEW contacts AS SELECT _id, (SELECT data1 FROM data WHERE raw_contact_id = r._id AND mimetype = '"
                + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name, EXISTS (SELECT 1 FROM data WHERE raw_contact_id = r._id AND mimetype = '"
                + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM raw_contacts r");
        // Only phone rows are exposed, with raw_contact_id renamed contact_id so it matches the
        // contacts view's _id.
        db.execSQL("CREATE VIEW phones AS SELECT _id, raw_contact_id AS contact_id, data1, data2 FROM data WHERE mimetype = '"
                + Phone.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only an exact match with RawContacts.CONTENT_URI makes a raw contact; Data.CONTENT_URI
        // and any other URI insert a data row.
        String table = uri.equals(ContactsContract.RawContacts.CONTENT_URI) ? "raw_contacts" : "data";
        // Passing _id as the null-column hack lets an empty ContentValues, as a raw-contact insert
        // sends, still create a row; the new id is appended so ContentUris.parseId can read it
        // back.
        return ContentUris.withAppendedId(uri, db.insert(table, "_id", values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String view = uri.equals(Phone.CONTENT_URI) ? "phones" : "contacts";
        // Projection, selection, arguments and sort order go straight to SQLite, so any column
        // they name must be a column of the chosen view.
        return db.query(view, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
