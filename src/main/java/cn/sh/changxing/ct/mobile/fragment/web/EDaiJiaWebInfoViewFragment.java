/*
 * Web info fragment that defers parameter reading to WebInfoViewFragment.
 */
package cn.sh.changxing.ct.mobile.fragment.web;

public class EDaiJiaWebInfoViewFragment extends WebInfoViewFragment {
	
	@Override
	protected void getParameters() {
		super.getParameters();	
	}
	
}
