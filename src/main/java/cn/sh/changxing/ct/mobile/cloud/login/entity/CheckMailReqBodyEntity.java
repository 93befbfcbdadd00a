/*
 * Carries the e-mail address sent when asking whether it is already in use, and stores and returns
 * it as given.
 */
package cn.sh.changxing.ct.mobile.cloud.login.entity;

import cn.sh.changxing.module.http.entity.base.EmptyBody;

/**
 * @ClassName: CheckMailReqBodyEntity
 * @Description:校验邮箱是否已经被占用实体
 * 
 */

public class CheckMailReqBodyEntity extends EmptyBody {
    private String mEmail;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }
}
