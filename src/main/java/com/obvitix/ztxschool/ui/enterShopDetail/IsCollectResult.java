package com.obvitix.ztxschool.ui.enterShopDetail;

import com.obvitix.ztxschool.ui.http.JsonResult;

/**
 * JudgeServlet's answer ("judge"): "1" if the user has already collected the shop, "0" if not.
 */
public class IsCollectResult implements JsonResult {
    private String isCollect;

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
}
