package com.obvitix.ztxschool.ui.shop;

import android.os.AsyncTask;

import com.obvitix.ztxschool.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Data the shop tests need, stored over HTTP through the servlets the app itself calls, and a wait for the app's
 * queued requests.
 */
public final class ShopFixtures {

    private ShopFixtures() {
    }

    /** Opens a shop for the user as ApplyShopActivity sends it (ToApplyForShopsServlet); the shop id. */
    public static String openShop(String user, String name, String region, String phone, double jd, double wd)
            throws Exception {
        JSONObject form = new JSONObject().put("shopName", name).put("contact", "王店主").put("phone", phone)
                .put("logo", "").put("address", region).put("detailAddr", "一号楼").put("introduce", name + "简介")
                .put("jd", jd).put("wd", wd);
        TestBackend.get("http://www.campus-shop.example/schoolapp/ToApplyForShopsServlet?list="
                + URLEncoder.encode(form.toString(), "UTF-8") + "&userid=" + user);
        return new JSONObject(TestBackend.get("http://www.campus-shop.example/schoolapp/ShopServlet?user_id=" + user))
                .getJSONObject("dp").getString("id");
    }

    /** Publishes a rental item as PublishDetailActivity sends it (OrdinaryServlet); the listing id. */
    public static String publish(String user, String title, String mark, boolean isBus) throws Exception {
        JSONObject form = new JSONObject().put("mark", mark).put("isBus", isBus).put("icon", "").put("title", title)
                .put("rent", "20").put("cash", "100").put("contact", "王店主").put("phone", "13912345678")
                .put("payment", "日付").put("newLevel", "全新").put("discount", "无").put("address", "陕西西安西北大学")
                .put("describe", title + "描述");
        TestBackend.get("http://www.campus-app.example/app/OrdinaryServlet?list="
                + URLEncoder.encode(form.toString(), "UTF-8") + "&userid=" + user);
        JSONArray mine = new JSONArray(TestBackend.get("http://www.campus-shop.example/app/ReleaseCenter?user_id=" + user));
        for (int i = 0; i < mine.length(); i++) {
            if (title.equals(mine.getJSONObject(i).getString("z_name"))) {
                return mine.getJSONObject(i).getString("id");
            }
        }
        throw new AssertionError("not published: " + title);
    }

    /** Waits until the app's queued requests (AsyncTasks run one after another) have all delivered. */
    public static void settle() throws Exception {
        final boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        TestBackend.waitUntil(() -> done[0]);
    }
}
