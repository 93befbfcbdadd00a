/*
 * Steps through the map menu, the offline map manager and the map display settings of LbsActivity
 * by clicking views and list rows, against the TSP server started once for the class. The h1600dp
 * qualifier gives a tall screen, so ListViews lay out more rows as children for getChildAt to
 * reach. Most assertions match the flattened text from AppHost.describe. The offline test also
 * reads MKOfflineMap and Robolectric's latest dialog and toast. The display test counts favourite
 * markers in MarkerManagerLogic and reopens the map to see which choices persisted.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.db.adapter.FavoriteAddrDbAdapter;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.host.AppHost;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.UserMarkerType;
import tspstub.TspServer;

/** Map settings, offline maps and the map display settings, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MapSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost(System.out);
    private LbsActivity lbs;

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    @After
    public void close() {
        // lbs stays null if a test failed before open() finished, and then there is nothing to
        // close.
        if (lbs != null) {
            lbs.finish();
            host.follow();
        }
    }

    private void open(Intent intent) {
        // setClass keeps the caller's action, such as the map-settings action, while pointing the
        // intent at LbsActivity. NEW_TASK is needed because the application context is not an
        // activity.
        app.startActivity(intent.setClass(app, LbsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.follow();
        host.run(1500);
        lbs = (LbsActivity) host.top();
    }

    private String screen() {
        return AppHost.describe(lbs);
    }

    private void click(int id) {
        lbs.findViewById(id).performClick();
        host.run(300);
    }

    private void row(int listId, int position) {
        ListView list = (ListView) lbs.findViewById(listId);
        // The row view, position and id all use the same index. getChildAt indexes laid-out
        // children, so it matches list positions only while the list is scrolled to the top.
        list.performItemClick(list.getChildAt(position), position, position);
        host.run(300);
    }

    @Test
    public void mapSettingsOpenFromTheMapMenu() {
        open(new Intent());
        GridView menu = (GridView) lbs.findViewById(R.id.gv_lbs_map_menu);
        // Menu cell 3 is the one that opens MapSettingFragment, as the next assertion checks.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        host.run(300);
        assertTrue(screen(), screen().contains("MapSettingFragment") && screen().contains("离线地图"));
        click(R.id.btn_map_setting_fragment_back);
        // The fragment's back button must bring the map menu grid back on screen.
        assertTrue(screen(), lbs.findViewById(R.id.gv_lbs_map_menu).isShown());
    }

    /** The screen shows texts that match regex (a percentage as %). */
    private void shows(String regex) {
        // Each % in the pattern becomes [1-9]0%, so a progress of 10% to 90% matches while 0% and
        // 100% do not. For example, shows("广州市, 下载中 %, 暂停") matches "广州市, 下载中 30%, 暂停". The rest
        // is a regex, and find() accepts the match anywhere in the screen text.
        assertTrue(screen(), java.util.regex.Pattern.compile(regex.replace("%", "[1-9]0%")).matcher(screen()).find());
    }

    private void confirm() {
        // This clicks the confirm button of the most recently shown dialog, whichever dialog
        // raised it.
        ShadowDialog.getLatestDialog().findViewById(R.id.music_confirm_dialog_confirm).performClick();
        host.run(300);
    }

    /** Runs the looper once the download the app started on a thread of its own is under way. */
    private void downloading(int cityId, long millis) {
        // The wait lasts up to 2 s for MKOfflineMap to hold an update record for the city. Only
        // then does the host run for millis, so progress can advance.
        assertTrue(host.await(() -> new MKOfflineMap().getUpdateInfo(cityId) != null, 2000));
        host.run(millis);
    }

    @Test
    public void offlineMapsAreListedSearchedDownloadedPausedUpdatedAndDeleted() {
        // The map-settings action opens the map straight into its settings screen, with no trip
        // through the menu.
        open(new Intent(LbsActivity.INTENT_ACTION_NAME_SHOW_SCREEN_OF_MAP_SETTING));
        // Row 0 of the settings actions is the offline map manager.
        row(R.id.lv_map_setting_fragment_actions, 0);
        assertTrue(screen(), screen().contains("下载管理, 城市列表, 上海市, 已完成 100%, 更新, 删除"));
        click(R.id.offline_map_buttonTitle_layout_cityListButton);
        assertTrue(screen(), screen().contains("当前城市, 上海市, 81.1M, 已下载, 热门城市, 北京市")
                && screen().contains("广东省, 已下载0个城市, 江苏省"));
        ((EditText) lbs.findViewById(R.id.cityNameEditText)).setText("广");
        // Typing a single character filters the city search, and the result list must hold exactly
        // one entry.
        host.run(300);
        ListView found = (ListView) lbs.findViewById(R.id.serchcityResultlist);
        assertEquals(1, found.getCount());

        // on the phone's mobile network (Robolectric's) the download waits for the user's consent, which is kept
        found.getChildAt(0).findViewById(R.id.offline_map_city_download).performClick();
        host.run(300);
        assertTrue(screen(), screen().contains("dialog ConfirmDialog: [提示, 当前为移动网络"));
        confirm();
        // Download progress is awaited only after consent is given, for city 257.
        downloading(257, 1000);
        click(R.id.offline_map_buttonTitle_layout_localButton);
        shows("广州市, 下载中 %, 暂停");
        ((ListView) lbs.findViewById(R.id.locallistview)).getChildAt(1).findViewById(R.id.offline_map_local_item_button).performClick();
        host.run(1000);
        shows("广州市, 已暂停 %, 开始下载");

        // Update-all followed by start-all runs 上海市 while 广州市 waits, as the next shows() checks.
        click(R.id.offline_map_buttonBottom_layout_allUpdateButton);
        click(R.id.offline_map_buttonBottom_layout_allStartButton);
        downloading(289, 1000);
        shows("上海市, 下载中 %, 暂停, 删除, 广州市, 等待中 %, 暂停");
        // Pause-all must leave both cities paused with a partial percentage.
        click(R.id.offline_map_buttonBottom_layout_allPauseButton);
        host.run(1000);
        shows("上海市, 已暂停 %, 开始下载, 删除, 广州市, 已暂停 %");
        // 删除 on 上海市's row, then the confirm dialog is left with Back: 上海市 is not deleted with a later choice
        ((ListView) lbs.findViewById(R.id.locallistview)).getChildAt(0).findViewById(R.id.offline_map_local_delete_button).performClick();
        // Back on the delete dialog dismisses it without confirming.
        host.run(300);
        ShadowDialog.getLatestDialog().onBackPressed();
        host.run(300);

        click(R.id.offline_map_title_layout_editButton);
        // In edit mode, delete with nothing selected only raises a toast asking for a city to be
        // chosen.
        click(R.id.offline_map_buttonBottom_layout_deleteButton);
        assertEquals(lbs.getString(R.string.lbs_offline_map_please_select_delete_city), ShadowToast.getTextOfLatestToast());
        // Selecting row 1 and confirming removes 广州市 alone and keeps 上海市.
        row(R.id.locallistview, 1);
        click(R.id.offline_map_buttonBottom_layout_deleteButton);
        confirm();
        assertTrue(screen(), screen().contains("上海市") && !screen().contains("广州市"));
        // Select-all then delete removes every city, after which MKOfflineMap has no update info
        // at all.
        click(R.id.offline_map_buttonBottom_layout_allSelectButton);
        click(R.id.offline_map_buttonBottom_layout_deleteButton);
        confirm();
        assertEquals(null, new MKOfflineMap().getAllUpdateInfo());
    }

    @Test
    public void theDisplaySettingsSwitchTheMapModeAndTheMarksAndAreKept() {
        // A favourite address is stored in the database before the map opens, so the map shows
        // exactly one favourite marker.
        PoiInfoEx museum = PoiInfoEx.createPrePoiInfoExOfGeo(new LatLng(31.2284, 121.4755));
        museum.name = "上海博物馆";
        museum.address = "上海市黄浦区人民大道201号";
        FavoriteAddrDbAdapter db = new FavoriteAddrDbAdapter(app);
        db.insertFavoriteAddr(new FavoriteAddrEntity(museum));
        db.dbClose();
        open(new Intent());
        BaiduMap map = lbs.getMapViewFragment().getBaiduMap();
        assertEquals(1, favouriteMarks());
        click(R.id.txt_map_oper_display_setting);
        assertTrue(lbs.findViewById(R.id.layout_map_display_set_sub_window).isShown());
        click(R.id.imgbtn_display_mode_3d_map);
        // 3D mode tilts the map to an overlook of -45. The delta of 0 demands that exact value.
        assertEquals(-45f, map.getMapStatus().overlook, 0);
        click(R.id.imgbtn_display_mode_satellite_map);
        // Satellite mode both changes the map type and flattens the overlook back to 0.
        assertTrue(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE && map.getMapStatus().overlook == 0);
        // Each of the three mark toggles is tapped once, switching them off. The favourite count
        // must then fall to 0.
        click(R.id.tv_farvorite_mark_display);
        click(R.id.tv_global_eye_display);
        click(R.id.tv_my_car_display);
        assertEquals(0, favouriteMarks());
        click(R.id.imgbtn_lbs_map_display_set_ui_close);
        assertFalse(lbs.isMapDisplaySetUIVisible());

        // The map is closed and reopened to check that the mode and the mark choices are restored
        // rather than reset.
        lbs.finish();
        host.follow();
        open(new Intent());
        map = lbs.getMapViewFragment().getBaiduMap();
        assertTrue(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE && favouriteMarks() == 0);
        click(R.id.txt_map_oper_display_setting);
        // The restored panel must show satellite selected and the camera and my-car toggles not
        // selected.
        assertTrue(lbs.findViewById(R.id.imgbtn_display_mode_satellite_map).isSelected());
        assertFalse(lbs.findViewById(R.id.tv_global_eye_display).isSelected() || lbs.findViewById(R.id.tv_my_car_display).isSelected());
        // Turning favourites back on brings its one marker back, and 2D mode returns the map type
        // to normal.
        click(R.id.tv_farvorite_mark_display);
        click(R.id.imgbtn_display_mode_2d_map);
        assertTrue(favouriteMarks() == 1 && map.getMapType() == BaiduMap.MAP_TYPE_NORMAL);
    }

    private int favouriteMarks() {
        return MarkerManagerLogic.getInstance().getCountOfTypeOfMarkers(UserMarkerType.MARKER_FAVORITED_POI);
    }
}
