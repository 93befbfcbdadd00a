/*
 * Lists the shared road traffic messages with their pictures and keeps them current. On start it
 * finds the views, loads every message from the database, gives each message the thumbnail paths
 * from a "minico" directory whose names start with its id and an underscore, marks unread messages
 * as read, and binds the list. A row tap opens the message position on the map. A thumbnail tap
 * looks up the matching large pictures in a "maxico" directory and opens
 * ShowRoadTrafficInfoPhotosFragment at the tapped one. Either of two update broadcasts reruns the
 * whole setup, and onDestroyView removes the receiver.
 */
package cn.sh.changxing.ct.mobile.fragment.message;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MessageActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.message.db.adapter.RoadTrafficInfoMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.entity.RoadTrafficInfoMessageEntity;
import cn.sh.changxing.ct.mobile.message.view.adapter.MessageRoadTrafficInfoAdapter;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ShareRoadTrafficInfoMessageFragment extends Fragment {
    private String TAG = getClass().getSimpleName().toString();
    private MessageActivity mActivity;
    // 标题导航部件
    private ImageButton mBack;
    // 消息
    private ListView mMessageListView;

    // 标准广播接受器
    private UpDataFinishReceiver mUpDataFinishReceiver;

    // 更新完成的标识字符串
    private static final String UPDATAFINSH = "updata.finsh.share.roadTrafficInfo";
    /**
     * Second action the receiver listens for; both actions trigger the same full reload.
     */
    private static final String UPDATAFINSHROADTRAFFICINFOPICFINSH = "updata.finsh.share.roadTrafficInfo.picFinsh";

    /**
     * Messages on screen; each entry carries its thumbnail path list once setMessageData has run,
     * and the row-click handler reads it by position.
     */
    private List<RoadTrafficInfoMessageEntity> mListMessageEntity;

    /**
     * Thumbnail directory path, ending in a separator, and its listing; both are set together in
     * setMessageData, so file names from the array can be appended straight to the path.
     */
    private String minIcoPath = "";
    private File[] roadTrafficInfoPicArray = null;

    /**
     * Large-picture directory and its listing, filled only when a thumbnail is tapped, so they
     * reflect the directory contents at that moment.
     */
    private String maxIcoPath = "";
    private File[] roadTrafficInfoMaxPicArray = null;

    /**
     * Runs after onCreateView, so getView() is non-null; views are found before setControlObjects
     * uses them, and the receiver is registered last.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (MessageActivity) getActivity();
        // 获取控件对象
        getControlObjects();
        // 设置控件属性
        setControlObjects();
        // 广播
        registBroadcast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_road_traffic_info_share, container, false);
        return view;
    }

    /**
     * 获取控件对象
     */
    private void getControlObjects() {
        View view = getView();
        // 标题导航部件
        mBack = (ImageButton) view.findViewById(R.id.ivb_back);
        mMessageListView = (ListView) view.findViewById(R.id.lv_message);
    }

    /**
     * 设置控件属性
     */
    private void setControlObjects() {
        // Data must load first: the adapter is built over mListMessageEntity with picture paths
        // already attached.
        setMessageData();
        // 消息列表适配器
        final MessageRoadTrafficInfoAdapter messageAdapter = new MessageRoadTrafficInfoAdapter(getActivity(),
                mListMessageEntity, R.layout.list_item_message_road_traffic_info_share);
        // 设置适配器
        mMessageListView.setAdapter(messageAdapter);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();

            }
        });

        mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mListMessageEntity, the list the adapter was built on.
                RoadTrafficInfoMessageEntity roadTrafficInfoMessageEntity = mListMessageEntity.get(position);

                PoiInfo poiInfo = new PoiInfo();
                poiInfo.type = PoiInfo.POITYPE.POINT;
                // The message has no separate name field here, so its current-position text fills
                // both name and address.
                poiInfo.name = roadTrafficInfoMessageEntity.getCurrentPosition();
                poiInfo.address = roadTrafficInfoMessageEntity.getCurrentPosition();
                poiInfo.location = new LatLng(roadTrafficInfoMessageEntity.getLatitude(), roadTrafficInfoMessageEntity.getLongitude());

                PoiInfoEx poiInfoEx = new PoiInfoEx(poiInfo);

                Intent intent = new Intent("cn.sh.changxing.ct.mobile.action.LBS_SHOW_POI_POPUP_BAR");
                intent.putExtra("ShownPoiInfo", (Parcelable) poiInfoEx);
                mActivity.startActivity(intent);
            }
        });

        // The adapter reports a tapped thumbnail by its full path; the listener belongs to this
        // adapter instance, so each rebuild in setControlObjects attaches a new one.
        messageAdapter.setReqResultListener(new MessageRoadTrafficInfoAdapter.IOnClickRoadTrafficPhotoListener() {
            @Override
            public void onClickedRoadTrafficPhoto(String fileName) {
                Log.i(TAG, "onClickedRoadTrafficPhoto fileName=====" + fileName);

                // Splits the path into file name and message id, e.g. ".../minico/123_2.jpg" gives
                // picName "123_2.jpg", an underscore index of 3 and msgId "123".
                int point = fileName.lastIndexOf(File.separator.toString());
                Log.i(TAG, "point=====" + point);
                String picName = fileName.substring(point + 1, fileName.length());
                Log.i(TAG, "picName=====" + picName);

                int index = picName.indexOf("_");
                Log.i(TAG, "index=====" + index);
                String msgId = picName.substring(0, index);
                Log.i(TAG, "msgId=====" + msgId);

                // The large-picture directory is listed again on every tap, so pictures that
                // appeared after the screen opened are included.
                maxIcoPath = getMaxRoadpalPicPath();
                roadTrafficInfoMaxPicArray = getFile(maxIcoPath);

                List<String> roadTrafficInfoMaxPicsFilePath = getRoadTrafficInfoMaxPicList(msgId);
                // The code expects a large picture to carry the same file name as its thumbnail,
                // so the tapped one is looked up as the maxico path plus picName; indexOf yields
                // -1 when that path is not in the list.
                String selectPicFileName = maxIcoPath + picName;
                int selectedIndex = roadTrafficInfoMaxPicsFilePath.indexOf(selectPicFileName);
                Log.i(TAG, "selectedIndex=====" + selectedIndex);


                // The photos fragment receives every large-picture path for this message and the
                // position to start at.
                Bundle bundle = new Bundle();
                bundle.putInt("selectedIndex", selectedIndex);
                bundle.putStringArrayList("FilePaths", (ArrayList<String>) roadTrafficInfoMaxPicsFilePath);

                mActivity.showUIFragment(new ShowRoadTrafficInfoPhotosFragment(), bundle);
            }
        });
    }


    /**
     * Reloads the messages and relists the thumbnail directory, then gives each message the
     * thumbnails whose names begin with its id. For example, id "123" picks "123_1.jpg" and
     * "123_2.jpg" but not "1234_1.jpg", because the underscore is part of the prefix. Only
     * messages returned as unread are flagged read, and the helper is then closed.
     */
    private void setMessageData() {
        RoadTrafficInfoMessageAdapter roadTrafficInfoMessageAdapter = new RoadTrafficInfoMessageAdapter((MessageActivity) getActivity());
        mListMessageEntity = roadTrafficInfoMessageAdapter.selectAllRoadTrafficInfoMessages();
        minIcoPath = getMinRoadpalPicPath();
        // Listed once per reload and shared by every getRoadTrafficInfoPicList call in the loop
        // below.
        roadTrafficInfoPicArray = getFile(minIcoPath);

        for (RoadTrafficInfoMessageEntity roadTrafficInfoMessageEntity : mListMessageEntity) {
            List<String> roadTrafficInfoPicsFilePath = getRoadTrafficInfoPicList(roadTrafficInfoMessageEntity.getRoadMsgId());
            roadTrafficInfoMessageEntity.setRoadPicList(roadTrafficInfoPicsFilePath);
        }

        List<RoadTrafficInfoMessageEntity> unReaderListMessageEntity = roadTrafficInfoMessageAdapter.selectAllUnReaderRoadTrafficInfoMessages();
        for (RoadTrafficInfoMessageEntity roadTrafficInfoMessageEntity : unReaderListMessageEntity) {
            roadTrafficInfoMessageAdapter.updateRoadTrafficInfoMessageReadFlag(roadTrafficInfoMessageEntity.getRoadMsgId());
        }

        roadTrafficInfoMessageAdapter.dbClose();


    }

    /**
     * 获取指定目录下的所有文件或文件夹
     *
     * @param path
     * @return 指定目录下的所有文件或文件夹
     */
    private File[] getFile(String path) {
        // Returns null rather than an empty array when the path is not a directory; the list
        // builders check for null before iterating.
        File file = new File(path);
        File[] array = null;
        if (file.isDirectory()) {
            array = file.listFiles();

        }
        return array;
    }

    /**
     * Uses external storage when EnvInfo.checkSDCard() returns true, else the app cache directory;
     * the result ends with a separator so a file name can be appended directly.
     */
    private String getMinRoadpalPicPath() {
        String basePath;
        String minIcoPath;
        if (EnvInfo.checkSDCard()) {
            basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            minIcoPath = basePath + File.separator + "minico" + File.separator;
        } else {// SDCard不可用时，取出当前应用程序的内部存储目录
            basePath = mActivity.getCacheDir().getAbsolutePath();
            minIcoPath = basePath + File.separator + "minico" + File.separator;
        }
        Log.i(TAG, "minIcoPath====" + minIcoPath);
        return minIcoPath;
    }

    /**
     * Same choice of base directory as the thumbnail path, with "maxico" as the folder.
     */
    private String getMaxRoadpalPicPath() {
        String basePath;
        String maxIcoPath;
        if (EnvInfo.checkSDCard()) {
            basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            maxIcoPath = basePath + File.separator + "maxico" + File.separator;
        } else {// SDCard不可用时，取出当前应用程序的内部存储目录
            basePath = mActivity.getCacheDir().getAbsolutePath();
            maxIcoPath = basePath + File.separator + "maxico" + File.separator;
        }
        Log.i(TAG, "maxIcoPath====" + maxIcoPath);
        return maxIcoPath;
    }

    /**
     * Collects thumbnail paths whose file name starts with roadMsgId and "_". Returns an empty list when
     * the directory listing is null or empty.
     */
    private List<String> getRoadTrafficInfoPicList(String roadMsgId) {
        List<String> roadTrafficInfoPicFilePathList = new ArrayList<>();
        if (roadTrafficInfoPicArray != null && roadTrafficInfoPicArray.length > 0) {
            for (int i = 0; i < roadTrafficInfoPicArray.length; i++) {
                String fileName = roadTrafficInfoPicArray[i].getName();
                if (fileName != null && fileName != "") {
                    if (fileName.startsWith(roadMsgId + "_")) {
                        // The path is built as minIcoPath plus the name, which relies on
                        // minIcoPath being the directory that was listed into
                        // roadTrafficInfoPicArray.
                        String filePath = minIcoPath + fileName;
                        roadTrafficInfoPicFilePathList.add(filePath);
                    }
                } else {
                    Log.i(TAG, "fileName is null");
                }
            }
            return roadTrafficInfoPicFilePathList;
        } else {
            return roadTrafficInfoPicFilePathList;
        }
    }

    /**
     * Same prefix match as getRoadTrafficInfoPicList but over the large-picture listing and
     * maxIcoPath, so both must be set first, as the thumbnail listener does; returns an empty list
     * when the listing is null or empty.
     */
    private List<String> getRoadTrafficInfoMaxPicList(String roadMsgId) {
        List<String> roadTrafficInfoPicMaxFilePathList = new ArrayList<>();
        if (roadTrafficInfoMaxPicArray != null && roadTrafficInfoMaxPicArray.length > 0) {
            for (int i = 0; i < roadTrafficInfoMaxPicArray.length; i++) {
                String fileName = roadTrafficInfoMaxPicArray[i].getName();
                if (fileName != null && fileName != "") {
                    if (fileName.startsWith(roadMsgId + "_")) {
                        String filePath = maxIcoPath + fileName;
                        roadTrafficInfoPicMaxFilePathList.add(filePath);
                    }
                } else {
                    Log.i(TAG, "fileName is null");
                }
            }
            return roadTrafficInfoPicMaxFilePathList;
        } else {
            return roadTrafficInfoPicMaxFilePathList;
        }
    }


    /**
     * Decodes the image file at the given path, returning null when the file cannot be opened.
     */
    private Bitmap getLoacalBitmap(String url) {

        try {
            Log.i(TAG, "getLoacalBitmap url----" + url);
            FileInputStream fis;
            fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 注册广播接受器
     */
    private void registBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATAFINSH);
        filter.addAction(UPDATAFINSHROADTRAFFICINFOPICFINSH);
        mUpDataFinishReceiver = new UpDataFinishReceiver();
        // Registered on the host activity for both actions; onDestroyView unregisters it from that
        // same activity.
        mActivity.registerReceiver(mUpDataFinishReceiver, filter);
    }

    /**
     * 关系当前的View的时候，关闭广播
     */
    @Override
    public void onDestroyView() {
        // Null only if registBroadcast never ran.
        if (mUpDataFinishReceiver != null) {
            mActivity.unregisterReceiver(mUpDataFinishReceiver);
        }
        super.onDestroyView();
    }

    /**
     * 广播 接收数据
     *
     */
    private class UpDataFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // Both actions rerun setControlObjects, which reloads the data, relists the
            // thumbnails, rebuilds the adapter and reattaches all listeners, so new messages and
            // new picture files are picked up.
            if (strAction.equals(UPDATAFINSH) || strAction.equals(UPDATAFINSHROADTRAFFICINFOPICFINSH)) {
                setControlObjects();
            }
        }
    }
}
