package cn.sh.changxing.ct.mobile.music.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.sh.changxing.ct.mobile.db.dao.SQLiteOpenHelperEx;

/**
 * Helper of the music database: the app's helper base plus deleteDatabasePath, which removes the
 * database file (the open connection keeps working; the next open starts a new file).
 */
public abstract class SDSQLiteOpenHelper extends SQLiteOpenHelperEx {

	private Context mContext;

	public SDSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	public void deleteDatabasePath() {
		mContext.getDatabasePath(getDatabaseName()).delete();
	}
}
