/*
 * Lets the user pick a licence-plate region from a list built from two parallel string arrays. The
 * record being edited arrives as a DetailInfoResponseBody under "detailInfo". Tapping a row stores
 * that row's short name in the record. Both a row tap and the back button pop this fragment and
 * hand the record back under "detailInfo" with "isBack" true.
 */
package cn.sh.changxing.ct.mobile.fragment.mycar;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.DetailInfoResponseBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.LicenseBelongEntity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.view.mycar.adapter.LicenseBelongListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCarLicenseBelongFragment extends FragmentEx implements View.OnClickListener {

    private ImageButton mReturnBtn;
    private TextView mTitleText;
    private ListView mListView;

    private LicenseBelongListAdapter mListAdapter;
    private List<LicenseBelongEntity> mInfoList;

    /**
     * The record the choice is written into; it stays null when the fragment has no arguments
     * Bundle, and the row click writes into it, so arguments are required.
     */
    private DetailInfoResponseBody mDetailInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle myBundle = getArguments();
		if (myBundle != null) {
		    // A Bundle without "detailInfo" gets a fresh empty record, so a choice still has a
		    // record to land in.
		    Serializable obj = myBundle.getSerializable("detailInfo");
			if (obj != null) {
				mDetailInfo = (DetailInfoResponseBody) obj;
			} else {
				mDetailInfo = new DetailInfoResponseBody();
			}
		}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mycar_detail_select_attr, container, false);

        setInterceptTouchEvent(view); // 拦截事件

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();

    }

    private void init() {
        mReturnBtn = (ImageButton) mActivity.findViewById(R.id.fragment_mycar_detail_select_attr_title_back);
        mReturnBtn.setOnClickListener(this);
        mTitleText = (TextView) mActivity.findViewById(R.id.fragment_mycar_detail_select_attr_title_text);
        mTitleText.setText(R.string.mycar_detail_select_attr_title);

        // getLicenseBelongInfoList also assigns mInfoList, so the adapter and the click listener
        // index the same list.
        mListAdapter = new LicenseBelongListAdapter(mActivity,getLicenseBelongInfoList());
        mListView = (ListView) mActivity.findViewById(R.id.lv_mycar_detail_select_attr_list01);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();

    }

    private List<LicenseBelongEntity> getLicenseBelongInfoList() {
        // Names and short names are paired by index. A length mismatch is only logged: the loop
        // walks cityNames, so extra short names are unused, and a shorter short-name array throws
        // ArrayIndexOutOfBoundsException at its first missing index.
        String[] cityNames = this.getResources().getStringArray(R.array.license_city_name);
        String[] cityShortNames = this.getResources().getStringArray(R.array.license_city_shortname);
        if(cityNames.length != cityShortNames.length){
            Log.d(LOG_TAG, "license_city config is error");
        }
        
        mInfoList = new ArrayList<LicenseBelongEntity>();
        LicenseBelongEntity info;
        for (int i = 0; i < cityNames.length; i++) {
            info = new LicenseBelongEntity();
            info.setCityName(cityNames[i]);
            info.setCityShortName(cityShortNames[i]);
            mInfoList.add(info);
        }
        return mInfoList;
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes mInfoList directly; this holds because no header views are
            // added to the list here.
            LicenseBelongEntity mInfo = mInfoList.get(position);
            
            // Only the short name is stored; the full city name is used just for display in the
            // list.
            mDetailInfo.setLicenseBelong(mInfo.getCityShortName());
            closeMeToback();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_mycar_detail_select_attr_title_back:
                closeMeToback();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Left empty, so data handed back to this fragment is ignored.
     */
    @Override
    protected void updateArguments(Bundle data) {

    }
    
    /**
     * Sends back the same record object. From the back button it is unchanged; from a row tap it
     * carries the new short name.
     */
    private void closeMeToback(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("detailInfo", mDetailInfo);
        bundle.putBoolean("isBack", true);
        mActivity.closePopFragmentOnTop(bundle);
    }

}
