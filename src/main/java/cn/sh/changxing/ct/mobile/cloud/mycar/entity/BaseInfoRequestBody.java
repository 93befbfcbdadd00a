package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>
 * Project:CTMobile
 * </p>
 * <p>
 * FileName:BaseInfoRequestBody.java
 * </p>
 * <p>
 * Description:查询我的爱车列表（带基本信息）
 * </p>
 * 
 */
public class BaseInfoRequestBody {
	
}
