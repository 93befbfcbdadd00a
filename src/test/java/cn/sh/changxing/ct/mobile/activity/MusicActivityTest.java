package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import static org.robolectric.Shadows.shadowOf;
import cn.sh.changxing.ct.mobile.logic.music.MusicController;
import cn.sh.changxing.ct.mobile.music.fragment.CategoryDetailFragment;
import cn.sh.changxing.ct.mobile.music.service.aidl.IMusicPlayerService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.host.AppHost;
import tspstub.TspServer;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    private final AppHost host = new AppHost(System.out);

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    @Before
    public void open() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // The device: wifi, and a player that knows the stand-in's songs.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        for (int id = 1001; id <= 1028; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getString(R.string.url_tsp_local) + "/tsp/music/audio?songId=" + id),
                    new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        app.startActivity(new Intent(app, MusicActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.follow();
    }

    @Test
    public void categoriesThenACategorysSongsPaged() {
        ListView detail = openCategory(0);
        detail.setSelection(19);
        host.run(100);
        ((AbsListView.OnScrollListener) fragment(CategoryDetailFragment.class)).onScrollStateChanged(detail, 0);
        assertTrue(until(() -> detail.getCount() == 23, 10000));
        host.printScreen();
    }

    @Test
    public void playAndControl() throws Exception {
        ListView detail = openCategory(0);
        click(detail, 1);
        host.run(500);
        IMusicPlayerService service = MusicController.getInstance().getMusicPlayerService();
        assertTrue(until(() -> isPlaying(service), 10000));
        TextView song = (TextView) host.top().findViewById(R.id.fragment_music_play_foot_song_name);
        assertEquals("华语流行 2", song.getText().toString());
        tap(R.id.fragment_music_play_foot_next);
        assertTrue(until(() -> "华语流行 3".equals(song.getText().toString()) && isPlaying(service), 10000));
        tap(R.id.fragment_music_play_foot_play);
        assertTrue(!isPlaying(service));
        host.printScreen();
    }

    /** Runs the app's clock and waits in real time (network replies) until cond holds. */
    private boolean until(java.util.function.BooleanSupplier cond, long millis) {
        return host.await(() -> {
            host.run(100);
            return cond.getAsBoolean();
        }, millis);
    }

    private boolean isPlaying(IMusicPlayerService s) {
        try {
            return s.isPlaying();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private ListView openCategory(int index) {
        ListView list = (ListView) host.top().findViewById(R.id.fragment_music_commend_list);
        assertTrue(until(() -> list.getCount() == 3, 10000));
        click(list, index);
        ListView detail = (ListView) host.top().findViewById(R.id.fragment_music_category_detail_list);
        assertTrue(until(() -> detail.getCount() == 20, 10000));
        return detail;
    }

    /** A user's tap; the app drops taps less than 500 ms (real time) apart. */
    private void tap(int id) {
        pause();
        host.top().findViewById(id).performClick();
        host.follow();
    }

    private static void pause() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void click(ListView list, int position) {
        pause();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.follow();
    }

    private Fragment fragment(Class<?> type) {
        return ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag(type.getName());
    }
}
