/*
 * Base class for database adapters: the constructor obtains a DAO through
 * SQLiteOperDaoImp.createInstance, and dbClose closes it for subclasses.
 */
package cn.sh.changxing.ct.mobile.db.adapter;

import android.content.Context;

import cn.sh.changxing.ct.mobile.db.dao.SQLiteOperDao;
import cn.sh.changxing.ct.mobile.db.dao.SQLiteOperDaoImp;

public abstract class DaoBaseAdapter {

	protected SQLiteOperDao mSQLiteOperDao;

	public DaoBaseAdapter(Context context) {
		mSQLiteOperDao = SQLiteOperDaoImp.createInstance(context);
	}

	public void dbClose() {
		 mSQLiteOperDao.close();
	}

}
