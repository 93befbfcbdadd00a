package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:SafeRequestBody.java</p>
 * <p>Description:保养记录（请求，无参数）</p>
 *
 */
public class SafeRequestBody {
}
