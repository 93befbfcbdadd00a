/*
 * Reads the favorite-address table through FavoriteAddrDbAdapter and turns it into an MD5
 * fingerprint, an upload body, or a full replacement. getMD5String joins every entry's fields into
 * one comma-separated string and hashes it as lowercase hex. A snapshot string is kept in the
 * private preference file "addressBookSnapshot" under a key built from the AccountKey in the
 * "Login" preferences. getSnapshot and putSnapshotToDB therefore see the same value only while
 * that account key stays the same.
 */
package cn.sh.changxing.ct.mobile.addressbook.synchronize.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookUploadRequestBody;
import cn.sh.changxing.ct.mobile.db.adapter.FavoriteAddrDbAdapter;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * AddressBookUtils 地址簿相关的工具类
 * 
 */
public class AddressBookUtils {
	private String LOG_TAG = "AddressBookUtils";

	private Context mContext;

	private SharedPreferences mShared;

	private SharedPreferenceHelper mSharedPreferenceHelper;

	public AddressBookUtils(Context context) {
		mContext = context;
		// Snapshot values live in their own preference file, while the account key is read from
		// the "Login" file on every snapshot read or write rather than once here.
		mShared = mContext.getSharedPreferences("addressBookSnapshot",
				Context.MODE_PRIVATE);
		mSharedPreferenceHelper = new SharedPreferenceHelper(mContext, "Login");
	}

	/**
	 * 获取地址簿列表
	 * 
	 * @return
	 */
	public List<FavoriteAddrEntity> getAddressBookList() {
		List<FavoriteAddrEntity> addressBookList = new ArrayList<FavoriteAddrEntity>();
		// Each call opens a new adapter and closes it right after the select, so this object never
		// holds a database handle.
		FavoriteAddrDbAdapter favoriteAddrDbAdapter = new FavoriteAddrDbAdapter(
				mContext);
		addressBookList = favoriteAddrDbAdapter.selectAllFavoriteAddrs();
		Log.i(LOG_TAG, "查询地址薄数据size:" + addressBookList.size());
		favoriteAddrDbAdapter.dbClose();
		return addressBookList;
	}

	/**
	 * 获取地址簿列表的MD5值
	 * 
	 * @return
	 */
	public String getMD5String() {
		return md5(createString(getAddressBookList()));
	}

	/**
	 * 生成MD5
	 * 
	 * @param valuestring
	 * @return
	 */
	private String md5(String valuestring) {
		try {
			MessageDigest md5Digest;
			// MD5 yields 16 bytes, each written as two hex digits, so a result is 32 characters;
			// if either caught exception occurs the method falls through and returns an empty
			// string.
			md5Digest = MessageDigest.getInstance("MD5");
			md5Digest.update(valuestring.getBytes("UTF-8"));
			byte[] digest = md5Digest.digest();
			StringBuffer md5Buffer = new StringBuffer();
			for (byte b : digest) {
				// %02x prints a byte as its unsigned value, so -1 becomes "ff" and 10 becomes
				// "0a".
				md5Buffer.append(String.format("%02x", b));
			}
			Log.i(LOG_TAG, "生成ＭＤ５数据：" + md5Buffer.toString());
			return md5Buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 组装字符串
	 * 
	 * @param addressBookList
	 * @return
	 */
	private String createString(List<FavoriteAddrEntity> addressBookList) {
		StringBuffer temp = new StringBuffer();
		if (addressBookList != null && addressBookList.size() > 0) {
			for (FavoriteAddrEntity entity : addressBookList) {
				// Each entry adds six fields, each followed by a comma, with the literal 1 as the
				// fourth; name "Home", POI "P", address "A", longitude 121.5 and latitude 31.2
				// give "Home,P,A,1,121.5,31.2,".
				temp.append(entity.getFavoriteName()).append(",");
				temp.append(entity.getPoiName()).append(",");
				temp.append(entity.getAddr()).append(",");
				temp.append("1").append(",");
				temp.append(entity.getLongitude().toString()).append(",");
				temp.append(entity.getLatitude().toString()).append(",");
			}
			// Drops the final comma; this runs only for a non-empty list, so an empty or null list
			// yields an empty string, which is still hashed.
			temp.delete(temp.length() - 1, temp.length());
		}
		Log.i(LOG_TAG, "MD5 字符串：" + temp.toString());
		return temp.toString();
	}

	/**
	 * 获取同步请求的消息体
	 * 
	 * @return
	 */
	public AddressBookUploadRequestBody getUploadRequestBody() {
		AddressBookUploadRequestBody request = new AddressBookUploadRequestBody();
		// 设置版本号
		request.setSnapshot(getSnapshot());
		// 获取最新的同步列表
		List<FavoriteAddrEntity> addressBookList = new ArrayList<FavoriteAddrEntity>();
		addressBookList = getAddressBookList();
		request.setAddressBookList(addressBookList);
		return request;
	}

	/**
	 * 更新版本号到DB
	 */
	public void putSnapshotToDB(String snapshot) {
		// A null or empty snapshot is ignored and the stored one is kept; commit writes
		// synchronously.
		if (!TextUtils.isEmpty(snapshot)) {
			String accountKey = mSharedPreferenceHelper.getStringValue(
					"AccountKey", "");
			mShared.edit().putString("snapshot" + accountKey, snapshot)
					.commit();
		}
	}

	/**
	 * 从DB中获取版本号
	 * 
	 * @return
	 */
	public String getSnapshot() {
		String accountKey = mSharedPreferenceHelper.getStringValue(
				"AccountKey", "");
		return mShared.getString("snapshot" + accountKey, "");
	}

	/**
	 * 
	 * updateAddressBookList() 用传入的列表替换当前用户的地址簿
	 * 
	 */
	public void updateAddressBookList(List<FavoriteAddrEntity> list) {
		FavoriteAddrDbAdapter favoriteAddrDbAdapter = new FavoriteAddrDbAdapter(
				mContext);
		// 删除当前用户的所有记录
		favoriteAddrDbAdapter.deleteFavoriteAddrsForCurrUser();
		// 插入传入的列表
		if (list != null) {
			for (FavoriteAddrEntity entity : list) {
				favoriteAddrDbAdapter.insertFavoriteAddr(entity);
			}
		}
		favoriteAddrDbAdapter.dbClose();
	}

}
