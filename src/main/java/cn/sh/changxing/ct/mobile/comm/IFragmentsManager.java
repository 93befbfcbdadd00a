package cn.sh.changxing.ct.mobile.comm;

/**
 * Read access to the stack of fragments pushed by ActivityEx.
 */
public interface IFragmentsManager {

	/**
	 * @return the number of pushed fragments on the stack
	 */
	int getPausedFragmentSize();

	/**
	 * @return the pushed fragment on top, or null when the stack is empty
	 */
	FragmentExData peekFragment();
}
