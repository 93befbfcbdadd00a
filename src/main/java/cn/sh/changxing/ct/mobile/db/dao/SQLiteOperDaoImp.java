/*
 * Maps SQL strings stored as Android string resources onto a SQLite database, running them as
 * writes or as reads that return a Cursor, simple values or JavaBean objects. Writes go through
 * baseCRUDOperation, either inside a transaction the method opens itself (two-argument forms) or
 * on a caller's database with no transaction handling (three-argument forms), so callers can group
 * several statements under one transaction they open and close. Reads go through the private
 * selectToList, which caches each query's column names and each result class's field/setter pairs
 * in the shared SQLMapCache singleton and fills one object per row by reflection.
 */
package cn.sh.changxing.ct.mobile.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SQLiteOperDaoImp extends SQLiteOpenHelperEx implements
		SQLiteOperDao {

	private static final String DATABASE_NAME = "ctmobiledb";

	/** Database Version Base Version */
	private static final int DATABASE_BASE_VERSION = 100;
	/** Database Version */
	private static final int DATABASE_VERSION = DATABASE_BASE_VERSION + 3;

	/**
	 * Used only to resolve SQL resource ids into strings; schema creation and every query depend
	 * on it.
	 */
	private final Context mContext;
	private final SQLMapCache mSQLMapCache;

	/**
	 * Parses Date-typed bean fields from text columns; a value in any other format leaves the
	 * field null.
	 */
	private SimpleDateFormat mSDF = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

	/**
	 * Both the column-name cache and the reflection cache live in the process-wide SQLMapCache, so
	 * they are shared by every instance.
	 */
	SQLiteOperDaoImp(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.mContext = context;
		this.mSQLMapCache = SQLMapCache.getInstance();
	}

	/**
	 * SQLite Create Dao Instance
	 * 
	 * @param context
	 *            Context
	 * @return SQLiteOperDaoImp
	 */
	public static SQLiteOperDaoImp createInstance(Context context) {
		return new SQLiteOperDaoImp(context);
	}

	/**
	 * Version is DATABASE_BASE_VERSION + 3, i.e. 103.
	 */
	SQLiteOperDaoImp(Context context) {
		this(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet; it creates all eight tables in the same
	 * order as the rebuild in onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(getSqlString(R.string.sql_create_table_favorite_addr));
		db.execSQL(getSqlString(R.string.sql_create_table_search_key_history));
		db.execSQL(getSqlString(R.string.sql_create_table_dest_history));
		db.execSQL(getSqlString(R.string.sql_create_table_message_point_share));
		db.execSQL(getSqlString(R.string.sql_create_table_message_my_car_share));
		db.execSQL(getSqlString(R.string.sql_create_table_message_road_traffic_info_share));
		db.execSQL(getSqlString(R.string.sql_create_table_message_road_traffic_info_detail));
		db.execSQL(getSqlString(R.string.sql_create_table_message_system_share));

		initData(db);
	}

	/**
	 * Only databases older than version 100 are rebuilt, and every existing row is dropped; an
	 * upgrade from 100, 101 or 102 to 103 changes nothing here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// 基础版本以下：删除并重建所有表。
		if (oldVersion < DATABASE_BASE_VERSION) {
			// delete all table.
			db.execSQL(getSqlString(R.string.sql_drop_table_favorite_addr));
			db.execSQL(getSqlString(R.string.sql_drop_table_search_key_history));
			db.execSQL(getSqlString(R.string.sql_drop_table_dest_history));
			db.execSQL(getSqlString(R.string.sql_drop_table_message_point_share));
			db.execSQL(getSqlString(R.string.sql_drop_table_message_my_car_share));
			db.execSQL(getSqlString(R.string.sql_drop_table_message_road_traffic_info_share));
			db.execSQL(getSqlString(R.string.sql_drop_table_message_road_traffic_info_detail));
			db.execSQL(getSqlString(R.string.sql_drop_table_message_system_share));
			// create all new table.
			db.execSQL(getSqlString(R.string.sql_create_table_favorite_addr));
			db.execSQL(getSqlString(R.string.sql_create_table_search_key_history));
			db.execSQL(getSqlString(R.string.sql_create_table_dest_history));
			db.execSQL(getSqlString(R.string.sql_create_table_message_point_share));
			db.execSQL(getSqlString(R.string.sql_create_table_message_my_car_share));
			db.execSQL(getSqlString(R.string.sql_create_table_message_road_traffic_info_share));
			db.execSQL(getSqlString(R.string.sql_create_table_message_road_traffic_info_detail));
			db.execSQL(getSqlString(R.string.sql_create_table_message_system_share));
			initData(db);
		}
	}

	/**
	 * 初始化数据（当前无初始数据）
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	private void initData(SQLiteDatabase db) {
	}

	/**
	 * getSqlString 从strings.xml读取SQL
	 * 
	 * @param resourceId
	 *            strings.xml_id
	 * @return sql String
	 */
	public String getSqlString(int resourceId) {
		// Resolving the id at every call keeps the SQL out of Java code; an unknown id throws from
		// the resource lookup.
		return mContext.getResources().getString(resourceId);
	}

	/**
	 * The three transaction methods must be called in the order begin, commit, end on the same db.
	 */
	@Override
	public void beginTransaction(SQLiteDatabase db) {
		db.beginTransaction();
	}

	@Override
	public void endTransaction(SQLiteDatabase db) {
		db.endTransaction();
	}

	/**
	 * Only marks the transaction successful; the actual commit happens in endTransaction, which
	 * rolls back if this was never reached.
	 */
	@Override
	public void transactionCommit(SQLiteDatabase db) {
		db.setTransactionSuccessful();
	}

	@Override
	public void insert(int sqlID, Object[] parameters) {

		// 事务开始
		SQLiteDatabase db = getWritableDatabase();
		// If the statement throws, transactionCommit is skipped, so the finally block's
		// endTransaction rolls the insert back.
		try {
			beginTransaction(db);

			insert(sqlID, parameters, db);

			transactionCommit(db);
		} catch (Exception e) {
			// Only the message is kept; the original exception is not attached as a cause.
			throw new SQLiteOperException(
					SQLiteOperException.ErrorType.INSERT.toCode(),
					e.getMessage());
		} finally {
			endTransaction(db);
		}
	}

	@Override
	public void update(int sqlID, Object[] parameters) {

		// 事务开始
		SQLiteDatabase db = getWritableDatabase();
		try {
			beginTransaction(db);

			update(sqlID, parameters, db);

			transactionCommit(db);
		} catch (Exception e) {
			throw new SQLiteOperException(
					SQLiteOperException.ErrorType.UPDATE.toCode(),
					e.getMessage());
		} finally {
			endTransaction(db);
		}
	}

	@Override
	public void delete(int sqlID, Object[] parameters) {

		// 事务开始
		SQLiteDatabase db = getWritableDatabase();
		try {
			beginTransaction(db);

			update(sqlID, parameters, db);

			transactionCommit(db);
		} catch (Exception e) {
			throw new SQLiteOperException(
					SQLiteOperException.ErrorType.DELETE.toCode(),
					e.getMessage());
		} finally {
			endTransaction(db);
		}
	}

	/**
	 * 基础CRUD操作执行
	 * 
	 * @param sqlID
	 *            SQLID(String.xml
	 * @param parameters
	 *            SQL parameters
	 * @param db
	 *            SQLiteDatabase
	 */
	protected void baseCRUDOperation(int sqlID, Object[] parameters,
			SQLiteDatabase db) {

		// With parameters the SQL's ? placeholders are bound in array order; with null the
		// statement runs with no bind arguments.
		if (parameters != null) {
			db.execSQL(getSqlString(sqlID), parameters);
		} else {
			db.execSQL(getSqlString(sqlID));
		}

	}

	/**
	 * Runs on the caller's db without beginning or ending a transaction, so it joins whatever
	 * transaction the caller has open.
	 */
	@Override
	public void insert(int sqlID, Object[] parameters, SQLiteDatabase db) {
		baseCRUDOperation(sqlID, parameters, db);
	}

	@Override
	public void update(int sqlID, Object[] parameters, SQLiteDatabase db) {
		baseCRUDOperation(sqlID, parameters, db);
	}

	@Override
	public void delete(int sqlID, Object[] parameters, SQLiteDatabase db) {
		baseCRUDOperation(sqlID, parameters, db);
	}

	/**
	 * Stops after the first row (isOneRow true) and returns null when the query yields no rows.
	 */
	@Override
	public <T> T selectToObj(int sqlID, String[] parameters, Class c) {

		SQLiteDatabase db = getReadableDatabase();
		List<T> list = selectToList(sqlID, parameters, c, db, true);

		return (list == null || list.size() == 0) ? null : list.get(0);
	}

	/**
	 * selectToList <T> | selectToObject要从此方法开始执行
	 * 
	 * @param sqlID
	 *            sqlID(strings.xml)
	 * @param parameters
	 *            sql parameter
	 * @param <T>
	 *            泛型类（可以是 java.beans object，也可以是简单类型:Integer/Long/Double/Float/String）
	 * @param c
	 *            类型,同上
	 * @param db
	 *            SQLiteDatabase
	 * @param isOneRow
	 *            是否只查询一条记录
	 * @return List<T>，may be an empty List.
	 */
	@SuppressWarnings("unchecked")
	private <T> List<T> selectToList(int sqlID, String[] parameters, Class c,
			SQLiteDatabase db, boolean isOneRow) {

		// parameters fill the query's ? placeholders; null means the query has none.
		Cursor cur = db.rawQuery(getSqlString(sqlID), parameters);

		// 简单类型？
		boolean isSimpleData = isSimpleDataType(c);
		// 复杂类型需要解析查找对应的field/method（java.beans）
		String[] columnNames = null;
		Map<String, Object[]> classMap = null;
		// Column names are cached per sqlID on the first query, so a given SQL resource is
		// expected to return the same columns every time.
		if (!isSimpleData) {
			// column
			columnNames = mSQLMapCache.getSelectColumn(sqlID);
			if (columnNames == null) {
				columnNames = cur.getColumnNames();
				mSQLMapCache.addSelectColumn(sqlID, columnNames);
			}
			// obj
			classMap = mSQLMapCache.getResultClass(c);
			// addResultClass inspects the class once; later calls for the same class name reuse
			// the stored field/setter map.
			if (classMap == null) {
				mSQLMapCache.addResultClass(c);
				classMap = mSQLMapCache.getResultClass(c);
			}
		}

		List<T> resultList = new ArrayList<T>();
		while (cur.moveToNext()) {

			T obj;
			if (isSimpleData) {
				// Simple types read only column 0; other columns of the row are ignored.
				obj = (T) getSimpleDataTypeValue(cur, c);
			} else {
				// 创建对象
				try {
					// Result bean classes need an accessible no-argument constructor, otherwise a
					// SELECT-coded SQLiteOperException is thrown.
					obj = (T) c.newInstance();
				} catch (InstantiationException e) {
					throw new SQLiteOperException(
							SQLiteOperException.ErrorType.SELECT.toCode(),
							e.getMessage());
				} catch (IllegalAccessException e) {
					throw new SQLiteOperException(
							SQLiteOperException.ErrorType.SELECT.toCode(),
							e.getMessage());
				}
				// 设置对象值
				setObjectFromCursor(obj, cur, columnNames, classMap);

			}
			resultList.add(obj);

			// 是否只查询一条记录,如只查询第一条记录，使用break结束
			if (isOneRow) {
				// For selectToObj this keeps only the first row even if the query matches several.
				break;
			}
		}

		// cursor.
		cur.close();

		return resultList;
	}

	@Override
	public <T> List<T> selectToList(int sqlID, String[] parameters, Class c) {

		SQLiteDatabase db = getReadableDatabase();
		return selectToList(sqlID, parameters, c, db, false);
	}

	/**
	 * 判断是否是简单类型
	 * 
	 * @param c
	 *            检查对象
	 * @return boolean，true：简单java基础类型
	 */
	private boolean isSimpleDataType(Class<?> c) {

		// isAssignableFrom also matches supertypes, so passing Number or Object counts as simple
		// and is read by the first branch, as an Integer.
		return c.isAssignableFrom(Integer.class)
				|| c.isAssignableFrom(Long.class)
				|| c.isAssignableFrom(Double.class)
				|| c.isAssignableFrom(Float.class)
				|| c.isAssignableFrom(String.class);
	}

	/**
	 * 取简单类型数据
	 * 
	 * @param cur
	 *            SQL处理Cursor
	 * @param c
	 *            取值简单类型Java Class
	 * @return 简单Object
	 */
	private Object getSimpleDataTypeValue(Cursor cur, Class<?> c) {

		// Stays null if no branch matches, which cannot happen for a class that passed
		// isSimpleDataType.
		Object obj = null;

		// 取值，第一个索引0固定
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
	 * setObjectFromCursor 设置对象
	 * 
	 * @param obj
	 *            对象
	 * @param cur
	 *            Cursor
	 * @param columnNames
	 *            查询SQL取出来的column names
	 * @param fieldMethodMap
	 *            obj_field_method map
	 */
	private void setObjectFromCursor(Object obj, Cursor cur,
			String[] columnNames, Map<String, Object[]> fieldMethodMap) {

		// A class with no field/setter pairs yields objects left as their constructor built them.
		if (fieldMethodMap == null || fieldMethodMap.size() == 0) {
			return;
		}

		// Columns are matched to field names exactly; a column with no setter-backed field is
		// logged and skipped.
		for (String name : columnNames) {
			Object[] fm = fieldMethodMap.get(name);
			if (fm == null) {
				Log.i("No such field/Method", "field:" + name);
				continue;
			}
			Method method = (Method) fm[1];
			// Column lookup uses the field name, which equals the column name here because the map
			// entry was found by that name.
			Object value = getCursorValue((Field) fm[0], cur);

			try {
				// A failing setter is printed and skipped, so the row is still added with that
				// field unset.
				method.invoke(obj, value);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 根据指定的field(Cursor中当前行数据),取对应的值
	 * 
	 * @param f
	 *            Field,以field名作为column名
	 * @param cur
	 *            Cursor
	 * @return value(按照Field项目的数据类型定)
	 */
	private Object getCursorValue(Field f, Cursor cur) {

		Class<?> c = f.getType();
		Object obj = null;
		// Primitive fields are recognised by their simple names such as int or long, since
		// Integer.class is not assignable to int.class.
		int index = cur.getColumnIndex(f.getName());
		if (c.isAssignableFrom(Integer.class)
				|| "int".equals(c.getSimpleName())) {
			obj = cur.getInt(index);
		} else if (c.isAssignableFrom(Long.class)
				|| "long".equals(c.getSimpleName())) {
			obj = cur.getLong(index);
		} else if (c.isAssignableFrom(Double.class)
				|| "double".equals(c.getSimpleName())) {
			obj = cur.getDouble(index);
		} else if (c.isAssignableFrom(Float.class)
				|| "float".equals(c.getSimpleName())) {
			obj = cur.getFloat(index);
		} else if (c.isAssignableFrom(Date.class)) {
			// A null column value or an unparsable string leaves obj null, which the setter then
			// receives.
			try {
				String d = cur.getString(index);
				obj = mSDF.parse(d);
			} catch (Exception e) {
				e.printStackTrace();

			}
		} else {
			// Every other field type, including String, is read as text.
			obj = cur.getString(index);
		}

		return obj;
	}

	@Override
	public Cursor selectToCursor(int sqlID, String[] parameters) {
		// The caller owns the returned Cursor and must close it.
		SQLiteDatabase db = getReadableDatabase();
		return db.rawQuery(getSqlString(sqlID), parameters);
	}

}
