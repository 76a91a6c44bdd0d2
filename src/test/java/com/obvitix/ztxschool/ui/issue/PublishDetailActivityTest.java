/*
 * Covers the general rental publishing form end to end against TestBackend. It tests choosing a
 * type and sub-type, the login gate, publishing with a campus and photo, the order of input
 * checks, editing an existing listing, and failed photo uploads. Form filling, region and photo
 * picking, screen hand-off and backend queries come from PublishForms helpers. The class runs with
 * FileImageDecoderShadow so picked photo files can be shown in the form's image views, and stored
 * rows are checked under the backend's own field names.
 */
package com.obvitix.ztxschool.ui.issue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.issue.child.PublishChildActivity;
import com.obvitix.ztxschool.ui.issue.type.PublishTypeActivity;
import com.obvitix.ztxschool.ui.issue.type.PublishTypeAdapter;
import com.obvitix.ztxschool.ui.issue.type.PublishTypeInfo;
import com.obvitix.ztxschool.ui.login.LoginActivity;
import com.obvitix.ztxschool.ui.user.issue.IssueActivity;
import com.obvitix.ztxschool.ui.user.issue.IssueInfos;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.obvitix.ztxschool.TestBackend.waitUntil;
import static com.obvitix.ztxschool.ui.issue.PublishForms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoderShadow.class)
public class PublishDetailActivityTest {

    @Test
    public void rentalItemIsPublishedFromTheTypeListWithCampusAndPhoto() throws Exception {
        TestBackend.start();
        PublishTypeActivity types = Robolectric.buildActivity(PublishTypeActivity.class).setup().get();
        final ListView list = (ListView) types.findViewById(R.id.listview_homeuse_lz_jjj);
        // The type list is filled from a reply, and nine rows are expected.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
        // Row 0's view is recycled for row 1 before row 0's children arrive: each reply is taken on its own.
        View recycled = list.getAdapter().getView(0, null, list);
        final GridView names = (GridView) list.getAdapter().getView(1, recycled, list).findViewById(R.id.er_fr3_tv_item1);
        oneTaskAtATimeUntil(() -> names.getAdapter() != null);
        // The names grid of row 1 has to hold that row's three children, not row 0's, even though
        // the view was first bound to row 0.
        assertEquals(3, names.getAdapter().getCount());
        assertEquals("相机", names.getAdapter().getItem(0));
        // A tenth type, past the nine icons, is shown too.
        ArrayList<PublishTypeInfo> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // i % 9 repeats the nine loaded types, so position 9 holds the same object as position
            // 0. The check is that the adapter still draws the asserted label at the tenth
            // position.
            ten.add((PublishTypeInfo) list.getAdapter().getItem(i % 9));
        }
        assertEquals("文化娱乐", text(new PublishTypeAdapter(types, ten).getView(9, null, list), R.id.er_fr3_tv_item));
        tapRow(list, 1);

        // Tapping row 1 starts the sub-type screen, which is built next from that intent.
        PublishChildActivity child = start(types, PublishChildActivity.class);
        final ListView subs = (ListView) child.findViewById(R.id.list_son_item);
        waitUntil(() -> subs.getAdapter().getCount() == 3);
        tapRow(subs, 1);
        // Without a login the sub-type tap only shows a toast and opens the login screen, so the
        // publish form is not reached.
        assertEquals("您还没有登录，请先登录", toast());
        assertEquals(LoginActivity.class.getName(), next(child));
        shadowOf(child).getNextStartedActivity();
        login("rentalItemUser");
        // After logging in, the same tap opens the publish form.
        tapRow(subs, 1);

        final PublishDetailActivity form = start(child, PublishDetailActivity.class);
        type(form, R.id.edt_basic_title, "rentalItem lens", R.id.edt_basic_phone, "13812345678",
                R.id.edt_basic_contact, "李明", R.id.edt_basic_describe, "85mm", R.id.edt_basic_rent, "30",
                R.id.edt_basic_cash, "500");
        // pickRegion returns the chosen campus text, which is compared later with the stored scor
        // field.
        String campus = pickRegion(form, R.id.layout_basic_addr, 5);
        // pickPhoto returns the uploaded photo's name. The stored zplj has to be that name
        // followed by a slash.
        String photo = pickPhoto(form, R.id.image_basic0, false);
        form.findViewById(R.id.btn_basic_publish).performClick();
        // Success is detected by the success screen being started, and the toast is checked after
        // that.
        waitUntil(() -> PublishSuccessActivity.class.getName().equals(next(form)));
        assertEquals("亲，申请发布成功", toast());

        JSONObject row = mine("rentalItemUser", false).getJSONObject(0);
        assertEquals("rentalItem lens", row.getString("z_name"));
        assertEquals("镜头", row.getString("splbmc"));
        // The stored category name and code come from the type and sub-type rows tapped, not from
        // any typed field.
        assertEquals("002002", row.getString("lb1"));
        JSONObject stored = detail("GoodServlet", row.getString("id")).getJSONObject("details");
        assertEquals(campus, stored.getString("scor"));
        assertEquals(photo + "/", stored.getString("zplj"));
    }

    @Test
    public void checksRunInOrderAndAShopListingWaitsForTheUsersShop() throws Exception {
        login("detailChecksUser");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishDetailActivity.class)
                .putExtra("type", "相机").putExtra("mark", "002001");
        final PublishDetailActivity form = Robolectric.buildActivity(PublishDetailActivity.class, intent).setup().get();
        // Arguments come in threes: the field, the toast shown while that field still fails, and
        // the value then entered. A field listed twice means its first value is still refused. So
        // a phone starting 154, a name with capitals, a rent of 012 and a cash of 1.234 are
        // rejected, while the second values pass. The triples follow the order the screen runs its
        // checks.
        checksInOrder(form, R.id.btn_basic_publish,
                R.id.edt_basic_title, "商品名不能为空", "detailChecks camera",
                R.id.edt_basic_phone, "联系电话不能为空", "15412345678",
                R.id.edt_basic_phone, "请正确输入联系电话", "13812345678",
                R.id.edt_basic_contact, "联系人不能为空", "Li Ming",
                R.id.edt_basic_contact, "请输入正确的姓名", "li ming",
                R.id.edt_basic_describe, "商品介绍不能为空", "body only",
                R.id.layout_basic_addr, "请选择校区", "5",
                R.id.edt_basic_rent, "请检查租金", "012",
                R.id.edt_basic_rent, "请检查租金", "0.5",
                R.id.edt_basic_cash, "请检查押金", "1.234",
                R.id.edt_basic_cash, "请检查押金", "100",
                R.id.image_basic0, "请选择图片", "photo");
        // A form stopped by any of these checks stores nothing.
        assertEquals(0, mine("detailChecksUser", false).length());

        ((CheckBox) form.findViewById(R.id.cbx_basic_bus)).setChecked(true);
        form.findViewById(R.id.btn_basic_publish).performClick();
        // With the shop box ticked the listing is sent, but the reply says the user has no shop.
        // The form opens no success screen, yet the listing is stored.
        waitUntil(() -> ShadowToast.showedToast("店铺不存在"));
        assertNull(next(form));
        assertEquals("detailChecks camera", mine("detailChecksUser", false).getJSONObject(0).getString("z_name"));
    }

    @Test
    public void editFromMyListingsLoadsTheItemAndSavesChangesAndNewPhotos() throws Exception {
        login("detailEditUser");
        // The listing is stored directly with an old photo list, so the edit screen has data to
        // load.
        send("OrdinaryServlet", new JSONObject().put("mark", "003002").put("isBus", false).put("icon", "old.jpg/")
                .put("title", "detailEdit projector").put("rent", "20").put("cash", "300").put("contact", "王芳")
                .put("phone", "13912345678").put("payment", "月付").put("newLevel", "九成新").put("discount", "八折")
                .put("address", "陕西西安长安大学").put("describe", "1080p"), "detailEditUser");
        IssueActivity mine = Robolectric.buildActivity(IssueActivity.class).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.lst_issue_user_jh);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        String spid = ((IssueInfos) list.getAdapter().getItem(0)).getId();
        // The row's edit button opens the form in edit mode for this listing.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_issue_alert_jj).performClick();

        final PublishDetailActivity edit = start(mine, PublishDetailActivity.class);
        // Edit mode fills the fields from a reply, so the title is polled before the spinners and
        // address are checked.
        waitUntil(() -> "detailEdit projector".equals(text(edit, R.id.edt_basic_title)));
        assertEquals("月付", ((Spinner) edit.findViewById(R.id.sp_basic_require)).getSelectedItem());
        assertEquals("九成新", ((Spinner) edit.findViewById(R.id.sp_basic_new)).getSelectedItem());
        assertEquals("八折", ((Spinner) edit.findViewById(R.id.sp_basic_discount)).getSelectedItem());
        assertEquals("陕西西安长安大学", text(edit, R.id.txt_set_basic_addr));
        assertEquals("修改", text(edit, R.id.btn_basic_publish));
        // In edit mode the shop option is hidden but keeps its layout space.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.good_is_bus).getVisibility());

        type(edit, R.id.edt_basic_title, "detailEdit projector 4k");
        String first = pickPhoto(edit, R.id.image_basic0, false);
        String second = pickPhoto(edit, R.id.image_basic0, true);
        edit.findViewById(R.id.btn_basic_publish).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", toast());
        JSONObject saved = detail("GoodServlet", spid).getJSONObject("details");
        assertEquals("detailEdit projector 4k", saved.getString("z_name"));
        // The saved photo list holds only the two new photos, each followed by a slash, and the
        // old photo is gone. The untouched discount keeps its value.
        assertEquals(first + "/" + second + "/", saved.getString("zplj"));
        assertEquals("八折", saved.getString("zk"));
    }

    @Test
    public void aFailedUploadAndBackDuringAnUploadAreReportedAsFailed() throws Exception {
        login("detailUploadUser");
        final PublishDetailActivity form = Robolectric.buildActivity(PublishDetailActivity.class).setup().get();
        // A direct uploadImg call against an unreachable upload has to end in the failure toast.
        uploadUnreachable(form, R.id.image_basic0, () -> form.uploadImg("cGhvdG8="));
        assertEquals("上传失败", toast());
        uploadUnreachable(form, R.id.image_basic0, () -> {
            form.uploadImg("cGhvdG8=");
            // The back key arrives while the upload is still pending, and the screen reports that
            // as the same failure.
            form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("上传失败", toast()); // Back while the upload is still pending
        });
    }
}
