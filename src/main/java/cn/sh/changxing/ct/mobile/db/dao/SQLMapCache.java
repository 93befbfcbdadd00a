package cn.sh.changxing.ct.mobile.db.dao;

import android.annotation.SuppressLint;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SQLMap Cache(SQLMapCache.SelectColumn/SQLMap sqlid() for CRUD).
 *
 */
public class SQLMapCache {

    private static SQLMapCache mSQLCacheMap = null;
    // key：sqlId，SQLMap select() column name
    private Map<Integer, String[]> mSelectColumnMap;
    // key：java.beans class.getName()
    // value：map of field name -> {Field, setXXX() Method}, used to set value by reflection.
    private Map<String, Map<String, Object[]>> mResultClassMap;

    /**
     * Constructor, init data.
     */
    @SuppressLint("UseSparseArrays")
    SQLMapCache() {

        // Integer keys are the SQL resource ids; String keys are fully qualified class names.
        mSelectColumnMap = new HashMap<Integer, String[]>();
        mResultClassMap = new HashMap<String, Map<String, Object[]>>();

    }

    public synchronized static SQLMapCache getInstance() {

        return mSQLCacheMap == null ? (mSQLCacheMap = new SQLMapCache()) : mSQLCacheMap;

    }

    /**
     * Clear all Cache Data.
     */
    public synchronized void clearAll() {
        if (mSelectColumnMap != null) {
            mSelectColumnMap.clear();
        }
        if (mResultClassMap != null) {
            mResultClassMap.clear();
        }
    }

    /**
     * Add column name.
     * 
     * @param sqlId
     *            SQL Map Id
     * @param columnNames
     *            column name String Ary
     */
    public void addSelectColumn(int sqlId, String[] columnNames) {
        // Writes lock on the SQLMapCache instance, the same lock that clearAll
        // synchronizes on.
        synchronized (this) {
            mSelectColumnMap.put(sqlId, columnNames);
        }
    }

    /**
     * Get column name.
     * 
     * @param sqlId
     *            SQL Map Id
     * @return String[] column name String Ary.
     */
    public synchronized String[] getSelectColumn(int sqlId) {
        return mSelectColumnMap.get(sqlId);
    }

    /**
     * Add Object Map. Use reflection cache.
     * 
     * @param c
     *            Class(java.beans)
     */
    public void addResultClass(Class<?> c) {

        // key：field name，value：{Field, setXXX() Method}.
        // fields without a matching setXXX() method are skipped.
        Map<String, Object[]> methodMap = new HashMap<String, Object[]>();
        // getDeclaredFields returns only fields declared on c itself, so inherited fields are
        // never mapped.
        Field[] fields = c.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field f : fields) {
                String fieldName = f.getName();
                Method method;
                try {
                    // The setter must be public and take exactly the field's type, e.g. a String
                    // field "name" needs setName(String).
                    method = c.getMethod(getSetMethodName(fieldName),
                            new Class[] { f.getType() });
                    Object[] fm = new Object[] { f, method };
                    methodMap.put(fieldName, fm);
                } catch (NoSuchMethodException e) {
                    // no setter: field is skipped.
                } catch (Exception e) {
                    // Other lookup failures are logged, and the field is left out of the map.
                    e.printStackTrace();
                }
            }
        }

        synchronized (this) {
            // An empty map is still stored when no field has a setter, so the class is not scanned
            // again.
            mResultClassMap.put(c.getName(), methodMap);
        }
    }

    /**
     * Get Object Map.
     * 
     * @param c
     *            Object Class
     * @return Map of obj，KEY：field name，VALUE：Field,Method
     */
    public synchronized Map<String, Object[]> getResultClass(Class<?> c) {

        return mResultClassMap.get(c.getName());
    }

    /**
     * get field setXXX() method name.
     * 
     * @param fieldName
     *            field name
     * @return method name
     */
    private String getSetMethodName(String fieldName) {
        // Only the first character is uppercased, e.g. "orderIndex" gives "setOrderIndex".
        String methodName = "set"
                + fieldName.toUpperCase(Locale.ENGLISH).substring(0, 1)
                + fieldName.substring(1);
        return methodName;
    }
}
