/*
 * Unchecked exception that FavoriteAddrDbAdapter throws when an insert would exceed its row limit.
 */
package cn.sh.changxing.ct.mobile.db.adapter;

public class OverMaxRowNumberException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public OverMaxRowNumberException() {
		super("over max row number");
	}

}
