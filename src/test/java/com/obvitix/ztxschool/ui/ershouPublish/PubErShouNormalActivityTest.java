/*
 * Publishes, validates and edits second-hand items through PubErShouNormalActivity and the screens
 * around it. The static PublishForms helpers do the typing, the photo and region picks and the
 * reading back of stored rows. Each test logs in its own user name, and the listings it checks are
 * fetched by that name, so rows stored by one test do not appear in another's results. Results are
 * checked both on screen, through toasts and started intents, and in the backend's stored rows.
 */
package com.obvitix.ztxschool.ui.ershouPublish;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.issue.FileImageDecoderShadow;
import com.obvitix.ztxschool.ui.issue.PublishSuccessActivity;
import com.obvitix.ztxschool.ui.issue.type.PublishErTypeAdapter;
import com.obvitix.ztxschool.ui.issue.type.PublishTypeInfo;
import com.obvitix.ztxschool.ui.user.erissue.ErIssueActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;

import static com.obvitix.ztxschool.TestBackend.waitUntil;
import static com.obvitix.ztxschool.TestBackend.upload;
import static com.obvitix.ztxschool.ui.issue.PublishForms.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoderShadow.class)
public class PubErShouNormalActivityTest {

    @Test
    public void secondHandItemIsPublishedFromTheTypesAndItsSuccessOpensMySecondHandListings() throws Exception {
        login("ershouJobUser");
        BigTypeActivity big = Robolectric.buildActivity(BigTypeActivity.class).setup().get();
        final ListView types = (ListView) big.findViewById(R.id.lst_er_shou_big_type);
        // The big type list must reach all nine types before any of its rows are built.
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 9);
        // Row 0's view is recycled for row 3 before row 0's children arrive: each reply is taken on its own.
        View recycled = types.getAdapter().getView(0, null, types);
        final GridView names = (GridView) types.getAdapter().getView(3, recycled, types).findViewById(R.id.fr3_tv_item1);
        oneTaskAtATimeUntil(() -> names.getAdapter() != null);
        // Row 3's grid ends with three names even though its view was first built for row 0.
        assertEquals(3, names.getAdapter().getCount());
        assertEquals("笔记本电脑", names.getAdapter().getItem(0));
        // A tenth type, past the nine icons, is shown too.
        ArrayList<PublishTypeInfo> ten = new ArrayList<>();
        // i % 9 wraps at i = 9 back to type 0, so position 9 repeats the first type. The row built
        // there must still show that type's name, "文化娱乐".
        for (int i = 0; i < 10; i++) {
            ten.add((PublishTypeInfo) types.getAdapter().getItem(i % 9));
        }
        assertEquals("文化娱乐", text(new PublishErTypeAdapter(big, ten).getView(9, null, types), R.id.fr3_tv_item));
        // Tapping type row 3 and then sub-row 2 chooses the category whose name, "游戏机", is checked
        // in the stored row below.
        tapRow(types, 3);
        SmallTypeActivity small = start(big, SmallTypeActivity.class);
        final ListView subs = (ListView) small.findViewById(R.id.lst_small_type_list);
        waitUntil(() -> subs.getAdapter().getCount() == 3);
        tapRow(subs, 2);

        final PubErShouNormalActivity form = start(small, PubErShouNormalActivity.class);
        // Arguments come in pairs of a field id followed by the text typed into that field.
        type(form, R.id.er_edt_basic_title, "ershouJob console", R.id.er_edt_basic_phone, "13612345678",
                R.id.er_edt_basic_contact, "刘洋", R.id.er_edt_basic_describe, "two pads",
                R.id.er_edt_basic_money, "450");
        choose(form, R.id.er_sp_basic_new, "八成新");
        // pickRegion returns the region text chosen at index 7, and that text is what the row
        // stores as "scor".
        String region = pickRegion(form, R.id.er_layout_basic_addr, 7);
        String photo = pickPhoto(form, R.id.er_basic_camera, false);
        form.findViewById(R.id.er_btn_basic_publish).performClick();
        // The success screen is the next activity started, and the toast is read only after it
        // appears.
        waitUntil(() -> PublishSuccessActivity.class.getName().equals(next(form)));
        assertEquals("亲，申请发布成功", toast());
        PublishSuccessActivity done = start(form, PublishSuccessActivity.class);
        done.findViewById(R.id.btn_check).performClick();
        assertEquals(ErIssueActivity.class.getName(), next(done));

        JSONObject row = mine("ershouJobUser", true).getJSONObject(0);
        assertEquals("游戏机", row.getString("splbmc"));
        JSONObject item = detail("MarkDetailedInformation", row.getString("id")).getJSONObject("details");
        assertEquals("ershouJob console", item.getString("z_name"));
        assertEquals("八成新", item.getString("xjcd"));
        assertEquals(region, item.getString("scor"));
        // A stored photo path is each uploaded name followed by "/": one photo gives "name/".
        assertEquals(photo + "/", item.getString("zplj"));
    }

    @Test
    public void checksRunInOrderAndAShopOwnersItemAlsoLeadsToMySecondHandListings() throws Exception {
        login("ershouShopUser");
        // Gives this user a shop before the form opens, which the form's flag extra depends on
        // below.
        TestBackend.get("http://www.campus-shop.example/schoolapp/ToApplyForShopsServlet?list="
                + URLEncoder.encode("{\"shopName\":\"ershouShop\"}", "utf-8") + "&userid=ershouShopUser");
        // The type and mark extras open the form directly, without going through the type screens.
        final PubErShouNormalActivity form = Robolectric.buildActivity(PubErShouNormalActivity.class,
                new Intent().putExtra("type", "乐器").putExtra("mark", "001002")).setup().get();
        // Each group is read as a field, the toast expected on the next tap, and the value put in
        // before the tap after it, so every check is reached only once the ones before it pass.
        // For example, "12812345678" is rejected with "请正确输入联系电话" and "18812345678" is accepted.
        // Likewise, "Zhou1" fails the name check, and a price of "-5" gets "请检查价格" again.
        checksInOrder(form, R.id.er_btn_basic_publish,
                R.id.er_edt_basic_title, "商品名不能为空", "ershouChecks guitar",
                R.id.er_edt_basic_phone, "联系电话不能为空", "12812345678",
                R.id.er_edt_basic_phone, "请正确输入联系电话", "18812345678",
                R.id.er_edt_basic_contact, "联系人不能为空", "Zhou1",
                R.id.er_edt_basic_contact, "请输入正确的姓名", "周杰",
                R.id.er_edt_basic_describe, "商品介绍不能为空", "nylon strings",
                R.id.er_layout_basic_addr, "请选择地区", "7",
                R.id.er_edt_basic_money, "请检查价格", "-5",
                R.id.er_edt_basic_money, "请检查价格", "260",
                R.id.er_image_basic0, "请选择图片", "photo");
        // None of the rejected taps stored a row.
        assertEquals(0, mine("ershouShopUser", true).length());

        ((CheckBox) form.findViewById(R.id.er_cbx_basic_bus)).setChecked(true);
        form.findViewById(R.id.er_btn_basic_publish).performClick();
        waitUntil(() -> PublishSuccessActivity.class.getName().equals(next(form)));
        // With the bus box ticked for this shop owner, the success intent carries flag 1.
        assertEquals(1, shadowOf(form).getNextStartedActivity().getIntExtra("flag", 0));
    }

    @Test
    public void editFromMySecondHandListingsShowsStoredPhotoAndSavesChanges() throws Exception {
        login("ershouEditUser");
        upload("ershouEdit.jpg");
        // The icon follows the stored path format, the uploaded file's name with a trailing "/".
        send("EsAddServlet", new JSONObject().put("mark", "002003").put("isBus", false).put("icon", "ershouEdit.jpg/")
                .put("title", "ershouEdit tripod").put("rent", "60").put("contact", "周杰").put("phone", "18812345678")
                .put("newLevel", "七成新").put("address", "陕西西安西北大学").put("describe", "carbon"), "ershouEditUser");
        ErIssueActivity mine = Robolectric.buildActivity(ErIssueActivity.class).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.er_lst_issue_user_jh);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_er_issue_alert_jj).performClick();

        final PubErShouNormalActivity edit = start(mine, PubErShouNormalActivity.class);
        final ImageView preview = (ImageView) edit.findViewById(R.id.er_image_basic0);
        // The edit form is loaded only once both the stored title and a drawable for the stored
        // photo are shown.
        waitUntil(() -> "ershouEdit tripod".equals(text(edit, R.id.er_edt_basic_title))
                && preview.getDrawable() != null);
        assertEquals("七成新", ((Spinner) edit.findViewById(R.id.er_sp_basic_new)).getSelectedItem());
        assertEquals("陕西西安西北大学", text(edit, R.id.er_txt_set_basic_addr));

        type(edit, R.id.er_edt_basic_money, "55");
        String first = pickPhoto(edit, R.id.er_image_basic0, false);
        String second = pickPhoto(edit, R.id.er_image_basic0, true);
        edit.findViewById(R.id.er_btn_basic_publish).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", toast());
        JSONObject saved = detail("MarkDetailedInformation", mine("ershouEditUser", true).getJSONObject(0)
                .getString("id")).getJSONObject("details");
        assertEquals("55", saved.getString("zuj"));
        // The saved path holds only the two newly picked names, in pick order, and no longer the
        // photo stored beforehand.
        assertEquals(first + "/" + second + "/", saved.getString("zplj"));
    }

    @Test
    public void aFailedUploadAndBackDuringAnUploadAreReportedAsFailed() throws Exception {
        login("ershouUploadUser");
        final PubErShouNormalActivity form = Robolectric.buildActivity(PubErShouNormalActivity.class).setup().get();
        uploadUnreachable(form, R.id.er_basic_camera, () -> form.uploadImg("cGhvdG8="));
        assertEquals("上传失败", toast());
        // In this round, Back is pressed while the upload is still pending, and the failure toast
        // must already be showing before the callback returns.
        uploadUnreachable(form, R.id.er_basic_camera, () -> {
            form.uploadImg("cGhvdG8=");
            form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("上传失败", toast()); // Back while the upload is still pending
        });
    }
}
