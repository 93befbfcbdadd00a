/*
 * Checks that the log viewer lists lines written with android.util.Log and picks up lines written
 * after it opened. Each line gets a suffix from System.nanoTime, so only lines from this run can
 * match, and both checks poll for up to 5000 ms because the viewer reads the log asynchronously.
 * The finally block closes the viewer even when an assertion fails.
 */
package cn.sh.changxing.ct.mobile.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LogShowActivityTest {

    @Test
    public void theLogViewerShowsTheDevicesLogLinesAndFollowsThem() throws Exception {
        AppHost host = new AppHost(System.out);
        // Leading space plus System.nanoTime gives each run a suffix no earlier line shares.
        String run = " " + System.nanoTime();
        Log.i("LogShowActivityTest", "log line for the viewer" + run);
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, LogShowActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.follow();
        Activity logs = host.top();
        ListView list = (ListView) logs.findViewById(R.id.activity_log_list);
        try {
            assertTrue(host.await(() -> shows(list, "log line for the viewer" + run), 5000));
            // Written after the viewer is open, so matching it proves the viewer keeps reading.
            Log.i("LogShowActivityTest", "a later line" + run);
            assertTrue(host.await(() -> shows(list, "a later line" + run), 5000));
        } finally {
            logs.finish();
            host.follow();
        }
    }

    /**
     * Builds each row from the adapter, with no view to reuse, and matches when the row's text
     * contains the given string.
     */
    private static boolean shows(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_log_list_text)).getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }
}
