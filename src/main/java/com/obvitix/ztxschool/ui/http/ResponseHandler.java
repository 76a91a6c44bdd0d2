/*
 * Callbacks for one HTTP request: update, parsing into a JsonResult, success and failure.
 */
package com.obvitix.ztxschool.ui.http;

/**
 * Http请求结果处理接口
 */
public interface ResponseHandler {
    void onUpdate();
    JsonResult parser(String json);
    void onSuccess(JsonResult result);
    void onFailed(String errorMsg);
}
