/*
 * Builds GET URLs for five shop endpoints and hands each to HttpUtil's shared instance with the
 * caller's ResponseHandler, which receives and parses the reply. Query values are appended as
 * given, with no encoding.
 */
package com.obvitix.ztxschool.ui.enterShopDetail;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

public class ShopDetailManager {
//根据id获取商家详细



    public void shopDetail(String id,ResponseHandler handler){

        // Each method starts from a fixed endpoint ending in "?" and appends key=value pairs
        // joined by "&". For example, shopDetail with id 7 produces a URL ending in ?id=7.
        StringBuilder builder = new StringBuilder("http://www.shop.example/schoolapp/ShopForDetailsServlet?");
        builder.append("id").append("=").append(id);
        HttpUtil.getInstance().doGet(builder.toString(),handler);
    }

    public void goodsNum(String userId,ResponseHandler handler) {
        StringBuilder builder = new StringBuilder("http://www.shop.example/schoolapp/NumberShop?");
        builder.append("user_id").append("=").append(userId);
        HttpUtil.getInstance().doGet(builder.toString(), handler);
    }

    public void goods(String dpid,ResponseHandler handler){
        StringBuilder builder = new StringBuilder("http://www.shop.example/schoolapp/ShopGoodServlet?");
        builder.append("dpid").append("=").append(dpid);
        HttpUtil.getInstance().doGet(builder.toString(),handler);
    }

    /**
     * collect takes the item id first and the user id second, while isCollect takes the user id
     * first. EnterShopActivity passes its shop id as spid.
     */
    public void collect(String spid,String userId,ResponseHandler handler){
        StringBuilder builder = new StringBuilder("http://www.shop.example/schoolapp/CollectionServlet?");
        builder.append("spid").append("=").append(spid).append("&");
        builder.append("userid").append("=").append(userId);
        HttpUtil.getInstance().doGet(builder.toString(),handler);
    }

    public void isCollect(String userId,String dpid,ResponseHandler handler) {
        StringBuilder builder = new StringBuilder("http://www.shop.example/schoolapp/JudgeServlet?");
        builder.append("userid").append("=").append(userId).append("&");
        builder.append("dpid").append("=").append(dpid);
        HttpUtil.getInstance().doGet(builder.toString(), handler);
    }

}
