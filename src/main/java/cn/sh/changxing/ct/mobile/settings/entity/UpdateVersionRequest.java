package cn.sh.changxing.ct.mobile.settings.entity;

/**
 * Body of the version update request: the app type ("1") and the app's package name.
 */
public class UpdateVersionRequest {
	private String appType;
	private String packageName;

	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
