/*
 * Stores and reads system messages for the user that the "Login" preference file shows as signed
 * in, using SQL string resources run through the inherited DAO. The insert, both selects,
 * delete-all and read-flag update read AccessToken and UserName on each call and do nothing, or
 * return null, when either is empty; otherwise the user name is bound last. A message is
 * identified by command type, content, link URL, time and promoter; per-message delete, update and
 * the existence check bind these without a user name. The count query runs before each insert and
 * raises an exception at MAX_ROW_NUM.
 */
package cn.sh.changxing.ct.mobile.message.db.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.db.adapter.DaoBaseAdapter;
import cn.sh.changxing.ct.mobile.db.adapter.OverMaxRowNumberException;
import cn.sh.changxing.ct.mobile.db.dao.SQLiteOperException;
import cn.sh.changxing.ct.mobile.message.db.entity.SystemMessageEntity;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageAdapter extends DaoBaseAdapter {
    /**
     * Preference file holding the login state; its values are fetched again on each guarded call.
     */
    private static final String LOGIN_SHARE_PREF_FILE_NAME = "Login"; //登陆值存储文件名称
    /**
     * A count of 999 still allows an insert, while 1000 or more throws before writing.
     */
    public static final int MAX_ROW_NUM = 1000; //最大行数

    private SharedPreferenceHelper mSharedPreferenceHelper;


    public SystemMessageAdapter(Context context) {
        super(context);

        //创建登录信息存储帮助类
        if (mSharedPreferenceHelper == null) {
            mSharedPreferenceHelper = new SharedPreferenceHelper(context, LOGIN_SHARE_PREF_FILE_NAME);
        }
    }


    /**
     * 插入系统消息
     * @param systemMessageEntity
     */
    public void insertSystemMessage(SystemMessageEntity systemMessageEntity) {
        //检查是否超过最大行
        int allCount = mSQLiteOperDao.selectToObj(R.string.sql_message_system_share_count_all, null, Integer.class);
        // The count is taken with no bind arguments and before the login check, so the limit is
        // not per user and can throw even when nothing would be inserted.
        if(allCount >= MAX_ROW_NUM) {
            throw new OverMaxRowNumberException();
        }
        // When login data is missing the method returns with no row and no exception.
        if (!TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))) {
            String userName = mSharedPreferenceHelper.getStringValue("UserName", "");
            if (!TextUtils.isEmpty(userName)) {
                // The bind order must match the insert resource: command type, content, link URL,
                // time, promoter, reader flag, then the user name.
                mSQLiteOperDao.insert(R.string.sql_message_system_share_insert
                        , new Object[]{systemMessageEntity.getCommandType()
                        , systemMessageEntity.getMsgContent(), systemMessageEntity.getLinkUrl(), systemMessageEntity.getTime(), systemMessageEntity.getPromoter(), systemMessageEntity.getReaderFlag(), userName});
            }
        }
    }

    /**
     * @return List<SystemMessageEntity> 返回当前登录用户的系统消息
     */
    public List<SystemMessageEntity> selectAllSystemMessages() {
        // Returned as null rather than empty when no one is logged in.
        List<SystemMessageEntity> list = null;
        if (!TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))) {
            String userName = mSharedPreferenceHelper.getStringValue("UserName", "");
            if (!TextUtils.isEmpty(userName)) {
                // The current user name is the single bind argument.
                list = mSQLiteOperDao.selectToList(R.string.sql_message_system_share_all, new String[]{userName}, SystemMessageEntity.class);
            }
        }
        if (list != null && list.size() == 0) {
        }
        return list;
    }


    /**
     * @return List<SystemMessageEntity> 返回当前登录用户的未读系统消息
     */
    public List<SystemMessageEntity> selectAllUnReaderSystemMessages() {
        List<SystemMessageEntity> list = null;
        if (!TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))) {
            String userName = mSharedPreferenceHelper.getStringValue("UserName", "");
            if (!TextUtils.isEmpty(userName)) {
                // Uses the unread query resource; which reader flag value counts as unread is
                // decided in that SQL.
                list = mSQLiteOperDao.selectToList(R.string.sql_message_un_reader_system_share_all, new String[]{userName}, SystemMessageEntity.class);
            }
        }
        if (list != null && list.size() == 0) {
        }
        return list;
    }


    /**
     * 删除系统消息，可单条也可多条
     * @param systemMessageEntities
     */
    public void deleteSystemMessages(List<SystemMessageEntity> systemMessageEntities) {
        // Opened outside the try, so a failure here is not wrapped as a DELETE error.
        SQLiteDatabase db = mSQLiteOperDao.getWritableDatabase();
        try
        {
            mSQLiteOperDao.beginTransaction(db);
            // A null list fails inside the try and is rethrown as the DELETE-coded exception; an
            // empty list commits an empty transaction.
            for(SystemMessageEntity systemMessageEntity : systemMessageEntities) {
                // Each delete binds the five identifying fields, without the user name, on the
                // shared transaction handle.
                mSQLiteOperDao.delete(R.string.sql_message_system_share_delete_by_id, new Object[]{systemMessageEntity.getCommandType()
                        , systemMessageEntity.getMsgContent(), systemMessageEntity.getLinkUrl(), systemMessageEntity.getTime()
                        , systemMessageEntity.getPromoter()}, db);
            }
            mSQLiteOperDao.transactionCommit(db);

        }
        catch(Exception e)
        {
            // A failure on any entity in the batch is reported with the DELETE code and only the
            // original message text.
            throw new SQLiteOperException(SQLiteOperException.ErrorType.DELETE.toCode(), e.getMessage());
        }
        finally
        {
            // Ends the transaction on both the success and the failure path.
            mSQLiteOperDao.endTransaction(db);
        }
    }

    /**
     * 删除单条
     * @param systemMessageEntity
     */
    public void deleteSystemMessage(SystemMessageEntity systemMessageEntity) {
        List<SystemMessageEntity> list = new ArrayList<SystemMessageEntity>();
        list.add(systemMessageEntity);
        // Single deletes reuse the batch path, so they get the same transaction and error
        // wrapping.
        deleteSystemMessages(list);
    }

    /**
     * 删除当前登录用户的所有系统消息
     */
    public void deleteAllSystemMessageData() {
        if(!TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))) {
            String userName = mSharedPreferenceHelper.getStringValue("UserName", "");
            if(!TextUtils.isEmpty(userName)) {
                // One statement removes every row bound to the current user name.
                mSQLiteOperDao.delete(R.string.sql_message_system_share_delete_all, new String[] {userName});
            }
        }
    }

    /**
     * Not gated by login; binds the five identifying values in the order the update resource
     * expects, with no user name.
     */
    public void updateSystemMessage(SystemMessageEntity systemMessageEntity) {
        mSQLiteOperDao.update(R.string.sql_message_system_share_update, new Object[] {
                systemMessageEntity.getCommandType(), systemMessageEntity.getMsgContent()
                , systemMessageEntity.getLinkUrl(), systemMessageEntity.getTime(), systemMessageEntity.getPromoter()});
    }


    /**
     * 标记为已读消息
     */
    public void updateSystemMessageReadFlag(SystemMessageEntity systemMessageEntity) {
        // Unlike the road traffic read-flag update, the message is identified here by all five
        // entity fields rather than by a single id.
        if(!TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))) {
            String userName = mSharedPreferenceHelper.getStringValue("UserName", "");
            if(!TextUtils.isEmpty(userName)) {
                // Marks this message of the current user only.
                mSQLiteOperDao.update(R.string.sql_message_system_share_update_read_flag, new Object[] {
                        systemMessageEntity.getCommandType(), systemMessageEntity.getMsgContent()
                        , systemMessageEntity.getLinkUrl(), systemMessageEntity.getTime(), systemMessageEntity.getPromoter(), userName});
            }
        }
    }


    /**
     * Content and link URL are passed as they are, while command type and time go through
     * String.valueOf; any count above zero returns true.
     */
    public boolean checkSystemMessaged(SystemMessageEntity systemMessageEntity) {
        int nCount = mSQLiteOperDao.selectToObj(R.string.sql_message_system_share_check_system_shared
                , new String[] {String.valueOf(systemMessageEntity.getCommandType())
                , systemMessageEntity.getMsgContent()
                , systemMessageEntity.getLinkUrl()
                , String.valueOf(systemMessageEntity.getTime())
                , systemMessageEntity.getPromoter()}, Integer.class);
        return nCount > 0;
    }

}
