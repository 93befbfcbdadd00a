/*
 * Carries a mobile number and the verification code that goes with it when binding a phone.
 */
package cn.sh.changxing.ct.mobile.cloud.login.entity;

/**
 * @ClassName: PhoneBindReqBodyEntity
 * @Description: 手机绑定请求实体
 * 
 */

public class PhoneBindReqBodyEntity {
    private String mMobile;
    private String mMobileVcode;

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public String getMobileVcode() {
        return mMobileVcode;
    }

    /**
     * Sets the value that getMobileVcode returns, so callers must use the name seMobileVcode.
     */
    public void seMobileVcode(String mobileVcode) {
        this.mMobileVcode = mobileVcode;
    }


}
