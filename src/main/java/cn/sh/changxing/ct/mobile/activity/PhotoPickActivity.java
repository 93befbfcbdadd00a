/*
 * Lets the user choose photos, from the gallery fragments or from the camera, and returns the
 * chosen paths in a "list" extra. onCreate registers a media-update receiver and carries the
 * incoming "list" into the first fragment's arguments. It also restores the path of any pending
 * camera file, and it shows the source-selection fragment only on a fresh start. getPhotoByCamera
 * creates a timestamped file and starts the camera. On RESULT_OK, handPic scales that file in the
 * background, appends the new path to mCheckList and finishes with RESULT_OK. temFile links these
 * steps and survives recreation through onSaveInstanceState.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.fragment.share.PhotoFolderListFragment;
import cn.sh.changxing.ct.mobile.fragment.share.PhotoListFragment;
import cn.sh.changxing.ct.mobile.fragment.share.PhotoSoureSelectFragment;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.utils.image.UpdateMediaFilesReceiver;
import cn.sh.changxing.module.http.log.MyLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoPickActivity extends ActivityEx {
    private MyLogger logger = MyLogger.getLogger("PhotoPickActivity");
    /**
     * Request code sent with the camera Intent and checked in onActivityResult.
     */
    private static final int CAMERA_REQUEST_CODE = 380590024;
    /**
     * Paths handed in through the "list" extra; the same list, with any camera photo appended, is
     * returned as the result.
     */
    private ArrayList<String> mCheckList;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private UpdateMediaFilesReceiver mReceiver;

    // 图片选择界面
    public enum UIFragmentType {
        TYPE_SELECT_PIC_SOURCE, TYPE_SELECT_PIC_FOLDER, TYPE_SELECT_PIC_LIST
    }

    private HashMap<UIFragmentType, Class<?>> mUIFragmentTypeMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopick);

        // 注册动态接收
        mReceiver = new UpdateMediaFilesReceiver(this);
        mReceiver.registerReceiver();
        Bundle b = new Bundle();
        mCheckList = getIntent().getStringArrayListExtra("list");
        if (mCheckList != null) {
            b.putStringArrayList("list", mCheckList);
        }

        // The activity can be recreated while the camera app is in front. Restoring the path lets
        // handPic find the photo; otherwise temFile stays null and nothing is appended.
        String temPath = savedInstanceState != null ? savedInstanceState.getString("temFile") : null;
        if (temPath != null) {
            temFile = new File(temPath);
        }
        initUIFragmentMap();
        // Only a fresh start pushes the source-selection screen; on recreation the restored
        // fragments are kept.
        if (savedInstanceState == null) {
            showUIFragment(UIFragmentType.TYPE_SELECT_PIC_SOURCE, UIFragmentType.TYPE_SELECT_PIC_SOURCE.toString(),
                    b, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering failures are printed and swallowed, so super.onDestroy still runs.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while a camera file exists; onCreate reads the same "temFile" key back.
        if (temFile != null) {
            outState.putString("temFile", temFile.getAbsolutePath());
        }
    }

    private void initUIFragmentMap() {
        mUIFragmentTypeMap = new HashMap<PhotoPickActivity.UIFragmentType, Class<?>>();
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_SELECT_PIC_SOURCE, PhotoSoureSelectFragment.class);
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_SELECT_PIC_FOLDER, PhotoFolderListFragment.class);
        mUIFragmentTypeMap.put(UIFragmentType.TYPE_SELECT_PIC_LIST, PhotoListFragment.class);
    }

    public void showUIFragment(UIFragmentType fragmentType, String tag, boolean deleteSame) {
        showUIFragment(fragmentType, tag, null, deleteSame);
    }

    /**
     * 显示UI。
     * 
     * @param fragmentType
     *            required
     * @param tag
     *            required
     * @param args
     *            optional
     * @param deleteSame
     *            optional
     */
    public void showUIFragment(UIFragmentType fragmentType, String tag, Bundle args, boolean deleteSame) {
        // A null type returns without showing anything.
        if (fragmentType == null) {
            return;
        }
        try {
            Class<?> classz = mUIFragmentTypeMap.get(fragmentType);
            // Reflection requires a public no-argument constructor; failures are caught below and
            // only printed.
            FragmentEx fragment = (FragmentEx) classz.newInstance();
            int containerId = R.id.activity_photopick_container;
            if (args != null) {
                fragment.setArguments(args);
            }
            // This activity always pushes; it has no clear-stack variant.
            showPushFragment(containerId, fragment, tag, deleteSame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.d("------------------onActivityResult---------------------");

        switch (requestCode) {
        case CAMERA_REQUEST_CODE:
            // A cancelled capture does nothing, so the activity stays open on the current screen.
            if (resultCode == Activity.RESULT_OK) {
                showLoadDialog();
                // 后台缩放拍摄的图片并返回结果
                handPic(temFile);
            }
            break;
        default:
            break;
        }
    }
    /**
     * The background step reads the temFile field directly rather than the file argument passed to
     * execute.
     */
    private void handPic(File file) {
        AsyncTask<File, Integer, String > handleTask = new AsyncTask<File, Integer, String>() {
            @Override
            protected String doInBackground(File... params) {
                // The result stays empty when there is no file or the camera did not write one.
                String res = "";
                if (temFile != null && temFile.exists()) {
                    // Scales the photo to a fixed width of 1080 and returns the path of the
                    // generated picture.
                    res = FileUtils.generateSharePicWithFixedWidth(MobileApplication.getInstance(), temFile, 1080);
                }
                return res;
            }
            
            @Override
            protected void onPostExecute(String result) {
                dismissLoadDialog();
                // Created here when the caller passed no "list", so a lone camera photo can still
                // be returned.
                if (mCheckList == null) {
                    mCheckList = new ArrayList<String>();
                }
                Intent it = new Intent();
                // An empty result adds nothing, but the activity still finishes with RESULT_OK and
                // the original list.
                if (!FileUtils.isTextEmpty(result)) {
                    mCheckList.add(result);    
                }
                it.putExtra("list", mCheckList);
                setResult(Activity.RESULT_OK, it);
                finish();
            }
        };
        handleTask.execute(file);
    }

    private File temFile;

    /**
     * 相机拍摄
     */
    public void getPhotoByCamera() {
        // This string is the standard image-capture action; EXTRA_OUTPUT makes the camera write
        // the full-size photo to the given file.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = getTemFile();
        Uri u = Uri.fromFile(file);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    private File getTemFile() {
        // The name is the external storage root plus the current milliseconds plus
        // "tem_share.jpg"; for example, a clock reading of 123 gives <root>/123tem_share.jpg.
        temFile = new File(Environment.getExternalStorageDirectory() + File.separator + System.currentTimeMillis()
                + "tem_share.jpg");
        File folder = temFile.getParentFile();
        // Folders are created only when the parent is missing, and deleteOnExit is registered only
        // in that same branch.
        if (!folder.exists()) {
            folder.mkdirs();
            temFile.deleteOnExit();
        }
        logger.d("---------------图片地址：" + temFile.getAbsolutePath());
        return temFile;
    }
    
    protected DialogLoading mProgressDialog;
    /**
     * The dialog is created once and reused; a dialog that is already showing is left untouched.
     */
    protected void showLoadDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new DialogLoading(this);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getString(R.string.lbs_offline_map_loading_tip));
            mProgressDialog.setCancelable(true);
            // Errors from show() are printed and ignored, so the background scaling continues
            // either way.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void dismissLoadDialog() {
        // Safe to call before the dialog was ever created; it does nothing then.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
