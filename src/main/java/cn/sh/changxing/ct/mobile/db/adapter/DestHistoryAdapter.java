/*
 * Keeps a history of destinations, each row keyed by name, address, longitude and latitude.
 * Inserting a destination that already exists first deletes the old row and renumbers the rows
 * after it, then adds the new row stamped in seconds, then trims the table to its row limit, all
 * in one transaction. Reading and clearing call the inherited DAO directly.
 */
package cn.sh.changxing.ct.mobile.db.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.db.dao.SQLiteOperException;
import cn.sh.changxing.ct.mobile.db.entity.DestHistoryEntity;

import java.util.List;

public class DestHistoryAdapter extends DaoBaseAdapter {
	
	/**
	 * Row limit checked by deleteOldOverHistory after each insert.
	 */
	private static final int MAX_DEST_HISTORY_ROW_NUM = 200;

	public DestHistoryAdapter(Context context) {
		super(context);
	}
	
	
	public List<DestHistoryEntity> selectAllDestHistory() {
		List<DestHistoryEntity> result = mSQLiteOperDao.selectToList(R.string.sql_dest_history_select_all, null, DestHistoryEntity.class);
		return result;
	}
	
	
	/**
	 * A null POI is ignored. objsID passes the four keys as typed values to the delete, while
	 * strID passes them as text because the select calls take String[]. Any failure becomes an
	 * INSERT SQLiteOperException, and the finally block ends the transaction whether or not the
	 * commit was reached.
	 */
	public void insertDestHistory(PoiInfoEx destPoiInfoEx) {
		if (destPoiInfoEx == null) {
			return;
		}
		
		DestHistoryEntity destHistoryEntity = new DestHistoryEntity(destPoiInfoEx);
		
		SQLiteDatabase db = mSQLiteOperDao.getWritableDatabase();
		
		try {
			Object[] objsID = {
					destHistoryEntity.getDestName(),
					destHistoryEntity.getDestAddr(),
					destHistoryEntity.getLongitude(),
					destHistoryEntity.getLatitude()
					};
			
			String[] strID = {
					destHistoryEntity.getDestName(),
					destHistoryEntity.getDestAddr(),
					String.valueOf(destHistoryEntity.getLongitude()),
					String.valueOf(destHistoryEntity.getLatitude())
			};
			
			mSQLiteOperDao.beginTransaction(db);
			
			int cnt = (Integer) mSQLiteOperDao.selectToObj(R.string.sql_dest_history_count_by_id, strID,
					Integer.class);
			if (cnt > 0) {
				// The old row's order_index must be read before the delete, since the update below
				// needs it to renumber the rows that followed.
				Integer orderIndex = (Integer) mSQLiteOperDao.selectToObj(R.string.sql_dest_history_select_order_index_by_id,
						strID, Integer.class);

				mSQLiteOperDao.delete(R.string.sql_dest_history_delete_id, objsID, db);

				// 将已删除行之后的记录的的order_index值减1
				mSQLiteOperDao.update(R.string.sql_dest_history_update_over_order_index,
						new Object[] { 1, orderIndex });
			}
			
			
			// The time is in seconds, e.g. 1234567 ms becomes 1234.
			mSQLiteOperDao.insert(R.string.sql_dest_history_insert, new Object[] {
					destHistoryEntity.getDestName(),
					destHistoryEntity.getDestAddr(),
					destHistoryEntity.getLongitude(),
					destHistoryEntity.getLatitude(),
					System.currentTimeMillis() / 1000,
					}, db);

			// Trimming runs after the insert so the new row counts toward the limit.
			deleteOldOverHistory(db);

			mSQLiteOperDao.transactionCommit(db);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLiteOperException(SQLiteOperException.ErrorType.INSERT.toCode(), e.getMessage());
		} finally {
			mSQLiteOperDao.endTransaction(db);
		}
	}
	
	
	public void removeAllDestHistory() {
		mSQLiteOperDao.delete(R.string.sql_dest_history_delete_all, null);
	}

	
	// 超过最大行数时删除最旧的历史记录
	private void deleteOldOverHistory(SQLiteDatabase db) {
		// Runs only when the count exceeds 200. For example, at 201 rows the limit-row query gets
		// offset 199, its order_index goes to the delete, and that index minus one is passed as
		// both update arguments.
		if ((Integer) mSQLiteOperDao.selectToObj(R.string.sql_dest_history_count, null, Integer.class) 
				> MAX_DEST_HISTORY_ROW_NUM) { 
			int orderIndex = (Integer) mSQLiteOperDao.selectToObj(R.string.sql_dest_history_select_limit_row, 
					new String[]{String.valueOf(MAX_DEST_HISTORY_ROW_NUM - 1)}, Integer.class);
			
			mSQLiteOperDao.delete(R.string.sql_dest_history_delete_over_row, new Integer[]{orderIndex}, db);
			
			orderIndex = orderIndex - 1;
			
			mSQLiteOperDao.update(R.string.sql_dest_history_update_over_order_index, 
					new Object[]{orderIndex, orderIndex});
		}
	}
	
}
