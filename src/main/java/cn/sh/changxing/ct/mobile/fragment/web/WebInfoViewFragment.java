/*
 * Shows a web page in a WebView under a title bar, with the title and URL taken from the
 * fragment's arguments. onActivityCreated first binds the views and configures the WebView with
 * JavaScript, DOM storage, database and geolocation. It then calls setControlObjects, which reads
 * the arguments through getParameters and loads the URL. Links whose whole URL is a tel: number
 * open the dialer, and every other link loads in the same WebView. Page requests for location are
 * answered through a dialog. Subclasses may override getParameters to change mTitle or mUrl before
 * the page loads.
 */
package cn.sh.changxing.ct.mobile.fragment.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;

import java.util.regex.Pattern;

public class WebInfoViewFragment extends FragmentEx {

	public static final String WEB_SITE_URL_BUNDLE_KEY = "WebSiteUrl";

	public static final String WEB_INFO_VIEW_TITLE_BUNDLE_KEY = "WebInfoViewTitle";

	public static final String WEB_FRAGMENT_CLASS = "WebFragmentClass";

	/**
	 * The whole URL must be tel: followed by one or more digits, plus signs, hyphens or
	 * whitespace; for example "tel:+86 21-123" matches, while "tel:123;ext=4" does not.
	 */
	public static final String PATTERN_TEL = "^tel\\:([0-9+\\-\\s]+)$";

	private TextView mTxtTitle;
	private ImageButton mBtnReturn;
	private WebView mWebInfoView;
	/**
	 * Stays null when the title argument is absent, so the layout's own title text is left alone.
	 */
	private String mTitle = null;
	protected String mUrl = null;

	/**
	 * A missing key leaves the current value (initially null) in place rather than overwriting it
	 * with null.
	 */
	protected void getParameters() {
		Bundle bundle = getArguments();
		String str = bundle.getString(WEB_INFO_VIEW_TITLE_BUNDLE_KEY);
		if (str != null) {
			mTitle = str;
		}
		str = bundle.getString(WEB_SITE_URL_BUNDLE_KEY);
		if (str != null) {
			mUrl = str;
		}
		
		Log.d("TTT", "webView url地址为：" + mUrl);
	}

	/**
	 * 获取控件对象
	 */
	private void getControlObjects() {

		// 标题
		mTxtTitle = (TextView) mActivity
				.findViewById(R.id.txt_web_info_view_title);

		// 返回按钮
		mBtnReturn = (ImageButton) mActivity
				.findViewById(R.id.btn_web_info_view_return);
		mBtnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.closePopFragmentOnTop();
			}
		});

		// 网页视图
		mWebInfoView = (WebView) mActivity
				.findViewById(R.id.wv_web_info_view_area);
		mWebInfoView.getSettings().setBuiltInZoomControls(true);
		mWebInfoView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pattern.matches needs the entire URL to match; ACTION_DIAL only opens the dialer
				// with the number filled in and does not place the call.
				if (Pattern.matches(PATTERN_TEL, url)) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri
							.parse(url)));
				} else {
					// Returning true after loading the URL here keeps navigation inside this
					// WebView instead of handing it to another app.
					view.loadUrl(url);
				}
				return true;
			}
		});
		
		// 启用js等新属性
		WebSettings setting = mWebInfoView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setGeolocationEnabled(true);
		setting.setDatabaseEnabled(true);
		// The geolocation database is placed at the SQLite database path supplied by EnvInfo.
		setting.setGeolocationDatabasePath(EnvInfo.getInstance()
				.getSqlLiteDbFilePath());
		mWebInfoView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// The dialog cannot be cancelled, so the callback is answered only through the OK
				// or Cancel button.
				new AlertDialog.Builder(mActivity)
						.setMessage(origin + " 请求获取您的位置信息")
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The last argument false means the choice is not
										// retained, so the page is asked again on a later request.
										callback.invoke(origin, true, false);
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										callback.invoke(origin, false, false);
									}
								})
						.show();
			}
		});
	}

	/**
	 * 设置控件对象
	 */
	private void setControlObjects() {
		// Runs after getControlObjects, so the title view and WebView exist by the time the
		// arguments are applied.
		getParameters();

		if (mTitle != null) {
			mTxtTitle.setText(mTitle);
		}

		if (mUrl != null) {
			mWebInfoView.loadUrl(mUrl);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see cn.sh.changxing.ct.mobile.comm.FragmentEx#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * cn.sh.changxing.ct.mobile.comm.FragmentEx#onCreateView(android.view.
	 * LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		View view = inflater.inflate(R.layout.fragment_web_info_view,
				container, false);
		setInterceptTouchEvent(view);
		return view;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * cn.sh.changxing.ct.mobile.comm.FragmentEx#onActivityCreated(android.os
	 * .Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound and configured before setControlObjects loads the URL into them.
		getControlObjects();
		setControlObjects();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see cn.sh.changxing.ct.mobile.comm.FragmentEx#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see cn.sh.changxing.ct.mobile.comm.FragmentEx#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see cn.sh.changxing.ct.mobile.comm.FragmentEx#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void updateArguments(Bundle data) {
		
	}
}
