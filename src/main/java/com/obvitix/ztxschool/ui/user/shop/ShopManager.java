/*
 * Builds the GET URLs for the shop screens' server calls and passes each one, with the caller's
 * ResponseHandler, to HttpUtil's doGet. The goods count and shop details are keyed by user_id. The
 * save and apply calls carry a UTF-8 URL-encoded list parameter. The single instance is created on
 * the first getInstance call and holds no other state.
 */
package com.obvitix.ztxschool.ui.user.shop;

import android.util.Log;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShopManager {

    private static ShopManager manager;

    private ShopManager() {

    }

    public static ShopManager getInstance() {
        if (manager == null) {
            manager = new ShopManager();
        }

        return manager;
    }

    /**
     * @param user_id
     * @param handler
     *
     * @获取店铺商品的数量。
     */
    public void getNum(String user_id, ResponseHandler handler) {

        StringBuilder builder = new StringBuilder("http://www.campus-shop.example/schoolapp/NumberShop?");
        // The id is appended unencoded, giving ...?user_id=<id>.
        builder.append("user_id").append("=").append(user_id);
        Log.d("TAG", "TAG" + builder.toString());
        HttpUtil.getInstance().doGet(builder.toString(), handler);

    }

    /**
     * @param user_id
     * @param handler
     * @获取店铺信息。
     */
    public void getShopInfo(String user_id, ResponseHandler handler) {
        StringBuilder builder = new StringBuilder("http://www.campus-shop.example/schoolapp/ShopServlet?");
        builder.append("user_id").append("=").append(user_id);
        Log.d("TAG", "TAG" + builder.toString());
        HttpUtil.getInstance().doGet(builder.toString(), handler);


    }

    public void saveShopInfo(String data, ResponseHandler handler) {
        StringBuilder builder = new StringBuilder("http://www.campus-shop.example/schoolapp/UpdateDpServlet?");
        try {
            // Only the encoded list is sent, with no user id alongside it.
            builder.append("list").append("=").append(URLEncoder.encode(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doGet(builder.toString(), handler);
    }

    /**
     * @申请店铺，没有资料时只提交userid。
     */
    public void applyShop(String data, String userid, ResponseHandler handler) {
        StringBuilder builder = new StringBuilder("http://www.campus-shop.example/schoolapp/ToApplyForShopsServlet?");
        try {
            // With null data, the list part and its & are skipped, giving ...?userid=<id>;
            // otherwise the URL is ...?list=<encoded>&userid=<id>.
            if(data!=null) {
                builder.append("list").append("=").append(URLEncoder.encode(data, "utf-8"))
                        .append("&");
            }
            builder.append("userid").append("=").append(userid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil.getInstance().doGet(builder.toString(), handler);
    }
}
