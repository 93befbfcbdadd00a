/*
 * Request body for a position share, holding the address, the coordinates and their format, and
 * the recipients, filled through setters and sent as an HttpEntityRequest body.
 */
package cn.sh.changxing.ct.mobile.cloud.share.entity;

import java.util.List;

/** 位置分享接口请求 */
public class PositionShareRequest {
	private String addr; //详细地址
	private String coordinateFormat; //服务端调用地图接口坐标格式 
	/**
	 * Latitude and longitude are held as strings and sent unchanged, and coordinateFormat tells
	 * the server how to read them.
	 */
	private String lat; //纬度
	private String lon; //经度
	/**
	 * Each entry names one recipient by type and number.
	 */
	private List<ShareObject> shareObjectList;
	
	public String getAddr() {
		return addr;
	}
	
	public void setAddr(String addr) {
		this.addr = addr;
	}
	
	public String getCoordinateFormat() {
		return coordinateFormat;
	}
	
	public void setCoordinateFormat(String coordinateFormat) {
		this.coordinateFormat = coordinateFormat;
	}
	
	public String getLon() {
		return lon;
	}
	
	public void setLon(String lon) {
		this.lon = lon;
	}
	
	public String getLat() {
		return lat;
	}
	
	public void setLat(String lat) {
		this.lat = lat;
	}
	
	public List<ShareObject> getShareObjectList() {
		return shareObjectList;
	}
	
	public void setShareObjectList(List<ShareObject> shareObjectList) {
		this.shareObjectList = shareObjectList;
	}
	
}
