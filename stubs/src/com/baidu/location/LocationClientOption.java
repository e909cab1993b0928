// Stand-in for the Baidu location SDK (request settings): keeps the settings; LocationClient reads the scan span.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    /**
     * Apart from scanSpan, these settings are only stored here; the Baidu SDK uses them to choose
     * providers and to fill in address data.
     */
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    int scanSpan;
    boolean needDeviceDirect;
    boolean openGps;
    String addrType;
    String coorType;
    boolean isNeedAddress;
    boolean openAutoNotify;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenAutoNotifyMode() {
        openAutoNotify = true;
    }
}
