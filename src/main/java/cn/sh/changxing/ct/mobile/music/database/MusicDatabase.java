/*
 * Wraps the music SQLite database, running SQL whose text is loaded from string resources by
 * resource id. init builds a helper that all instances share, and open and close count callers
 * around one writable connection. Writes go through baseCRUDOperation; the two-argument insert,
 * update and delete run it in a transaction that is marked successful only when the statement
 * returns normally. Reads return a raw Cursor, map each row onto a new object of a given class by
 * matching column names to fields with public setters, or read column 0 as one number or string.
 * init must run before open, and open before any query or write, because db stays null until then.
 */
package cn.sh.changxing.ct.mobile.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.db.dao.SQLiteOperException;
import cn.sh.changxing.module.http.log.MyLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 类功能描述 music数据库的操作类<br>
 * 
 */
public class MusicDatabase {
	private SQLiteDatabase db;
	private Context mContext;
	/**
	 * Date fields are parsed from text in exactly this pattern, for example "2000-01-02
	 * 03:04:05.678"; any other text leaves the field null.
	 */
	private SimpleDateFormat mSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

	private static MyLogger logger = MyLogger.getLogger("DBControllerImpl");
	/**
	 * Static, so the helper built by the most recent init call is the one every instance opens and
	 * closes.
	 */
	private static DatabaseHelper DBHelper;
	public static final int MUSIC_DB_VERSION = 2;
	public static final String MUSIC_DB_NAME = "ct_music.db";
	private final Object lock = new Object();
	/**
	 * Counts open calls not yet matched by close; the connection is released when it drops below
	 * 1.
	 */
	private int reference = 0;

	public MusicDatabase open() throws SQLException {
		synchronized (lock) {
			try {
				// Only the first open fetches a connection and restarts the count, so open, open,
				// close leaves the count at 1 and the database open, and a further close drops it
				// to 0 and closes the helper.
				if (db == null) {
					db = DBHelper.getWritableDatabase();
					DBHelper.getReadableDatabase();
					this.reference = 0;
				}
				this.reference++;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return this;
		}
	}

	public void close() {
		synchronized (lock) {
			try {
				this.reference -= 1;
				// Clearing db here makes the next open fetch a fresh connection instead of reusing
				// the closed one.
				if (this.reference < 1) {
					this.db = null;
					DBHelper.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean update(String tableName, String whereClause, ContentValues args) {
		boolean flag = false;
		try {
			// The where clause takes no arguments, so any values must already be written into it;
			// true means at least one row changed, and a thrown exception is printed and yields
			// false.
			if (db.update(tableName, args, whereClause, null) > 0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public void init(Context context, int dbVersion) {
		mContext = context;

		DBHelper = new DatabaseHelper(context, null, dbVersion);
	}

	/**
	 * The shared tables are created in onCreate, and onUpgrade drops all five and rebuilds them,
	 * so an upgrade discards all stored music data.
	 */
	private class DatabaseHelper extends SDSQLiteOpenHelper {
		DatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, MUSIC_DB_NAME, null, version);
		}

		/**
		 * 表创建sql会在此处给出，安装时调用
		 * 
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// 创建收藏表
			db.execSQL(mContext.getString(R.string.sql_create_table_music_fav));
			// 创建播放列表表
			db.execSQL(mContext.getString(R.string.sql_create_table_music_playlist));
			// 创建下载表
			db.execSQL(mContext.getString(R.string.sql_create_table_music_download));
			// 创建当前模块表
			db.execSQL(mContext.getString(R.string.sql_create_table_music_current_category));
			// 创建搜索历史表
			db.execSQL(mContext.getString(R.string.sql_create_table_music_search_his));
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			logger.d("----------------------  oldVersion: " + oldVersion + " newVersion: " + newVersion);
			// 删除收藏表
			db.execSQL(mContext.getString(R.string.sql_drop_table_music_fav));
			// 删除播放列表表
			db.execSQL(mContext.getString(R.string.sql_drop_table_music_playlist));
			// 删除下载表
			db.execSQL(mContext.getString(R.string.sql_drop_table_music_download));
			// 删除当前模块表
			db.execSQL(mContext.getString(R.string.sql_drop_table_music_current_category));
			// 删除搜索记录表
			db.execSQL(mContext.getString(R.string.sql_drop_table_music_search_his));
			// 进行删除数据库操作
			deleteDatabasePath();
			// 重新建表
			onCreate(db);
		}
	}

	/**
	 * 表插入操作
	 * 
	 * @param sqlID
	 * @param parameters
	 */
	public void insert(int sqlID, Object[] parameters) {
		// The transaction is always ended in finally; because transactionCommit runs only after
		// the insert succeeds, a failure rolls the insert back before the SQLiteOperException
		// carrying the INSERT code reaches the caller.
		try {
			beginTransaction(db);
			insert(sqlID, parameters, db);
			transactionCommit(db);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLiteOperException(SQLiteOperException.ErrorType.INSERT.toCode(), e.getMessage());
		} finally {

			endTransaction(db);
		}
	}

	/**
	 * 表更新操作
	 * 
	 * @param sqlID
	 * @param parameters
	 */
	public void update(int sqlID, Object[] parameters) {

		try {
			beginTransaction(db);
			update(sqlID, parameters, db);
			transactionCommit(db);
		} catch (Exception e) {
			throw new SQLiteOperException(SQLiteOperException.ErrorType.UPDATE.toCode(), e.getMessage());
		} finally {
			endTransaction(db);
		}
	}

	/**
	 * 表删除
	 * 
	 * @param sqlID
	 * @param parameters
	 */
	public void delete(int sqlID, Object[] parameters) {
		try {
			beginTransaction(db);
			delete(sqlID, parameters, db);
			transactionCommit(db);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLiteOperException(SQLiteOperException.ErrorType.DELETE.toCode(), e.getMessage());
		} finally {
			endTransaction(db);
		}

	}

	/**
	 * 表查找 单个值
	 * 
	 * @param sqlID
	 * @param parameters
	 * @param c
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public Object selectToObj(int sqlID, String[] parameters, Class c) {
		// Runs the shared query with isOneRow true, so at most one row is mapped; no match gives
		// null rather than an empty list.
		List list = selectToList(sqlID, parameters, c, db, true);
		if (list == null || list.size() == 0) {
			return null;
		} else {
			return list.get(0);
		}
	}

	/**
	 * 表查找的基础代码，isOneRow为true时只取一条
	 * 
	 * @param sqlID
	 * @param parameters
	 * @param c
	 * @param db
	 * @param isOneRow
	 * @return
	 */
	private <T> List<T> selectToList(int sqlID, String[] parameters, Class c, SQLiteDatabase db, boolean isOneRow) {
		// The sqlID must be a string resource holding the SQL; parameters fill its ? placeholders
		// in order.
		Cursor cur = db.rawQuery(mContext.getString(sqlID), parameters);

		boolean isSimpleData = isSimpleDataType(c);

		String[] columnNames = null;
		Map<String, Object[]> classMap = null;
		// Column names and the field-to-setter map are built once per query rather than per row.
		if (!isSimpleData) {
			columnNames = cur.getColumnNames();
			classMap = getClassMap(c);
		}

		List<T> resultList = new ArrayList<T>();
		Object obj = null;
		while (cur.moveToNext()) {
			if (isSimpleData) {
				obj = getSimpleDataTypeValue(cur, c);
			} else {
				try {
					// The target class needs an accessible no-argument constructor, otherwise the
					// query fails with the SELECT error code.
					obj = c.newInstance();
				} catch (InstantiationException e) {
					throw new SQLiteOperException(SQLiteOperException.ErrorType.SELECT.toCode(), e.getMessage());
				} catch (IllegalAccessException e) {
					throw new SQLiteOperException(SQLiteOperException.ErrorType.SELECT.toCode(), e.getMessage());
				}

				setObjectFromCursor(obj, cur, columnNames, classMap);
			}
			resultList.add((T) obj);
			if (isOneRow) {
				break;
			}
		}
		cur.close();
		return resultList;
	}

	/**
	 * 列表查找
	 * 
	 * @param sqlID
	 * @param parameters
	 * @param c
	 * @return
	 */
	public <T> List<T> selectToList(int sqlID, String[] parameters, Class c) {
		return selectToList(sqlID, parameters, c, db, false);
	}

	/**
	 * 对一些简单的数据类型进行判断
	 * 
	 * @param c
	 * @return
	 */
	private boolean isSimpleDataType(Class<?> c) {
		// The check is isAssignableFrom in this direction, so a supertype such as Number or Object
		// also counts as simple, and rows are then read from column 0 as an int.
		return c.isAssignableFrom(Integer.class) || c.isAssignableFrom(Long.class) || c.isAssignableFrom(Double.class) || c.isAssignableFrom(Float.class)
				|| c.isAssignableFrom(String.class);
	}

	/**
	 * 对简单的数据类型from cursor
	 * 
	 * @param cur
	 * @param c
	 * @return
	 */
	private Object getSimpleDataTypeValue(Cursor cur, Class<?> c) {
		Object obj = null;
		if (c.isAssignableFrom(Integer.class)) {
			obj = cur.getInt(0);
		} else if (c.isAssignableFrom(Long.class)) {
			obj = cur.getLong(0);
		} else if (c.isAssignableFrom(Double.class)) {
			obj = cur.getDouble(0);
		} else if (c.isAssignableFrom(Float.class)) {
			obj = cur.getFloat(0);
		} else if (c.isAssignableFrom(String.class)) {
			obj = cur.getString(0);
		}

		return obj;
	}

	/**
	 * 将结果赋给obj
	 * 
	 * @param obj
	 * @param cur
	 * @param columnNames
	 * @param fieldMethodMap
	 */
	private void setObjectFromCursor(Object obj, Cursor cur, String[] columnNames, Map<String, Object[]> fieldMethodMap) {
		// With no usable setters the new object is left with its default values.
		if (fieldMethodMap == null || fieldMethodMap.size() == 0) {
			return;
		}

		String name = null;
		Object[] fm = null;
		for (String columnName : columnNames) {
			name = columnName;
			fm = fieldMethodMap.get(name);

			// Result columns with no matching field name are logged and skipped, so a query may
			// return extra columns safely.
			if (fm == null) {
				Log.i("No such field/Method", "field:" + name);
				continue;
			}

			Method method = (Method) fm[1];
			Field field = (Field) fm[0];

			Object value = getCursorValue(field, cur);

			try {
				method.invoke(obj, value);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only fields declared on the class itself are scanned, not inherited ones; a field is kept
	 * only when a public setter takes exactly the field's type.
	 */
	private Map<String, Object[]> getClassMap(Class<?> c) {
		Map<String, Object[]> methodMap = new HashMap<String, Object[]>();

		Field[] fields = c.getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				String fieldName = field.getName();
				String methodName = getSetMethodName(fieldName);
				try {
					Method method = c.getMethod(methodName, field.getType());
					methodMap.put(fieldName, new Object[] {
							field, method
					});

				} catch (NoSuchMethodException e) {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return methodMap;
	}

	private String getSetMethodName(String fieldName) {
		// Upper-cases the first letter of the field name, so "title" becomes "setTitle".
		return "set" + fieldName.toUpperCase(Locale.ENGLISH).substring(0, 1) + fieldName.substring(1);
	}

	/**
	 * 根据Field查找value
	 * 
	 * @param f
	 * @param cur
	 * @return
	 */
	private Object getCursorValue(Field f, Cursor cur) {
		Class<?> c = f.getType();
		Object obj = null;
		// The index is looked up by field name, which matches a result column because
		// setObjectFromCursor only reaches here for columns found in the field map.
		int index = cur.getColumnIndex(f.getName());

		if (c.isAssignableFrom(Integer.class) || "int".equals(c.getSimpleName())) {
			obj = cur.getInt(index);
		} else if (c.isAssignableFrom(Long.class) || "long".equals(c.getSimpleName())) {
			obj = cur.getLong(index);
		} else if (c.isAssignableFrom(Double.class) || "double".equals(c.getSimpleName())) {
			obj = cur.getDouble(index);
		} else if (c.isAssignableFrom(Float.class) || "float".equals(c.getSimpleName())) {
			obj = cur.getFloat(index);
		} else if (c.isAssignableFrom(Date.class)) {
			try {
				String d = cur.getString(index);
				obj = mSDF.parse(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			obj = cur.getString(index);
		}

		return obj;
	}

	/**
	 * 取得Cursor
	 * 
	 * @param sqlID
	 * @param parameters
	 * @return
	 */
	public Cursor selectToCursor(int sqlID, String[] parameters) {
		// The caller owns the returned cursor and must close it.
		return db.rawQuery(mContext.getString(sqlID), parameters);
	}

	/**
	 * 表插入实际操作
	 * 
	 * @param sqlID
	 * @param parameters
	 * @param db
	 */
	public void insert(int sqlID, Object[] parameters, SQLiteDatabase db) {
		baseCRUDOperation(sqlID, parameters, db);
	}

	/**
	 * 表更新实际操作
	 * 
	 * @param sqlID
	 * @param parameters
	 * @param db
	 */
	public void update(int sqlID, Object[] parameters, SQLiteDatabase db) {
		baseCRUDOperation(sqlID, parameters, db);
	}

	/**
	 * 表删除实际操作
	 * 
	 * @param sqlID
	 * @param parameters
	 * @param db
	 */
	public void delete(int sqlID, Object[] parameters, SQLiteDatabase db) {
		baseCRUDOperation(sqlID, parameters, db);
	}

	protected void baseCRUDOperation(int sqlID, Object[] parameters, SQLiteDatabase db) {
		// A null parameter array selects the single-argument execSQL, so statements without
		// placeholders can be run without bind values.
		if (parameters != null) {
			db.execSQL(mContext.getString(sqlID), parameters);
		} else {
			db.execSQL(mContext.getString(sqlID));
		}
	}

	/**
	 * 开启事务 实际操作
	 * 
	 * @param db
	 */
	public void beginTransaction(SQLiteDatabase db) {
		db.beginTransaction();
	}

	/**
	 * 结束事务
	 * 
	 * @param db
	 */
	public void endTransaction(SQLiteDatabase db) {
		db.endTransaction();
	}

	/**
	 * 提交事务 实际操作
	 * 
	 * @param db
	 */
	public void transactionCommit(SQLiteDatabase db) {
		// This only marks the transaction; endTransaction commits it if marked, and otherwise
		// rolls it back.
		db.setTransactionSuccessful();
	}
}
