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
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.PrintStream;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LogShowActivityTest {

    @Test
    public void theLogViewerShowsTheDevicesLogLines() throws Exception {
        // The device's log buffer, which the logcat stand-in (stubs/logcat) prints.
        ShadowLog.stream = new PrintStream(new FileOutputStream("target/logcat.txt"), true, "UTF-8");
        Log.i("LogShowActivityTest", "log line for the viewer");
        AppHost host = new AppHost(System.out);
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, LogShowActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.follow();
        Activity logs = host.top();
        ListView list = (ListView) logs.findViewById(R.id.activity_log_list);
        try {
            assertTrue(host.await(() -> list.getAdapter().getCount() > 0 && ((TextView) list.getAdapter()
                    .getView(0, null, list).findViewById(R.id.item_log_list_text)).getText().toString()
                    .contains("log line for the viewer"), 5000));
        } finally {
            ShadowLog.stream = null;
            logs.finish();
            host.follow();
        }
    }
}
