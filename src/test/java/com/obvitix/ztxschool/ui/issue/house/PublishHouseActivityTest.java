/*
 * Robolectric tests for the house publishing form, run against the test backend through the shared
 * publish-form helpers. Each test logs in its own user, so the listings query only returns what
 * that test stored. The usual flow opens the form from a category list or from the user's
 * listings, fills and picks fields, and presses publish. The test then waits for the asynchronous
 * result and reads the stored record back from the detail servlet to compare field by field. The
 * rules test instead steps through each rejection in the order the form checks them.
 */
package com.obvitix.ztxschool.ui.issue.house;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.issue.FileImageDecoderShadow;
import com.obvitix.ztxschool.ui.issue.PublishSuccessActivity;
import com.obvitix.ztxschool.ui.issue.child.PublishChildActivity;
import com.obvitix.ztxschool.ui.user.issue.IssueActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.obvitix.ztxschool.TestBackend.waitUntil;
import static com.obvitix.ztxschool.ui.issue.PublishForms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoderShadow.class)
public class PublishHouseActivityTest {

    /**
     * Passed as the "index" extra to the category screen; the subcategory list it loads is
     * expected to hold three rows.
     */
    private static final String HOUSE = "b06911952b87dfd0a1b11e28202a37f7";

    @Test
    public void houseIsPublishedFromItsCategoryWithRoomsFacilitiesCampusAndCameraPhoto() throws Exception {
        // A user no other test uses, so the listing fetched at index 0 below is the one this test
        // publishes.
        login("houseJobUser");
        PublishChildActivity child = Robolectric.buildActivity(PublishChildActivity.class,
                new Intent().putExtra("index", HOUSE)).setup().get();
        final ListView subs = (ListView) child.findViewById(R.id.list_son_item);
        // The adapter fills from a backend reply, so the test waits instead of asserting at once.
        waitUntil(() -> subs.getAdapter().getCount() == 3);
        // Row 0 is the subcategory stored below as splbmc 整租 under list category 012.
        tapRow(subs, 0);

        // The form is the screen the subcategory tap started, so its category extras come from
        // that tap, not from a hand-built intent.
        final PublishHouseActivity form = start(child, PublishHouseActivity.class);
        type(form, R.id.et_title, "houseJob flat", R.id.et_zumoney, "1500", R.id.et_yamonmey, "3000",
                R.id.et_area, "80", R.id.edt_total, "6", R.id.et_name, "张伟", R.id.et_phone, "18612345678",
                R.id.et_describe, "near the gate", R.id.edt_house_addr, "3号楼");
        // The room, hall and bathroom spinners are joined into the single hx value, so 3, 2 and 1
        // become "3室,2厅,1卫".
        choose(form, R.id.sp_huhouse, "3");
        choose(form, R.id.sp_ting, "2");
        choose(form, R.id.sp_wei, "1");
        choose(form, R.id.sp_step, "3");
        choose(form, R.id.sp_decorate, "精装修");
        // The facility grid stays hidden until this toggle is pressed; the visibility check guards
        // the taps that follow.
        form.findViewById(R.id.bt_showcheckbox).performClick();
        GridView facilities = (GridView) form.findViewById(R.id.grad_show);
        assertEquals(View.VISIBLE, facilities.getVisibility());
        // Cells 4 and 9 are stored in grid order as "床,暖气" in fjqt.
        tapRow(facilities, 4);
        tapRow(facilities, 9);
        // The campus text picked at index 2 is returned so it can be compared with the stored
        // address.
        String campus = pickRegion(form, R.id.txt_house_address, 2);
        // The stored photo list puts "/" after each path, so one camera photo is stored as photo +
        // "/".
        String photo = pickPhoto(form, R.id.house_camera, true);
        form.findViewById(R.id.btn_house_publish).performClick();
        // Success is the start of the success screen, not a finished form.
        waitUntil(() -> PublishSuccessActivity.class.getName().equals(next(form)));
        assertEquals("亲，申请发布成功", toast());

        JSONObject row = mine("houseJobUser", false).getJSONObject(0);
        assertEquals("012", row.getString("lb"));
        assertEquals("整租", row.getString("splbmc"));
        JSONObject house = detail("HousingServlet", row.getString("id")).getJSONObject("housing");
        assertEquals("3室,2厅,1卫", house.getString("hx"));
        assertEquals("床,暖气", house.getString("fjqt"));
        assertEquals("3", house.getString("lc"));
        assertEquals("精装修", house.getString("zxcd"));
        assertEquals(campus, house.getString("address"));
        assertEquals(photo + "/", house.getString("zplj"));
    }

    /**
     * The form is built directly with the type and mark extras, since this test only needs the
     * checks, not the category path.
     */
    @Test
    public void checksRunInOrderIncludingTheFloorWithinTheTotal() throws Exception {
        login("houseChecksUser");
        PublishHouseActivity form = Robolectric.buildActivity(PublishHouseActivity.class,
                new Intent().putExtra("type", "合租").putExtra("mark", "012002")).setup().get();
        // Floor 5 is chosen first, so a total of 3 fails the floor check and 12 passes it.
        choose(form, R.id.sp_step, "5");
        // Each entry is a field, the toast expected on publish, and the value that clears it. The
        // order is fixed: phone length before the name, rent and deposit before area, and the area
        // format only after the floor. A ten-digit phone fails while eleven digits pass, a name
        // with a digit fails, and a deposit of "0" clears its check.
        checksInOrder(form, R.id.btn_house_publish,
                R.id.et_title, "标题不能为空", "houseChecks room",
                R.id.et_phone, "联系电话不能为空", "1861234567",
                R.id.et_phone, "请正确输入联系电话", "18612345678",
                R.id.et_name, "联系人不能为空", "张伟2",
                R.id.et_name, "请输入正确的姓名", "张伟",
                R.id.et_zumoney, "请检查租金", "800",
                R.id.et_yamonmey, "请检查押金", "0",
                R.id.et_area, "面积不能为空", "20.125",
                R.id.edt_total, "请输入正确的楼层", "3",
                R.id.edt_total, "请输入正确的楼层", "12",
                R.id.et_area, "请输入正确的房子面积", "20.5",
                R.id.txt_house_address, "请选择校区", "2",
                R.id.et_describe, "商品介绍不能为空", "shared kitchen",
                R.id.image_house0, "请选择图片", "photo");
        // Walking through every check leaves nothing stored and starts no screen.
        assertEquals(0, mine("houseChecksUser", false).length());
        assertNull(next(form));
    }

    @Test
    public void editFromMyListingsKeepsRoomsAndHeatingAndAddsPhotos() throws Exception {
        login("houseEditUser");
        // The listing is stored directly through the servlet, with three bathrooms, TV and heating
        // flags and one old photo path. This gives the edit screen data to restore.
        send("ReleasegoodsServlet", new JSONObject().put("mark", "012003").put("isBus", false).put("name", "old.jpg/")
                .put("title", "houseEdit studio").put("rent", "900").put("cash", "900").put("houseType", "1室,2厅,3卫")
                .put("area", "30").put("require", "仅限学生").put("floor", "2").put("totalFloor", "5")
                .put("payment", "季付").put("address", "陕西西安西北大学").put("contacts", "王芳")
                .put("phone", "13912345678").put("describe", "sunny").put("heating", true).put("tv", true),
                "houseEditUser");
        IssueActivity mine = Robolectric.buildActivity(IssueActivity.class).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.lst_issue_user_jh);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The row's edit button opens the form in edit mode for that listing.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_issue_alert_jj).performClick();

        final PublishHouseActivity edit = start(mine, PublishHouseActivity.class);
        // Fields fill from an asynchronous fetch, so the title is awaited before the spinners are
        // checked.
        waitUntil(() -> "houseEdit studio".equals(text(edit, R.id.et_title)));
        // The stored hx "1室,2厅,3卫" is split back into the hall and bathroom spinners.
        assertEquals("2", ((Spinner) edit.findViewById(R.id.sp_ting)).getSelectedItem());
        assertEquals("3", ((Spinner) edit.findViewById(R.id.sp_wei)).getSelectedItem());
        assertEquals("仅限学生", ((Spinner) edit.findViewById(R.id.sp_command)).getSelectedItem());
        assertEquals("季付", ((Spinner) edit.findViewById(R.id.house_pay_require)).getSelectedItem());

        type(edit, R.id.et_zumoney, "950");
        // Both picks use the same image slot; the saved list holds both, in pick order.
        String first = pickPhoto(edit, R.id.image_house0, false);
        String second = pickPhoto(edit, R.id.image_house0, false);
        // A blank title is still rejected while editing, with the same toast as a new listing.
        type(edit, R.id.et_title, "");
        edit.findViewById(R.id.btn_house_publish).performClick();
        assertEquals("标题不能为空", toast());
        type(edit, R.id.et_title, "houseEdit studio");
        edit.findViewById(R.id.btn_house_publish).performClick();
        // Editing ends by finishing the form rather than opening the success screen.
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", toast());
        // Only the success toast shows, not the failure one as well.
        assertFalse(ShadowToast.showedToast("修改失败"));
        String spid = mine("houseEditUser", false).getJSONObject(0).getString("id");
        JSONObject saved = detail("HousingServlet", spid).getJSONObject("housing");
        assertEquals("950", saved.getString("zuj"));
        assertEquals("1室,2厅,3卫", saved.getString("hx"));
        // The TV and heating flags are kept as "电视,暖气" although no facility was touched.
        assertEquals("电视,暖气", saved.getString("fjqt"));
        // The saved photo list is the two new paths each followed by "/", and the old path is not
        // in it.
        assertEquals(first + "/" + second + "/", saved.getString("zplj"));
    }

    @Test
    public void aFailedUploadIsReportedAsFailed() throws Exception {
        login("houseUploadUser");
        final PublishHouseActivity form = Robolectric.buildActivity(PublishHouseActivity.class).setup().get();
        // The upload is run with the backend unreachable, using a fixed encoded payload.
        uploadUnreachable(form, R.id.house_camera, () -> form.uploadImg("cGhvdG8="));
        assertEquals("上传失败", toast());
    }
}
