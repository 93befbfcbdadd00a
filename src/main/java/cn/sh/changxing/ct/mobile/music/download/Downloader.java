/*
 * Queues music downloads as tasks in the shared BindingContainer, keyed by download URL, and runs
 * each task on a new thread. A static running flag decides when a new task may start, so a task
 * begins only when none is marked running. submitTask saves the item, queues or resubmits its task
 * and dispatches a submit message, then tries to start the next task. Each task reports back
 * through the listener callbacks here, which save the item's new status through the database
 * controller and send a matching MusicDispatcher message. Completion, failure, pause, a missing
 * storage card and no space all call noticeRemoveTask, which frees the slot and starts the next
 * container task only when the reporting item is the one recorded as running.
 */
package cn.sh.changxing.ct.mobile.music.download;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.logic.music.BindingContainer;
import cn.sh.changxing.ct.mobile.logic.music.MusicDBController;
import cn.sh.changxing.ct.mobile.logic.music.MusicDBControllerImplement;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcher;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;
import cn.sh.changxing.ct.mobile.music.entity.DownloadItem;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.module.http.log.MyLogger;

import java.util.List;

public class Downloader implements DownloadStatusListener
{
	/**
	 * Created lazily on the first getDownloader call and reused afterwards.
	 */
	private static Downloader mInstanse        = null;
	/**
	 * Static flag that submitTask and noticeContinueTask read under the instance lock to decide
	 * whether a new task may start; beginTask sets it and the end-of-task callbacks clear it.
	 */
	private static boolean    isHasRunningTask = false;

	public static Downloader getDownloader ()
	{
		if ( mInstanse == null )
		{
			
			mInstanse = new Downloader ();
		}
		return mInstanse;
	}
	
	private final MyLogger      logger                = MyLogger.getLogger ( "Downloader" );
	/**
	 * The task last passed to beginTask; isTheTaskRuning compares against its item's URL, and it
	 * becomes null only when noticeRemoveTask finds no further task.
	 */
	private DownloadTask        runingTask            = null;
	/**
	 * Taken from their singletons once, when the single instance is built.
	 */
	private MusicDBController   mDBController = MusicDBControllerImplement.getInstance ();
	private MusicDispatcher     mDispatcher               = MobileApplication.getInstance ().getMusicDispatcher ();

	private Downloader ()
	{
	
	}

	/**
	 * Saves the item to the database, queues it as a download task and starts
	 * the next waiting task if none is running.
	 * @param item
	 */
	public void submitTask ( DownloadItem item )
	{
		logger.d ( "----------------------------submitTask-------------------" );
		if ( item != null )
		{
			// Every submit resets the item to WAITING, so a paused or failed item is queued again.
			item.setStatus ( DownloadItem.DOWNLOAD_STATUS_WAITING );
			// An empty download URL is reported with message DOWNLOAD_EVENT_FAILED and marked FAILED before the
			// save, so the stored row keeps that status. The item is still saved and queued below.
			if ( FileUtils.isTextEmpty ( item.getUrlDownload () ) )
			{
				mDispatcher.dispatchMessage ( mDispatcher.obtainMessage ( MusicDispatcherEventEnum.DOWNLOAD_EVENT_FAILED , item ) );
				item.setStatus ( DownloadItem.DOWNLOAD_STATUS_FAILED );
			}
			// onTaskDelete acts only on an isDeled value of 1, so clearing it here keeps a
			// resubmitted item in the queue.
			item.setIsDeled( 0 );
			// The song id must be a decimal int string; otherwise parseInt throws
			// NumberFormatException before the item is saved.
			item.setNotifiId( Integer.parseInt ( item.getSongId ()));
			MobileApplication.getInstance ().getMusicController ().getDBController ().saveDownloadToDB ( item );
			// add to task container
			if ( !BindingContainer.getInstance().hasDownloadTask ( item.getUrlDownload () ) )
			{
				logger.d ( "----------------------------submitTask- ------------------" );
				DownloadTask tem = new DownloadTask ( item );
				tem.setDownloadListener ( this );
				BindingContainer.getInstance().addDownloadTask ( tem );
				onTaskInOrOutList(item);
			}
			else
			{
				logger.d ( "----------------------------reSubmit---  ----------------" );
				BindingContainer.getInstance().getDownloadTask ( item.getUrlDownload () ).reSubmit ();
			}
			logger.d ( "dlx download task size:" + BindingContainer.getInstance().getDownloadTaskNum () );
			onTaskSubmit ( item );
		}
		// Runs even when item is null, so submitTask(null) only tries to start the container's
		// next task.
		synchronized ( this )
		{
			if ( !isHasRunningTask )
			{
				// beginTask returns without effect when the container gives back null.
				beginTask ( BindingContainer.getInstance().getDownloadTask () );
			}
			else
			{
				logger.d ( "dlx----- -- isHasRunningTask---: " + isHasRunningTask );
			}
		}
	}
	public void loadTaskOnly ( DownloadItem item )
	{
		// Does only the queuing half of submitTask: no save, status change, submit message or
		// start attempt, and an item whose URL is already queued is ignored.
		if ( !BindingContainer.getInstance().hasDownloadTask ( item.getUrlDownload () ) )
		{
			logger.d ( "----------------------------loadTaskOnly- ------------------" );
			DownloadTask tem = new DownloadTask ( item );
			tem.setDownloadListener ( this );
			BindingContainer.getInstance().addDownloadTask ( tem );
			onTaskInOrOutList(item);
		}
	}
	public void beginTask ( DownloadTask task )
	{
		
		logger.d ( "dlx--------------beginTask--------------------" );
		// A null task leaves the flag and runingTask untouched.
		if ( task == null )
		{
			logger.d ( "dlx--------------beginTask task == null--------------------" );
			return;
		}
		// The flag and runingTask are set before the thread starts, so callbacks from the task
		// thread already see this task as running. The RUNNING status stays in memory until
		// onTaskStarted saves it.
		isHasRunningTask = true;
		runingTask = task;
		runingTask.getDlItem ().setStatus ( DownloadItem.DOWNLOAD_STATUS_RUNNING );
		task.setDownloadListener ( this );
		logger.d ( "dlx--------------Thread(task).start()--------------------" );
		new Thread ( task ).start ();

	}

	public void pauseTask ( final MusicItem item )
	{
		// The lookup and the pauseTask call run on a separate thread, so this returns at once. An
		// unknown URL does nothing, and the outcome arrives through onTaskPaused.
		new Thread ( new Runnable()
		{

			@Override
			public void run ()
			{
				DownloadTask task = BindingContainer.getInstance().getDownloadTask ( item.getUrlDownload () );
				if ( task != null )
				{
					task.pauseTask ();
				}
				
				
			}
		} ).start ();
		
	}
	
	public void continueTask ( MusicItem item )
	{
		
		// Runs on the caller's thread; the task reports back through onTaskContinue.
		DownloadTask task = BindingContainer.getInstance().getDownloadTask ( item.getUrlDownload () );
		if ( task != null )
		{
			task.continueTask ();
		}
	}

	public void deleteTask ( MusicItem item )
	{
		// The database row is removed by song id even when no task matches the URL; taking the
		// task out of the container is left to onTaskDelete.
		DownloadTask task = BindingContainer.getInstance().getDownloadTask ( item.getUrlDownload () );
		if ( task != null )
		{
			task.delTask ();
		}
		MusicDBControllerImplement.getInstance().removeDownloadFomDB ( item.getSongId () );
	}
	public DownloadTask getCurrentRunningTask(){
		return runingTask;
	}

	private synchronized void noticeRemoveTask ( DownloadItem item )
	{
	
		// Only the task recorded as running frees the slot. For example, if song A is running and
		// queued song B reports paused, nothing changes here.
		if ( isTheTaskRuning ( item ) )
		{
			isHasRunningTask = false;
			DownloadTask tem =  BindingContainer.getInstance().getDownloadTask ();
			if (tem != null) {
				// runingTask is replaced by beginTask here and set to null only when the container
				// has no next task.
				beginTask (tem);
			} else {
				runingTask = null;
			}
			
		}
		
	}

	private synchronized void noticeContinueTask ()
	{
	
		// Called after onTaskContinue has set the item back to WAITING and saved it.
		DownloadTask tem =  BindingContainer.getInstance().getDownloadTask ();
		// Starts a task only when none is running and the container counts exactly one waiting task.
		if (!isHasRunningTask && tem != null && BindingContainer.getInstance().getWaitDownloadTaskNum () == 1) beginTask (tem);
			
	}
	public boolean isTheTaskRuning ( DownloadItem item )
	{
		if ( runingTask != null )
		{
			try
			{
				// Download URLs are compared ignoring case. Any exception, such as a null URL on
				// the running item, is printed and treated as not running.
				if ( runingTask.getDlItem ().getUrlDownload ().equalsIgnoreCase ( item.getUrlDownload () ) )
				{
					return true;
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace ();
				return false;
			}
		}
		return false;
	}
	/**
	 * Same check for a MusicItem, so callers holding either item type can test the running task.
	 */
	public boolean isTheTaskRuning ( MusicItem item )
	{
		if ( runingTask != null )
		{
			try
			{
				if ( runingTask.getDlItem ().getUrlDownload ().equalsIgnoreCase ( item.getUrlDownload () ) )
				{
					return true;
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace ();
				return false;
			}
		}
		return false;
	}

	public List<DownloadTask> getDownLoadList ()
	{
		logger.d(  "dlx---------------get download num:" + BindingContainer.getInstance().getDownloadTaskList ().size () );
		
		return  BindingContainer.getInstance().getDownloadTaskList ();
	}

	public DownloadTask queryAliveTask (){
		
		// Uses the same no-argument container lookup that picks the next task to start.
		return BindingContainer.getInstance().getDownloadTask ();
		
	}

	@Override
	public synchronized void onTaskCompleted ( DownloadItem item )
	{
		logger.d ( "dlx--------------onTaskCompleted--------------------" );
		 // The flag is cleared even when the item is no longer in the container; in that case
		 // nothing else happens here and no next task is started.
		 isHasRunningTask = false;
		 
		 if ( BindingContainer.getInstance().hasDownloadTask ( item.getUrlDownload() )  ) // 判断是否在列表中
			{
				item.setStatus ( DownloadItem.DOWNLOAD_STATUS_FINISHED );
				MobileApplication.getInstance ().getMusicController ().getDBController ().saveDownloadToDB ( item );
				
				mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_COMPLETE, item));
				// The finished task is removed before noticeRemoveTask, so it is already gone from
				// the container when the next task is fetched.
				BindingContainer.getInstance().removeDownloadTask ( item.getUrlDownload () );
				onTaskInOrOutList(item);
				noticeRemoveTask ( item );
			}
	}

	@Override
	public synchronized void onTaskFailed ( DownloadItem item )
	{
		

		logger.d ( "dlx--------------onTaskFailed--------------------" );
		
		// A failure is saved and dispatched even for an item not in the container; only a queued
		// item is removed and lets the next task start.
		item.setStatus ( DownloadItem.DOWNLOAD_STATUS_FAILED );
		MobileApplication.getInstance ().getMusicController ().getDBController ().saveDownloadToDB ( item );
		mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_FAILED, item));
		
		if ( BindingContainer.getInstance().hasDownloadTask ( item.getUrlDownload () ) )
		{
			BindingContainer.getInstance().removeDownloadTask ( item.getUrlDownload () );
			noticeRemoveTask ( item );
		}
		else
		{
			logger.d ( "没有在列表中找到该任务，停止了继续下载其他任务" );
		}
	}
	@Override
	public synchronized void onTaskProgress ( DownloadItem item )
	{


		logger.d ( "dlx-----------------onTaskProgress--------------------" );
		// Progress is saved and dispatched only while the task is still in the container, so
		// reports arriving after removal are dropped.
		if ( BindingContainer.getInstance().hasDownloadTask ( item.getUrlDownload() )  )
		{
			MobileApplication.getInstance ().getMusicController ().getDBController ().saveDownloadToDB ( item );
			mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_PROGRESS, item));
		}
		else
		{
			logger.d ( "dlx-------hasDownloadTask false--------------------" );
		}
	}


	@Override
	public synchronized void onTaskStarted ( DownloadItem item )
	{


		// Uses the same container check as progress, so a start report for a removed task is
		// neither saved nor dispatched.
		if ( BindingContainer.getInstance().hasDownloadTask ( item.getUrlDownload () ) )
		{
			item.setStatus ( DownloadItem.DOWNLOAD_STATUS_RUNNING );
			MobileApplication.getInstance ().getMusicController ().getDBController ().saveDownloadToDB ( item );
			mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_START, item));
		}
	}
	
	@Override
	public void onTaskDelete ( DownloadItem item )
	{
		logger.d ( "dlx--------------onTaskDelete--------------------" );
	
		// The flag is cleared for the running item whatever its isDeled value.
		if ( isTheTaskRuning ( item ) )
		{
			isHasRunningTask = false;
		}
		
		// Only an item whose isDeled is 1 leaves the container; noticeRemoveTask still finds it as
		// runingTask and starts the next task.
		if ( item.getIsDeled () == 1 )
		{
			BindingContainer.getInstance().removeDownloadTask ( item.getUrlDownload () );
			onTaskInOrOutList(item);
			noticeRemoveTask ( item );
			mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_DELETE, item));
			
		}
		
	}
	@Override
	public void onTaskExists ( DownloadItem item )
	{
	
		logger.d ( "dlx--------------onTaskExists--------------------" );
		mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_EXISTS, item));
	}

	@Override
	public void onTaskNoSdcard ( DownloadItem item )
	{

		logger.d ( "dlx--------------onTaskNoSdcard--------------------" );
		{
			// The item is recorded as FAILED and the slot is freed if it is the running task; the
			// task is not removed from the container here.
			item.setStatus ( DownloadItem.DOWNLOAD_STATUS_FAILED );
			mDBController.saveDownloadToDB ( item );
			mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_NO_SDCARD, item));
			noticeRemoveTask ( item );
		}
		
	}

	@Override
	public void onTaskNoSpace ( DownloadItem item )
	{

		logger.d ( "dlx--------------onTaskNoSpace--------------------" );
		{
			// Handled like a missing storage card, but with a no-space message.
			item.setStatus ( DownloadItem.DOWNLOAD_STATUS_FAILED );
			mDBController.saveDownloadToDB ( item );
			mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_NO_SPACE, item));
			noticeRemoveTask ( item );
		}
	}

	@Override
	public void onTaskPaused ( DownloadItem item )
	{
		logger.d ( "dlx--------------onTaskPaused--------------------" );
		
		// The paused task stays in the container, so continueTask can find it by URL later, while
		// noticeRemoveTask lets the next task run.
		item.setStatus ( DownloadItem.DOWNLOAD_STATUS_PAUSED );
		mDBController.saveDownloadToDB ( item );
		mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_PAUSE, item));
		noticeRemoveTask ( item );
	}

	@Override
	public void onTaskContinue ( DownloadItem item )
	{
		// The item goes back to WAITING and is saved; noticeContinueTask decides whether anything
		// starts now.
		item.setStatus ( DownloadItem.DOWNLOAD_STATUS_WAITING );
		mDBController.saveDownloadToDB ( item );
		mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_CONTINUE, item));
		noticeContinueTask ();
		
	}



	@Override
	public void onTaskSubmit ( DownloadItem item )
	{
		mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_SUBMIT, item));
		
	}
	
	@Override
	public void onTaskSuspend ( DownloadItem item )
	{
		
		// Saves the item as the task passed it, with no status change or message.
		mDBController.saveDownloadToDB ( item );
		
	}

	@Override
	public void onTaskInOrOutList (DownloadItem item){
		//通知下载列表发生了变化
		mDispatcher.dispatchMessage( mDispatcher.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_IN_OR_OUT_LIST, item));
	}
	
}
