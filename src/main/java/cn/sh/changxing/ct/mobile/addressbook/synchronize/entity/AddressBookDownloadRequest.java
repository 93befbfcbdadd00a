/*
 * Request body for downloading the address book, holding only a coordinate format string.
 */
package cn.sh.changxing.ct.mobile.addressbook.synchronize.entity;

public class AddressBookDownloadRequest {
	private String coordinateFormat;

	public String getCoordinateFormat() {
		return coordinateFormat;
	}

	public void setCoordinateFormat(String coordinateFormat) {
		this.coordinateFormat = coordinateFormat;
	}

}
