/*
 * Stores and reads road traffic messages for the user that the "Login" preference file shows as
 * signed in, running SQL kept in string resources through the inherited DAO. Insert, both selects,
 * delete-all and the read-flag update first read the stored AccessToken and UserName, and skip
 * their work (or return null) when either is empty; the user name is then bound as the last
 * argument. Per-message delete, update and the existence check identify a message by command type,
 * message id, time and promoter, and bind no user. Inserts are refused with an exception once the
 * count query reaches MAX_ROW_NUM.
 */
package cn.sh.changxing.ct.mobile.message.db.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.db.adapter.DaoBaseAdapter;
import cn.sh.changxing.ct.mobile.db.adapter.OverMaxRowNumberException;
import cn.sh.changxing.ct.mobile.db.dao.SQLiteOperException;
import cn.sh.changxing.ct.mobile.message.db.entity.RoadTrafficInfoMessageEntity;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 路况信息消息
 */
public class RoadTrafficInfoMessageAdapter extends DaoBaseAdapter {
    /**
     * Preference file that holds the login state; AccessToken and UserName are fetched from it
     * again on each guarded call rather than being kept in fields.
     */
    private static final String LOGIN_SHARE_PREF_FILE_NAME = "Login"; //登陆值存储文件名称
    /**
     * Insert limit: a count of 999 lets the insert through, while a count of 1000 or more throws
     * before any row is written.
     */
    public static final int MAX_ROW_NUM = 1000; //最大行数

    private SharedPreferenceHelper mSharedPreferenceHelper;


    public RoadTrafficInfoMessageAdapter(Context context) {
        super(context);

        //创建登录信息存储帮助类
        if (mSharedPreferenceHelper == null) {
            // Created once per adapter and bound to the given context and the Login file.
            mSharedPreferenceHelper = new SharedPreferenceHelper(context, LOGIN_SHARE_PREF_FILE_NAME);
        }
    }

    /**
     * 插入路况信息消息
     * @param roadTrafficInfoMessageEntity
     */
    public void insertRoadTrafficInfoMessage(RoadTrafficInfoMessageEntity roadTrafficInfoMessageEntity) {
        //检查是否超过最大行
        int allCount = mSQLiteOperDao.selectToObj(R.string.sql_message_road_traffic_info_share_count_all, null, Integer.class);
        // The count query gets no bind arguments, so the limit is not checked per user, and it
        // runs before the login check, so it can throw even when nothing would be inserted.
        if(allCount >= MAX_ROW_NUM) {
            throw new OverMaxRowNumberException();
        }
        // Without a stored token or user name the method returns quietly, with no row and no
        // exception, so callers cannot tell that the insert was skipped.
        if (!TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))) {
            String userName = mSharedPreferenceHelper.getStringValue("UserName", "");
            if (!TextUtils.isEmpty(userName)) {
                // The bind order must match the insert resource's placeholders: command type,
                // message id, time, promoter, reader flag, then the current user name.
                mSQLiteOperDao.insert(R.string.sql_message_road_traffic_info_share_insert
                        , new Object[]{roadTrafficInfoMessageEntity.getCommandType()
                        , roadTrafficInfoMessageEntity.getRoadMsgId(), roadTrafficInfoMessageEntity.getTime(), roadTrafficInfoMessageEntity.getPromoter(), roadTrafficInfoMessageEntity.getReaderFlag(), userName});
            }
        }
    }

    /**
     * @return List<RoadTrafficInfoMessageEntity> 返回当前登录用户的路况信息消息
     */
    public List<RoadTrafficInfoMessageEntity> selectAllRoadTrafficInfoMessages() {
        // Stays null, not an empty list, when login data is missing, so callers must check for
        // null.
        List<RoadTrafficInfoMessageEntity> list = null;
        if (!TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))) {
            String userName = mSharedPreferenceHelper.getStringValue("UserName", "");
            if (!TextUtils.isEmpty(userName)) {
                // The user name is the only bind argument, which limits the rows to the current
                // user.
                list = mSQLiteOperDao.selectToList(R.string.sql_message_road_traffic_info_share_all, new String[]{userName}, RoadTrafficInfoMessageEntity.class);
            }
        }
        if (list != null && list.size() == 0) {
        }
        return list;
    }

    /**
     * @return List<RoadTrafficInfoMessageEntity> 返回当前登录用户的未读路况信息消息
     */
    public List<RoadTrafficInfoMessageEntity> selectAllUnReaderRoadTrafficInfoMessages() {
        List<RoadTrafficInfoMessageEntity> list = null;
        if (!TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))) {
            String userName = mSharedPreferenceHelper.getStringValue("UserName", "");
            if (!TextUtils.isEmpty(userName)) {
                // Works like the full select but uses the unread query resource; that SQL decides
                // which reader flag value counts as unread.
                list = mSQLiteOperDao.selectToList(R.string.sql_message_un_reader_road_traffic_info_share_all, new String[]{userName}, RoadTrafficInfoMessageEntity.class);
            }
        }
        if (list != null && list.size() == 0) {
        }
        return list;
    }


    /**
     * 删除路况信息消息，可单条也可多条
     * @param roadTrafficInfoMessageEntities
     */
    public void deleteRoadTrafficInfoMessages(List<RoadTrafficInfoMessageEntity> roadTrafficInfoMessageEntities) {
        // Opened before the try, so a failure to get the database propagates unwrapped.
        SQLiteDatabase db = mSQLiteOperDao.getWritableDatabase();
        try
        {
            mSQLiteOperDao.beginTransaction(db);
            // A null list throws inside the try and surfaces as the DELETE-coded exception, while
            // an empty list begins and commits a transaction that deletes nothing.
            for(RoadTrafficInfoMessageEntity roadTrafficInfoMessageEntity : roadTrafficInfoMessageEntities) {
                // All deletes run on the same db handle inside one transaction, with four key
                // fields bound and no user name.
                mSQLiteOperDao.delete(R.string.sql_message_road_traffic_info_share_delete_by_id, new Object[]{roadTrafficInfoMessageEntity.getCommandType()
                        , roadTrafficInfoMessageEntity.getRoadMsgId(), roadTrafficInfoMessageEntity.getTime()
                        , roadTrafficInfoMessageEntity.getPromoter()}, db);
            }
            mSQLiteOperDao.transactionCommit(db);

        }
        catch(Exception e)
        {
            // A failure on any entity in the batch is rethrown with the DELETE error code and only
            // the original message text.
            throw new SQLiteOperException(SQLiteOperException.ErrorType.DELETE.toCode(), e.getMessage());
        }
        finally
        {
            // Runs after both success and failure, so the transaction begun above is always ended
            // on this handle.
            mSQLiteOperDao.endTransaction(db);
        }
    }

    /**
     * 删除单条
     * @param roadTrafficInfoMessageEntity
     */
    public void deleteRoadTrafficInfoMessage(RoadTrafficInfoMessageEntity roadTrafficInfoMessageEntity) {
        List<RoadTrafficInfoMessageEntity> list = new ArrayList<RoadTrafficInfoMessageEntity>();
        list.add(roadTrafficInfoMessageEntity);
        // Wrapping one entity in a list sends single deletes through the same transactional path
        // and error wrapping.
        deleteRoadTrafficInfoMessages(list);
    }

    /**
     * 删除当前登录用户的所有路况信息消息
     */
    public void deleteAllRoadTrafficInfoMessageData() {
        if(!TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))) {
            String userName = mSharedPreferenceHelper.getStringValue("UserName", "");
            if(!TextUtils.isEmpty(userName)) {
                // A single statement bound only to the user name, run outside any explicit
                // transaction.
                mSQLiteOperDao.delete(R.string.sql_message_road_traffic_info_share_delete_all, new String[] {userName});
            }
        }
    }

    /**
     * Not gated by login and binds no user name; the four values must follow the order of the
     * update resource's placeholders.
     */
    public void updateRoadTrafficInfoMessage(RoadTrafficInfoMessageEntity roadTrafficInfoMessageEntity) {
        mSQLiteOperDao.update(R.string.sql_message_road_traffic_info_share_update, new Object[] {
                roadTrafficInfoMessageEntity.getCommandType(), roadTrafficInfoMessageEntity.getRoadMsgId()
                , roadTrafficInfoMessageEntity.getTime(), roadTrafficInfoMessageEntity.getPromoter()});
    }

    /**
     * 标记为已读消息
     */
    public void updateRoadTrafficInfoMessageReadFlag(String roadMsgId) {
        if(!TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))) {
            String userName = mSharedPreferenceHelper.getStringValue("UserName", "");
            if(!TextUtils.isEmpty(userName)) {
                // Binds the message id and then the user name, so only the current user's copy of
                // that message is marked.
                mSQLiteOperDao.update(R.string.sql_message_road_traffic_info_share_update_read_flag, new Object[] {roadMsgId, userName});
            }
        }
    }

    public boolean checkRoadTrafficInfoMessaged(RoadTrafficInfoMessageEntity roadTrafficInfoMessageEntity) {
        // The arguments form a String array, so the numeric fields are passed as String.valueOf
        // text.
        int nCount = mSQLiteOperDao.selectToObj(R.string.sql_message_road_traffic_info_share_check_road_traffic_info_shared
                , new String[] {String.valueOf(roadTrafficInfoMessageEntity.getCommandType())
                , String.valueOf(roadTrafficInfoMessageEntity.getRoadMsgId())
                , String.valueOf(roadTrafficInfoMessageEntity.getTime())
                , roadTrafficInfoMessageEntity.getPromoter()}, Integer.class);
        // Any matching row gives true: a count of 1 or 2 returns true and 0 returns false.
        return nCount > 0;
    }


}
