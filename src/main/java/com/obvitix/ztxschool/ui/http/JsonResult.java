package com.obvitix.ztxschool.ui.http;

/**
 * 将Json解析成JavaBean所需继承的接口
 */
public interface JsonResult {
}
