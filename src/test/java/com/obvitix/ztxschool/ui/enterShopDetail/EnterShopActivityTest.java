/*
 * Drives EnterShopActivity under Robolectric against the backend that TestBackend starts, with its
 * requests routed there through the JVM's HTTP proxy. Fixtures open a shop for one user and
 * publish three goods in it. A second user is stored through SPUtil before the activity is built,
 * so the page's requests carry the visitor's name, not the owner's. One activity then goes through
 * the header fields, the goods grid, a goods click, collecting twice and the call dialog, in that
 * order, and each step reads state the earlier steps left.
 */
package com.obvitix.ztxschool.ui.enterShopDetail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.home.ui.GoodsDetailActivity;
import com.obvitix.ztxschool.ui.shop.ShopFixtures;
import com.obvitix.ztxschool.ui.util.SPUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnterShopActivityTest {

    /**
     * Every id passed here must belong to a TextView, since the view is cast before its text is
     * read.
     */
    private static String text(EnterShopActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void shopPageShowsDetailsAndGoodsOpensAGoodCollectsOnceAndCalls() throws Exception {
        TestBackend.start();
        // openShop returns the shop's id, which the activity gets below as the "id" extra and
        // which the collection check compares against.
        String shop = ShopFixtures.openShop("pageOwner", "店铺页测试店", "陕西宝鸡宝鸡文理学院", "15912345678", 0, 0);
        ShopFixtures.publish("pageOwner", "店铺页的吉他", "001002", true);
        String drum = ShopFixtures.publish("pageOwner", "店铺页的鼓", "001002", true);
        // This item is published with false, and the count of "2" below shows the page leaves it
        // out of the shop's goods.
        ShopFixtures.publish("pageOwner", "店主自用的琴", "001002", false);
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).setName("pageVisitor");

        EnterShopActivity activity = Robolectric.buildActivity(EnterShopActivity.class,
                new Intent().putExtra("id", shop)).setup().get();
        ShopFixtures.settle();
        assertEquals("店铺页测试店", text(activity, R.id.edt_enter_name));
        assertEquals("王店主", text(activity, R.id.edt_enter_user));
        assertEquals("陕西宝鸡宝鸡文理学院", text(activity, R.id.enter_address));
        assertEquals("15912345678", text(activity, R.id.enter_phone_num));
        assertEquals("店铺页测试店简介", text(activity, R.id.edt_enter_introduce));
        assertEquals("2", text(activity, R.id.enter_goods_num));

        GridView goods = (GridView) activity.findViewById(R.id.grd_goods_list);
        assertEquals(2, goods.getAdapter().getCount());
        // getView with a null convert view builds a fresh row for position 1 instead of reading
        // the grid's laid-out child, so the check holds even before layout.
        TextView second = (TextView) goods.getAdapter().getView(1, null, goods).findViewById(R.id.txt_goods_mark);
        assertEquals("店铺页的鼓", second.getText().toString());
        // Clicking position 1 must start the detail screen with the id that the second publish
        // returned, passed as "spid".
        goods.performItemClick(second, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(drum, detail.getStringExtra("spid"));

        activity.findViewById(R.id.txt_enter_collect).performClick();
        ShopFixtures.settle();
        ShopFixtures.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Reads the visitor's collection straight from the backend, so the check covers what the
        // click stored, not just the toast.
        JSONArray collected = new JSONArray(TestBackend.get(
                "http://www.campus-shop.example/schoolapp/MyCollectionServlet?userid=pageVisitor"));
        assertEquals(1, collected.length());
        assertEquals(shop, collected.getJSONObject(0).getString("id"));
        // The same shop is collected a second time, and this time the page answers with "店铺已收藏".
        activity.findViewById(R.id.txt_enter_collect).performClick();
        ShopFixtures.settle();
        assertEquals("店铺已收藏", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.img_enter_contact).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the negative button is the one that places the call; idling the main
        // looper lets the resulting intent be recorded before it is read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:15912345678", call.getDataString());
    }
}
