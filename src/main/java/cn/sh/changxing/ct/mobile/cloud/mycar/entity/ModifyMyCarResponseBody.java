package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>
 * Project:CTMobile
 * </p>
 * <p>
 * FileName:ModifyMyCarResponseBody.java
 * </p>
 * <p>
 * Description:我的爱车-修改
 * </p>
 * 
 */
public class ModifyMyCarResponseBody {

}
