/*
 * Checks the user's saved-shops list against the test backend. An owner applies for a shop with an
 * uploaded logo, and a second user saves that shop through the collection servlet. The me tab's
 * third list row then opens StoreActivity. The test waits for the single row and its logo, then
 * checks the row's labels and the shop screen its picture opens. Deleting the row must show the
 * empty layout, a count of zero, and an empty collection on the server.
 */
package com.obvitix.ztxschool.ui.user.store;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.enterShopDetail.EnterShopActivity;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static com.obvitix.ztxschool.ui.mainfragment.UserFragmentTest.meTab;
import static com.obvitix.ztxschool.TestBackend.upload;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    private static final String APP = "http://www.campus-shop.example/schoolapp/";

    @Test
    public void myCollectionsListOpenAndDeleteTheLastOne() throws Exception {
        upload("store_logo.jpg");
        TestBackend.get(APP + "ToApplyForShopsServlet?userid=store_owner&list=" + URLEncoder.encode(
                "{\"shopName\":\"收藏测试店\",\"contact\":\"王五\",\"introduce\":\"书店\",\"logo\":\"store_logo.jpg\"}",
                "UTF-8"));
        // The shop id is read back from the shop lookup, because it is needed both for the
        // collection call and for the open-shop intent.
        String shop = new JSONObject(TestBackend.get(APP + "ShopServlet?user_id=store_owner"))
                .getJSONObject("dp").getString("id");
        TestBackend.get(APP + "CollectionServlet?spid=" + shop + "&userid=store_user");

        MainBottomActivity main = meTab("store_user");
        ListView rows = (ListView) main.findViewById(R.id.lst_user_info);
        // Row index 2 of the user info list is expected to start StoreActivity.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        final StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) store.findViewById(R.id.user_lst_store_j);
        final TextView count = (TextView) store.findViewById(R.id.store_num_j);
        // The wait needs the count label, one laid-out child and a loaded logo bitmap. getChildAt
        // is used because the later clicks must hit the row actually shown.
        TestBackend.waitUntil(() -> "1条".contentEquals(count.getText()) && list.getChildCount() == 1
                && ((ImageView) list.getChildAt(0).findViewById(R.id.store_img_j)).getDrawable()
                instanceof BitmapDrawable);
        View row = list.getChildAt(0);
        assertEquals("收藏测试店", ((TextView) row.findViewById(R.id.store_name_j)).getText().toString());
        assertEquals("联系人：王五", ((TextView) row.findViewById(R.id.store_contacts_j)).getText().toString());
        assertEquals("书店", ((TextView) row.findViewById(R.id.store_type_j)).getText().toString());

        row.findViewById(R.id.store_img_j).performClick();
        Intent open = shadowOf(store).getNextStartedActivity();
        assertEquals(EnterShopActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(shop, open.getStringExtra("id"));

        row.findViewById(R.id.store_delete).performClick();
        // The empty-state layout becoming visible marks the end of the asynchronous delete.
        TestBackend.waitUntil(() -> store.findViewById(R.id.layout_show).getVisibility() == View.VISIBLE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("0条", count.getText().toString());
        // The backend's collection list for this user must now be an empty JSON array.
        assertEquals("[]", TestBackend.get(APP + "MyCollectionServlet?userid=store_user"));
    }
}
