package cn.sh.changxing.ct.mobile.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * DAO whose SQL text comes from string resources identified by sqlID. Methods that take a db
 * argument run on the caller's database and inside the caller's transaction. Methods without one
 * fetch a database themselves, and the write methods among them run in their own transaction.
 * Query methods map each row either to a simple value from column 0 or to a bean filled through
 * its setters.
 */
public interface SQLiteOperDao {

	/**
	 * opend SQLiteDatabase Transaction
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	void beginTransaction(SQLiteDatabase db);

	/**
	 * end SQLiteDatabase Transaction
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	void endTransaction(SQLiteDatabase db);

	/**
	 * SQLiteDatabase Transaction commit
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	void transactionCommit(SQLiteDatabase db);

	/**
	 * 
	 * @param sqlID
	 *            sqlID(strings.xml)
	 * @param parameters
	 *            sql parameter
	 */
	void insert(int sqlID, Object[] parameters);

	/**
	 * 
	 * @param sqlID
	 *            sqlID(strings.xml)
	 * @param parameters
	 *            sql parameter
	 * @param db
	 *            SQLiteDatabase(not auto opened/closed)
	 */
	void insert(int sqlID, Object[] parameters, SQLiteDatabase db);

	/**
	 * 
	 * @param sqlID
	 *            sqlID(strings.xml)
	 * @param parameters
	 *            sql parameter
	 */
	void update(int sqlID, Object[] parameters);

	/**
	 * 
	 * @param sqlID
	 *            sqlID(strings.xml)
	 * @param parameters
	 *            sql parameter
	 * @param db
	 *            SQLiteDatabase(not auto opened/closed)
	 */
	void update(int sqlID, Object[] parameters, SQLiteDatabase db);

	/**
	 * 
	 * @param sqlID
	 *            sqlID(strings.xml)
	 * @param parameters
	 *            sql parameter
	 */
	void delete(int sqlID, Object[] parameters);

	/**
	 * 
	 * @param sqlID
	 *            sqlID(strings.xml)
	 * @param parameters
	 *            sql parameter
	 * @param db
	 *            SQLiteDatabase
	 */
	void delete(int sqlID, Object[] parameters, SQLiteDatabase db);

	/**
	 * 
	 * @param sqlID
	 *            sqlID(strings.xml)
	 * @param parameters
	 *            sql parameter
	 * @param c
	 *            object class.dao will set value to this object.（java.beans）
	 *            也可以是简单类型:Integer/Long/Double/Float/String
	 * @return if one object,return it. if 0 object,return null.
	 */
	<T> T selectToObj(int sqlID, String[] parameters, Class c);

	/**
	 * 
	 * @param sqlID
	 *            sqlID(strings.xml)
	 * @param parameters
	 *            sql parameter
	 * @param c
	 *            object class.dao will set value to this object.（java.beans）
	 *            也可以是简单类型:Integer/Long/Double/Float/String
	 * @param <T>
	 *            类型可以是 java.beans object，也可以是简单类型:Integer/Long/Double/Float/String
	 * @return List<T>，may be an empty List.
	 */
	<T> List<T> selectToList(int sqlID, String[] parameters, Class c);

	/**
	 * 
	 * @param sqlID
	 *            sqlID(strings.xml)
	 * @param parameters
	 *            sql parameter
	 * @return Cursor(SQLiteDatabase:not opened/closed auto)
	 */
	Cursor selectToCursor(int sqlID, String[] parameters);

	/**
	 * 
	 * @return SQLiteDatabase(writeAble)
	 */
	SQLiteDatabase getWritableDatabase();

	/**
	 * 
	 * @return SQLiteDatabase(readeAble)
	 */
	SQLiteDatabase getReadableDatabase();

	/**
	 * SQLiteDatabase must close when not use anymore.
	 */
	void close();

}
