/*
 * Stores road traffic detail rows through the inherited SQL DAO. Each insert first counts every
 * detail row and throws once the cap is reached. It then writes the entity only when the Login
 * preference file holds both an access token and a user name, so the row-limit check always runs
 * before the login check.
 */
package cn.sh.changxing.ct.mobile.message.db.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.db.adapter.DaoBaseAdapter;
import cn.sh.changxing.ct.mobile.db.adapter.OverMaxRowNumberException;
import cn.sh.changxing.ct.mobile.message.db.entity.RoadTrafficInfoDetailEntity;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;

/**
 * 路况信息详情（按 roadMsgId 与路况信息消息关联）
 */
public class RoadTrafficInfoDetailAdapter extends DaoBaseAdapter {
    private static final String LOGIN_SHARE_PREF_FILE_NAME = "Login"; //登陆值存储文件名称
    /**
     * Cap on detail rows. With 999 rows one more insert is allowed; with 1000 or more the method
     * throws before the login values are read.
     */
    public static final int MAX_ROW_NUM = 1000; //最大行数

    private SharedPreferenceHelper mSharedPreferenceHelper;

    public RoadTrafficInfoDetailAdapter(Context context) {
        super(context);
        // Bound to the Login preference file, so the login check reads whatever the login flow
        // last saved there.
        mSharedPreferenceHelper = new SharedPreferenceHelper(context, LOGIN_SHARE_PREF_FILE_NAME);
    }

    /**
     * 插入路况信息详情，同一 roadMsgId 的旧详情被替换
     */
    public void insertRoadTrafficInfoMessage(RoadTrafficInfoDetailEntity e) {
        //检查是否超过最大行
        int allCount = (Integer) mSQLiteOperDao.selectToObj(R.string.sql_message_road_traffic_info_detail_count_all, null, Integer.class);
        if (allCount >= MAX_ROW_NUM) {
            throw new OverMaxRowNumberException();
        }
        // Both values must be non-empty. If either is missing or empty, the entity is dropped with
        // no exception and nothing to tell the caller.
        if (!TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("AccessToken", ""))
                && !TextUtils.isEmpty(mSharedPreferenceHelper.getStringValue("UserName", ""))) {
            // The eleven values are bound by position, so their order must match the statement in
            // the string resource; reordering the getters would shift columns.
            mSQLiteOperDao.insert(R.string.sql_message_road_traffic_info_detail_insert, new Object[]{e.getRoadMsgId()
                    , e.getCurrentPosition(), e.getRoadType(), e.getRoadPicNameArrsy(), e.getRoadPicId()
                    , e.getRoadMessageFlag(), e.getRoadMessagePicFlag(), e.getLongitude(), e.getLatitude()
                    , e.getFialroadMessagePicId(), e.getSendMobile()});
        }
    }
}
