/*
 * Reads phone contacts from the Android contacts provider and turns them into Contact objects with
 * their phone lists, sorted by the upper-case pinyin of each name. The same list feeds two things:
 * an upload request body, paired with a snapshot string kept in the "snapshot" shared preferences,
 * and an MD5 fingerprint built from comma-joined names, numbers and types. getUploadRequestBody
 * and putSnapshotToDB read and write the same preference file and key.
 */
package cn.sh.changxing.ct.mobile.contacts.synchronize.db;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import cn.sh.changxing.ct.mobile.contacts.synchronize.entity.Contact;
import cn.sh.changxing.ct.mobile.contacts.synchronize.entity.ContactsUploadRequestBody;
import cn.sh.changxing.ct.mobile.contacts.synchronize.entity.Phone;
import cn.sh.changxing.ct.mobile.utils.CharConvertUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactUtils {

	private String LOG_TAG = ContactUtils.class.getSimpleName();
	private Context mContext;

	public ContactUtils(Context context) {
		mContext = context;
	}

	/**
	 * Runs one provider query for contacts, then one phone query per contact that has a number, so
	 * the cost grows with the contact count. The returned list is never null and may be empty.
	 */
	public List<Contact> getAllContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		ContentResolver contentResolver = mContext.getContentResolver();
		Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null,
				null, null);

		while (cursor.moveToNext()) {
			Contact cont = new Contact();
			List<Phone> pList = new ArrayList<Phone>();
			int contactId = cursor.getInt(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			String name = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String number = "";

			int hasPhone = cursor.getInt(cursor
					.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			Log.i(LOG_TAG, "hasPhone:" + hasPhone);
			Cursor phoneCursor = null;
			// Contacts without a phone number are skipped entirely, so the result holds only
			// contacts with at least one number.
			if (hasPhone == 1) {
				cont.setContactName(name);
				Log.i(LOG_TAG, "name:" + name);

				phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);

				if (phoneCursor != null) {
					while (phoneCursor.moveToNext()) {
						// 遍历所有的电话号码
						number = phoneCursor.getString(phoneCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// TYPE is read as a string, so the remark holds the provider's numeric
						// type code as text, for example "2".
						String type = phoneCursor.getString(phoneCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
						Phone p = new Phone();
						p.setPhone(number);
						p.setRemark(type);
						pList.add(p);
						Log.i(LOG_TAG, "phone:" + number + "-----remark:"
								+ type);
					}
				}
				if (phoneCursor != null) {
					phoneCursor.close();
				}
				cont.setPhoneList(pList);
				contacts.add(cont);
				Log.i(LOG_TAG, "获取到的联系人信息，name：" + name + "号码:" + number);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		if(contacts!=null&&contacts.size()>0){
			// Sorting fixes the order that createString and the MD5 depend on. Collections.sort is
			// stable, so names with equal pinyin keep the provider's order.
			Collections.sort(contacts, new Comparator<Contact>() {

				@Override
				public int compare(Contact lhs, Contact rhs) {
					int compare=0;
					try {
						// If either conversion throws, the pair is treated as equal (0) and keeps
						// its relative order.
						compare=CharConvertUtil.getPingYin(lhs.getContactName()).toUpperCase().compareTo(CharConvertUtil.getPingYin(rhs.getContactName()).toUpperCase());
					} catch (Exception e) {
						
					}
					return compare;
				}
			});
		}

		return contacts;
	}

	public void updateContacts() {

	}

	public ContactsUploadRequestBody getUploadRequestBody() {
		ContactsUploadRequestBody body = new ContactsUploadRequestBody();

		SharedPreferences mShared = mContext.getSharedPreferences("snapshot",
				Context.MODE_PRIVATE);
		// Falls back to an empty string when putSnapshotToDB has never stored a value.
		String mSnapshot = mShared.getString("snapshot", "");
		body.setSnapshot(mSnapshot);
		List<Contact> contactList = new ArrayList<Contact>();

		contactList = getAllContacts();

		body.setContactList(contactList);

		return body;
	}

	public void putSnapshotToDB(String snapshot) {
		SharedPreferences mShared = mContext.getSharedPreferences("snapshot",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the next getUploadRequestBody sees the new snapshot.
		mShared.edit().putString("snapshot", snapshot).commit();
	}

	/**
	 * Reads and sorts the contacts afresh on each call. The digest changes whenever a name, number
	 * or type changes, or when the sorted order shifts.
	 */
	public String getMD5String() {
		List<Contact> contacts = getAllContacts();
		return md5(createString(contacts));
	}

	/**
	 * Returns the digest as 32 lower-case hex characters, two per byte; %02x on a negative byte
	 * such as -1 yields "ff". Returns an empty string if MD5 or UTF-8 is unavailable.
	 */
	private String md5(String valuestring) {

		try {
			MessageDigest digest;
			digest = MessageDigest.getInstance("MD5");
			digest.update(valuestring.getBytes("UTF-8")); // 确保将字符串转换为 utf-8

			byte[] messageDigest = digest.digest();
			StringBuffer md5 = new StringBuffer();
			for (byte b : messageDigest) {
				md5.append(String.format("%02x", b));
			}
			Log.i("md5.......", md5.toString());
			return md5.toString();
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Joins each contact's name and, for every non-empty number, the number and its remark with
	 * commas; a null remark appends the text "null". For Ann with 123 of type 2 followed by Bob
	 * with no numbers, the buffer becomes "Ann,123,2,Bob," and then "Ann,123,2,Bob".
	 */
	private String createString(List<Contact> conatacts) {
		StringBuffer temp = new StringBuffer();

		if (conatacts != null) {
			for (Contact contact : conatacts) {
				temp.append(contact.getContactName()).append(",");
				List<Phone> phoneList = contact.getPhoneList();
				if (phoneList != null) {
					for (Phone phone : phoneList) {
						String phoneNumber = phone.getPhone();
						String remark = phone.getRemark();
						if (phoneNumber != null && !"".equals(phoneNumber)) {
							temp.append(phoneNumber).append(",");
							temp.append(remark).append(",");
						}
					}
				}
			}
			// drop the trailing separator
			if (temp.length() > 0) {
				// Removes only the final comma; an empty list leaves the buffer empty and skips
				// this step.
				temp.delete(temp.length() - 1, temp.length());
			}
		}
		Log.i("md5 string...", temp.toString());
		return temp.toString();
	}

}
