/*
 * Drives the music feature of the app end to end in Robolectric, with a local TSP server started
 * once per class to serve categories, search, lyrics, audio and the favourites store. Each test
 * opens MusicActivity through the AppHost, which follows activity starts and advances the app's
 * clock. The test then acts only through taps, list clicks, popups and dialogs. It checks the
 * result on screen, in the bound player service, in the music database and in files under the
 * music data path. The helpers at the bottom pace taps past the app's 500 ms tap guard and poll
 * for asynchronous results for up to 15 s. They also find views by id only where they are really
 * visible, since hidden pager pages reuse the same ids.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.app.Notification;
import android.app.NotificationManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.host.AppHost;
import cn.sh.changxing.ct.mobile.logic.music.MusicController;
import cn.sh.changxing.ct.mobile.logic.music.MusicDBControllerImplement;
import cn.sh.changxing.ct.mobile.music.fragment.CategoryDetailFragment;
import cn.sh.changxing.ct.mobile.music.fragment.SearchFragment;
import cn.sh.changxing.ct.mobile.music.service.MusicPlayerService;
import cn.sh.changxing.ct.mobile.music.service.aidl.IMusicPlayerService;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import tspstub.Store;
import tspstub.TspServer;

/** The music jobs, from the music page against the stand-in, the service bound as the app binds it. */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    /**
     * Not final because the favourites test replaces it after simulating a new process.
     */
    private AppHost host = new AppHost(System.out);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() from the MusicController once the activity has bound the player, so it is null
     * before the first open().
     */
    private IMusicPlayerService service;

    @BeforeClass
    public static void server() {
        // Started once for the whole class so every test reaches the same server at the
        // url_tsp_local address.
        TspServer.start();
    }

    @Before
    public void device() throws Exception {
        // The device: storage, wifi, and a player that knows the stand-in's songs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test starts from fresh process state, so singletons such as MusicController do not
        // carry over between tests.
        AppHost.newProcess();
        network(ConnectivityManager.TYPE_WIFI);
        // Registers songs 1001 to 1028 as 60000 ms tracks so the shadow player can prepare and
        // play every audio URL the tests use.
        for (int id = 1001; id <= 1028; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(id)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @Test
    public void categoriesThenACategorysSongsPaged() {
        open();
        ListView detail = openCategory(0, 20);
        assertTrue(texts().contains("共23首"));
        // Row 19 is the last of the first 20 rows, so an idle scroll there asks for the next page,
        // which brings the count to 20 + 3 = 23.
        detail.setSelection(19);
        host.run(100);
        ((AbsListView.OnScrollListener) fragment(CategoryDetailFragment.class)).onScrollStateChanged(detail, 0);
        assertTrue(until(() -> detail.getCount() == 23));
        assertEquals("华语流行 23", row(detail, 22, R.id.list_item_song_list__name));
        // play all with every page loaded asks for no page again
        tap(R.id.music_action_tab_play_tip);
        // Expects the playlist to stay at 23 for the whole 3000 ms wait, so play-all adds no
        // duplicate or extra page.
        assertFalse(host.await(() -> MusicController.getInstance().getPlayList().size() != 23, 3000));
    }

    @Test
    public void playControlsAndPlayAll() throws Exception {
        open();
        openCategory(0, 20);
        tap(R.id.music_action_tab_play_tip);
        assertTrue(until(() -> isPlaying() && texts().contains("华语流行 1")));
        assertTrue(until(() -> MusicController.getInstance().getPlayList().size() == 23));
        tap(R.id.fragment_music_play_foot_next);
        assertTrue(until(() -> text(R.id.fragment_music_play_foot_song_name).equals("华语流行 2") && isPlaying()));
        tap(R.id.fragment_music_play_foot_play);
        assertFalse(service.isPlaying());
        tap(R.id.fragment_music_play_foot_switch_lay);
        tap(R.id.fragment_music_media_play);
        assertTrue(until(this::isPlaying));
        tap(R.id.fragment_music_media_play_previous);
        assertTrue(until(() -> "华语流行 1".equals(text(R.id.fragment_music_head_title)) && isPlaying()));
        SeekBar seek = (SeekBar) host.top().findViewById(R.id.fragment_music_media_seek);
        // On a 60 s song, 3/5 of the bar is 36 s, which is why the position must reach at least
        // 36000 ms and the start label reads 00:36.
        seekTo(3, 5);
        host.run(900);
        assertTrue(service.getCurrentPosition() >= 36000);
        assertEquals("00:36", text(R.id.fragment_music_media_start_time));
    }

    @Test
    public void playModesAreKeptAcrossStarts() throws Exception {
        openPlayerOn(1);
        tap(R.id.fragment_music_media_play_mode);
        assertEquals(3, service.getPlayMode());
        // Seeking to 59 of 60 and running 1500 ms lets the song end, so the play mode decides
        // which song comes next.
        seekTo(59, 60);
        host.run(1500);
        assertTrue(until(() -> isPlaying() && "华语流行 2".equals(text(R.id.fragment_music_head_title))));
        tap(R.id.fragment_music_media_play_mode);
        // A newly built service reads back the mode just chosen, which shows the mode is stored
        // outside the service instance.
        assertEquals(2, new MusicPlayerService().getPlayMode());
        tap(R.id.fragment_music_media_play_mode);
        seekTo(59, 60);
        host.run(1500);
        assertTrue(until(() -> isPlaying() && "华语流行 3".equals(text(R.id.fragment_music_head_title))));
    }

    @Test
    public void lyricsAreFetchedKeptAndFollowed() throws Exception {
        openPlayerOn(0);
        ListView lyric = (ListView) host.top().findViewById(R.id.fragment_music_media_lyric);
        assertTrue(until(() -> lyric.getCount() == 4));
        // The fetched lyric is also written to disk under the song id, here 1001, the first song
        // of the category.
        File kept = new File(EnvInfo.getInstance().getmMusicDataPath(), "1001.lyric");
        assertTrue(new String(Files.readAllBytes(kept.toPath()), "UTF-8").contains("[00:02.00]华语流行 1 3"));
        // At 2 s the line stamped [00:02.00] is current, and it sits at index 2 of the lyric list,
        // so its row must take the highlight colour.
        seekTo(2, 60);
        host.run(900);
        TextView line = (TextView) lyric.getAdapter().getView(2, null, lyric);
        assertEquals(app.getResources().getColor(R.color.common_btn_blue_normal), line.getCurrentTextColor());
    }

    @Test
    public void favouritesNeedALoginAndComeFromTheStandIn() throws Exception {
        openPlayerOn(4);
        tap(R.id.fragment_music_media_fav);
        // Without an account the favourite button leads to the login page instead of changing
        // favourites.
        assertTrue(host.top() instanceof LoginActivity);
        Store.register("music_fan", "secret1", null);
        // Logs in through the server's store and saves the account the way a real login would, and
        // then finishes the login page to return.
        new LoginDataAdapter(app).setAccountData(Store.logIn("music_fan", "secret1"), "1", "");
        host.top().finish();
        host.follow();
        tap(R.id.fragment_music_media_fav);
        assertTrue(until(() -> Store.list("music_fan", "musicFav").size() == 1));
        host.top().finish();
        host.follow();
        // the first opening in a new process shows the favourites
        AppHost.newProcess();
        host = new AppHost(System.out);
        open();
        tap(R.id.fragment_music_main_tab_fav);
        ListView favs = pageList(0);
        assertTrue(until(() -> favs.getCount() == 1 && row(favs, 0, R.id.list_item_song_list__name).equals("华语流行 5")));
        click(favs, 0);
        assertTrue(until(this::isPlaying));
        tap(R.id.fragment_music_play_foot_switch_lay);
        tap(R.id.fragment_music_media_fav);
        assertTrue(until(() -> Store.list("music_fan", "musicFav").isEmpty() && favs.getCount() == 0));
    }

    @Test
    public void downloadsResumePauseContinueAndAreListedUnderLocal() throws Exception {
        open();
        // The full body of song 1024, used below to check that the resumed download ends byte for
        // byte identical.
        byte[] whole = get(audio(1024), null);
        File dir = new File(EnvInfo.getInstance().getmMusicDataPath());
        dir.mkdirs();
        // Leaves the first 100000 bytes as a partial file, so the download of 1024 has to resume
        // from that offset.
        Files.write(new File(dir, "1024.mp3.part").toPath(), get(audio(1024), "bytes=0-99999"));
        // Switches to mobile data before downloading; the test then accepts two confirmation
        // dialogs.
        network(ConnectivityManager.TYPE_MOBILE);
        ListView detail = openCategory(1, 3);
        tap(R.id.music_action_tab_download_all);
        confirm();
        confirm();
        // Waits until some row shows a progress between 1% and 99%, that is, a download is under
        // way.
        assertTrue(until(() -> texts().matches("(?s).*, [1-9][0-9]?%, .*")));
        inner(detail, 2);
        // Row 2 is song 1026; tapping download on a running item pauses it, so 1026 ends paused
        // while 1025 completes.
        tapPopup(R.id.music_dl_add_delete_foot_dl);
        assertTrue(until(() -> new File(dir, "1025.mp3").exists() && status("1026") == 4));
        assertArrayEquals(whole, Files.readAllBytes(new File(dir, "1024.mp3").toPath()));
        assertFalse(new File(dir, "1026.mp3").exists());
        inner(detail, 2);
        tapPopup(R.id.music_dl_add_delete_foot_dl);
        // Tapping the same button again continues the paused download after one more confirmation.
        confirm();
        assertTrue(until(() -> new File(dir, "1026.mp3").exists()));
        // The server serves the same-sized audio for each id, so a continued download must match
        // the length of 1024.
        assertEquals(whole.length, new File(dir, "1026.mp3").length());

        host.top().onBackPressed();
        host.follow();
        tap(R.id.fragment_music_main_tab_local);
        ListView locals = pageList(1);
        assertTrue(until(() -> locals.getCount() == 3));
        inner(locals, 0);
        tapPopup(R.id.music_dl_add_delete_foot_delete);
        confirm();
        // Deleting the first local row removes song 1024 from the list and its file from storage.
        assertTrue(until(() -> locals.getCount() == 2 && !new File(dir, "1024.mp3").exists()));
        // with no network, a local song that won't play gives way to the next local one
        ShadowMediaPlayer.MediaInfo damaged = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // Makes the local copy of 1025 fail one second into playback with a malformed-media error.
        damaged.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, "1025.mp3").getPath()), damaged);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, "1026.mp3").getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Picks the row of the damaged song by its name, since the order of the local list is not
        // fixed.
        click(locals, row(locals, 0, R.id.list_item_song_list__name).endsWith("2") ? 0 : 1);
        // With the network cut, the player has to skip the failed song and move on to the next
        // local file.
        assertTrue(until(() -> isPlaying() && current().endsWith("3")));
    }

    @Test
    public void searchWithHistorySuggestionsPagesAndPlay() throws Exception {
        open();
        tap(R.id.fragment_music_head_search);
        EditText input = (EditText) shown(R.id.fragment_music_search_input);
        ListView results = (ListView) host.top().findViewById(R.id.fragment_music_search_result_list);
        input.setText("轻音乐");
        tap(R.id.fragment_music_search_search);
        assertTrue(until(() -> results.getCount() == 3));
        tap(R.id.fragment_music_search_input_delete);
        input.setText("华语");
        tap(R.id.fragment_music_search_search);
        assertTrue(until(() -> results.getCount() == 20));
        results.setSelection(19);
        host.run(100);
        ((AbsListView.OnScrollListener) fragment(SearchFragment.class)).onScrollStateChanged(results, 0);
        assertTrue(until(() -> results.getCount() == 23));
        click(results, 22);
        assertTrue(until(() -> isPlaying() && "华语流行 23".equals(current())));
        // Playing from search results queues only the chosen song.
        assertEquals(1, MusicController.getInstance().getPlayList().size());

        tap(R.id.fragment_music_search_input_delete);
        ListView history = (ListView) host.top().findViewById(R.id.fragment_music_search_history_list);
        // Two searches were made, and the list holds one more row after them.
        assertEquals(2 + 1, history.getCount());
        input.setText("轻");
        // Typing a prefix filters the history to matching entries, here only the earlier search,
        // plus the extra row.
        assertTrue(until(() -> history.getCount() == 1 + 1 && row(history, 0, R.id.item_music_search_his_text).equals("轻音乐")));
        input.setText("");
        assertTrue(until(() -> history.getCount() == 3));
        // Row 2 is the row after both entries; clicking it clears the stored history and hides the
        // list.
        click(history, 2);
        assertTrue(until(() -> history.getVisibility() != View.VISIBLE));
        assertEquals(0, MusicDBControllerImplement.getInstance().getMusicSearchHis().size());
    }

    @Test
    public void editASongListSelectDownloadFavouriteUnfavouriteDelete() throws Exception {
        Store.register("music_editor", "secret1", null);
        new LoginDataAdapter(app).setAccountData(Store.logIn("music_editor", "secret1"), "1", "");
        open();
        openCategory(2, 2);
        tap(R.id.music_action_tab_edit);
        ListView edit = (ListView) shown(R.id.fragment_music_song_list_edit_list);
        click(edit, 1);
        tap(R.id.music_song_list_edit_action_fav);
        // Waits for the loading dialog to close as well, so the next tap is not swallowed by it.
        assertTrue(until(() -> Store.list("music_editor", "musicFav").size() == 1 && !texts().contains("DialogLoading")));
        tap(R.id.fragment_music_song_list_edit_select_all);
        tap(R.id.music_song_list_edit_action_dl);
        confirm();
        File dir = new File(EnvInfo.getInstance().getmMusicDataPath());
        assertTrue(until(() -> new File(dir, "1027.mp3").exists() && new File(dir, "1028.mp3").exists()));
        tap(R.id.music_song_list_edit_action_un_fav);
        // Unfavouriting in edit mode returns to the category's song list.
        assertTrue(until(() -> Store.list("music_editor", "musicFav").isEmpty() && shown(R.id.fragment_music_category_detail_list) != null));

        host.top().onBackPressed();
        host.follow();
        tap(R.id.fragment_music_main_tab_local);
        // The local page's edit button is pressed directly, because the lookup by visible id can
        // hit the other page's copy.
        press(page(1).findViewById(R.id.music_action_tab_edit));
        // a ticked song shows ticked on the edit screen that a new process restores from the parcelled state
        click((ListView) shown(R.id.fragment_music_song_list_edit_list), 0);
        Activity music = host.top();
        Instrumentation inst = new Instrumentation();
        // Pausing before saving keeps the usual lifecycle order, and the activity is resumed again
        // once the check is done.
        inst.callActivityOnPause(music);
        Bundle saved = new Bundle();
        inst.callActivityOnSaveInstanceState(music, saved);
        Parcel p = Parcel.obtain();
        // The round trip through a Parcel makes the restore work only with what survives real
        // parcelling, as after process death.
        saved.writeToParcel(p, 0);
        p.setDataPosition(0);
        Bundle restored = p.readBundle(app.getClassLoader());
        p.recycle();
        // A second MusicActivity created from the restored bundle stands for the one a new process
        // would rebuild.
        ActivityController<MusicActivity> again = Robolectric.buildActivity(MusicActivity.class).create(restored).start().postCreate(restored).resume().visible();
        ListView rows = (ListView) again.get().findViewById(R.id.fragment_music_song_list_edit_list);
        assertTrue(((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_song_list_edit_check_box)).isChecked());
        // Destroying the copy before resuming the original leaves only one music page active for
        // the rest of the test.
        again.pause().stop().destroy();
        inst.callActivityOnResume(music);
        tap(R.id.fragment_music_song_list_edit_select_all);
        tap(R.id.music_song_list_edit_action_delete);
        confirm();
        assertTrue(until(() -> !new File(dir, "1027.mp3").exists() && !new File(dir, "1028.mp3").exists()));
        assertEquals(0, MusicDBControllerImplement.getInstance().getAllDownloadList().size());
        assertTrue(MusicDBControllerImplement.getInstance().getFavList().isEmpty());
    }

    @Test
    public void theControlNotificationPlaysSkipsClosesAndReturns() throws Exception {
        open();
        click(openCategory(0, 20), 0);
        assertTrue(until(this::isPlaying));
        // Finishing the activity leaves only the service and its notification running.
        host.top().finish();
        host.follow();
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(-100001);
        // Inflates the notification's remote views into real views so its buttons can be clicked.
        View buttons = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("华语流行 1", ((TextView) buttons.findViewById(R.id.music_notifi_control_song_name)).getText().toString());
        buttons.findViewById(R.id.music_notifi_control_play).performClick();
        host.run(100);
        assertFalse(isPlaying());
        buttons.findViewById(R.id.music_notifi_control_next).performClick();
        assertTrue(until(() -> isPlaying() && "华语流行 2".equals(current())));
        // The notification's content intent must bring the music page back to the top.
        n.contentIntent.send();
        host.run(200);
        assertTrue(host.top() instanceof MusicActivity);
        buttons.findViewById(R.id.music_notifi_control_close).performClick();
        host.run(100);
        assertFalse(isPlaying());
        // Closing from the notification stops playback and removes the notification.
        assertEquals(null, shadowOf(nm).getNotification(-100001));
    }

    // ---- the user and the device

    /** Drags the player page's seek bar to part/whole of its length. */
    private void seekTo(int part, int whole) {
        SeekBar seek = (SeekBar) shown(R.id.fragment_music_media_seek);
        // Multiplies before dividing so integer division keeps small fractions; with a max of 100,
        // 100*59/60 gives 98, where 59/60 first would give 0.
        seek.setProgress(seek.getMax() * part / whole);
        // Setting progress alone does not seek; the app acts when the drag ends.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
    }

    private void open() {
        // The start comes from the application context, not an activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        app.startActivity(new Intent(app, MusicActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.follow();
        service = MusicController.getInstance().getMusicPlayerService();
    }

    private void network(int type) {
        // Reports a connected, available network of the given type as the active one.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    private String audio(int id) {
        return app.getString(R.string.url_tsp_local) + "/tsp/music/audio?songId=" + id;
    }

    /**
     * Fetches a URL straight from the server, bypassing the app; a non-null range is sent as an
     * HTTP Range header, such as bytes=0-99999 for the first 100000 bytes.
     */
    private static byte[] get(String url, String range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            c.setRequestProperty("Range", range);
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Opens the music page, plays the song in that row of the first category and shows the player. */
    private void openPlayerOn(int row) {
        open();
        click(openCategory(0, 20), row);
        assertTrue(until(this::isPlaying));
        tap(R.id.fragment_music_play_foot_switch_lay);
    }

    /**
     * Waits for the three categories, opens the one at index, and then waits until its first page
     * holds the given number of songs.
     */
    private ListView openCategory(int index, int songs) {
        ListView list = (ListView) host.top().findViewById(R.id.fragment_music_commend_list);
        assertTrue(until(() -> list.getCount() == 3));
        click(list, index);
        ListView detail = (ListView) host.top().findViewById(R.id.fragment_music_category_detail_list);
        assertTrue(until(() -> detail.getCount() == songs));
        return detail;
    }

    /** A user's tap on the view with this id that is on screen; the app drops taps less than 500 ms (real time) apart. */
    private void tap(int id) {
        press(shown(id));
    }

    private void press(View v) {
        // Waits first so that this tap is not dropped by the app's tap interval.
        pause();
        v.performClick();
        host.follow();
        // Gives clicks that post work or start animations 300 ms of app time to settle.
        host.run(300);
    }

    private void click(ListView list, int position) {
        pause();
        // The row view is freshly made by the adapter; position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.follow();
    }

    /** Taps a row's "more" handle. */
    private void inner(ListView list, int position) {
        press(list.getAdapter().getView(position, null, list).findViewById(R.id.list_item_song_list_edit_handle));
    }

    private void tapPopup(int id) {
        press(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id));
    }

    private void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Fails at once if no dialog is showing, instead of pressing a stale one.
        press(d.findViewById(R.id.music_confirm_dialog_confirm));
    }

    /** A page of the main page's pager: 0 favourites, 1 local music (pages only slide on screen when the phone draws). */
    private View page(int page) {
        View v = pageList(page);
        // Climbs from the list up to the pager's direct child, which is the page itself.
        while (!(v.getParent() instanceof ViewPager)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The list of a page of the main page's pager (both pages use one list id). */
    private ListView pageList(int page) {
        // The depth-first walk meets the favourites page before the local one, so the index picks
        // the page.
        return (ListView) views(host.top().getWindow().getDecorView(), R.id.fragment_music_local_list, new ArrayList<>()).get(page);
    }

    /** The view with this id that is on screen (hidden pages hold views with the same ids). */
    private View shown(int id) {
        for (View v : views(host.top().getWindow().getDecorView(), id, new ArrayList<>())) {
            // isShown alone passes for views on off-screen pager pages, so a visible rectangle on
            // screen is also required.
            if (v.isShown() && v.getGlobalVisibleRect(new Rect())) {
                return v;
            }
        }
        return null;
    }

    /**
     * Collects every view with the id in depth-first, parent-before-child order into found, and
     * returns found.
     */
    private static List<View> views(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), id, found);
        }
        return found;
    }

    private static void pause() {
        try {
            // 510 ms is just above the 500 ms the app needs between taps.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the app's clock and waits in real time (network, downloads) until cond holds. */
    private boolean until(BooleanSupplier cond) {
        // Each poll first advances the app clock by 100 ms and then checks, for at most 15000 ms.
        return host.await(() -> {
            host.run(100);
            return cond.getAsBoolean();
        }, 15000);
    }

    private boolean isPlaying() {
        // Service calls can throw checked exceptions, which a BooleanSupplier cannot, so they are
        // rethrown as AssertionError.
        try {
            return service.isPlaying();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String current() {
        try {
            return service.getCurrentMusicItem().getSongName();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the stored download record of the song, which must already exist.
     */
    private int status(String songId) {
        return MusicDBControllerImplement.getInstance().getDownload(songId).getStatus();
    }

    private String text(int id) {
        return ((TextView) shown(id)).getText().toString();
    }

    private static String row(ListView list, int position, int id) {
        // Builds the row through the adapter, so it reads data for rows that are not laid out on
        // screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private String texts() {
        // The top activity's visible text as one string, used for contains and regex checks.
        return AppHost.describe(host.top());
    }

    private Fragment fragment(Class<?> type) {
        // Fragments are added with their class name as the tag.
        return ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag(type.getName());
    }
}
