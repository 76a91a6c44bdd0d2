/*
 * Checks the car detail screen against the test backend. A car is stored through the HTTP form the
 * publish screen sends, and CarDetailActivity is then opened with the car's id as spid, as a
 * listing row opens it. One test follows booking from the detail screen through the order form,
 * the new-address screen and the success screen back to the main activity. The other test checks
 * the phone, message and report dialogs by the intents their choices start.
 */
package com.obvitix.ztxschool.ui.goods.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.home.ui.AddNewAddressActivity;
import com.obvitix.ztxschool.ui.home.ui.OrderInfoActivity;
import com.obvitix.ztxschool.ui.home.ui.OrderSuccessActivity;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarDetailActivityTest {

    /**
     * Uploads a photo and stores a car over HTTP with the form PublishCarActivity.sendInfo builds (CarInsetServlet);
     * returns the car's id as its owner's listings (ReleaseCenter) give it.
     */
    static String publishCar(String title) throws Exception {
        // Each title gets its own user id, and the photo is uploaded under that id before the form
        // names it.
        String user = "car-" + title;
        TestBackend.upload(user + ".png");
        // Of the eight facility flags at the end of the form, only autoIns and gps are true. In
        // this key order they are the first and the fifth, which the detail test expects as boxes
        // 0 and 4.
        JSONObject form = new JSONObject().put("mark", "013001").put("isBus", false).put("name", user + ".png/")
                .put("title", title).put("color", "白色").put("cardTime", "2014-05-01").put("life", "30000")
                .put("seat", "5座").put("weight", "500").put("rent", "300").put("cash", "2000")
                .put("address", "陕西 西安 西北大学").put("payment", "日付").put("carGearType", "自动挡")
                .put("carCashStyle", "押一付一").put("detailaddr", "太白北路").put("contacts", "王师傅")
                .put("phone", "13912345678").put("describe", "车况良好").put("autoIns", true).put("accident", false)
                .put("certificate", false).put("recorder", false).put("gps", true).put("vehicle", false)
                .put("conditioner", false).put("airBag", false);
        // The reply is only checked for containing the success text.
        assertTrue(TestBackend.get("http://www.campus-service.example/app/CarInsetServlet?list="
                + URLEncoder.encode(form.toString(), "UTF-8") + "&userid=" + URLEncoder.encode(user, "UTF-8"))
                .contains("发布成功"));
        JSONArray mine = new JSONArray(TestBackend.get("http://www.campus-service.example/app/ReleaseCenter?user_id="
                + URLEncoder.encode(user, "UTF-8")));
        // The first entry of the owner's listings is taken as the car, and its id is what a
        // listing row passes as spid.
        return mine.getJSONObject(0).getString("id");
    }

    /** The car screen as a car-category row of the listings opens it. */
    static CarDetailActivity openCar(String title) throws Exception {
        // The backend must be running before publishCar sends its requests.
        TestBackend.start();
        Intent row = new Intent(RuntimeEnvironment.getApplication(), CarDetailActivity.class)
                .putExtra("spid", publishCar(title));
        final CarDetailActivity car = Robolectric.buildActivity(CarDetailActivity.class, row).setup().get();
        final GridView photos = (GridView) car.findViewById(R.id.gb_car_img_j);
        // Waiting for both the title and the one uploaded photo makes sure the detail reply has
        // been applied before a test reads the screen.
        TestBackend.waitUntil(() -> text(car, R.id.txt_car_name_j).equals(title) && photos.getAdapter().getCount() == 1);
        return car;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void carDetailShowsTheStoredCarAndOrdersItToANewAddress() throws Exception {
        CarDetailActivity car = openCar("CarDetailTest轿车");
        GridView photos = (GridView) car.findViewById(R.id.gb_car_img_j);
        assertNotNull(((ImageView) photos.getAdapter().getView(0, null, photos)).getDrawable());
        assertEquals("300", text(car, R.id.txt_c_rent_price));
        assertEquals("2000", text(car, R.id.txt_c_ya_jin));
        assertEquals("5座", text(car, R.id.txt_seating_num));
        assertEquals("王师傅", text(car, R.id.txt_car_cotacts_j));
        GridView boxes = (GridView) car.findViewById(R.id.car_detail_list);
        // Orange marks a facility the car has. Any other color marks one it lacks.
        int orange = car.getResources().getColor(R.color.orange);
        for (int i = 0; i < 8; i++) {
            TextView box = (TextView) boxes.getAdapter().getView(i, null, boxes).findViewById(R.id.txt_car_other_jj);
            // The box's own text is the failure message, so a mismatch names the facility.
            assertEquals(box.getText().toString(), i == 0 || i == 4, box.getCurrentTextColor() == orange);
        }

        car.findViewById(R.id.btn_car_pre_order).performClick();
        OrderInfoActivity order = Robolectric.buildActivity(OrderInfoActivity.class,
                shadowOf(car).getNextStartedActivity()).setup().get();
        assertEquals("CarDetailTest轿车", text(order, R.id.name_message));
        assertEquals("陕西 西安 西北大学", text(order, R.id.title_message));
        assertEquals("300", text(order, R.id.price_message));
        order.findViewById(R.id.mess_add).performClick();
        // Two adds and one remove leave a count of 2, and the total is that count times the rent:
        // 2 × 300 = 600.
        order.findViewById(R.id.mess_add).performClick();
        order.findViewById(R.id.mess_del).performClick();
        assertEquals("2", text(order, R.id.num_show));
        assertEquals("600", text(order, R.id.txt_order_info_all_price_show));

        order.findViewById(R.id.btn_add_new).performClick();
        // The order screen starts the address screen for a result and reads the contact from the
        // intent it returns.
        ShadowActivity.IntentForResult toAddress = shadowOf(order).getNextStartedActivityForResult();
        AddNewAddressActivity address = Robolectric.buildActivity(AddNewAddressActivity.class, toAddress.intent)
                .setup().get();
        // Running the looper first lets the new screen's pending work finish before a county is
        // picked.
        shadowOf(getMainLooper()).idle();
        ((Spinner) address.findViewById(R.id.county_new_spinner)).setSelection(4);
        ((EditText) address.findViewById(R.id.edt_new_contact)).setText("李四");
        ((EditText) address.findViewById(R.id.edt_new_phone)).setText("13700000000");
        address.findViewById(R.id.txt_save_new_addr).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        // The two screens are built separately, so the result is handed to the order screen by
        // hand.
        shadowOf(order).receiveResult(toAddress.intent, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        assertEquals("联系人： 李四  13700000000", text(order, R.id.txt_order_info_contacts));
        // The booking address stays the car's own location. Only the contact line comes from the
        // new address.
        assertEquals("预约至：陕西 西安 西北大学", text(order, R.id.txt_order_info_address));

        order.findViewById(R.id.btn_commit_order).performClick();
        OrderSuccessActivity success = Robolectric.buildActivity(OrderSuccessActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        success.findViewById(R.id.btn_back_home).performClick();
        assertEquals(MainBottomActivity.class.getName(),
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        // Going home also finishes the success screen.
        assertTrue(success.isFinishing());
    }

    @Test
    public void carDialogsCallSendTextOrReportByTheChosenNumber() throws Exception {
        CarDetailActivity car = openCar("CarDialogTest越野车");
        car.findViewById(R.id.btn_c_contacts_phone).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要打电话吗？", shadowOf(confirm).getMessage().toString());
        // On the call prompt, the negative button is the one that places the call to the owner's
        // number.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent call = shadowOf(car).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912345678", call.getDataString());

        car.findViewById(R.id.btn_c_wen_jia).performClick();
        // The neutral button of the ask-price dialog opens an SMS to the phone number stored with
        // the car.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        Intent text = shadowOf(car).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, text.getAction());
        assertEquals("sms:13912345678", text.getDataString());

        car.findViewById(R.id.btn_c_ju_bao).performClick();
        // The report dialog is a list, and item 1 dials a fixed number of its own instead of the
        // owner's.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(getMainLooper()).idle();
        assertEquals("tel:01000000002", shadowOf(car).getNextStartedActivity().getDataString());
    }
}
