package cn.sh.changxing.ct.mobile.db.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.db.dao.SQLiteOperException;

import java.util.List;

/**
 * Keeps the search keyword history in one table, capped at MAX_HISTORY_ROW_NUM rows, with the most
 * recently used keyword always written last.
 */
public class SearchKeyHistoryAdapter extends DaoBaseAdapter {

    /** store history record max row num. */
    private static final int MAX_HISTORY_ROW_NUM = 200;
    
    public SearchKeyHistoryAdapter(Context context) {
        super(context);
    }

    /**
     * Select all Search History Record.
     * 
     * @return List<String> list from database.
     */
    public List<String> selectAllSearchHistory() {

        return mSQLiteOperDao.selectToList(
                R.string.sql_search_key_history_select_all, null, String.class);
    }

    /**
     * 
     * @param keyword
     *            History keyWord.
     */
    public void inseartSearchKeyHistory(String keyword) {
        // data prevent.
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        // The trimmed value is the one used below for the lookup, the delete and the insert.
        keyword = keyword.trim();
        
        SQLiteDatabase db = mSQLiteOperDao.getWritableDatabase();
        try {
            // The keyword appears twice because the query methods take String[] arguments and the
            // write methods take Object[].
            Object[] objsID = { keyword };
            String[] strID = { keyword };

            // The count, delete, insert and trim all run in one transaction on db. Any failure
            // rolls everything back and is rethrown with the INSERT code E01.
            mSQLiteOperDao.beginTransaction(db);
            // if exist,move it to latest record,else insert.
            int cnt = (Integer) mSQLiteOperDao.selectToObj(
                    R.string.sql_search_key_history_count_by_id, strID,
                    Integer.class);
            if (cnt > 0) {
                Integer orderIndex = (Integer) mSQLiteOperDao.selectToObj(
                        R.string.sql_search_key_history_select_order_index_by_id,
                        strID, Integer.class);
                
                // delete the existing record and adjust order_index of the records over it.
                mSQLiteOperDao.delete(R.string.sql_search_key_history_delete_id, objsID, db);
                
                // This runs after the delete and is given the removed row's order_index, so the
                // rows that follow it can be renumbered.
                mSQLiteOperDao.update(R.string.sql_search_key_history_update_over_order_index, new Object[]{1, orderIndex});
            }
            // The time is stored in whole seconds, e.g. 12345678 ms is stored as 12345.
            mSQLiteOperDao.insert(R.string.sql_search_key_history_insert,
                    new Object[] { keyword, System.currentTimeMillis() / 1000 },
                    db);
            
            // delete old record over MAX_HISTORY_ROW_NUM
            deleteOldOverHistory(db);
            
            mSQLiteOperDao.transactionCommit(db);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SQLiteOperException(
                    SQLiteOperException.ErrorType.INSERT.toCode(),
                    e.getMessage());
        } finally {
            // This runs on both paths. Without transactionCommit, the whole move-or-insert is
            // rolled back.
            mSQLiteOperDao.endTransaction(db);
        }
    }

    /**
     * Remove All Search-Key-History record.
     */
    public void removeAllSearchKeyHistory() {
        mSQLiteOperDao.delete(R.string.sql_search_key_history_delete_all, null);
    }

    /**
     * if record store in database over <MAX_HISTORY_ROW_NUM>，need delete old
     * row record.
     * @param db  SQLiteDatabase        
     */
    private void deleteOldOverHistory(SQLiteDatabase db) {

        // The count is taken after the insert, so it includes the row just added.
        Integer count = (Integer) mSQLiteOperDao.selectToObj(
                R.string.sql_search_key_history_count, null, Integer.class);
        // Trimming starts only above the limit, e.g. with 201 rows.
        if (count > MAX_HISTORY_ROW_NUM) {
            // row num > MAX_HISTORY_ROW_NUM ,need delete 
            // keep latest !MAX_HISTORY_ROW_NUM! row record.
            int orderIndex = (Integer) mSQLiteOperDao.selectToObj(
                    R.string.sql_search_key_history_select_limit_row,
                    new String[] { String.valueOf(MAX_HISTORY_ROW_NUM - 1) },
                    Integer.class);
            
            Integer[] orderIndexAry = new Integer[] { orderIndex };
            mSQLiteOperDao.delete(
                    R.string.sql_search_key_history_delete_over_row,
                    orderIndexAry, db);
            
            // update last order_index value([base]-1).
            orderIndex--;
            mSQLiteOperDao.update(
                    R.string.sql_search_key_history_update_over_order_index,
                    new Object[] { orderIndex, orderIndex });
        }
    }

}
