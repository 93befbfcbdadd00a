package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>
 * Project:CTMobile
 * </p>
 * <p>
 * FileName:DeleteMyCarResponseBody.java
 * </p>
 * <p>
 * Description:我的爱车-删除
 * </p>
 * 
 */
public class DeleteMyCarResponseBody {

}
