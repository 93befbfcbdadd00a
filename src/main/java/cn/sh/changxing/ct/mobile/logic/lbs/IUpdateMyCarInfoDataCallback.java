/*
 * Callback receiving an updated MyCarInfoEntity list plus the isFirstGetMasterMyCarInfo flag.
 */
package cn.sh.changxing.ct.mobile.logic.lbs;

import cn.sh.changxing.ct.mobile.logic.lbs.entity.MyCarInfoEntity;

import java.util.List;

public interface IUpdateMyCarInfoDataCallback {
  public void updateMyCarInfoData(List<MyCarInfoEntity> myCarInfoList, boolean isFirstGetMasterMyCarInfo);
}
