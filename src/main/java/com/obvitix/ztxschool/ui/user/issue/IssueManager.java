/*
 * Builds request URLs for a user's listings and sends them as HTTP GETs through HttpUtil; the
 * caller's ResponseHandler decides how each reply is parsed and handled. Each method appends a
 * single query parameter, either the user id or the listing spid, to a fixed endpoint.
 */
package com.obvitix.ztxschool.ui.user.issue;

import android.util.Log;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

/**
 * 用途：获取我的发布的数据
 */
public class IssueManager {

    /**
     * Created on the first getInstance call and reused afterwards; the private constructor leaves
     * getInstance as the only way to obtain one.
     */
    private static IssueManager manager;

    //单例模式
    public static IssueManager getInstance() {
        if (manager == null) {
            manager = new IssueManager();
        }
        return manager;
    }

    private IssueManager() {
    }

    /**
     * Fetches the listings for user_id; an id of 42 gives the ReleaseCenter path with ?user_id=42
     * appended, the value written as is.
     */
    public void issue(String user_id, ResponseHandler handler) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://www.campus-market.example/app/ReleaseCenter").append("?");
        sb.append("user_id").append("=").append(user_id);
        Log.d("TAG", "issue_url" + sb.toString());
        HttpUtil.getInstance().doGet(sb.toString(), handler);

    }
    /**
     * Deletes by listing id, for example spid=7 on the DeleteSpServlet path; the activity expects
     * a JSON reply with a success field.
     */
    public void delete(String spid,ResponseHandler handler){
        StringBuilder sb=new StringBuilder();
        sb.append("http://www.campus-market.example/app/DeleteSpServlet").append("?");
        sb.append("spid").append("=").append(spid);
        HttpUtil.getInstance().doGet(sb.toString(),handler);
    }
    /**
     * Same request shape as delete, but against the MarkDeleteServlet path.
     */
    public void erDelete(String spid,ResponseHandler handler){
        StringBuilder sb=new StringBuilder();
        sb.append("http://www.campus-market.example/app/MarkDeleteServlet").append("?");
        sb.append("spid").append("=").append(spid);
        HttpUtil.getInstance().doGet(sb.toString(),handler);
    }
    /**
     * Same request shape as issue, but against the MyMarketServlet path.
     */
    public void erIssue(String user_id,ResponseHandler handler){
        StringBuilder sb = new StringBuilder();
        sb.append("http://www.campus-market.example/app/MyMarketServlet").append("?");
        sb.append("user_id").append("=").append(user_id);
        Log.d("TAG", "issue_url" + sb.toString());
        HttpUtil.getInstance().doGet(sb.toString(), handler);
    }
}
