/*
 * Holds one vehicle model as a code and a display name, the entries of VehicleMakerEntity's model
 * list.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:VehicleModelEntity.java</p>
 * <p>Description:车型</p>
 *
 */
public class VehicleModelEntity {
	private String modelCode; // 车型代码
	private String modelName; // 车型名称

	public String getModelCode() {
		return modelCode;
	}

	public void setModelCode(String modelCode) {
		this.modelCode = modelCode;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
}
