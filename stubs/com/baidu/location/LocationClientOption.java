// Stand-in for the Baidu location SDK's client options; the stand-in client needs none of them.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	public void setCoorType(String coorType) {
	}

	public void setLocationMode(LocationMode locationMode) {
	}

	public void setAddrType(String addrType) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
