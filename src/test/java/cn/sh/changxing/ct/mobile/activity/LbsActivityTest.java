/*
 * Opens the map screen in Robolectric, as the app's own launcher would, and drives it through
 * clicks, grid menus, back presses and the listeners the app registered on the BaiduMap. The map
 * does not call those listeners itself, so each test reads them out of BaiduMap's private fields
 * by reflection and calls them with a tapped POI, a long press, a drag or a marker. Each action is
 * followed by host.run for a fixed time so that asynchronous searches, geocoding and location
 * updates can land before the assertions. Assertions read the on-screen text through
 * AppHost.describe, the favourites table, the fragment manager's tags and the navigator's last
 * request. Every test opens a fresh activity and clears the location property when it is done.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BaiduNaviManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.db.adapter.FavoriteAddrDbAdapter;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.fragment.lbs.AroundPoiResultListFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.PedestrianNaviFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.PoiResultInMapFragment;
import cn.sh.changxing.ct.mobile.fragment.lbs.PoiResultListFragment;
import cn.sh.changxing.ct.mobile.host.AppHost;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;
import tspstub.TspServer;

/** The map screen, started as the home page's "地图" entry starts it, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class LbsActivityTest {
    /**
     * Used both as the tapped POI's position and to find its favourite marker by latitude, so it
     * must stay the same for both.
     */
    private static final LatLng MUSEUM = new LatLng(31.2284, 121.4755);
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    /**
     * Set in openMap from whatever activity is on top once the host has followed the start.
     */
    private LbsActivity lbs;
    private BaiduMap map;

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    @Before
    public void openMap() throws Exception {
        // Called before the host is created and the activity is started, so each test begins from
        // the point AppHost.newProcess sets up.
        AppHost.newProcess();
        host = new AppHost(System.out);
        // Starting from the Application context needs FLAG_ACTIVITY_NEW_TASK.
        app.startActivity(new Intent(app, LbsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.follow();
        // The 1500 ms give the first location fix time to arrive; the first test expects 31.2304
        // straight away.
        host.run(1500);
        lbs = (LbsActivity) host.top();
        map = lbs.getMapViewFragment().getBaiduMap();
    }

    @After
    public void closeMap() {
        // Clears any location the test set, so the next test starts from the default fix.
        System.clearProperty("baidu.stub.location");
        lbs.finish();
        host.follow();
    }

    private String screen() {
        // Assertions match comma-separated runs of this description, such as "上海博物馆, 280米, ...".
        return AppHost.describe(lbs);
    }

    private void click(int id) {
        lbs.findViewById(id).performClick();
        host.run(500);
    }

    /**
     * getChildAt needs the item laid out as a child of the grid; the same index is passed as both
     * position and id.
     */
    private void menu(int gridId, int item) {
        GridView grid = (GridView) lbs.findViewById(gridId);
        grid.performItemClick(grid.getChildAt(item), item, item);
        host.run(500);
    }

    private void back() {
        lbs.onBackPressed();
        host.run(300);
    }

    /** The map's listener as the app registered it (the stand-in never fires them itself). */
    private <T> T listener(String field) throws Exception {
        // getDeclaredField throws NoSuchFieldException if BaiduMap has no field by that name; a
        // wrong type argument only fails at the cast where the value is used.
        java.lang.reflect.Field f = BaiduMap.class.getDeclaredField(field);
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        T l = (T) f.get(map);
        return l;
    }

    private void tapMuseum() throws Exception {
        // The MapPoi carries name, position and uid, as a tap on the map's label would.
        this.<BaiduMap.OnMapClickListener>listener("mOnMapClickListener").onMapPoiClick(new MapPoi("上海博物馆", MUSEUM, "sh0002"));
        host.run(500);
    }

    private String lastNaviDest() {
        // Element 1 of the last navigator request is taken as the destination.
        return BaiduNaviManager.getInstance().getLastRequest()[1].getName();
    }

    /** Pulls the list, scrolled to its end, up to load the next page. */
    private void pullUp(ListView list) {
        // Selecting the last row scrolls to the end, so the drag from y=600 up to y=100 (500 px
        // upward) counts as a pull for the next page.
        list.setSelection(list.getCount() - 1);
        host.run(200);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        // The next page is loaded asynchronously; 2500 ms are allowed for it.
        host.run(2500);
    }

    private List<FavoriteAddrEntity> favourites() {
        FavoriteAddrDbAdapter db = new FavoriteAddrDbAdapter(lbs);
        List<FavoriteAddrEntity> list = db.selectAllFavoriteAddrs();
        // Closed right after reading so each call works on its own connection.
        db.dbClose();
        return list;
    }

    @Test
    public void myPositionIsShownAndFollowedAndTheButtonsRecentreSwitchCompassZoomAndTraffic() throws Exception {
        // The map starts out centred on my position and follows it.
        assertEquals(31.2304, map.getLocationData().latitude, 1e-6);
        assertEquals(31.2304, map.getMapStatus().target.latitude, 1e-6);
        // The property gives the next fix as latitude 31.2335; after 1500 ms the map has followed
        // it.
        System.setProperty("baidu.stub.location", "31.2335,121.4768,上海市,289");
        host.run(1500);
        assertEquals(31.2335, map.getMapStatus().target.latitude, 1e-6);

        // the user drags the map away: it no longer follows
        this.<BaiduMap.OnMapTouchListener>listener("mOnMapTouchListener").onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        // Moving the map to MUSEUM after the drag must stick, because a drag stops the map from
        // following.
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new com.baidu.mapapi.map.MapStatus.Builder().target(MUSEUM).build()));
        host.run(1500);
        assertEquals(MUSEUM.latitude, map.getMapStatus().target.latitude, 1e-6);
        click(R.id.imgbtn_map_oper_location);
        // The first click recentres on my position; the second, once centred, switches to compass
        // mode.
        assertEquals(31.2335, map.getMapStatus().target.latitude, 1e-6);
        click(R.id.imgbtn_map_oper_location);
        assertEquals(com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.COMPASS, BdLbsManagerAdapter.getInstance().getCurrLocationMode());

        float zoom = map.getMapStatus().zoom;
        click(R.id.imgbtn_map_oper_zoom_in);
        // One zoom-in click raises the zoom level by exactly 1.
        assertEquals(zoom + 1, map.getMapStatus().zoom, 1e-6);
        click(R.id.txt_map_oper_switch_traffic_enabled_flag);
        assertTrue(map.isTrafficEnabled() && lbs.findViewById(R.id.txt_map_oper_switch_traffic_enabled_flag).isSelected());
    }

    @Test
    public void aTappedPoiOrALongPressShowsThePopupWhoseMenuSearchesAroundSharesFavouritesAndNavigates() throws Exception {
        tapMuseum();
        // The popup shows name, distance from my position and address.
        assertTrue(screen(), screen().contains("上海博物馆, 280米, 上海市黄浦区人民大道201号"));
        // Item 2 of the popup menu adds a favourite, 3 navigates, 0 searches around, 1 shares.
        menu(R.id.gv_lbs_map_poi_menu, 2);
        assertEquals("上海博物馆", favourites().get(0).getPoiName());
        menu(R.id.gv_lbs_map_poi_menu, 3);
        assertEquals("上海博物馆", lastNaviDest());
        menu(R.id.gv_lbs_map_poi_menu, 0);
        // The around search starts from the POI's address.
        assertTrue(screen().contains("AroundPoiFragment") && screen().contains("上海市黄浦区人民大道201号"));
        back();
        menu(R.id.gv_lbs_map_poi_menu, 1);
        assertTrue(host.top() instanceof ShareActivity);
        assertEquals("上海博物馆", ((PoiInfoEx) host.top().getIntent().getSerializableExtra("share_info")).name);
        // the share screen's car list answers (a guest's: refused) before the screen closes
        host.await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null, 5000);
        host.top().finish();
        host.follow();

        // A long press on a bare point opens a popup whose name is the point's address, 1.1公里 from
        // my position.
        this.<BaiduMap.OnMapLongClickListener>listener("mOnMapLongClickListener").onMapLongClick(new LatLng(31.2366, 121.4829));
        host.run(500);
        assertTrue(screen(), screen().contains("黄浦区南京东路100号, 1.1公里, 上海市黄浦区南京东路100号"));
    }

    @Test
    public void aPoiSentByAnotherScreenOrAFavouriteMarkerOpensItsPopup() throws Exception {
        PoiInfoEx poi = PoiInfoEx.createPrePoiInfoExOfGeo(new LatLng(31.2335, 121.4768));
        poi.name = "来福士广场";
        poi.address = "上海市黄浦区西藏中路268号";
        // Typed as my car's POI, which the popup must still show like any other.
        poi.setPoiInfoExType(PoiInfoEx.PoiInfoExType.POI_INFO_TYPE_MY_CAR);
        app.startActivity(new Intent(LbsActivity.INTENT_ACTION_NAME_SHOW_POI_POPUP_BAR)
                .putExtra(LbsActivity.INTENT_ACTION_EXTRA_ITEM_NAME_SHOWN_POI_INFO, (Parcelable) poi).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.follow();
        // The intent reaches the running map screen, not a new copy of it.
        assertSame(lbs, host.top());
        assertTrue(screen(), screen().contains("来福士广场, 453米, 上海市黄浦区西藏中路268号"));
        // The map centres on the sent POI.
        assertEquals(31.2335, map.getMapStatus().target.latitude, 1e-6);
        back();

        tapMuseum();
        menu(R.id.gv_lbs_map_poi_menu, 2);
        back();
        Marker favourite = null;
        // mOverlays holds the map's overlays; the marker is picked out by MUSEUM's latitude, and
        // if several match, the last one wins.
        java.lang.reflect.Field f = BaiduMap.class.getDeclaredField("mOverlays");
        f.setAccessible(true);
        for (Object o : (List<?>) f.get(map)) {
            if (o instanceof Marker && ((Marker) o).getPosition().latitude == MUSEUM.latitude) {
                favourite = (Marker) o;
            }
        }
        // If no marker matched, favourite stays null and the listener is called with null.
        this.<BaiduMap.OnMarkerClickListener>listener("mOnMarkerClickListener").onMarkerClick(favourite);
        host.follow();
        // A favourite's popup lists 周边, 分享 and 收藏 after name, distance and address.
        assertTrue(screen(), screen().contains("上海博物馆, 280米, 上海市黄浦区人民大道201号, 周边, 分享, 收藏"));
    }

    @Test
    public void aKeywordSearchSuggestsKeepsItsHistoryAndShowsResultsAsAPagedListOrOnTheMap() {
        click(R.id.tv_map_search_action_bar_search);
        EditText key = (EditText) lbs.findViewById(R.id.search_poi_title_layout_keyEditText);
        key.setText("上海");
        // Suggestions appear after typing; 300 ms are allowed before reading them.
        host.run(300);
        assertTrue(screen(), screen().contains("上海, 搜索, 上海博物馆, 上海市第一人民医院, 上海火车站"));
        click(R.id.search_poi_title_layout_searchButton);
        // Results are numbered from "1、", and the first is 0米 away.
        assertTrue(screen().contains("PoiResultListFragment") && screen().contains("1、, 人民广场, 0米"));
        ListView list = (ListView) lbs.findViewById(R.id.search_poi_resultList_listview);
        pullUp(list);
        // The next page restarts its numbering at "1、" under a header for pulling back to the
        // previous page.
        assertTrue(screen(), screen().contains("下拉加载上一页, 1、, 人民广场地下停车场"));
        back();
        back();

        click(R.id.tv_map_search_action_bar_search);
        key = (EditText) lbs.findViewById(R.id.search_poi_title_layout_keyEditText);
        key.setText("快餐");
        host.run(300);
        click(R.id.search_poi_title_layout_searchButton);
        // A category keyword such as "快餐" shows its results on the map rather than as a list.
        assertTrue(screen(), lbs.getFragmentManager().findFragmentByTag("TYPE_POI_RESULT_IN_MAP") instanceof PoiResultInMapFragment);
        assertTrue(screen().contains("麦当劳(人民广场店)"));
        back();
        key.setText("火星基地");
        click(R.id.search_poi_title_layout_searchButton);
        // A keyword with no results keeps the search open with a toast.
        assertEquals(lbs.getString(R.string.lbs_search_poi_no_data), ShadowToast.getTextOfLatestToast());
        back();

        click(R.id.tv_map_search_action_bar_search);
        // History lists the newest keyword first and ends with the row that clears it.
        assertTrue(screen(), screen().contains("火星基地, 快餐, 上海, 清空历史记录"));
        ListView history = (ListView) lbs.findViewById(R.id.search_poi_history_listview);
        // The last row is the clear-history entry; it asks for confirmation before clearing.
        history.getChildAt(history.getCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        host.run(300);
        assertEquals(1, history.getCount());

        // 黄浦's 20 results are two pages: pulled down from the last, the first page can be pulled up again
        key = (EditText) lbs.findViewById(R.id.search_poi_title_layout_keyEditText);
        key.setText("黄浦");
        click(R.id.search_poi_title_layout_searchButton);
        list = (ListView) lbs.findViewById(R.id.search_poi_resultList_listview);
        pullUp(list);
        assertEquals(0, list.getFooterViewsCount());
        ((PoiResultListFragment) lbs.getFragmentManager().findFragmentByTag("TYPE_POI_RESULT_LIST")).onRefresh();
        host.run(2500);
        // Back on the first page there is a footer again for loading the next one.
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void anAroundSearchByCategoryOrOwnKeywordShowsResultsWithPriceOnTheMapOrPagedInAList() {
        menu(R.id.gv_lbs_map_menu, 0);
        // The around search is centred on the map's centre address.
        assertTrue(screen(), screen().contains("地图中心：上海市黄浦区人民大道120号"));
        ListView types = (ListView) lbs.findViewById(R.id.lv_around_type);
        // Row 0 of the category list searches that category and shows the results on the map, each
        // with its price per person.
        types.getChildAt(0).findViewById(R.id.nearbytype).performClick();
        host.run(1000);
        assertTrue(screen(), screen().contains("AroundPoiResultInMapFragment") && screen().contains("麦当劳(人民广场店), 446米, ￥30.0 /人"));
        back();

        // The search bar inside the around fragment runs the around search by its own keyword.
        lbs.getFragmentManager().findFragmentByTag("TYPE_AROUND_POI").getView().findViewById(R.id.tv_map_search_action_bar_search).performClick();
        host.run(300);
        EditText key = (EditText) lbs.findViewById(R.id.search_poi_title_layout_keyEditText);
        key.setText("上海");
        click(R.id.search_poi_title_layout_searchButton);
        host.run(1000);
        assertTrue(screen(), lbs.getFragmentManager().findFragmentByTag("TYPE_AROUND_POI_RESULT_LIST") instanceof AroundPoiResultListFragment);
        assertTrue(screen().contains("人民广场, 0米"));
        final ListView list = (ListView) lbs.findViewById(R.id.lv_around_poi_detail_result);
        // Ratings fill in after the rows appear, so the check polls for up to 3000 ms.
        assertTrue(host.await(() -> ((android.widget.RatingBar) list.getChildAt(0).findViewById(R.id.rb_overall_rating)).getRating() >= 4.5f, 3000));
        pullUp(list);
        // After the pull the list has moved on to the next page, so the first page's first result
        // is gone.
        assertTrue(screen(), screen().contains("AroundPoiResultListFragment]") && !screen().contains("人民广场, 0米"));
    }

    @Test
    public void favouritesAreListedRenamedWithoutDuplicatesAndDeletedOneByOneOrSeveralInTheEditor() throws Exception {
        tapMuseum();
        menu(R.id.gv_lbs_map_poi_menu, 2);
        this.<BaiduMap.OnMapLongClickListener>listener("mOnMapLongClickListener").onMapLongClick(new LatLng(31.2366, 121.4829));
        host.run(500);
        menu(R.id.gv_lbs_map_poi_menu, 2);
        back();
        menu(R.id.gv_lbs_map_menu, 2);
        // Favourites are numbered in the order they were added.
        assertTrue(screen(), screen().contains("收藏夹, 1., 上海博物馆") && screen().contains("2., 黄浦区南京东路100号"));

        click(R.id.fragment_lbs_favorite_bt_editor);
        ListView rows = (ListView) lbs.findViewById(R.id.favorite_poi_editor_listview);
        // Row 1 of the editor is the long-pressed address, the second favourite.
        rows.getChildAt(1).performClick();
        click(R.id.fragment_lbs_favorite_editor_bt_rename);
        ((EditText) lbs.findViewById(R.id.et_favortie_name)).setText("上海博物馆");
        click(R.id.btn_favorite_name_editor_save);
        // Renaming to a name another favourite already has is refused, so the name editor, with
        // its address field, stays open.
        assertTrue(lbs.findViewById(R.id.txt_favortie_addr).isShown());
        ((EditText) lbs.findViewById(R.id.et_favortie_name)).setText("吃饭");
        click(R.id.btn_favorite_name_editor_save);
        assertTrue(screen(), screen().contains("收藏夹, 1., 上海博物馆") && screen().contains("2., 吃饭"));

        click(R.id.fragment_lbs_favorite_bt_editor);
        // Select all, then delete, asks for confirmation in a dialog before anything is removed.
        click(R.id.fragment_lbs_favorite_editor_bt_select_all);
        click(R.id.fragment_lbs_favorite_editor_bt_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.music_confirm_dialog_confirm).performClick();
        host.run(300);
        assertEquals(0, favourites().size());
    }

    @Test
    public void eachNavigationAddsItsDestinationToTheHistoryWhichShowsOnTheMapAndIsCleared() throws Exception {
        tapMuseum();
        menu(R.id.gv_lbs_map_poi_menu, 3);
        back();
        menu(R.id.gv_lbs_map_menu, 1);
        // The destination input lists past destinations and ends with the row that clears them.
        assertTrue(screen(), screen().contains("输入目的地, 上海博物馆, 上海市黄浦区人民大道201号, 清空目的地历史"));
        ListView history = (ListView) lbs.findViewById(R.id.navi_dest_search_history_list);
        // Picking a past destination returns to the map and opens that destination's popup.
        history.performItemClick(history.getChildAt(0), 0, 0);
        host.follow();
        assertTrue(screen(), screen().contains("MapOperFragment]") && screen().contains("上海博物馆, 280米"));
        back();
        menu(R.id.gv_lbs_map_menu, 1);
        history = (ListView) lbs.findViewById(R.id.navi_dest_search_history_list);
        // Row 1 is the clear-history entry, since only one destination was stored.
        history.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        host.run(300);
        assertFalse(screen().contains("上海博物馆"));
    }

    @Test
    public void theNavigatorIsLaunchedFromTheResultsOnTheMapTheAroundListAndTheFavourites() throws Exception {
        click(R.id.tv_map_search_action_bar_search);
        ((EditText) lbs.findViewById(R.id.search_poi_title_layout_keyEditText)).setText("快餐");
        click(R.id.search_poi_title_layout_searchButton);
        click(R.id.search_poi_result_goButton);
        // The go button on the map results navigates to the shown result.
        assertEquals("肯德基(南京东路店)", lastNaviDest());
        back();
        back();

        menu(R.id.gv_lbs_map_menu, 0);
        ((ListView) lbs.findViewById(R.id.lv_around_type)).getChildAt(3).findViewById(R.id.nearbytype).performClick();
        host.run(1000);
        ListView around = (ListView) lbs.findViewById(R.id.lv_around_poi_detail_result);
        around.getChildAt(0).findViewById(R.id.bt_go).performClick();
        assertEquals("人民广场地铁站", lastNaviDest());
        back();
        back();

        tapMuseum();
        menu(R.id.gv_lbs_map_poi_menu, 2);
        back();
        menu(R.id.gv_lbs_map_menu, 2);
        ((ListView) lbs.findViewById(R.id.favorite_poi_result_listview)).getChildAt(0).findViewById(R.id.search_poi_result_goButton).performClick();
        assertEquals("上海博物馆", lastNaviDest());
    }

    @Test
    public void walkingFromMyPositionDrawsTheRouteAndShowsIt() throws Exception {
        tapMuseum();
        // Item 4 of the popup menu starts walking navigation.
        menu(R.id.gv_lbs_map_poi_menu, 4);
        assertTrue(screen(), lbs.getFragmentManager().findFragmentByTag("TYPE_PEDESTRIAN_NAVI") instanceof PedestrianNaviFragment);
        // The map centres halfway between my position and the museum: (31.2304 + 31.2284) / 2 =
        // 31.2294.
        assertEquals((31.2304 + MUSEUM.latitude) / 2, map.getMapStatus().target.latitude, 1e-6);

        // the walk closed: its line (the one overlay that is no mark) goes, and the marks answer taps again
        back();
        // The same reflection helper reads the overlay list field.
        assertTrue(this.<List<?>>listener("mOverlays").stream().allMatch(o -> o instanceof Marker));
        assertSame(MarkerManagerLogic.getInstance().getOnMarkerClickListener(), listener("mOnMarkerClickListener"));
    }
}
