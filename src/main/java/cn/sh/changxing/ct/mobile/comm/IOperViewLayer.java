package cn.sh.changxing.ct.mobile.comm;

/**
 * A view layer that is shown and hidden over the map.
 */
public interface IOperViewLayer {

	/**
	 * Looks up and wires the child views, after the layout is inflated.
	 */
	void initComponent();

	boolean isHiding();

	void appearSelf();

	void hideSelf();

	void dispose();
}
