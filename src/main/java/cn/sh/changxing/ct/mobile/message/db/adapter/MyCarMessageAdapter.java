/*
 * Stores and reads car messages (violations, bills and bill reminders) in SQLite for the logged-in
 * user, through the base DAO and SQL kept in string resources. The user name comes from the Login
 * preferences and is bound as the last query argument. Inserts first check a row limit, and every
 * call skips the database when nobody is logged in.
 */
package cn.sh.changxing.ct.mobile.message.db.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.db.adapter.DaoBaseAdapter;
import cn.sh.changxing.ct.mobile.db.adapter.OverMaxRowNumberException;
import cn.sh.changxing.ct.mobile.message.db.entity.MyCarMessageDBEntity;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;

import java.util.List;

/**
 * 我的爱车消息（违章、账单、账单提醒）
 */
public class MyCarMessageAdapter extends DaoBaseAdapter {
    private static final String LOGIN_SHARE_PREF_FILE_NAME = "Login"; //登陆值存储文件名称
    public static final int MAX_ROW_NUM = 1000; //最大行数

    private SharedPreferenceHelper mSharedPreferenceHelper;

    public MyCarMessageAdapter(Context context) {
        super(context);
        mSharedPreferenceHelper = new SharedPreferenceHelper(context, LOGIN_SHARE_PREF_FILE_NAME);
    }

    /**
     * @return 当前登录用户名，未登录时为 null
     */
    private String getLoginUserName() {
        // A user counts as logged in only with a non-empty AccessToken and a non-empty UserName;
        // if either is empty the result is null.
        if (TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))) {
            return null;
        }
        String userName = mSharedPreferenceHelper.getStringValue("UserName", "");
        return TextUtils.isEmpty(userName) ? null : userName;
    }

    /**
     * 检查是否超过最大行
     */
    private void checkRowCount() {
        // The count query is run with no arguments, so it cannot be narrowed to the logged-in
        // user.
        int allCount = (Integer) mSQLiteOperDao.selectToObj(R.string.sql_message_my_car_share_count_all, null, Integer.class);
        // With 1000 rows already stored the next insert throws; at 999 rows it still goes in.
        if (allCount >= MAX_ROW_NUM) {
            throw new OverMaxRowNumberException();
        }
    }

    /**
     * 插入违章消息
     */
    public void insertMyCarViolationMessage(MyCarMessageDBEntity e) {
        // The row check runs before the login check, so the exception can be thrown even when
        // nothing would have been inserted.
        checkRowCount();
        String userName = getLoginUserName();
        // When nobody is logged in, the message is dropped without any error.
        if (userName != null) {
            // The values must follow the placeholder order of the SQL resource: 11 values, with
            // the user name last.
            mSQLiteOperDao.insert(R.string.sql_message_my_car_share_insert_violation, new Object[]{e.getCommandType(), e.getMsgType()
                    , e.getMsgContent(), e.getCarNumber(), e.getCarName(), e.getLicenseNumber(), e.getViolationCount()
                    , e.getTime(), e.getPromoter(), e.getReaderFlag(), userName});
        }
    }

    /**
     * 插入账单（账单提醒）消息
     */
    public void insertMyCarBillMessage(MyCarMessageDBEntity e) {
        checkRowCount();
        String userName = getLoginUserName();
        if (userName != null) {
            // 12 values: bill date, total amount and own charge take the place of the licence
            // number and the violation count, with the user name still last.
            mSQLiteOperDao.insert(R.string.sql_message_my_car_share_insert_bill, new Object[]{e.getCommandType(), e.getMsgType()
                    , e.getMsgContent(), e.getCarNumber(), e.getCarName(), e.getBillDate(), e.getTotalAmount(), e.getOwnCharge()
                    , e.getTime(), e.getPromoter(), e.getReaderFlag(), userName});
        }
    }

    /**
     * @return 当前登录用户的我的爱车消息（新的在前），未登录时为 null
     */
    public List<MyCarMessageDBEntity> selectAllMyCarMessages() {
        String userName = getLoginUserName();
        // Callers must treat null (not logged in) apart from an empty list (no messages).
        return userName == null ? null : mSQLiteOperDao.<MyCarMessageDBEntity>selectToList(R.string.sql_message_my_car_share_all, new String[]{userName}, MyCarMessageDBEntity.class);
    }

    /**
     * @return 当前登录用户的未读我的爱车消息（新的在前），未登录时为 null
     */
    public List<MyCarMessageDBEntity> selectAllUnReaderMyCarMessages() {
        String userName = getLoginUserName();
        return userName == null ? null : mSQLiteOperDao.<MyCarMessageDBEntity>selectToList(R.string.sql_message_un_reader_my_car_share_all, new String[]{userName}, MyCarMessageDBEntity.class);
    }

    /**
     * 标记为已读消息（当前登录用户的全部消息）
     */
    public void updateMyCarMessageReadFlag(MyCarMessageDBEntity e) {
        String userName = getLoginUserName();
        if (userName != null) {
            // Does nothing when nobody is logged in.
            mSQLiteOperDao.update(R.string.sql_message_my_car_share_update_read_flag, new Object[]{userName});
        }
    }
}
