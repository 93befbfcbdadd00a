/*
 * Stores favorite addresses per owner and keeps the map's favorite markers in step with the table.
 * The owner comes from the "Login" preferences: the stored UserName when a non-empty AccessToken
 * is present, otherwise "guest" for inserts and list deletes. Inserts enforce a row limit and draw
 * one new marker, while deletes redraw all favorite markers afterwards. Lists are sorted by
 * favorite name in memory after the query.
 */
package cn.sh.changxing.ct.mobile.db.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoDetailEx;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.db.dao.SQLiteOperException;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.UserMarkerType;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;

import com.baidu.mapapi.map.BaiduMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FavoriteAddrDbAdapter extends DaoBaseAdapter {
	/**
	 * Preferences file that holds the AccessToken and UserName values read throughout this class.
	 */
	private static final String LOGIN_SHARE_PREF_FILE_NAME = "Login";
	/**
	 * Written as the last insert argument for every new row.
	 */
	private static final String COORDINATE_FORMAT = "1";

	/**
	 * insertFavoriteAddr throws OverMaxRowNumberException once the table already holds this many
	 * rows.
	 */
	public static final int MAX_ROW_NUM = 1000;

	// 手机登录用户账户信息保存文件对象
	private static volatile SharedPreferenceHelper mSharedPreferenceHelper;
	// 上下文对象
	private Context mContext;

	public FavoriteAddrDbAdapter(Context context) {
		super(context);
		// Only the application context is retained, and resetMarkerOfFavoritedAddr passes it on.
		mContext = context.getApplicationContext();
		// 初始化手机登录用户的账户信息保存文件对象
		if (mSharedPreferenceHelper == null) {
			mSharedPreferenceHelper = new SharedPreferenceHelper(context, LOGIN_SHARE_PREF_FILE_NAME);
		}
	}


	/**
	 * 添加收藏地址标注
	 * 
	 * @param favoriteAddrEntity
	 */
	private void addMarkerOfFavoriteAddr(FavoriteAddrEntity favoriteAddrEntity) {

		// The marker is added only when a map instance exists; otherwise the insert still stands
		// without a marker.
		BdLbsManagerAdapter bdLbsManangerAdapter = BdLbsManagerAdapter.getInstance();
		MarkerManagerLogic markerManagerLogic = MarkerManagerLogic.getInstance();

		BaiduMap baiduMap = bdLbsManangerAdapter.getBaiduMap();
		if (baiduMap != null) {
			PoiInfoEx poiInfo = new PoiInfoEx(favoriteAddrEntity);
			markerManagerLogic.addMarker(baiduMap, poiInfo, UserMarkerType.MARKER_FAVORITED_POI, false);
		}
	}

	/**
	 * 清除并重绘已添加的标注信息
	 */
	private void resetMarkerOfFavoritedAddr() {
		// Redraws all favorite markers at once, unlike addMarkerOfFavoriteAddr which adds one;
		// nothing happens when no map exists.
		BdLbsManagerAdapter bdLbsManangerAdapter = BdLbsManagerAdapter.getInstance();
		BaiduMap baiduMap = bdLbsManangerAdapter.getBaiduMap();
		if (baiduMap != null) {
			bdLbsManangerAdapter.resetFavoritedPoiMarkers(baiduMap, mContext, true);
		}
	}

	/**
	 * The count query takes no owner argument, so with 1000 rows in total any insert throws before
	 * anything is written. The favorite name is overwritten with the POI name before the insert,
	 * and the marker is drawn after it.
	 */
	public void insertFavoriteAddr(FavoriteAddrEntity dto) {

		Integer rows = (Integer) mSQLiteOperDao.selectToObj(R.string.sql_favorite_addr_count_all, null,
				Integer.class);

		if (rows >= MAX_ROW_NUM) {
			throw new OverMaxRowNumberException();
		}

		// A stored AccessToken with an empty UserName yields an empty owner, not "guest".
		String owner = "guest";
		if (!TextUtils.isEmpty(mSharedPreferenceHelper
				.getStringValue("AccessToken", ""))) {
			owner = mSharedPreferenceHelper.getStringValue("UserName", "");
		}
		dto.setFavoriteName(dto.getPoiName());
		// Argument order must match the insert statement: POI name, address, longitude, latitude,
		// favorite name, update time, telephone, owner, coordinate format.
		mSQLiteOperDao.insert(R.string.sql_favorite_addr_insert, new Object[] { dto.getPoiName(),
				dto.getAddr(), dto.getLongitude(), dto.getLatitude(), dto.getFavoriteName(),
				dto.getLastUpdateTime(), dto.getTelephone(), owner, COORDINATE_FORMAT });

		// 在地图中添加该标注
		addMarkerOfFavoriteAddr(dto);

	}

	/**
	 * Logged-in users are queried by owner; otherwise the guest query runs with no arguments. A
	 * null or empty result is returned unsorted.
	 */
	public List<FavoriteAddrEntity> selectAllFavoriteAddrs() {
		List<FavoriteAddrEntity> list = null;
		if (!TextUtils.isEmpty(mSharedPreferenceHelper
				.getStringValue("AccessToken", ""))) {
			String owner = mSharedPreferenceHelper.getStringValue("UserName", "");
			list = mSQLiteOperDao.selectToList(R.string.sql_favorite_addr_select_all,
					new String[] { owner }, FavoriteAddrEntity.class);
		} else {
			list = mSQLiteOperDao.selectToList(R.string.sql_favorite_addr_select_all_guest, null,
					FavoriteAddrEntity.class);
		}
		if (list != null && list.size() != 0) {
			// String.compareTo orders by UTF-16 code unit, so it is case-sensitive: "Zoo" sorts
			// before "apple".
			Collections.sort(list, new Comparator<FavoriteAddrEntity>() {
				@Override
				public int compare(FavoriteAddrEntity lhs, FavoriteAddrEntity rhs) {
					return lhs.getFavoriteName().compareTo(rhs.getFavoriteName());
				}
			});
		}
		return list;
	}

	/**
	 * Both branches run the same query with the owner and the reference entity's favorite name;
	 * only the owner differs, "guest" when no AccessToken is stored.
	 */
	public List<FavoriteAddrEntity> selectFavoriteAddrs(FavoriteAddrEntity favoriteAddrEntityRef) {
		String owner = "guest";
		List<FavoriteAddrEntity> list = null;
		if (!TextUtils.isEmpty(mSharedPreferenceHelper
				.getStringValue("AccessToken", ""))) {
			owner = mSharedPreferenceHelper.getStringValue("UserName", "");
			list = mSQLiteOperDao.selectToList(R.string.sql_favorite_addr_select_curl_user, new String[] {
					owner, favoriteAddrEntityRef.getFavoriteName() }, FavoriteAddrEntity.class);
		} else {
			list = mSQLiteOperDao.selectToList(R.string.sql_favorite_addr_select_curl_user, new String[] {
					owner, favoriteAddrEntityRef.getFavoriteName() }, FavoriteAddrEntity.class);
		}

		if (list != null && list.size() != 0) {
			Collections.sort(list, new Comparator<FavoriteAddrEntity>() {
				@Override
				public int compare(FavoriteAddrEntity lhs, FavoriteAddrEntity rhs) {
					return lhs.getFavoriteName().compareTo(rhs.getFavoriteName());
				}
			});
		}
		return list;
	}

	/**
	 * Always runs the guest query, ignoring the login state, and sorts the result by favorite
	 * name.
	 */
	public List<FavoriteAddrEntity> selectDefaultTUserFavoriteAddrs() {
		List<FavoriteAddrEntity> list = null;
		list = mSQLiteOperDao.selectToList(R.string.sql_favorite_addr_select_all_guest, null,
				FavoriteAddrEntity.class);
		if (list != null && list.size() != 0) {
			Collections.sort(list, new Comparator<FavoriteAddrEntity>() {
				@Override
				public int compare(FavoriteAddrEntity lhs, FavoriteAddrEntity rhs) {
					return lhs.getFavoriteName().compareTo(rhs.getFavoriteName());
				}
			});
		}
		return list;
	}

	public void deleteFavoriteAddrs(List<FavoriteAddrEntity> list) {
		// All entries are deleted in one transaction, and any failure is rethrown as a DELETE
		// SQLiteOperException. The finally block ends the transaction and redraws the markers even
		// when an exception is thrown.
		SQLiteDatabase db = mSQLiteOperDao.getWritableDatabase();
		try {
			mSQLiteOperDao.beginTransaction(db);
			String owner = "guest";
			if (!TextUtils.isEmpty(mSharedPreferenceHelper
					.getStringValue("AccessToken", ""))) {
				owner = mSharedPreferenceHelper.getStringValue("UserName", "");
			}
			// One argument array is reused for every row, so its order must match the delete
			// statement: name, address, latitude, longitude, owner.
			Object[] objs = new Object[5];
			objs[4] = owner;
			for (FavoriteAddrEntity dto : list) {
				objs[0] = dto.getPoiName();
				objs[1] = dto.getAddr();
				objs[2] = dto.getLatitude();
				objs[3] = dto.getLongitude();
				mSQLiteOperDao.delete(R.string.sql_favorite_addr_delete_by_id, objs, db);
			}
			mSQLiteOperDao.transactionCommit(db);
		} catch (Exception e) {
			throw new SQLiteOperException(SQLiteOperException.ErrorType.DELETE.toCode(), e.getMessage());
		} finally {
			mSQLiteOperDao.endTransaction(db);

			// 清除并重绘已添加的标注信息
			resetMarkerOfFavoritedAddr();
		}
	}

	/**
	 * The owner stays empty when no AccessToken or UserName is stored, and then the method returns
	 * without deleting; guest rows are never removed here. The markers are still redrawn in
	 * finally.
	 */
	public void deleteFavoriteAddrsForCurrUser() {
		SQLiteDatabase db = mSQLiteOperDao.getWritableDatabase();
		try {
			String owner = "";
			if (!TextUtils.isEmpty(mSharedPreferenceHelper
					.getStringValue("AccessToken", ""))) {
				owner = mSharedPreferenceHelper.getStringValue("UserName", "");
			}

			if(TextUtils.isEmpty(owner)) {
				return;
			}
			Object[] objs = new Object[] {owner};

			mSQLiteOperDao.beginTransaction(db);
			// 删除当前登录用户的收藏数据
			mSQLiteOperDao.delete(R.string.sql_delete_curr_user_favorite_addr, objs, db);
			mSQLiteOperDao.transactionCommit(db);
		} catch (Exception e) {
			throw new SQLiteOperException(SQLiteOperException.ErrorType.DELETE.toCode(), e.getMessage());
		} finally {
			mSQLiteOperDao.endTransaction(db);

			// 清除并重绘已添加的标注信息
			resetMarkerOfFavoritedAddr();
		}
	}

	/**
	 * Wraps the entry in a one-element list so a single delete takes the same transactional path
	 * and marker redraw.
	 */
	public void deleteFavoriteAddr(FavoriteAddrEntity dto) {
		List<FavoriteAddrEntity> list = new ArrayList<FavoriteAddrEntity>();
		list.add(dto);
		deleteFavoriteAddrs(list);
	}

	/**
	 * Runs without a transaction and passes no owner, then redraws the markers.
	 */
	public void deleteAllFavoriteData() {
		mSQLiteOperDao.delete(R.string.sql_favorite_addr_delete_all, null);
		resetMarkerOfFavoritedAddr();
	}

	/**
	 * Argument order: the new favorite name and current time, then the row keys POI name, address,
	 * latitude and longitude, and finally the entity's own owner rather than the logged-in user.
	 */
	public void updateAddressBook(FavoriteAddrEntity dto) {
		mSQLiteOperDao
				.update(R.string.sql_favorite_addr_update, new Object[] {

						dto.getFavoriteName(), 
						dto.getCurrentTime(),
						dto.getPoiName(), 
						dto.getAddr(), 
						dto.getLatitude(), 
						dto.getLongitude(), 
						dto.getOwner(),
						
				});
	}

	public void updateAddressBookOwner() {
		String owner = "";
		// The user name is read only when an AccessToken is stored, and an empty name skips the
		// update.
		if (!TextUtils.isEmpty(mSharedPreferenceHelper
				.getStringValue("AccessToken", ""))) {
			owner = mSharedPreferenceHelper.getStringValue("UserName", "");
		}
		
		if(!TextUtils.isEmpty(owner)){
			mSQLiteOperDao.update(R.string.sql_favorite_addr_update_owner, new Object[] { owner });
		}
	}

	/**
	 * 检测poi点是否被收藏
	 * 
	 * @param poiInfo
	 *            : poi点信息
	 * @return 若被收藏，则返回true；否则，返回false。
	 */
	public boolean checkPoiIsFavorited(PoiInfoEx poiInfo) {

		// Coordinates are passed as String.valueOf(double) text, e.g. 31.2 becomes "31.2"; the
		// owner is not part of this check.
		int cnt = (Integer) mSQLiteOperDao.selectToObj(R.string.sql_favorite_addr_check_favorited,
				new String[] {
						poiInfo.name,
						poiInfo.address,
						String.valueOf(poiInfo.location.latitude),
						String.valueOf(poiInfo.location.longitude)
					},
				Integer.class);

		return (cnt > 0);
	}
	
	/**
	 * The same check for detailed POI data, reading name, address and location through getters.
	 */
	public boolean checkPoiIsFavorited(PoiInfoDetailEx poiInfo) {

		int cnt = (Integer) mSQLiteOperDao.selectToObj(R.string.sql_favorite_addr_check_favorited,
				new String[] {
						poiInfo.getPoiName(),
						poiInfo.getAddress(),
						String.valueOf(poiInfo.getLocation().latitude),
						String.valueOf(poiInfo.getLocation().longitude)
				},
				Integer.class);
		return (cnt > 0);
	}

}
