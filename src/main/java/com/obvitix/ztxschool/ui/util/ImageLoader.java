package com.obvitix.ztxschool.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obvitix.ztxschool.ui.http.Configure;
import com.obvitix.ztxschool.ui.http.HttpClientFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Downloads one image synchronously (callers run it off the UI thread). A bare photo name,
 * without "://", is fetched from the server's base URL.
 */
public class ImageLoader {

    private static ImageLoader imageLoader;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        return imageLoader;
    }

    /**
     * Returns null for an empty url, a non-200 reply, undecodable bytes or any error.
     */
    public Bitmap imgLoader(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (!url.contains("://")) {
            url = Configure.BASE_URL + Uri.encode(url);
        }
        HttpClient client = HttpClientFactory.getInstance().createHttpClient();
        try {
            HttpGet get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                get.abort();
                return null;
            }
            byte[] bytes = EntityUtils.toByteArray(response.getEntity());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
