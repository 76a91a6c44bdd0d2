/*
 * Builds the two publish-category request URLs and passes each to the shared HttpUtil GET, whose
 * reply goes to the caller's ResponseHandler; the only state is the lazily created single
 * instance.
 */
package com.obvitix.ztxschool.ui.issue;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

/**
 * @类描述：发布
 */
public class PublishManager {

    private static PublishManager manager;

    private PublishManager(){}

    public static PublishManager getInstance(){
        if (manager==null){
            manager=new PublishManager();
        }
        return manager;
    }

    /**
     * 发布类型
     */
    public void publishType(ResponseHandler handler){
        StringBuilder url = new StringBuilder("http://www.school-publish.example/ztxxyapp/PublishTypeServlet");
        HttpUtil.getInstance().doGet(url.toString(), handler);
    }

    /**
     * 发布小分类
     */
    public void publishClass(String fid,ResponseHandler handler){
        StringBuilder url = new StringBuilder("http://www.school-publish.example/ztxxyapp/SmallClassServlet?");
        // fid is appended as given, so fid "3" ends the query with fid=3.
        url.append("fid").append("=").append(fid);
        HttpUtil.getInstance().doGet(url.toString(), handler);
    }
}
