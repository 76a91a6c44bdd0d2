/*
 * Walks from the main screen's user tab into the owner's shop screen and on to the shop edit form
 * against the test backend. Fixtures open a shop and publish two listings, only one of them to the
 * shop. After the shop row is clicked, the test checks the loaded fields and the goods count, and
 * that the dialog's neutral button starts an SMS to the shop phone. The test then edits the
 * introduction with a new logo, saves, and reads the stored shop back.
 */
package com.obvitix.ztxschool.ui.user.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.issue.apply.ApplyShopActivity;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;
import com.obvitix.ztxschool.ui.shop.ShopFixtures;
import com.obvitix.ztxschool.ui.util.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    private static String text(ShopActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShopRowOpensTheShopCentreWithGoodsCountContactAndEdit() throws Exception {
        TestBackend.start();
        // The returned shop id is checked later against the edit intent's id extra.
        String id = ShopFixtures.openShop("myShopOwner", "我的店铺测试店", "陕西咸阳咸阳师范学院", "13712345678", 0, 0);
        ShopFixtures.publish("myShopOwner", "我的店铺的帐篷", "007", true);
        ShopFixtures.publish("myShopOwner", "我自己的帐篷", "007", false);
        // Storing the name makes the main screen treat this owner as the logged-in user.
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).setName("myShopOwner");
        MainBottomActivity main = Robolectric.buildActivity(MainBottomActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.rdo_user).performClick();
        // settle lets the user tab's pending loads finish before the list rows are read.
        ShopFixtures.settle();
        ListView rows = (ListView) main.findViewById(R.id.lst_user_info);
        // Row 3 of the user info list is the one expected to open ShopActivity.
        rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
        ShopFixtures.settle();
        Intent toShop = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), toShop.getComponent().getClassName());

        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class, toShop).setup().get();
        ShopFixtures.settle();
        assertEquals("我的店铺测试店", text(activity, R.id.edt_shop_name));
        assertEquals("我的店铺测试店简介", text(activity, R.id.edt_shop_introduce));
        assertEquals("陕西咸阳咸阳师范学院", text(activity, R.id.shop_address));
        assertEquals("13712345678", text(activity, R.id.shop_phone_num));
        // Only the listing published with the shop box ticked counts.
        assertEquals("1", text(activity, R.id.shop_goods_num));

        activity.findViewById(R.id.img_contact).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择联系方式", shadowOf(dialog).getMessage().toString());
        // The neutral button picks the SMS route, and idling the looper lets its handler start the
        // intent.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:13712345678", sms.getDataString());

        activity.findViewById(R.id.img_edit).performClick();
        Intent toEdit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyShopActivity.class.getName(), toEdit.getComponent().getClassName());
        // The edit screen is opened with flag 1 and the shop id.
        assertEquals(1, toEdit.getIntExtra("flag", 0));
        assertEquals(id, toEdit.getStringExtra("id"));
        ApplyShopActivity edit = Robolectric.buildActivity(ApplyShopActivity.class, toEdit).setup().get();
        ShopFixtures.settle();
        EditText introduce = (EditText) edit.findViewById(R.id.edt_apply_describe);
        assertEquals("我的店铺测试店简介", introduce.getText().toString());
        assertEquals("王店主", ((EditText) edit.findViewById(R.id.edt_shop_contacts)).getText().toString());
        // The loaded shop keeps no logo name, so saving needs a new picture.
        String logo = ShopFixtures.uploadLogo(edit);
        introduce.setText("帐篷和睡袋");
        edit.findViewById(R.id.to_apply).performClick();
        // The form goes out once the geocoder has answered.
        ShopFixtures.settle();
        // A second settle lets the submission finish after the geocoder has answered.
        ShopFixtures.settle();
        // The expected toast includes a trailing space, so the comparison is exact.
        assertEquals("修改成功 ", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The stored shop must hold the new introduction and the uploaded logo name, with the
        // contact address unchanged.
        JSONObject stored = new JSONObject(TestBackend.get(
                "http://www.campus-shop.example/schoolapp/ShopServlet?user_id=myShopOwner")).getJSONObject("dp");
        assertEquals("帐篷和睡袋", stored.getString("dpjj"));
        assertEquals(logo, stored.getString("dplogo"));
        assertEquals("陕西咸阳咸阳师范学院", stored.getString("lxdz"));
    }
}
