/*
 * Robolectric tests that drive the shop application form against the in-process TestBackend. The
 * first test reaches the form from the Me tab, fills it in and submits it. It then follows the
 * success screen into the shop centre and reads the stored shop back from the server. The second
 * test steps through every validation toast in the order the form checks them, then submits for a
 * user who already owns a shop. In both tests the SPUtil name is set before any activity is built,
 * so the form's requests carry that user id.
 */
package com.obvitix.ztxschool.ui.issue.apply;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.issue.ChooseWayActivity;
import com.obvitix.ztxschool.ui.issue.ProviceActivity;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;
import com.obvitix.ztxschool.ui.shop.ShopFixtures;
import com.obvitix.ztxschool.ui.user.shop.ShopActivity;
import com.obvitix.ztxschool.ui.util.SPUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyShopActivityTest {

    private static void type(ApplyShopActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the newest toast without resetting the toast list, so each call reports the message
     * of the first check that fails at that moment.
     */
    private static String apply(ApplyShopActivity activity) {
        activity.findViewById(R.id.to_apply).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void meTabShopRowAppliesForAShopThatTheShopCentreThenShows() throws Exception {
        // The backend must be running before the name is stored and the screens start sending
        // requests.
        TestBackend.start();
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).setName("applyJobUser");
        MainBottomActivity main = Robolectric.buildActivity(MainBottomActivity.class, new Intent()).setup().get();
        // rdo_user switches to the Me tab, and settle lets its list of rows load before one is
        // tapped.
        main.findViewById(R.id.rdo_user).performClick();
        ShopFixtures.settle();
        ListView rows = (ListView) main.findViewById(R.id.lst_user_info);
        // The row view is built from the adapter, because the list is never laid out in the test;
        // position and id are both 3, the row that starts ApplyShopActivity.
        rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
        ShopFixtures.settle();
        Intent toApply = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyShopActivity.class.getName(), toApply.getComponent().getClassName());
        ApplyShopActivity activity = Robolectric.buildActivity(ApplyShopActivity.class, toApply).setup().get();
        assertEquals("申请店铺", ((Button) activity.findViewById(R.id.to_apply)).getText().toString());

        activity.findViewById(R.id.z_txt_check_address).performClick();
        Intent toPicker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Flag 3 is the code the picker returns as its result code, which ties its answer back to
        // this form.
        assertEquals(3, toPicker.getIntExtra("flag", 0));
        ProviceActivity picker = Robolectric.buildActivity(ProviceActivity.class, toPicker).setup().get();
        ((Spinner) picker.findViewById(R.id.county_spinner)).setSelection(4);
        // Idling the looper lets the spinner's selection take effect before the confirm button
        // reads it.
        shadowOf(picker.getMainLooper()).idle();
        picker.findViewById(R.id.btn_display).performClick();
        // The picker's own result code and intent are delivered to the form, as the platform would
        // do when the picker closes.
        shadowOf(activity).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("陕西西安西北大学", ((TextView) activity.findViewById(R.id.z_txt_check_address)).getText().toString());

        // uploadLogo returns the logo name the server stored, which is compared with dplogo
        // further down.
        String logo = ShopFixtures.uploadLogo(activity);
        type(activity, R.id.edt_shop_name_j, "申请测试店");
        type(activity, R.id.z_edt_detail_addr, "三号楼");
        type(activity, R.id.edt_shop_contacts, "李明");
        type(activity, R.id.edt_shop_phone, "13812345678");
        type(activity, R.id.edt_apply_describe, "出租相机");
        activity.findViewById(R.id.to_apply).performClick();
        // The form goes out once the geocoder has answered.
        ShopFixtures.settle();
        // A second settle lets the server's reply to the submission be handled.
        ShopFixtures.settle();
        // The location failure toast is shown, yet the success screen still starts, so a failed
        // geocode does not stop the application.
        assertTrue(ShadowToast.showedToast("定位失败"));
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyShopSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        ApplyShopSuccessActivity done = Robolectric.buildActivity(ApplyShopSuccessActivity.class, success).setup().get();
        done.findViewById(R.id.btn_apply_check).performClick();
        Intent centre = shadowOf(done).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), centre.getComponent().getClassName());
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, centre).setup().get();
        assertEquals("申请测试店", ((EditText) shop.findViewById(R.id.edt_shop_name)).getText().toString());
        assertEquals("出租相机", ((EditText) shop.findViewById(R.id.edt_shop_introduce)).getText().toString());
        assertEquals("13812345678", ((EditText) shop.findViewById(R.id.shop_phone_num)).getText().toString());
        // Only the prefix is checked, because this field holds more text than the picked region.
        assertTrue(((EditText) shop.findViewById(R.id.shop_address)).getText().toString().startsWith("陕西西安西北大学"));

        // ShopServlet, queried by user id, returns an object whose "dp" entry is the stored shop.
        JSONObject stored = new JSONObject(TestBackend.get(
                "http://www.campus-shop.example/schoolapp/ShopServlet?user_id=applyJobUser")).getJSONObject("dp");
        assertEquals(logo, stored.getString("dplogo"));
        assertEquals("陕西西安西北大学", stored.getString("lxdz"));
        // The geocoder stand-in finds nothing, so the shop keeps the coordinates 0, 0.
        JSONObject listed = new JSONArray(TestBackend.get(
                "http://www.campus-shop.example/app/ReadTheStoreServlet?page=1&gjz=申请测试店")).getJSONObject(0);
        assertEquals("0", listed.getString("jd"));
        assertEquals("0", listed.getString("wd"));
    }

    @Test
    public void checksRunInOrderALowercaseNameIsAcceptedAndASecondShopIsRefused() throws Exception {
        TestBackend.start();
        // openShop gives this user a shop before the form is used, so the final submission is
        // refused by the server.
        ShopFixtures.openShop("applyTwiceUser", "已有的店", "陕西西安西北大学", "13912345678", 0, 0);
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).setName("applyTwiceUser");
        ChooseWayActivity choose = Robolectric.buildActivity(ChooseWayActivity.class, new Intent()).setup().get();
        choose.findViewById(R.id.apply_shop).performClick();
        ApplyShopActivity activity = Robolectric.buildActivity(ApplyShopActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();

        // Each press fails at the first unmet check, so the order of these assertions follows the
        // order of the form's checks.
        assertEquals("请填写店铺名", apply(activity));
        type(activity, R.id.edt_shop_name_j, "第二家店");
        assertEquals("请选择地区", apply(activity));
        activity.findViewById(R.id.z_txt_check_address).performClick();
        // The picker screen is skipped: RESULT_OK_3 and an address extra are delivered straight to
        // the form.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                ProviceActivity.RESULT_OK_3, new Intent().putExtra("address", "陕西宝鸡宝鸡文理学院"));
        assertEquals("请上传图片", apply(activity));
        ShopFixtures.uploadLogo(activity);
        assertEquals("请填写姓名", apply(activity));
        type(activity, R.id.edt_shop_contacts, "Li Ming");
        assertEquals("请正确填写姓名", apply(activity));
        // The capitalised name was refused and the lower-case one passes the name check.
        type(activity, R.id.edt_shop_contacts, "li ming");
        assertEquals("请填写电话号码", apply(activity));
        // This eleven-digit number is refused by the phone check, and the number typed next is
        // accepted.
        type(activity, R.id.edt_shop_phone, "12345678901");
        assertEquals("请正确填写电话号码", apply(activity));
        type(activity, R.id.edt_shop_phone, "13912345678");
        assertEquals("请选填写店铺简介", apply(activity));
        type(activity, R.id.edt_apply_describe, "第二家店的简介");

        // The detail address stays empty: no check asks for it. The user's one shop already exists.
        apply(activity);
        // Two settles again let the request and then its reply run.
        ShopFixtures.settle();
        ShopFixtures.settle();
        assertEquals("店铺开设失败", ShadowToast.getTextOfLatestToast());
        // After a refusal the form stays open, with its input kept.
        assertFalse(activity.isFinishing());
    }
}
