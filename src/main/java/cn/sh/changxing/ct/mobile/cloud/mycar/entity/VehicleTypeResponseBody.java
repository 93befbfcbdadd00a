package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

import java.util.List;

/**
 * <p>
 * Project:CTMobile
 * </p>
 * <p>
 * FileName:VehicleTypeResponseBody.java
 * </p>
 * <p>
 * Description:车型查询(响应)
 * </p>
 * 
 */
public class VehicleTypeResponseBody {

	private List<VehicleMakerEntity> makerList;

	public List<VehicleMakerEntity> getMakerList() {
		return makerList;
	}

	public void setMakerList(List<VehicleMakerEntity> makerList) {
		this.makerList = makerList;
	}

	
}
