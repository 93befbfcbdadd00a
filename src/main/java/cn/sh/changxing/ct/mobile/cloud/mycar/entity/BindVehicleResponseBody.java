package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:BindVehicleResponseBody.java</p>
 * <p>Description:车辆绑定</p>
 *
 */
public class BindVehicleResponseBody {
	
}
