package cn.sh.changxing.ct.mobile.cloud.login;

/**
 * @describe Login类中返回码的定义
 * @class LoginCodeConstants.java
 */
public class LoginCodeConstants {

	/** 异常返回 **/
	public static final int TSP_CONNECT_FAIL = -1;
	/** 校验账号名返回成功 **/
	public static final int TSP_CONNECT_CHECK_ACCOUNT_NAME_SUCCESS = 1;
	/** 注册成功 **/
	public static final int TSP_CONNECT_REGISTER_ACCOUT_SUCCESS = 2;
	/** 登录成功 **/
	public static final int TSP_CONNECT_ACCOUT_LOGIN_SUCCESS = 3;
	/** 手机绑定查询 **/
	public static final int TSP_CONNECT_GET_USER_BIND_INFO_SUCCESS = 4;
	/** 获取短信验证码 **/
	public static final int TSP_CONNECT_GET_VERIFY_CODE_SUCCESS = 5;
	/** 检验验证码 **/
	public static final int TSP_CONNECT_CHECK_VERIFY_CODE_SUCCESS = 6;
	/** resCode 0:通过 **/
	public static final String COMMON_SUCCESS = "0";

}
