/*
 * Keeps a process-wide, lazily created set of activities in a Vector, adding each one once and
 * removing it on request. checkAppExit reports true when no activity is registered.
 */
package cn.sh.changxing.ct.mobile.logic.lbs;

import android.app.Activity;

import java.util.Vector;

public class GlobalEyesAppManager {

	private static GlobalEyesAppManager mInstance = null;
	private Vector<Activity> mAppVector= new Vector<Activity>(2);
	private GlobalEyesAppManager() {
		
	}
	
	/**
	 * Synchronized, so two threads that first call it together still share one instance.
	 */
	public synchronized static GlobalEyesAppManager getInstance() {
		if(mInstance == null) {
			mInstance = new GlobalEyesAppManager();
		}
		return mInstance;
	}
	
	/**
	 * 添加Activity到容器中
	 */
	public void addActivity(Activity activity) {
		synchronized(this)  {
			// Duplicates are found with contains, which uses equals, so adding the same activity
			// twice keeps one entry.
			if(!mAppVector.contains(activity)) {
				mAppVector.add(activity);
			}
		}
	}
	
	/**
	 * 从容器中删除Activity
	 */
	public void deleteActivity(Activity activity) {
		synchronized(this)  {
			if(mAppVector.size() > 0) {
				if(mAppVector.contains(activity)) {
					mAppVector.remove(activity);
				}
			}
		}
	}
	
	/**
	 * Returns the shared Vector itself, so callers see later changes and can change it directly;
	 * the lock covers only the return.
	 */
	public Vector<Activity> getActivities(){
		synchronized(this)  {
			return mAppVector;
		}
	}
	
	
	
	/**
	 * 检查App是否已退出（容器中没有Activity）
	 */
	public boolean checkAppExit() {
		synchronized(this) {
			return mAppVector.size() == 0;
		}
	}
}
