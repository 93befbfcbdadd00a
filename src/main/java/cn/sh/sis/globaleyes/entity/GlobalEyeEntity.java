package cn.sh.sis.globaleyes.entity;

/**
 * One global-eye (traffic camera) of the camera list. The position is given in 1/128 arc seconds (degrees x 3600 x
 * 128), as the camera list sends it.
 */
public class GlobalEyeEntity {
	private String cameraId;
	private String cameraType;
	private String cameraName;
	private int latitudeSecond128;
	private int longitudeSecond128;

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getCameraType() {
		return cameraType;
	}

	public void setCameraType(String cameraType) {
		this.cameraType = cameraType;
	}

	public String getCameraName() {
		return cameraName;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public int getLatitudeSecond128() {
		return latitudeSecond128;
	}

	public void setLatitudeSecond128(int latitudeSecond128) {
		this.latitudeSecond128 = latitudeSecond128;
	}

	public int getLongitudeSecond128() {
		return longitudeSecond128;
	}

	public void setLongitudeSecond128(int longitudeSecond128) {
		this.longitudeSecond128 = longitudeSecond128;
	}
}
