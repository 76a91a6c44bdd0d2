package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map search SDK: the geocoder's callbacks.
 */
public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
