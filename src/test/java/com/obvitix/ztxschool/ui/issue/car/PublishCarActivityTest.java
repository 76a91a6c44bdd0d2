/*
 * Robolectric tests of the car publish form, built on the PublishForms helpers with
 * FileImageDecoderShadow installed. They publish a car from its category, walk the validation
 * checks in order from the publish tab, edit a stored listing from the user's listings, and report
 * a failed upload. Outcomes are checked by reading listings back from TestBackend through mine and
 * detail, and by the toast and the next started activity.
 */
package com.obvitix.ztxschool.ui.issue.car;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;

import static com.obvitix.ztxschool.TestBackend.waitUntil;
import static com.obvitix.ztxschool.ui.issue.PublishForms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoderShadow.class)
public class PublishCarActivityTest {

    /** Picks the seat count in SelectInfoActivity and hands its result back. */
    private static void pickSeats(PublishCarActivity form, int seats) {
        form.findViewById(R.id.select_desk).performClick();
        Intent picker = forResult(form);
        SelectInfoActivity select = Robolectric.buildActivity(SelectInfoActivity.class, picker).setup().get();
        ListView list = (ListView) select.findViewById(R.id.list_seat);
        // Row i stands for i + 1 seats: pickSeats(form, 5) taps row 4 and the form then shows "5".
        tapRow(list, seats - 1);
        // SelectInfoActivity's result code and intent are handed back to the form as its activity
        // result.
        shadowOf(form).receiveResult(picker, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void carIsPublishedFromItsCategoryWithColourDateSeatsFacilitiesAndPhoto() throws Exception {
        login("carJobUser");
        PublishChildActivity child = Robolectric.buildActivity(PublishChildActivity.class,
                new Intent().putExtra("index", "7d2f0c3a9b8e4f1d6a5c2b1e0f9d8c7a")).setup().get();
        final ListView subs = (ListView) child.findViewById(R.id.list_son_item);
        // The index extra chooses the category whose subcategories PublishChildActivity loads, and
        // the test waits for all three rows to arrive.
        waitUntil(() -> subs.getAdapter().getCount() == 3);
        // Row 0 opens PublishCarActivity, and the stored listing later shows category "013" with
        // the name "轿车".
        tapRow(subs, 0);

        final PublishCarActivity form = start(child, PublishCarActivity.class);
        type(form, R.id.edt_car_name, "carJob sedan", R.id.car_phone, "13712345678", R.id.edt_car_contact, "赵磊",
                R.id.edt_describe, "clean", R.id.rent_money, "300", R.id.cash_money, "5000",
                R.id.edt_distance, "42000", R.id.limit_weight, "0.5", R.id.edt_detail_addr, "东门");
        choose(form, R.id.sp_color, "黑");
        choose(form, R.id.car_gear_type, "手动挡");
        form.findViewById(R.id.select_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 4 is shown and stored as 5月.
        date.updateDate(2019, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback write the chosen date into car_time before the text is
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals("2019年5月6日", text(form, R.id.car_time));
        pickSeats(form, 5);
        assertEquals("5", text(form, R.id.set_desk));
        // touch_hint reveals the facilities grid; rows 4 and 7 are stored together as "GPS,气囊",
        // joined by a comma.
        form.findViewById(R.id.touch_hint).performClick();
        GridView facilities = (GridView) form.findViewById(R.id.car_list);
        assertEquals(View.VISIBLE, facilities.getVisibility());
        tapRow(facilities, 4);
        tapRow(facilities, 7);
        String region = pickRegion(form, R.id.select_address, 1);
        String photo = pickPhoto(form, R.id.car_camera, false);
        form.findViewById(R.id.btn_car_publish).performClick();
        // The publish request runs off the main thread, so the test waits until
        // PublishSuccessActivity is the next started activity.
        waitUntil(() -> PublishSuccessActivity.class.getName().equals(next(form)));
        assertEquals("亲，申请发布成功", toast());

        JSONObject row = mine("carJobUser", false).getJSONObject(0);
        assertEquals("013", row.getString("lb"));
        assertEquals("轿车", row.getString("splbmc"));
        JSONObject car = detail("CarServlet", row.getString("id")).getJSONObject("car");
        assertEquals("黑", car.getString("color"));
        assertEquals("手动挡", car.getString("zdsd"));
        assertEquals("2019年5月6日", car.getString("spsj"));
        assertEquals("5", car.getString("zw"));
        assertEquals("GPS,气囊", car.getString("qcqt"));
        assertEquals(region, car.getString("address"));
        // zplj keeps each photo name followed by "/", so a single photo is stored as name + "/".
        assertEquals(photo + "/", car.getString("zplj"));
    }

    @Test
    public void checksRunInOrderFromThePublishTab() throws Exception {
        login("carChecksUser");
        final PublishCarActivity form = Robolectric.buildActivity(PublishCarActivity.class).setup().get();
        // Each triple presses publish, expects the toast, then applies the fix. 17512345678 and
        // "3万" are refused, while 17612345678 and "30000" pass. The seats fix is a Callable
        // because set_desk is not an EditText. No press follows the last fix, so nothing is
        // published.
        checksInOrder(form, R.id.btn_car_publish,
                R.id.edt_car_name, "商品名不能为空", "carChecks suv",
                R.id.car_phone, "联系电话不能为空", "17512345678",
                R.id.car_phone, "请正确输入联系电话", "17612345678",
                R.id.edt_car_contact, "联系人不能为空", "Wang",
                R.id.edt_car_contact, "请输入正确的姓名", "wang fang",
                R.id.edt_describe, "商品介绍不能为空", "4wd",
                R.id.select_address, "请选择地区", "1",
                R.id.rent_money, "请检查租金", "200",
                R.id.cash_money, "请检查押金", "2000",
                R.id.edt_distance, "行驶里程不能为空", "3万",
                R.id.edt_distance, "行驶里程不正确", "30000",
                R.id.limit_weight, "请正确输入限重", "1.5",
                R.id.set_desk, "座位数为空", (java.util.concurrent.Callable<Void>) () -> {
                    pickSeats(form, 7);
                    return null;
                },
                R.id.image_car0, "请选择图片", "photo");
        assertEquals(0, mine("carChecksUser", false).length());
        assertNull(next(form));
    }

    @Test
    public void editFromMyListingsShowsTheStoredCarAndSavesIt() throws Exception {
        login("carEditUser");
        // CarInsetServlet stores one listing directly on the server, so the edit screen has
        // exactly one row; "old.jpg/" is its existing photo list.
        send("CarInsetServlet", new JSONObject().put("mark", "013002").put("isBus", false).put("name", "old.jpg/")
                .put("title", "carEdit jeep").put("color", "黑").put("life", "60000").put("seat", "5")
                .put("weight", "0.8").put("rent", "400").put("cash", "8000").put("address", "陕西西安长安大学")
                .put("carCashStyle", "押二付一").put("contacts", "赵磊")
                .put("phone", "13712345678").put("describe", "offroad").put("gps", true).put("airBag", true),
                "carEditUser");
        IssueActivity mine = Robolectric.buildActivity(IssueActivity.class).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.lst_issue_user_jh);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // btn_issue_alert_jj on row 0 opens the editor, which loads the stored fields from the
        // server.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_issue_alert_jj).performClick();

        final PublishCarActivity edit = start(mine, PublishCarActivity.class);
        waitUntil(() -> "carEdit jeep".equals(text(edit, R.id.edt_car_name)));
        // Spinners come back on the stored values, which shows the editor selects entries by their
        // text.
        assertEquals("黑", ((Spinner) edit.findViewById(R.id.sp_color)).getSelectedItem());
        assertEquals("押二付一", ((Spinner) edit.findViewById(R.id.car_cash_style)).getSelectedItem());
        assertEquals("5", text(edit, R.id.set_desk));

        type(edit, R.id.rent_money, "380");
        String first = pickPhoto(edit, R.id.image_car0, false);
        // The saved photo list holds only these two new names, so "old.jpg/" is not kept.
        String second = pickPhoto(edit, R.id.image_car0, false);
        type(edit, R.id.edt_car_name, "");
        edit.findViewById(R.id.btn_car_publish).performClick();
        // An empty name makes the edit form show one general error toast instead of a per-field
        // one.
        assertEquals("信息输入有误，请仔细检查", toast());
        type(edit, R.id.edt_car_name, "carEdit jeep");
        edit.findViewById(R.id.btn_car_publish).performClick();
        // The editor finishes itself once the server accepts the change.
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", toast());
        JSONObject saved = detail("CarServlet", mine("carEditUser", false).getJSONObject(0).getString("id"))
                .getJSONObject("car");
        assertEquals("380", saved.getString("zuj"));
        assertEquals("黑", saved.getString("color"));
        assertEquals("GPS,气囊", saved.getString("qcqt"));
        assertEquals(first + "/" + second + "/", saved.getString("zplj"));
    }

    @Test
    public void aFailedUploadIsReportedAsFailed() throws Exception {
        login("carUploadUser");
        final PublishCarActivity form = Robolectric.buildActivity(PublishCarActivity.class).setup().get();
        // uploadImg runs while the proxy port points at a port where nothing listens, so its reply
        // is the failure toast.
        uploadUnreachable(form, R.id.car_camera, () -> form.uploadImg("cGhvdG8="));
        assertEquals("上传失败", toast());
    }
}
