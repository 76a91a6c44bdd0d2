package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map search SDK: the answer to a reverse geocode request.
 */
public class ReverseGeoCodeResult extends SearchResult {
}
