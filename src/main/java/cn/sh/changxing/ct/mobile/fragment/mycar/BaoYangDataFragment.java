/*
 * Backs the maintenance data screen: once the activity is created, its three buttons are looked up
 * and all send clicks to this fragment. Only the return button acts, asking the host MyCarActivity
 * to show the TYPE_BAOYANG fragment; the two "next" buttons reach the default branch and do
 * nothing.
 */
package cn.sh.changxing.ct.mobile.fragment.mycar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MyCarActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;

public class BaoYangDataFragment extends FragmentEx implements View.OnClickListener {
	private Button btnBaoYangDataReturn, btnBaoYangDataDistancenext,
			btnBaoYangDataTimenext;

	private void setControlObjects() {
		btnBaoYangDataReturn.setOnClickListener(this);
		btnBaoYangDataDistancenext.setOnClickListener(this);
		btnBaoYangDataTimenext.setOnClickListener(this);
	}

	/**
	 * Buttons are looked up in the activity's views, so this must run after onCreateView's layout
	 * is attached, and before setControlObjects so that no listener is set on a null field.
	 */
	private void getControlObjects() {
		btnBaoYangDataReturn = (Button) getActivity().findViewById(
				R.id.btn_baoyangdata_return);
		btnBaoYangDataDistancenext = (Button) getActivity().findViewById(
				R.id.btn_baoyangdata_distancenext);
		btnBaoYangDataTimenext = (Button) getActivity().findViewById(
				R.id.btn_baoyangdata_timenext);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mycar_baoyangdata,
				container, false);
		setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getControlObjects();
		setControlObjects();
	}

	/**
	 * Left empty, so argument updates have no effect on this screen.
	 */
	@Override
	protected void updateArguments(Bundle data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cast requires the host activity to be a MyCarActivity; the enum's toString is passed
		// as the second argument.
		case R.id.btn_baoyangdata_return:
			((MyCarActivity) mActivity).showUIFragment(MyCarActivity.UIFragmentType.TYPE_BAOYANG,
					MyCarActivity.UIFragmentType.TYPE_BAOYANG.toString(), true);
			break;
		default:
			break;
		}
	}
}
