package cn.sh.changxing.ct.mobile.logic.lbs;

import cn.sh.changxing.ct.mobile.logic.lbs.entity.MyCarInfoEntity;

import java.util.List;

/**
 * Receives the updated car list plus the flag for the first master car fetch.
 */
public interface IMyCarManagerListener {
  // param1:  List<MyCarInfoEntity> myCarList [INPUT]
  // param2:  boolean isFirstGetMasterMyCarInfo [INPUT]
  public void onMyCarInfoUpdated(List<MyCarInfoEntity> myCarList, boolean isFirstGetMasterMyCarInfo);
}
