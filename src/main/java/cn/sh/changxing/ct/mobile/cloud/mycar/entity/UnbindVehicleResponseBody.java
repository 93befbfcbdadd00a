package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:UnbindVehicleResponseBody.java</p>
 * <p>Description:车辆解绑</p>
 *
 */
public class UnbindVehicleResponseBody {
	
}
