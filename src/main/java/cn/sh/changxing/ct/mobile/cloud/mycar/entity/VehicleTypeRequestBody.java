package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>
 * Project:CTMobile
 * </p>
 * <p>
 * FileName:VehicleTypeRequestBody.java
 * </p>
 * <p>
 * Description:查询车型（请求）
 * </p>
 * 
 */
public class VehicleTypeRequestBody {
	
}
