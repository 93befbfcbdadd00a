package cn.sh.changxing.ct.mobile.comm;

/**
 * A fragment that is asked first when back is pressed while it is on top of the stack.
 */
public abstract class BackHandledFragment extends FragmentEx {

	/**
	 * @return true if the back press was handled here and the fragment must stay
	 */
	public abstract boolean onBackPressed();
}
