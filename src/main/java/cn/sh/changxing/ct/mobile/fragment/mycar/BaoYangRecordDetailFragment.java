/*
 * Shows the time and the mileage of one maintenance record, which is passed in as a parcelable
 * argument, and pops itself when the return button is pressed.
 */
package cn.sh.changxing.ct.mobile.fragment.mycar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.SafeInfo;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;

/**
 * 保养记录详情：显示参数 "safeinfo" 中一条记录的时间和里程。返回键回到保养记录列表。
 */
public class BaoYangRecordDetailFragment extends FragmentEx implements View.OnClickListener {
	private SafeInfo mSafeInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, or without the safeinfo key, mSafeInfo stays null.
		if (getArguments() != null) {
			mSafeInfo = getArguments().getParcelable("safeinfo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mycar_baoyangrecord_detail,
				container, false);
		setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		((Button) view.findViewById(R.id.btn_baoyangrecord_detail_return)).setOnClickListener(this);
		// When no record was passed, the two text views keep whatever the layout gives them.
		if (mSafeInfo != null) {
			((TextView) view.findViewById(R.id.tv_baoyangrecord_detail_time1)).setText(mSafeInfo.getTime());
			((TextView) view.findViewById(R.id.tv_baoyangrecord_detail_mileage1)).setText(mSafeInfo.getMileage());
		}
	}

	@Override
	protected void updateArguments(Bundle data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_baoyangrecord_detail_return:
			// Pops this fragment off the activity's fragment stack.
			mActivity.closePopFragmentOnTop();
			break;
		default:
			break;
		}
	}
}
