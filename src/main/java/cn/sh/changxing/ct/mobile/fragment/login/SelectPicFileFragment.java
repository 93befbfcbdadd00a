/*
 * Shows the images of one folder in a grid and sends the tapped image's path to the
 * picture-cutting screen. On first creation the folder name and picture type come from the
 * arguments, and the paths come from the folder-to-paths map held by the UpdateMediaFilesLogic
 * singleton. When the fragment is recreated, the saved path list is used directly and the map is
 * not read. The picture type is passed through unchanged to the cutting screen.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.logic.login.UpdateMediaFilesLogic;
import cn.sh.changxing.ct.mobile.view.login.adapter.SelPicFileGridViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择文件夹中的图片
 */
public class SelectPicFileFragment extends FragmentEx implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 图片GridView、适配器
     */
    private GridView mGridview;
    private SelPicFileGridViewAdapter mAdapter;
    /**
     * 返回按钮
     */
    private ImageButton mBtnBack;
    /**
     * 文件夹名称
     */
    private String mFolderName = null;
    /**
     * 系统提供媒体文件数据管理者
     */
    private UpdateMediaFilesLogic mUpdateMediaFilesLogic;
    /**
     * 标志位（选择图片的类型）
     */
    private int mStatus;

    /**
     * This is the list backing the grid adapter, and onItemClick indexes it by grid position, so
     * it must match what the adapter shows.
     */
    ArrayList<String> mPathList = new ArrayList<String>();
    /**
     * Maps a folder name to its image paths; initOjbect replaces it with the singleton's map, so
     * it stays empty on the restore path.
     */
    private HashMap<String, List<String>> mGroupMap = new HashMap<String, List<String>>();

    /**
     * 给控件添加监听事件
     */
    private void setControlObject() {
        mBtnBack.setOnClickListener(this);
        mGridview.setOnItemClickListener(this);
    }


    /**
     * 获取界面xml控件
     */
    private void getControlObject() {
        mBtnBack = (ImageButton) mActivity.findViewById(R.id.btn_select_pic_file_back);
        mGridview = (GridView) mActivity.findViewById(R.id.gv_login_select_pic_file);
    }

    /**
     * 为GridView操作加载适配器
     */
    private void setupFileGridView(String groupName) {

        // The same list object is cleared and refilled. The folder must be a key in the map,
        // because addAll needs a non-null list.
        mPathList.clear();
        mPathList.addAll(mGroupMap.get(groupName));

        // Spacing between grid cells: 5 both horizontally and vertically.
        mGridview.setHorizontalSpacing(5);
        mGridview.setVerticalSpacing(5);

        mAdapter = new SelPicFileGridViewAdapter(mActivity, mGridview, mPathList);
        mGridview.setAdapter(mAdapter);
    }

    /**
     * 初始化对象
     */
    private void initOjbect() {

        mUpdateMediaFilesLogic = UpdateMediaFilesLogic.getInstance();

        mGroupMap = mUpdateMediaFilesLogic.getImageGruopMap();

    }

    /**
     * 从保存的状态或传入参数恢复数据并加载图片列表
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getControlObject();
        setControlObject();

        if (savedInstanceState != null) {
            // After recreation, the saved path list is used and the map is not reloaded; the keys
            // are the ones written in onSaveInstanceState.
            mFolderName = savedInstanceState.getString("folderName");
            mPathList = savedInstanceState.getStringArrayList("pathList");
            mStatus = savedInstanceState.getInt("select_picture_type");
            mAdapter = new SelPicFileGridViewAdapter(mActivity, mGridview, mPathList);
            //刷新adapter
            mGridview.setAdapter(mAdapter);
        } else {
            Bundle bd = getArguments();
            // The arguments must be present, and "folderName" must name a folder in the map.
            mFolderName = bd.getString("folderName");
            mStatus=bd.getInt("select_picture_type");
            initOjbect();
            setupFileGridView(mFolderName);
        }
    }

    /**
     * 界面被创建时调用方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login_select_pic_file,
                container, false);
        setInterceptTouchEvent(view);

        return view;
    }

    /**
     * 保存实例状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onActivityCreated.
        outState.putString("folderName", mFolderName);
        outState.putInt("select_picture_type", mStatus);
        if (mPathList != null) {
            outState.putStringArrayList("pathList", mPathList);
        }
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_pic_file_back:
                ((LoginActivity) mActivity).closePopFragmentOnTop();
        }
    }

    /**
     * 获取图片路径
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps directly into mPathList because the adapter was built from that same
        // list.
        String filePath = mPathList.get(position);
        moveToCutPicFragment(filePath);
    }


    /**
     * 传送数据到裁剪图片界面
     */
    private void moveToCutPicFragment(String filePath) {
        // The path and picture type go under the keys "filePath" and "select_picture_type" for the
        // cutting screen.
        Bundle bd = new Bundle();
        bd.putString("filePath", filePath);
        bd.putInt("select_picture_type", mStatus);
        ((LoginActivity) mActivity).showUIFragment(LoginActivity.UIFragmentType.TYPE_CUTTING_PIC, LoginActivity.UIFragmentType.TYPE_CUTTING_PIC.toString(), bd, true);
    }

    @Override
    protected void updateArguments(Bundle arg) {

    }

}
