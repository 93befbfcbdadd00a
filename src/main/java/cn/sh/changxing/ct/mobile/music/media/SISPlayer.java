/*
 * MediaPlayer subclass with no members of its own, so it behaves exactly like MediaPlayer.
 */
package cn.sh.changxing.ct.mobile.music.media;

import android.media.MediaPlayer;

public class SISPlayer extends MediaPlayer {
}
