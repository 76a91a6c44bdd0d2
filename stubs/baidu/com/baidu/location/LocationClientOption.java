package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: the options the app sets, which the stand-in ignores.
 */
public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setAddrType(String addrType) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void disableCache(boolean disable) {
    }

    public void setPriority(int priority) {
    }
}
