/*
 * Sends publish and edit requests for car, house and ordinary items as HTTP GETs to fixed server
 * endpoints. Each method puts the caller's data into a URL-encoded "list" query parameter and
 * passes the URL with the caller's ResponseHandler to HttpUtil.doGet, which reports the outcome.
 * The four publish methods also add a "userid" parameter; the four edit methods send only "list".
 * The single instance is created on the first getInstance call.
 */
package com.obvitix.ztxschool.ui.issue.loaderutil;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 上传数据
 */
public class LoadManager {

    /**
     * Kept in this static field once created, so every caller shares the same instance.
     */
    private static LoadManager manager;

    private LoadManager() {
    }

    public static LoadManager getInstance() {
        if (manager == null) {
            manager = new LoadManager();
        }
        return manager;
    }

    /**
     * 租车
     *
     * @param data
     * @param responseHandler
     */
    public void commit(String data, String userid, ResponseHandler responseHandler) {
        // Car publish: the endpoint, then the list and userid parameters.
        StringBuilder sb = new StringBuilder("http://www.campus-service.example/app/CarInsetServlet?");
        try {
            // data is URL-encoded as UTF-8, so for example "a b&c" becomes "a+b%26c" and an &
            // inside it cannot split the query; String.valueOf turns a null data into the text
            // "null" first.
            sb.append("list").append("=").
                    append(URLEncoder.encode(String.valueOf(data), "utf-8")).append("&");
            // userid is appended as given, without URL encoding.
            sb.append("userid").append("=").append(userid);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run; if it did, the URL built so far would still be sent.
            e.printStackTrace();
        }
        // Handling of the reply is left entirely to the caller's handler, which is passed straight
        // through.
        HttpUtil.getInstance().doGet(sb.toString(), responseHandler);
    }

    /**
     * 普通信息
     */
    public void commitBasic(String data, String userid, ResponseHandler responseHandler) {
        StringBuilder sb = new StringBuilder("http://www.campus-service.example/app/OrdinaryServlet?");
        try {
            // Unlike commit, data goes to URLEncoder without String.valueOf, so a null is not
            // turned into "null" first.
            sb.append("list").append("=").
                    append(URLEncoder.encode(data, "utf-8")).append("&");
            sb.append("userid").append("=").append(userid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doGet(sb.toString(), responseHandler);
    }

    /**
     * 二级普通信息
     */
    public void commitErBasic(String data, String userid, ResponseHandler responseHandler) {
        // Same list and userid query as commitBasic, sent to a different endpoint.
        StringBuilder sb = new StringBuilder("http://www.campus-service.example/app/EsAddServlet?");
        try {
            sb.append("list").append("=").
                    append(URLEncoder.encode(data, "utf-8")).append("&");
            sb.append("userid").append("=").append(userid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doGet(sb.toString(), responseHandler);
    }

    /**
     * 租房子
     *
     * @param data
     * @param responseHandler
     */
    public void commitHouses(String data, String userid, ResponseHandler responseHandler) {
        // House publish uses the same two-parameter query as the car and basic variants.
        StringBuilder sb = new StringBuilder("http://www.campus-service.example/app/ReleasegoodsServlet?");
        try {
            sb.append("list").append("=").
                    append(URLEncoder.encode(data, "utf-8")).append("&");
            sb.append("userid").append("=").append(userid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doGet(sb.toString(), responseHandler);
    }

    /**
     * 修改租车
     */
    public void alterCar(String data, ResponseHandler responseHandler) {
        // The edit requests carry only the encoded list parameter and no userid.
        StringBuilder sb = new StringBuilder("http://www.campus-service.example/app/UpdateCarServlet?");
        try {
            sb.append("list").append("=").
                    append(URLEncoder.encode(String.valueOf(data), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doGet(sb.toString(), responseHandler);
    }

    /**
     * 修改租房子
     */
    public void alterHouse(String data, ResponseHandler responseHandler) {
        StringBuilder sb = new StringBuilder("http://www.campus-service.example/app/UpdateHouseServlet?");
        try {
            sb.append("list").append("=").
                    append(URLEncoder.encode(String.valueOf(data), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doGet(sb.toString(), responseHandler);
    }

    /**
     * 修改普通信息
     */
    public void alterBasic(String data, ResponseHandler responseHandler) {
        StringBuilder sb = new StringBuilder("http://www.campus-service.example/app/UpdateOrdinaryServlet?");
        try {
            sb.append("list").append("=").
                    append(URLEncoder.encode(String.valueOf(data), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doGet(sb.toString(), responseHandler);
    }

    /**
     * 二级修改普通信息
     */
    public void erAlterBasic(String data, ResponseHandler responseHandler) {
        // Same single list parameter as the other edit methods, sent to the MarkUpdate endpoint.
        StringBuilder sb = new StringBuilder("http://www.campus-service.example/app/MarkUpdate?");
        try {
            sb.append("list").append("=").
                    append(URLEncoder.encode(String.valueOf(data), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doGet(sb.toString(), responseHandler);
    }

}
