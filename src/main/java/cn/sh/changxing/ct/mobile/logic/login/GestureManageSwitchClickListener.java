package cn.sh.changxing.ct.mobile.logic.login;

import android.view.View;

/**
 * Called when the gesture password switch at a list position is clicked.
 */
public interface GestureManageSwitchClickListener {

	/**
	 * 
	 * ジェスチャーパスワードを変更する
	 * 
	 * @param view
	 *            view
	 * @param position
	 *            ジェスチャーパスワードの利用可能の変更
	 * @param islock
	 */
	public void click(View view, int position, boolean islock);
}
