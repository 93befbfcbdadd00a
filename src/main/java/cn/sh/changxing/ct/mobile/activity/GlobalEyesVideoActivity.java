package cn.sh.changxing.ct.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.logic.lbs.GlobalEyesAppManager;

/**
 * Shows a global eye (traffic camera) tapped on the map: its name, id, type and position. The video stream
 * (sis_global_eyes_view) is a device the app has no player for, so the view only says so.
 */
public class GlobalEyesVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_global_eyes_video);
		setTitle(R.string.title_activity_global_eyes_video);
		GlobalEyesAppManager.getInstance().addActivity(this);

		// The position arrives in 1/128 arc seconds.
		Intent intent = getIntent();
		double latitude = intent.getIntExtra("latitude", 0) / 128.0 / 3600.0;
		double longitude = intent.getIntExtra("longitude", 0) / 128.0 / 3600.0;
		((TextView) findViewById(R.id.tv_global_eyes_video_name)).setText(intent.getStringExtra("puName"));
		((TextView) findViewById(R.id.tv_global_eyes_video_info)).setText(getString(R.string.global_eyes_video_info,
				intent.getStringExtra("geyeId"), intent.getStringExtra("geyetype"), latitude, longitude));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalEyesAppManager.getInstance().deleteActivity(this);
	}
}
