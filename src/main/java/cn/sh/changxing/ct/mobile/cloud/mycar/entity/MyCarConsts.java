package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:MyCarConsts.java</p>
 * <p>Description:我的爱车静态常量</p>
 *
 */
public class MyCarConsts {
	
	/**
	 * Field BIND_FLG_YES
	 * <p>是否绑定爱车  1表示已绑定</p>
	 */
	public static final String BIND_FLG_YES = "1";
	
	/**
	 * Field BIND_FLG_NO
	 * <p>是否绑定爱车  0表示未绑定</p>
	 */
	public static final String BIND_FLG_NO = "0";
	
	/**
	 * Display labels for BIND_FLG_YES and BIND_FLG_NO respectively. Compare bind flags against the
	 * codes, not these labels.
	 */
	public static final String BIND_FLG_YES_VIEWSTR = "已绑定";
	public static final String BIND_FLG_NO_VIEWSTR = "未绑定";
	
	/**
	 * Field BASEINFO_KEY
	 * <p>基本信息对应key</p>
	 */
	public static final String BASEINFO_KEY = "baseInfo";
	
	/**
	 * Field DETAILINFO_KEY
	 * <p>详细信息对应key</p>
	 */
	public static final String DETAILINFO_KEY = "detailInfo";
	
	/**
	 * Field CARNUMBER_KEY
	 * <p>车辆编号对应key</p>
	 */
	public static final String CARNUMBER_KEY = "carNumber";
	
	/**
	 * Field VEHICLE_TYPE_KEY
	 * <p>车型对应key</p>
	 */
	public static final String VEHICLE_TYPE_KEY = "VehicleType";
	
	public static final String ADDMYCAR_DETAIL = "addMyCar_Detail";
	
	/**
	 * Like the other keys here, this string must match exactly wherever a value is stored and
	 * later read back.
	 */
	public static final String ISBACK_KEY = "isBack";

}
