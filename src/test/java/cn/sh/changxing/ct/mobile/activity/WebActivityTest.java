/*
 * Opens WebActivity with a title, a page url and an empty fragment class, and checks the title bar
 * and the url handed to the WebView. Robolectric's WebView does not run the page, so the test
 * fetches the page itself, takes its tel: link and passes it to the activity's WebViewClient. The
 * dial intent that comes out is checked, and the return button must destroy the activity.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.host.AppHost;
import tspstub.TspServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    @Test
    public void thePageLoadsItsPhoneLinkOpensTheDialerAndReturnCloses() throws Exception {
        // The page is served by the TSP server started for the class.
        String url = "http://127.0.0.1:18230/tsp/web/adv-h1.html";
        AppHost host = new AppHost(System.out);
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, WebActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("WebInfoViewTitle", "车险特惠").putExtra("WebSiteUrl", url).putExtra("WebFragmentClass", ""));
        host.follow();
        Activity web = host.top();
        assertEquals("车险特惠", ((TextView) web.findViewById(R.id.txt_web_info_view_title)).getText().toString());
        WebView view = (WebView) web.findViewById(R.id.wv_web_info_view_area);
        // The shadow records the last url given to loadUrl.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // The user taps the page's phone number.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The regex matches only an href made of tel: and digits, and find takes the first one.
        Matcher tel = Pattern.compile("href=\"(tel:[0-9]+)\"").matcher(page);
        assertTrue(tel.find());
        // true means the client handled the link itself instead of loading it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, tel.group(1)));
        // getNextStartedActivity consumes the intent it returns.
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(tel.group(1), dial.getDataString());

        web.findViewById(R.id.btn_web_info_view_return).performClick();
        host.follow();
        assertTrue(web.isDestroyed());
    }
}
