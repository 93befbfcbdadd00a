package cn.sh.changxing.ct.mobile.comm;

/**
 * One entry of the ActivityEx fragment stack.
 */
public class FragmentExData {

	public FragmentEx fragment;
	public String tag;
	public int containerViewId;
	// The activity finishes when this fragment is closed.
	public boolean isFinishActivityOnClose;

	public FragmentExData(FragmentEx fragment, String tag, int containerViewId, boolean isFinishActivityOnClose) {
		this.fragment = fragment;
		this.tag = tag;
		this.containerViewId = containerViewId;
		this.isFinishActivityOnClose = isFinishActivityOnClose;
	}
}
