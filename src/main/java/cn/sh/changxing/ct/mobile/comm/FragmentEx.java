package cn.sh.changxing.ct.mobile.comm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base class of the app's fragments, shown by ActivityEx.
 */
public abstract class FragmentEx extends Fragment {

	protected final String LOG_TAG = getClass().getSimpleName();

	/**
	 * The hosting activity, set in onAttach; null when the host is no ActivityEx.
	 */
	protected ActivityEx mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ActivityEx) {
			mActivity = (ActivityEx) activity;
		}
	}

	/**
	 * The view layers (IOperViewLayer) that the fragment's layout holds wire up their own views in
	 * initComponent(), before the fragment's own onActivityCreated code uses them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewLayers(getView());
	}

	private static void initViewLayers(View view) {
		if (view instanceof IOperViewLayer) {
			((IOperViewLayer) view).initComponent();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				initViewLayers(group.getChildAt(i));
			}
		}
	}

	/**
	 * Called by ActivityEx.closePopFragmentOnTop(Bundle) when this fragment is on top again.
	 */
	protected abstract void updateArguments(Bundle args);

	/**
	 * Makes the view swallow every touch that its children leave, so it does not reach the views
	 * underneath.
	 */
	protected void setInterceptTouchEvent(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
