/*
 * Keeps one shared, in-memory registry of music download tasks and their notifications, reached
 * through getInstance(). Tasks sit in one list and are matched by their item's download URL; every
 * list method except getDownloadTaskList locks on the list. Methods that add, remove or clear
 * tasks call the single registered OnDataChangeListener, so a view can refresh. Notifications are
 * stored apart, in an integer-keyed map, and those calls take no lock.
 */
package cn.sh.changxing.ct.mobile.logic.music;

import android.app.Notification;
import android.text.TextUtils;

import cn.sh.changxing.ct.mobile.music.download.DownloadTask;
import cn.sh.changxing.ct.mobile.music.entity.DownloadItem;
import cn.sh.changxing.ct.mobile.music.listener.OnDataChangeListener;
import cn.sh.changxing.module.http.log.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindingContainer {

    /**
     * The same task list object lives for the whole instance and is used as the lock for all task
     * lookups and changes.
     */
    private static final MyLogger logger = MyLogger.getLogger("BindingContainer");
    private static BindingContainer sInstance = null;
    private List<DownloadTask> mDownloadTaskList = null;
    private OnDataChangeListener mDataChangeListener = null;
    /**
     * Notification IDs map to one Notification each; adding again under an existing id replaces
     * the earlier one.
     */
    private Map<Integer, Notification> notifiMap;

    private BindingContainer() {
        mDownloadTaskList = new ArrayList<DownloadTask>();
        notifiMap=new HashMap<Integer, Notification>();
    }

    public static BindingContainer getInstance() {
        if (sInstance == null) {
            sInstance = new BindingContainer();
        }
        return sInstance;
    }

    /**
     * Returns the first task whose URL matches, ignoring case, or null; a task whose item or URL
     * throws is logged and skipped.
     */
    public DownloadTask getDownloadTask(String url) {
        synchronized (mDownloadTaskList) {
            int size = mDownloadTaskList.size();
            for (int i = 0; i < size; i++) {
                DownloadTask task = mDownloadTaskList.get(i);
                try {
                    if (task.getDlItem().getUrlDownload().equalsIgnoreCase(url)) {
                        return task;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return null;
        }

    }

    /**
     * Returns the first task with neither the paused nor the deleted flag equal to 1, e.g. with
     * [paused, deleted, active] it returns the third task.
     */
    public DownloadTask getDownloadTask() {
        synchronized (mDownloadTaskList) {

            int size = mDownloadTaskList.size();
            for (int i = 0; i < size; i++) {
                logger.e("dbg-------getDownloadTask not null");
               DownloadTask temTask= mDownloadTaskList.get(i);
                logger.d("----------temTask.isTaskPaused()-------------------"+temTask.isTaskPaused());
                logger.d("----------temTask.isTaskDeleted()-------------------"+temTask.isTaskDeleted());
                logger.d("----------temTask.isFailed()-------------------"+temTask.isFailed());
               // skip paused or deleted tasks
               if(temTask.isTaskPaused()==1||temTask.isTaskDeleted()==1){

               }else{
                   return  mDownloadTaskList.get(i);
               }

            }
            logger.e("dbg------------getDownloadTask-------- null");
            return null;

        }
    }

    /**
     * Returns the first task whose item status is DOWNLOAD_STATUS_SUSPEND, or null.
     */
    public DownloadTask getSuspendDownloadTask() {
        synchronized (mDownloadTaskList) {
            int size = mDownloadTaskList.size();
            for (int i = 0; i < size; i++) {
                DownloadTask temTask = mDownloadTaskList.get(i);
                if(temTask.getDlItem().getStatus()==DownloadItem.DOWNLOAD_STATUS_SUSPEND){
                    return temTask;
                }
            }
            logger.e("dbg------------getDownloadTask-------- null");
            return null;

        }
    }

    /**
     * A task is added only if no non-deleted task already has the same URL, ignoring case, so a
     * task marked deleted does not block a new one with that URL; the listener fires only when a
     * task is actually added.
     */
    public void addDownloadTask(DownloadTask task) {
        synchronized (mDownloadTaskList) {
            logger.v("addDownloadTask() ---> Enter");

            if (!hasDownloadTask(task)) {
                logger.e("addDownloadTask() ---> Enter");
                mDownloadTaskList.add(task);
                if (mDataChangeListener != null)
                    mDataChangeListener.onDataChanged();
            }

            logger.v("addDownloadTask() ---> exit");
        }
    }

    /**
     * Only the first case-insensitive match is removed, and returning right away keeps the stored
     * size from going past the shortened list. Later duplicates stay.
     */
    public void removeDownloadTask(String taskUrl) {
        synchronized (mDownloadTaskList) {
            logger.d("@@@@@@ remove DownloadTask  url: " + taskUrl);
            int size = mDownloadTaskList.size();
            for (int i = 0; i < size; i++) {
                try {
                    if (mDownloadTaskList.get(i).getDlItem().getUrlDownload().equalsIgnoreCase(taskUrl)) {
                        mDownloadTaskList.remove(i);
                        if (mDataChangeListener != null)
                            mDataChangeListener.onDataChanged();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Unlike the other lookups, this uses case-sensitive equals, so "A.mp3" and "a.mp3" count as
     * different here; empty or null input gives false.
     */
    public boolean hasDownloadTask(String url) {
        boolean flag = false;
        if (!TextUtils.isEmpty(url) && mDownloadTaskList != null) {
            logger.d("----------hasDownloadTask-----------------" + mDownloadTaskList.size());
            synchronized (mDownloadTaskList) {
                int size = mDownloadTaskList.size();
                for (int i = 0; i < size; i++) {
                    DownloadTask task = mDownloadTaskList.get(i);
                    try {
                        if (task.getDlItem().getUrlDownload().equals(url)) {
                            if (task.isTaskDeleted() == 0) {
                                flag = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return flag;

    }

    /**
     * The argument's item is read outside the try block, so the task and its item must be
     * non-null; matching ignores case and skips deleted tasks.
     */
    public boolean hasDownloadTask(DownloadTask task) {
        boolean flag = false;
        String url = task.getDlItem().getUrlDownload();
        if (!TextUtils.isEmpty(url) && mDownloadTaskList != null) {
            synchronized (mDownloadTaskList) {
                int size = mDownloadTaskList.size();
                for (int i = 0; i < size; i++) {
                    DownloadTask item = mDownloadTaskList.get(i);
                    try {
                        if (item.getDlItem().getUrlDownload().equalsIgnoreCase(url)) {
                            if (item.isTaskDeleted() == 0) {
                                flag = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return flag;
    }

    public void clearDownloadTaskTable() {
        synchronized (mDownloadTaskList) {
            mDownloadTaskList.clear();
            if (mDataChangeListener != null)
                mDataChangeListener.onDataChanged();
        }
    }

    public boolean isDownloadTaskListEmpty() {
        synchronized (mDownloadTaskList) {
            return mDownloadTaskList.isEmpty();
        }
    }

    public int getDownloadTaskNum() {
        synchronized (mDownloadTaskList) {
            return mDownloadTaskList.size();
        }
    }

    /**
     * Counts tasks whose paused flag is 0, deleted ones included: with three tasks, one paused,
     * the result is 2.
     */
    public int getWaitDownloadTaskNum() {
        int taskNum = 0;
        synchronized (mDownloadTaskList) {
            int size = mDownloadTaskList.size();
            for (int i = 0; i < size; i++) {
                if (mDownloadTaskList.get(i).isTaskPaused() == 0)
                    taskNum++;
            }
            return taskNum;
        }
    }

    /**
     * Hands out the stored list itself, not a copy, so changes made through it skip the listener,
     * and loops over it should lock on it as this class does.
     */
    public List<DownloadTask> getDownloadTaskList() {
        return mDownloadTaskList;
    }

    /**
     * Only one listener is held, so a new registration replaces the earlier one.
     */
    public void registerDataChangeListener(OnDataChangeListener listener) {
        mDataChangeListener = listener;
    }

    public void unregisterDataChangeListener() {
        mDataChangeListener = null;
    }

    public void addNotif(int id, Notification notifi) {

        // Re-creates the map if it is null, though the constructor already makes it.
        if (notifiMap == null) {
            notifiMap = new HashMap<Integer, Notification>();
        }

        notifiMap.put(id, notifi);
    }

    public Notification getNotifi(int id) {
        Notification nt = null;

        if (notifiMap != null) {
            nt = notifiMap.get(id);
        }

        return nt;
    }

    public void removeNotifi(int id) {
        if (notifiMap != null)

        {
            notifiMap.remove(id);
        }
    }

}
