package cn.sh.changxing.ct.mobile.comm;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Base class of the app's activities. Besides plain fragment replacing it keeps a stack of pushed
 * fragments: a pushed fragment hides the one below it, closing the top one shows the one below
 * again, and back closes the top one.
 */
public class ActivityEx extends Activity {

	protected final String LOG_TAG = getClass().getSimpleName();

	private static final String STATE_FRAGMENT_STACK_TAGS = "ActivityEx.stackTags";
	private static final String STATE_FRAGMENT_STACK_CONTAINERS = "ActivityEx.stackContainers";
	private static final String STATE_FRAGMENT_STACK_FINISH_FLAGS = "ActivityEx.stackFinishFlags";
	private static final String STATE_FRAGMENT_KEY = "ActivityEx.stackFragment";

	// Pushed fragments, top first.
	private final LinkedList<FragmentExData> mFragmentStack = new LinkedList<FragmentExData>();

	// Finish the activity when the last pushed fragment is closed.
	private boolean mIsFinishOnFragmentsNone = true;

	private final IFragmentsManager mFragmentsManager = new IFragmentsManager() {
		@Override
		public int getPausedFragmentSize() {
			return mFragmentStack.size();
		}

		@Override
		public FragmentExData peekFragment() {
			return mFragmentStack.peek();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment manager has restored the pushed fragments; rebuild the stack over them.
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_FRAGMENT_STACK_TAGS)) {
			ArrayList<String> tags = savedInstanceState.getStringArrayList(STATE_FRAGMENT_STACK_TAGS);
			int[] containers = savedInstanceState.getIntArray(STATE_FRAGMENT_STACK_CONTAINERS);
			boolean[] finishFlags = savedInstanceState.getBooleanArray(STATE_FRAGMENT_STACK_FINISH_FLAGS);
			for (int i = 0; i < tags.size(); i++) {
				Fragment fragment = getFragmentManager().getFragment(savedInstanceState, STATE_FRAGMENT_KEY + i);
				if (fragment instanceof FragmentEx) {
					mFragmentStack.add(new FragmentExData((FragmentEx) fragment, tags.get(i), containers[i], finishFlags[i]));
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		int size = mFragmentStack.size();
		ArrayList<String> tags = new ArrayList<String>(size);
		int[] containers = new int[size];
		boolean[] finishFlags = new boolean[size];
		for (int i = 0; i < size; i++) {
			FragmentExData data = mFragmentStack.get(i);
			tags.add(data.tag);
			containers[i] = data.containerViewId;
			finishFlags[i] = data.isFinishActivityOnClose;
			getFragmentManager().putFragment(outState, STATE_FRAGMENT_KEY + i, data.fragment);
		}
		outState.putStringArrayList(STATE_FRAGMENT_STACK_TAGS, tags);
		outState.putIntArray(STATE_FRAGMENT_STACK_CONTAINERS, containers);
		outState.putBooleanArray(STATE_FRAGMENT_STACK_FINISH_FLAGS, finishFlags);
	}

	/**
	 * Back asks the top pushed fragment first, then closes it; with nothing pushed the activity
	 * handles back as usual.
	 */
	@Override
	public void onBackPressed() {
		if (mFragmentStack.isEmpty()) {
			super.onBackPressed();
		} else {
			closePopFragmentOnTop(true);
		}
	}

	public void setIsFinishOnFragmentsNone(boolean isFinishOnFragmentsNone) {
		mIsFinishOnFragmentsNone = isFinishOnFragmentsNone;
	}

	public IFragmentsManager getFragmentsManager() {
		return mFragmentsManager;
	}

	public void replaceFragment(int containerViewId, Fragment fragment) {
		replaceFragment(containerViewId, fragment, false);
	}

	/**
	 * Replaces the container's content with the fragment; it is not pushed onto the stack.
	 */
	public void replaceFragment(int containerViewId, Fragment fragment, boolean isAddToBackStack) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(containerViewId, fragment);
		if (isAddToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Takes away a fragment shown by replaceFragment.
	 */
	public void detachFragment(Fragment fragment, boolean isAddToBackStack) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(fragment);
		if (isAddToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commitAllowingStateLoss();
	}

	protected void showPushFragment(int containerViewId, FragmentEx fragment, String tag, boolean deleteSameInStack) {
		showPushFragment(containerViewId, fragment, tag, deleteSameInStack, false);
	}

	/**
	 * Pushes the fragment into the container and hides the one on top so far.
	 * 
	 * @param deleteSameInStack remove the pushed fragments with the same tag first
	 * @param isFinishActivityOnCloseFragment finish the activity when this fragment is closed
	 */
	protected void showPushFragment(int containerViewId, FragmentEx fragment, String tag, boolean deleteSameInStack,
			boolean isFinishActivityOnCloseFragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (deleteSameInStack) {
			Iterator<FragmentExData> it = mFragmentStack.iterator();
			while (it.hasNext()) {
				FragmentExData data = it.next();
				if (data.tag != null && data.tag.equals(tag)) {
					ft.remove(data.fragment);
					it.remove();
				}
			}
		}
		FragmentExData top = mFragmentStack.peek();
		if (top != null) {
			ft.hide(top.fragment);
		}
		ft.add(containerViewId, fragment, tag);
		ft.commitAllowingStateLoss();
		mFragmentStack.push(new FragmentExData(fragment, tag, containerViewId, isFinishActivityOnCloseFragment));
	}

	/**
	 * Closes every pushed fragment and then pushes the given one.
	 */
	protected void clearAndShowPushFragment(int containerViewId, FragmentEx fragment, String tag) {
		deleteAllPushedFragment();
		showPushFragment(containerViewId, fragment, tag, false, false);
	}

	/**
	 * Removes every pushed fragment; the activity stays open.
	 */
	public void deleteAllPushedFragment() {
		if (mFragmentStack.isEmpty()) {
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (FragmentExData data : mFragmentStack) {
			ft.remove(data.fragment);
		}
		ft.commitAllowingStateLoss();
		mFragmentStack.clear();
	}

	public void closePopFragmentOnTop() {
		closePopFragmentOnTop(false);
	}

	/**
	 * @param chkTopFragmentBackPressedResultFlag ask a BackHandledFragment on top first, and keep
	 *            it when it handled the back press
	 */
	public void closePopFragmentOnTop(boolean chkTopFragmentBackPressedResultFlag) {
		popFragmentOnTop(chkTopFragmentBackPressedResultFlag, null);
	}

	/**
	 * Closes the top fragment and hands the arguments to the one shown again.
	 */
	public void closePopFragmentOnTop(Bundle args) {
		popFragmentOnTop(false, args);
	}

	private void popFragmentOnTop(boolean chkBackHandled, Bundle args) {
		FragmentExData top = mFragmentStack.peek();
		if (top == null) {
			return;
		}
		if (chkBackHandled && top.fragment instanceof BackHandledFragment
				&& ((BackHandledFragment) top.fragment).onBackPressed()) {
			return;
		}
		mFragmentStack.pop();
		FragmentExData next = mFragmentStack.peek();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(top.fragment);
		if (next != null) {
			ft.show(next.fragment);
		}
		ft.commitAllowingStateLoss();
		if (next != null && args != null) {
			next.fragment.updateArguments(args);
		}
		if (top.isFinishActivityOnClose || (next == null && mIsFinishOnFragmentsNone)) {
			finish();
		}
	}

	public void invokeActivity(Intent invokeIntent) {
		startActivity(invokeIntent);
	}

	public void invokeActivity(Class<?> activityClass) {
		invokeActivity(new Intent(this, activityClass));
	}
}
