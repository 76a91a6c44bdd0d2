package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (no registry serves it): the callbacks the app implements.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
