/*
 * Checks that the map screen uploads the phone's favourite addresses to the sync server when it
 * opens, and uploads them again when it closes after a change. A user is registered and logged in
 * through Store and LoginDataAdapter, favourites are seeded through FavoriteAddrDbAdapter, and
 * LbsActivity is driven with AppHost. Each stage waits until SyncApi's list for the user has the
 * expected size and the service's mSyncProcess flag is set, then compares names on the server and
 * on the phone.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonElement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.sh.changxing.ct.mobile.addressbook.synchronize.service.AddressBookSynchronizeService;
import cn.sh.changxing.ct.mobile.db.adapter.FavoriteAddrDbAdapter;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.host.AppHost;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import tspstub.Store;
import tspstub.SyncApi;
import tspstub.TspServer;

@RunWith(RobolectricTestRunner.class)
public class AddressBookSyncTest {

    @BeforeClass
    public static void server() {
        // The server starts once for the class, before any test sends a request.
        TspServer.start();
    }

    @Test
    public void openingTheMapUploadsTheFavouritesAndClosingItAfterAChangeUploadsThemAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginDataAdapter login = new LoginDataAdapter(app);
        login.setUserName("sync_book");
        // The account key is the accountId from the registration reply and the account data is the
        // login reply, so the app's requests are made as this user.
        login.setAccountKey(TspServer.str(Store.register("sync_book", "pw", null), "accountId"));
        login.setAccountData(Store.logIn("sync_book", "pw"), "1", "");
        FavoriteAddrDbAdapter favourites = new FavoriteAddrDbAdapter(app);
        favourites.insertFavoriteAddr(place("东方明珠", 121.4997, 31.2397));
        AppHost host = new AppHost(System.out);

        app.startActivity(new Intent(app, LbsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.follow();
        // Both conditions must hold within 5000 ms: one favourite on the server and mSyncProcess
        // set by the sync service.
        host.await(() -> names(SyncApi.list("sync_book", "favourites")).size() == 1
                && AddressBookSynchronizeService.mSyncProcess, 5000);
        assertEquals(List.of("东方明珠"), names(SyncApi.list("sync_book", "favourites")));

        // This place is added while the map is open, so only the upload on closing can bring it to
        // the server.
        favourites.insertFavoriteAddr(place("人民广场", 121.4737, 31.2304));
        host.top().finish();
        host.follow();
        host.await(() -> names(SyncApi.list("sync_book", "favourites")).size() == 2
                && AddressBookSynchronizeService.mSyncProcess, 5000);
        List<String> onPhone = new ArrayList<String>();
        for (FavoriteAddrEntity f : favourites.selectAllFavoriteAddrs()) {
            onPhone.add(f.getPoiName());
        }
        assertEquals(List.of("东方明珠", "人民广场"), names(SyncApi.list("sync_book", "favourites")));
        // The server list must match the phone's selectAllFavoriteAddrs list in order as well as
        // in content.
        assertEquals(names(SyncApi.list("sync_book", "favourites")), onPhone);
    }

    /** The app's adapters keep the first context's preferences in a static: a previous test's, here. */
    private static FavoriteAddrEntity place(String name, double lon, double lat) {
        // Each favourite gets a fixed last-update time and an address built from its name, so
        // places differ only by name and coordinates.
        FavoriteAddrEntity f = new FavoriteAddrEntity();
        f.setPoiName(name);
        f.setAddr("上海市" + name);
        f.setLongitude(lon);
        f.setLatitude(lat);
        f.setLastUpdateTime(1700000000);
        return f;
    }

    private static List<String> names(com.google.gson.JsonArray list) {
        List<String> names = new ArrayList<String>();
        for (JsonElement e : list) {
            // Each server entry is read by its poiName field, the same value setPoiName stores on
            // the phone.
            names.add(e.getAsJsonObject().get("poiName").getAsString());
        }
        return names;
    }
}
