package cn.sh.changxing.module.android;

import android.content.Context;

/**
 * Looks up resource ids by reference.
 */
public class Resources {

	/**
	 * @return the id of the referenced resource in the context's package, 0 when there is none
	 */
	public static int getId(Context context, ResourceReference reference) {
		return context.getResources().getIdentifier(reference.getName(), reference.getType(),
				context.getPackageName());
	}
}
