package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map search SDK: a search answer and its error code.
 */
public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error;
}
