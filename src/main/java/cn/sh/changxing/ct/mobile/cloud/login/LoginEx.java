package cn.sh.changxing.ct.mobile.cloud.login;

/**
 * @describe LoginEx类
 * @class LoginEx.java
 */
public class LoginEx {

}
