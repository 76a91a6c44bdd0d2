/*
 * Builds GET URLs for item lists, item details and the category endpoints, and passes them to the
 * shared HttpUtil so the caller's ResponseHandler gets the response. The three list methods share
 * one query pattern: page always comes first, and then either the filters lb, money and dz with an
 * empty gjz, or, when a keyword is given, every filter empty and only gjz set. A single lazily
 * created instance keeps the Context from its first call.
 */
package com.obvitix.ztxschool.ui.home.goods;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GoodsManager {
    private Context context;

    private static GoodsManager instance;

    /**
     * 获取租赁 物品列表
     *
     * @param page   页码
     * @param kcbh   物品类别
     * @param money  物品金额范围
     * @param add    物品地址范围
     * @param gjz    搜索关键字
     * @param handle
     */
    public void getGoosList(int page, String kcbh, String money, String add, String gjz, ResponseHandler handle) {
        // Example with page=2, kcbh="1", money="1-2", add empty and gjz empty: the URL ends
        // ?page=2&lb=1&money=1-2&dz=&gjz= .
        StringBuilder url = new StringBuilder("http://www.campus-app.example/app/ReadHeitemListFy");
        url.append("?");
//        ？page=2&lb=1&money=1-2&dz=参数&gjz=参数

        url.append("page").append("=").append(page).append("&");

        // A non-empty keyword overrides every filter, so kcbh, money and add are sent empty and a
        // search never combines with them.
        if (TextUtils.isEmpty(gjz)) {
            if (TextUtils.isEmpty(kcbh)) {
                url.append("lb").append("=").append("&");

            } else {
                url.append("lb").append("=").append(kcbh).append("&");
            }


            if (TextUtils.isEmpty(money)) {
                url.append("money").append("=").append("&");
            } else {
                url.append("money").append("=").append(money).append("&");
            }
            if (TextUtils.isEmpty(add)) {
                url.append("dz").append("=").append("&");
            } else {
                String adden = null;
                try {
                    // add is encoded twice, first as UTF-8 and then with the default-charset
                    // encode. For example, "A B" becomes "A+B" and then "A%2BB", so the server
                    // must decode the value twice.
                    adden = URLEncoder.encode(URLEncoder.encode(add, "utf-8"));
                    url.append("dz").append("=").append(adden).append("&");
                } catch (UnsupportedEncodingException e) {
                    // If this is reached, only the stack trace is printed, no dz parameter is
                    // added, and the query moves straight on to gjz.
                    e.printStackTrace();
                }
            }

            // gjz is always last and has no trailing &, so the URL ends in "gjz=" when no keyword
            // is given.
            url.append("gjz").append("=");
        } else {
            url.append("lb").append("=").append("&");
            url.append("money").append("=").append("&");
            url.append("dz").append("=").append("&");
            // Unlike dz, the keyword is appended without URL encoding, so spaces or & in gjz must
            // be encoded by the caller.
            url.append("gjz").append("=").append(gjz);
        }

        Log.d("mana", url.toString() + "");

        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(url.toString(), handle);
    }


    /**
     *  二手市场
     * @param page
     * @param kcbh
     * @param money
     * @param add
     * @param gjz
     * @param handle
     */

    public void getOldMarkGoosList(int page, String kcbh, String money, String add, String gjz, ResponseHandler handle) {
        // Built like getGoosList, except that the filter path never sends money even when it is
        // given; money appears, empty, only on the keyword path. For example, page=1 with every
        // filter empty gives ?page=1&lb=&dz=&gjz= .
        StringBuilder url = new StringBuilder("http://www.campus-app.example/app/SecondaryMarketServlet");
        url.append("?");
        url.append("page").append("=").append(page).append("&");

        if (TextUtils.isEmpty(gjz)) {
            if (TextUtils.isEmpty(kcbh)) {
                url.append("lb").append("=").append("&");

            } else {
                url.append("lb").append("=").append(kcbh).append("&");
            }

            if (TextUtils.isEmpty(add)) {
                url.append("dz").append("=").append("&");
            } else {
                String adden = null;
                try {
                    // The same double encoding as in the rental list, so this endpoint also
                    // receives dz escaped twice.
                    adden = URLEncoder.encode(URLEncoder.encode(add, "utf-8"));
                    url.append("dz").append("=").append(adden).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            url.append("gjz").append("=");
        } else {
            url.append("lb").append("=").append("&");
            url.append("money").append("=").append("&");
            url.append("dz").append("=").append("&");
            url.append("gjz").append("=").append(gjz);
        }

        Log.d("ADD", url.toString() + "");

        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(url.toString(), handle);
    }

    /**
     *  优惠生活
     * @param page
     * @param kcbh
     * @param money
     * @param add
     * @param gjz
     * @param handle
     */

    public void getYouHuiGoosList(int page, String kcbh, String money, String add, String gjz, ResponseHandler handle) {
        // Has the same query shape as the second-hand list, with money ignored on the filter path,
        // but sends it to the discount endpoint.
        StringBuilder url = new StringBuilder("http://www.campus-app.example/app/DiscountSer");
        url.append("?");
        url.append("page").append("=").append(page).append("&");

        if (TextUtils.isEmpty(gjz)) {
            if (TextUtils.isEmpty(kcbh)) {
                url.append("lb").append("=").append("&");

            } else {
                url.append("lb").append("=").append(kcbh).append("&");
            }

            if (TextUtils.isEmpty(add)) {
                url.append("dz").append("=").append("&");
            } else {
                String adden = null;
                try {
                    adden = URLEncoder.encode(URLEncoder.encode(add, "utf-8"));
                    url.append("dz").append("=").append(adden).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            url.append("gjz").append("=");
        } else {
            url.append("lb").append("=").append("&");
            url.append("money").append("=").append("&");
            url.append("dz").append("=").append("&");
            url.append("gjz").append("=").append(gjz);
        }

        Log.d("ma", url.toString() + "");
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(url.toString(), handle);
    }

    /**
     * Takes no arguments, and the request carries no query string.
     */
    public void getGoodPage(ResponseHandler handle) {
        String urlStr = "http://www.campus-app.example/app/ReadTheStoreCountServlet";
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(urlStr, handle);
    }

    /**
     * 获取发表分类
     *
     * @param handle
     */
    public void getcl(ResponseHandler handle) {
        String urlStr = "http://www.campus-app.example/app/PublishTypeServlet";
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(urlStr, handle);
    }

    /**
     * 获取发表子分类
     */
    public void getSubCl(String fid, ResponseHandler handle) {
        StringBuilder url = new StringBuilder("http://www.campus-app.example/app/SmallClassServlet");
        url.append("?");
        // fid is appended as given, without URL encoding.
        url.append("fid").append("=").append(fid);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(url.toString(), handle);
    }

    /**
     * 商品详情
     */
    public void getGoodsDetail(String id, ResponseHandler handle) {
        StringBuilder url = new StringBuilder("http://www.campus-app.example/app/GoodServlet");
        url.append("?");
        // The id goes in as spid, unencoded, just as the car request does it.
        url.append("spid").append("=").append(id);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(url.toString(), handle);
    }


    /**二手详情
     * @param id     商品Id
     * @param handle
     */
    public void getErGoodsDetail(String id, ResponseHandler handle) {
        // Uses the same spid parameter name as getGoodsDetail but sends it to the second-hand
        // detail servlet.
        StringBuilder url = new StringBuilder("http://www.campus-app.example/app/MarkDetailedInformation");
        url.append("?");
        url.append("spid").append("=").append(id);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doGet(url.toString(), handle);
    }

    private GoodsManager(Context context) {
        this.context = context;
    }

    /**
     * Later Context arguments are ignored once the instance exists.
     */
    public static GoodsManager getInstance(Context context) {
        if (null == instance) {
            instance = new GoodsManager(context);
        }
        return instance;
    }
}
