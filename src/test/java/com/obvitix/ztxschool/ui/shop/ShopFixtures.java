package com.obvitix.ztxschool.ui.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.issue.apply.ApplyShopActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the shop tests: shops and listings stored over HTTP through the servlets the app itself calls, a logo picked
 * and uploaded on the apply screen, and a wait for the app's queued requests.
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

    /**
     * Picks a logo on the apply screen as a user does (picture, camera button, "from the gallery"), answers the
     * gallery with a picture written where the screen asked, and waits for the upload; the uploaded name.
     */
    public static String uploadLogo(ApplyShopActivity activity) throws Exception {
        activity.findViewById(R.id.apply_picture).performClick();
        activity.findViewById(R.id.apply_camera).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.txt_photo).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picture = gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The gallery's picture, served as content of that uri (Robolectric's image decoder cannot read a file).
        final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picture,
                () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The server serves what it stored under that name.
        TestBackend.get("http://www.campus-app.example/app/" + picture.getLastPathSegment());
        return picture.getLastPathSegment();
    }
}
