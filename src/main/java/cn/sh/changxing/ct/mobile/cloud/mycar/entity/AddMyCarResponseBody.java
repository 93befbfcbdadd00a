package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>
 * Project:CTMobile
 * </p>
 * <p>
 * FileName:AddMyCarResponseBody.java
 * </p>
 * <p>
 * Description:添加我的爱车（录入基本信息）
 * </p>
 * 
 */
public class AddMyCarResponseBody {

}
