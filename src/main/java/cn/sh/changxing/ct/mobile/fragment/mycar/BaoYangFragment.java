/*
 * Backs the maintenance menu: a return button and two clickable rows, looked up in the activity
 * once it is created, all send clicks to this fragment. onClick turns each one into a
 * MyCarActivity.showUIFragment call, opening the maintenance data screen, the maintenance record
 * screen, or going back to the TYPE_MYCAR screen. Each call passes the target enum and its
 * toString form.
 */
package cn.sh.changxing.ct.mobile.fragment.mycar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MyCarActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;

public class BaoYangFragment extends FragmentEx implements View.OnClickListener {
	private Button btnBaoYangReturn;
	/**
	 * These rows are LinearLayouts, not buttons, so the whole row area takes the click.
	 */
	private LinearLayout llBaoYangPeriod, llBaoYangRecord;

	private void setControlObjects() {
		btnBaoYangReturn.setOnClickListener(this);
		llBaoYangPeriod.setOnClickListener(this);
		llBaoYangRecord.setOnClickListener(this);
	}

	/**
	 * All three views come from the activity's hierarchy, so this runs in onActivityCreated after
	 * the layout is attached and before listeners are set.
	 */
	private void getControlObjects() {
		btnBaoYangReturn = (Button) getActivity().findViewById(
				R.id.btn_baoyang_return);
		llBaoYangPeriod = (LinearLayout) getActivity().findViewById(
				R.id.ll_baoyangperiod);
		llBaoYangRecord = (LinearLayout) getActivity().findViewById(
				R.id.ll_baoyangrecord);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mycar_baoyang,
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
	 * Left empty, so updated arguments are ignored.
	 */
	@Override
	protected void updateArguments(Bundle data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保养周期
		case R.id.ll_baoyangperiod:
			((MyCarActivity) mActivity).showUIFragment(
					MyCarActivity.UIFragmentType.TYPE_BAOYANGDATA,
					MyCarActivity.UIFragmentType.TYPE_BAOYANGDATA.toString(), true);
			break;
		// The record row opens the TYPE_BAOYANGRECORD screen, the list handled by
		// BaoYangRecordFragment.
		case R.id.ll_baoyangrecord:
			((MyCarActivity) mActivity).showUIFragment(
					MyCarActivity.UIFragmentType.TYPE_BAOYANGRECORD,
					MyCarActivity.UIFragmentType.TYPE_BAOYANGRECORD.toString(), true);
			break;
		// Return goes up to the TYPE_MYCAR screen rather than to a previous maintenance screen.
		case R.id.btn_baoyang_return:
			((MyCarActivity) mActivity).showUIFragment(
					MyCarActivity.UIFragmentType.TYPE_MYCAR,
					MyCarActivity.UIFragmentType.TYPE_MYCAR.toString(), true);
			break;
		default:
			break;
		}
	}

}
