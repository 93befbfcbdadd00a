/*
 * Callback for a click inside a list entry, giving position and id.
 */
package cn.sh.changxing.ct.mobile.music.listener;

public interface MusicOnItemInnerClickListener {
	public void onItemInnerClicked(int position, int id);
}
