/*
 * Advertisement fragment that adds nothing to FragmentEx; argument updates are ignored.
 */
package cn.sh.changxing.ct.mobile.fragment.homepage;

import android.os.Bundle;

import cn.sh.changxing.ct.mobile.comm.FragmentEx;

public class StartUpAdvertisementFragment extends FragmentEx {

	@Override
	protected void updateArguments(Bundle arguments) {
		
	}
}
