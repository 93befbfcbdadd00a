/*
 * Groups a vehicle maker's name with the list of its models, each a VehicleModelEntity; both
 * fields are plain holders with no checks and stay null until set.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

import java.util.List;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:VehicleMakerEntity.java</p>
 * <p>Description:车辆厂商及其车型</p>
 *
 */
public class VehicleMakerEntity {
	private String makerName; // 厂商名称
	private List<VehicleModelEntity> modelList; // 车型列表

	public String getMakerName() {
		return makerName;
	}

	public void setMakerName(String makerName) {
		this.makerName = makerName;
	}

	public List<VehicleModelEntity> getModelList() {
		return modelList;
	}

	public void setModelList(List<VehicleModelEntity> modelList) {
		this.modelList = modelList;
	}
}
