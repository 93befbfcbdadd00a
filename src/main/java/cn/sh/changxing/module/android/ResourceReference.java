package cn.sh.changxing.module.android;

/**
 * Names an app resource by its type and name, e.g. {"type":"drawable","name":"pic_homepage_menu_setting"}.
 */
public class ResourceReference {

	private String type;
	private String name;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
