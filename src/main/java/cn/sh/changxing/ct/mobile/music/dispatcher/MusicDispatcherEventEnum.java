/*
 * Defines integer message codes for the music dispatcher in five blocks of one hundred: HTTP
 * results from 1000, download states from 1100, player events from 1200, system events from 1300
 * and UI events from 1400. Each block has a BEGIN and an END marker that are not events
 * themselves. The is...Event checks test a code against those markers, so a handler can route a
 * message by group before switching on the exact code.
 */
package cn.sh.changxing.ct.mobile.music.dispatcher;

public class MusicDispatcherEventEnum {
    /**
     * Each event is its block's BEGIN plus an offset; a new event must keep its offset between 1
     * and 98, or the range check for its block will not recognize it.
     */
    public static final int HTTP_EVENT_BEGIN = 1000;
    public static final int HTTP_EVENT_GET_CATEGORYLIST_SUCCESS = HTTP_EVENT_BEGIN + 1;
    public static final int HTTP_EVENT_GET_CATEGORYLIST_FAIL = HTTP_EVENT_BEGIN + 2;
    public static final int HTTP_EVENT_GET_SONGLIST_SUCCESS = HTTP_EVENT_BEGIN + 3;
    public static final int HTTP_EVENT_GET_SONGLIST_FAIL = HTTP_EVENT_BEGIN + 4;
    public static final int HTTP_EVENT_SEARCH_SUCCESS = HTTP_EVENT_BEGIN + 5;
    public static final int HTTP_EVENT_SEARCH_FAIL = HTTP_EVENT_BEGIN + 6;
    public static final int HTTP_EVENT_GET_LYRIC_SUCCESS = HTTP_EVENT_BEGIN + 7;
    public static final int HTTP_EVENT_GET_LYRIC_FAIL = HTTP_EVENT_BEGIN + 8;
    public static final int HTTP_EVENT_ADD_FAV_SUCCESS = HTTP_EVENT_BEGIN + 9;
    public static final int HTTP_EVENT_ADD_FAV_FAIL = HTTP_EVENT_BEGIN + 10;
    public static final int HTTP_EVENT_CANCEL_FAV_SUCCESS = HTTP_EVENT_BEGIN + 11;
    public static final int HTTP_EVENT_CANCEL_FAV_FAIL = HTTP_EVENT_BEGIN + 12;
    public static final int HTTP_EVENT_GET_FAV_LIST_SUCCESS = HTTP_EVENT_BEGIN + 13;
    public static final int HTTP_EVENT_GET_FAV_LIST_FAIL = HTTP_EVENT_BEGIN + 14;
    public static final int HTTP_EVENT_LOAD_IMAGE_SUCCESS = HTTP_EVENT_BEGIN + 15;
    /**
     * END is BEGIN + 99, so 1099 marks the top of the HTTP block; 1016 through 1098 are still
     * free.
     */
    public static final int HTTP_EVENT_END = HTTP_EVENT_BEGIN + 99;

    /**
     * Starts one past the HTTP END marker, so the blocks never overlap and each code belongs to at
     * most one group.
     */
    public static final int DOWNLOAD_EVENT_BEGIN = 1100;
    public static final int DOWNLOAD_EVENT_SUBMIT = DOWNLOAD_EVENT_BEGIN + 1;
    public static final int DOWNLOAD_EVENT_START = DOWNLOAD_EVENT_BEGIN + 2;
    public static final int DOWNLOAD_EVENT_PROGRESS = DOWNLOAD_EVENT_BEGIN + 3;
    public static final int DOWNLOAD_EVENT_COMPLETE = DOWNLOAD_EVENT_BEGIN + 4;
    public static final int DOWNLOAD_EVENT_FAILED = DOWNLOAD_EVENT_BEGIN + 5;
    public static final int DOWNLOAD_EVENT_DELETE = DOWNLOAD_EVENT_BEGIN + 6;
    public static final int DOWNLOAD_EVENT_EXISTS = DOWNLOAD_EVENT_BEGIN + 7;
    public static final int DOWNLOAD_EVENT_NO_SDCARD = DOWNLOAD_EVENT_BEGIN + 8;
    public static final int DOWNLOAD_EVENT_NO_SPACE = DOWNLOAD_EVENT_BEGIN + 9;
    public static final int DOWNLOAD_EVENT_PAUSE = DOWNLOAD_EVENT_BEGIN + 10;
    public static final int DOWNLOAD_EVENT_SUSPEND = DOWNLOAD_EVENT_BEGIN + 11;
    public static final int DOWNLOAD_EVENT_CONTINUE = DOWNLOAD_EVENT_BEGIN + 12;
    public static final int DOWNLOAD_EVENT_IN_OR_OUT_LIST= DOWNLOAD_EVENT_BEGIN + 13;
    public static final int DOWNLOAD_EVENT_CLEAR = DOWNLOAD_EVENT_BEGIN + 14;
    /**
     * This marker (1199) is what isDLEvent compares against, under this exact name.
     */
    public static final int DOWNLOAD_ENENT_END = DOWNLOAD_EVENT_BEGIN + 99;

    /**
     * The player block uses offsets 1 to 4, giving codes 1201 to 1204.
     */
    public static final int PLAYER_EVENT_BEGIN = 1200;
    public static final int PLAYER_EVENT_SONG_CHANGE = PLAYER_EVENT_BEGIN + 1;
    public static final int PLAYER_EVENT_BUFFER_UPDATE = PLAYER_EVENT_BEGIN + 2;
    public static final int PLAYER_EVENT_COMPLETE = PLAYER_EVENT_BEGIN + 3;
    public static final int PLAYER_EVENT_ERROR = PLAYER_EVENT_BEGIN + 4;
    public static final int PLAYER_ENENT_END = PLAYER_EVENT_BEGIN + 99;

    /**
     * The system block holds codes 1301 and 1302.
     */
    public static final int SYSTEM_EVENT_BEGIN = 1300;
    public static final int SYSTEM_EVENT_SERVICE_BIND_SUCCESS = SYSTEM_EVENT_BEGIN + 1;
    public static final int SYSTEM_EVENT_KEYCODE_VOLUME_CHANGE = SYSTEM_EVENT_BEGIN + 2;
    public static final int SYSTEM_ENENT_END = SYSTEM_EVENT_BEGIN + 99;

    /**
     * The UI block holds codes 1401 to 1404.
     */
    public static final int UI_EVENT_BEGIN = 1400;
    public static final int UI_EVENT_SWITCH_TO_PLAY_LIST = UI_EVENT_BEGIN + 1;
    public static final int UI_EVENT_FAV_CHANGED = UI_EVENT_BEGIN + 2;
    public static final int UI_EVENT_LOCAL_CHANGED = UI_EVENT_BEGIN + 3;
    public static final int UI_EVENT_EDIT_FINISH = UI_EVENT_BEGIN + 4;
    public static final int UI_EVENT_END = UI_EVENT_BEGIN + 99;


    /**
     * Both bounds are exclusive: 1000 and 1099 give false, while 1001 (category list success) and
     * 1015 (image loaded) give true.
     */
    public static boolean isHttpEvent(int eventID) {
        return (eventID > HTTP_EVENT_BEGIN && eventID < HTTP_EVENT_END);
    }

    /**
     * Accepts 1101 (submit) through 1198; 1100 and 1199 themselves are rejected.
     */
    public static boolean isDLEvent(int eventID) {
        return (eventID > DOWNLOAD_EVENT_BEGIN && eventID < DOWNLOAD_ENENT_END);
    }

    /**
     * Accepts 1201 through 1298, which covers the four player codes.
     */
    public static boolean isPlayerEvent(int eventID) {
        return (eventID > PLAYER_EVENT_BEGIN && eventID < PLAYER_ENENT_END);
    }

    /**
     * Accepts 1301 through 1398.
     */
    public static boolean isSystemEvent(int eventID) {
        return (eventID > SYSTEM_EVENT_BEGIN && eventID < SYSTEM_ENENT_END);
    }

    /**
     * Accepts 1401 through 1498; 1400 and 1499 are the markers and give false.
     */
    public static boolean isUIEvent(int eventID) {
        return (eventID > UI_EVENT_BEGIN && eventID < UI_EVENT_END);
    }

}
