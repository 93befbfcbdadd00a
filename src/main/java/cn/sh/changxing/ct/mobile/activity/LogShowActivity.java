/*
 * Streams the device log into a scrolling list for debugging. onCreate binds ListAdapter to
 * mDataList and calls getLog. The worker thread in getLog runs logcat and posts each output line
 * to mHandler as a what-0 message. The handler, running on the main thread, appends the line,
 * refreshes the adapter and scrolls to the end. The activity and the adapter share one list
 * instance, so notifyDataSetChanged is all the adapter needs. onDestroy sets isCancel and destroys
 * mProcess to stop the reader.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Log show Activity(Special class for debugging).
 */
public class LogShowActivity extends Activity {
    private ListView mLogListView;
    private List<String> mDataList;
    private ListAdapter mAdapter;
    /**
     * Volatile because the worker thread reads isCancel and writes mProcess while onDestroy runs
     * on the main thread.
     */
    private volatile boolean isCancel = false;
    private volatile Process mProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_show);

        this.mDataList = new ArrayList<String>();
        this.mLogListView = (ListView) findViewById(R.id.activity_log_list);

        this.mDataList.toArray();
        // The adapter stores this same list reference, so lines that mHandler adds later appear
        // after notifyDataSetChanged.
        this.mAdapter = new ListAdapter(this, this.mDataList);
        this.mLogListView.setAdapter(this.mAdapter);
        this.getLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.isCancel = true;
        // Read into a local once, so the null check and destroy use the same value even if the
        // worker thread writes mProcess meanwhile. Destroying the process closes its output, so a
        // blocked readLine can end.
        Process process = this.mProcess;
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so with no looper argument it
     * handles messages there, where the list and adapter may be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                String line = (String) msg.obj;
                if (line != null) {
                    // Bounds memory: once the list holds 1001 lines, the next line clears it
                    // first, so that line becomes item 0 and the size drops to 1.
                    if (mDataList.size() > 1000) {
                        mDataList.clear();
                    }
                    mDataList.add(line);
                    mAdapter.notifyDataSetChanged();
                    // Keeps the newest line in view.
                    mLogListView.setSelection(mDataList.size() - 1);
                }
                break;
            default:
                // Any other what value starts another reader via getLog.
                getLog();
                break;
            }
        }
    };

    /**
     * synchronized guards only the thread launch. Each call spawns a new reader and overwrites
     * mProcess, so onDestroy reaches only the latest process.
     */
    public synchronized void getLog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process process = Runtime.getRuntime().exec("logcat -v time -n " + "10");
                    mProcess = process;
                    BufferedReader bufferReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    // isCancel, set in onDestroy, is checked before reading; onDestroy also ends
                    // the logcat process so a blocked readLine returns.
                    if (!isCancel) {
                        String line;
                        while ((line = bufferReader.readLine()) != null) {
                            // readLine returns null at end of stream, for example once the process
                            // is destroyed, which ends the loop.
                            mHandler.sendMessage(mHandler.obtainMessage(0, line));
                        }
                    }
                    process.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Adapter of the log line list.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<String> dataList;

        public ListAdapter(Context context, List<String> datas) {
            this.dataList = datas;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return (this.dataList != null) ? this.dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView titleView = null;

            // Rows are recycled: the TextView is looked up once per inflated row and kept as the
            // view's tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_log_list, null);

                titleView = (TextView) convertView.findViewById(R.id.item_log_list_text);
                convertView.setTag(titleView);
            } else {
                titleView = (TextView) convertView.getTag();
            }

            titleView.setText(this.dataList.get(position));
            return convertView;
        }

    }

}
