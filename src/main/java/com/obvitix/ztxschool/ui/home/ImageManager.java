/*
 * Uploads an image given as a string by POSTing it with its name, as the form fields imgStr and
 * imgName, to the upload servlet through the shared HttpUtil. The caller's ResponseHandler
 * receives the result. A single lazily created instance is kept in a static field.
 */
package com.obvitix.ztxschool.ui.home;

import android.content.Context;

import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ImageManager {
    private Context context;

    private static ImageManager instance;


    public void uploadImg(String imgStr,String imgname, ResponseHandler handle) {
        StringBuilder url = new StringBuilder("http://www.campus-app.example/app/UploadServlet");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("imgStr", imgStr));
        params.add(new BasicNameValuePair("imgName", imgname));
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.doPost(url.toString(), params, handle);
    }

    private ImageManager(Context context) {
        this.context = context;
    }
    /**
     * The Context from the first call is kept, and the one passed on any later call is ignored.
     */
    public static ImageManager getInstance(Context context) {
        if (null == instance) {
            instance = new ImageManager(context);
        }
        return instance;
    }
}
