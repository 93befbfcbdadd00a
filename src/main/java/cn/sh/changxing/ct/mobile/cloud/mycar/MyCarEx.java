/*
 * Empty base class that GetMyCarTravelInfo and UnbindVehicle extend; it adds no state or behavior.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar;

public class MyCarEx {
}
