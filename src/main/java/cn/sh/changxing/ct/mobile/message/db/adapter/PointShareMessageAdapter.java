/*
 * Stores and reads shared-location messages in SQLite for the logged-in user, through the base DAO
 * and SQL kept in string resources. The user name comes from the Login preferences and is bound as
 * the last query argument. Inserting checks a row limit first, and every call skips the database
 * when nobody is logged in.
 */
package cn.sh.changxing.ct.mobile.message.db.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.db.adapter.DaoBaseAdapter;
import cn.sh.changxing.ct.mobile.db.adapter.OverMaxRowNumberException;
import cn.sh.changxing.ct.mobile.message.db.entity.PointMessageEntity;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;

import java.util.List;

/**
 * 地点分享消息
 */
public class PointShareMessageAdapter extends DaoBaseAdapter {
    private static final String LOGIN_SHARE_PREF_FILE_NAME = "Login"; //登陆值存储文件名称
    public static final int MAX_ROW_NUM = 1000; //最大行数

    private SharedPreferenceHelper mSharedPreferenceHelper;

    public PointShareMessageAdapter(Context context) {
        super(context);
        mSharedPreferenceHelper = new SharedPreferenceHelper(context, LOGIN_SHARE_PREF_FILE_NAME);
    }

    /**
     * @return 当前登录用户名，未登录时为 null
     */
    private String getLoginUserName() {
        // A user counts as logged in only when AccessToken and UserName are both non-empty.
        if (TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))) {
            return null;
        }
        String userName = mSharedPreferenceHelper.getStringValue("UserName", "");
        return TextUtils.isEmpty(userName) ? null : userName;
    }

    /**
     * 插入地点分享消息
     */
    public void insertPointMessage(PointMessageEntity pointMessageEntity) {
        //检查是否超过最大行
        int allCount = (Integer) mSQLiteOperDao.selectToObj(R.string.sql_message_point_share_count_all, null, Integer.class);
        // 1000 stored rows make the insert throw, and this happens before the login is checked;
        // 999 rows still allow it.
        if (allCount >= MAX_ROW_NUM) {
            throw new OverMaxRowNumberException();
        }
        String userName = getLoginUserName();
        // When nobody is logged in, the message is dropped without any error.
        if (userName != null) {
            // Nine values, in the placeholder order of the SQL resource, with the user name last.
            mSQLiteOperDao.insert(R.string.sql_message_point_share_insert, new Object[]{pointMessageEntity.getCommandType()
                    , pointMessageEntity.getAddress(), pointMessageEntity.getAddressName(), pointMessageEntity.getLatitude()
                    , pointMessageEntity.getLongitude(), pointMessageEntity.getTime(), pointMessageEntity.getPromoter()
                    , pointMessageEntity.getReaderFlag(), userName});
        }
    }

    /**
     * @return 当前登录用户的地点分享消息（新的在前），未登录时为 null
     */
    public List<PointMessageEntity> selectAllPointMessages() {
        String userName = getLoginUserName();
        // null means nobody is logged in; an empty list means the user has no messages.
        return userName == null ? null : mSQLiteOperDao.<PointMessageEntity>selectToList(R.string.sql_message_point_share_all, new String[]{userName}, PointMessageEntity.class);
    }

    /**
     * @return 当前登录用户的未读地点分享消息（新的在前），未登录时为 null
     */
    public List<PointMessageEntity> selectAllUnReadPointMessages() {
        String userName = getLoginUserName();
        return userName == null ? null : mSQLiteOperDao.<PointMessageEntity>selectToList(R.string.sql_message_un_reader_point_share_all, new String[]{userName}, PointMessageEntity.class);
    }

    /**
     * 标记为已读消息（当前登录用户的全部消息）
     */
    public void updatePointMessageReadFlag(PointMessageEntity pointMessageEntity) {
        String userName = getLoginUserName();
        if (userName != null) {
            // Does nothing when nobody is logged in.
            mSQLiteOperDao.update(R.string.sql_message_point_share_update_reader_flag, new Object[]{userName});
        }
    }
}
