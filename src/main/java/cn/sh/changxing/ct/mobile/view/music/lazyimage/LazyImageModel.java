package cn.sh.changxing.ct.mobile.view.music.lazyimage;

import android.graphics.Bitmap;

/**
 * A cached bitmap with the width and height it was decoded for (0 when not fixed).
 */
class LazyImageModel {
	Bitmap imageData;
	int width;
	int height;

	LazyImageModel(Bitmap imageData, int width, int height) {
		this.imageData = imageData;
		this.width = width;
		this.height = height;
	}
}
