/*
 * Wraps a downloaded Android Bitmap so that an image download result can be passed around as one
 * object.
 */
package cn.sh.changxing.ct.mobile.cloud.login.entity;

import android.graphics.Bitmap;

/**
 * @ClassName: DownImageResBodyEntity
 * @Description: 下载图片响应实体
 * 
 */

public class DownImageResBodyEntity{
    private Bitmap mBitmap;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

}
