/*
 * Carries the old and new passwords for a password change, each stored as given and never compared
 * with the other here.
 */
package cn.sh.changxing.ct.mobile.cloud.login.entity;

/**
 * @ClassName: SetPwdReqBodyEntity
 * @Description: 修改密码请求实体
 * 
 */

public class SetPwdReqBodyEntity {

    private String mOldPassword;
    private String mNewPassword;

    public String getOldPassword() {
        return mOldPassword;
    }

    public void setOldPassword(String oldPwd) {
        this.mOldPassword = oldPwd;
    }

    public String getNewPassword() {
        return mNewPassword;
    }

    public void setNewPassword(String newPwd) {
        this.mNewPassword = newPwd;
    }
}
