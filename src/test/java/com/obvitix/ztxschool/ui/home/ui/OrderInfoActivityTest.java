/*
 * Checks the order screen as a car detail opens it: the current-time display, the quantity stepper
 * with its lower bound, and the total for whole and decimal rents. It also checks the address
 * returned by the address picker and the campus text given by a province other than Shaanxi.
 * openAtThreePm pins the default time zone while the screen is set up, so the shown hour is known,
 * and restores it afterwards.
 */
package com.obvitix.ztxschool.ui.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvitix.ztxschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoActivityTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The order screen as the car detail opens it, at a local time of 15 o'clock. */
    private static OrderInfoActivity openAtThreePm() {
        TimeZone zone = TimeZone.getDefault();
        // Finds the whole-hour offset that turns the current UTC hour into 15, kept in 0..23. For
        // example, at 20 UTC, (15 - 20 + 24) % 24 = 19.
        int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        // Offsets above 11 are taken as negative so the zone stays within GMT-12..GMT+11. So 19
        // becomes -5, giving GMT-5 and 20 - 5 = 15. At 3 UTC the offset 12 becomes -12, giving 15
        // o'clock of the previous day.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 11 ? offset - 24 : offset)));
        // The zone only has to hold while setup runs, which is when the screen reads the time.
        // finally restores it even if setup throws.
        try {
            return Robolectric.buildActivity(OrderInfoActivity.class,
                    new Intent().putExtra("GoodsName", "轿车").putExtra("RentPrice", "250").putExtra("tvAddress", "西安"))
                    .setup().get();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void orderShowsTheAfternoonHourKeepsQuantityAndAddressesInBoundsAndTotalsADecimalRent() {
        OrderInfoActivity order = openAtThreePm();
        assertTrue(text(order, R.id.time_message), text(order, R.id.time_message).matches("\\d{4}-\\d\\d-\\d\\d 15:.*"));

        // Quantity starts at 1, and the minus tap leaves it there and disables the button, so the
        // total stays at one times 250.
        order.findViewById(R.id.mess_del).performClick();
        assertEquals("1", text(order, R.id.num_show));
        assertFalse(order.findViewById(R.id.mess_del).isEnabled());
        assertEquals("250", text(order, R.id.txt_order_info_all_price_show));
        // One plus tap re-enables minus and doubles the total to 500.
        order.findViewById(R.id.mess_add).performClick();
        assertTrue(order.findViewById(R.id.mess_del).isEnabled());
        assertEquals("500", text(order, R.id.txt_order_info_all_price_show));

        for (String contact : new String[] {"甲", "乙"}) {
            Intent address = new Intent().putExtra("address", "陕西 西安 西北大学").putExtra("contact", contact)
                    .putExtra("phone", "13700000000");
            order.findViewById(R.id.btn_add_new).performClick();
            // Each pass returns a different contact through the started-for-result intent. The
            // screen has to show only the latest one and keep a single address row, not one row
            // per pick.
            shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, address);
        }
        assertEquals("联系人： 乙  13700000000", text(order, R.id.txt_order_info_contacts));
        assertEquals(1, ((ListView) order.findViewById(R.id.address_order)).getAdapter().getCount());

        OrderInfoActivity decimal = Robolectric.buildActivity(OrderInfoActivity.class,
                new Intent().putExtra("GoodsName", "轿车").putExtra("RentPrice", "150.5")).setup().get();
        decimal.findViewById(R.id.mess_add).performClick();
        decimal.findViewById(R.id.mess_add).performClick();
        // 150.5 at quantity 3 totals 451.5. Removing one gives 301.0, so a decimal rent keeps its
        // fraction even when the total is whole, unlike the integer totals above.
        assertEquals("451.5", text(decimal, R.id.txt_order_info_all_price_show));
        decimal.findViewById(R.id.mess_del).performClick();
        assertEquals("301.0", text(decimal, R.id.txt_order_info_all_price_show));
    }

    @Test
    public void provincesOtherThanShaanxiOfferNoCampus() {
        AddNewAddressActivity address = Robolectric.buildActivity(AddNewAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddNewAddressActivity.class)).setup().get();
        ((Spinner) address.findViewById(R.id.province_new_spinner)).setSelection(1);
        // Idling the main looper lets the pending selection callbacks refill the city and campus
        // spinners before saving.
        shadowOf(getMainLooper()).idle();
        address.findViewById(R.id.txt_save_new_addr).performClick();
        // Selection 1 is a province with no campus. Its first city is combined with the no-campus
        // entry, separated by spaces.
        assertEquals("北京 东城区 暂无校区", shadowOf(address).getResultIntent().getStringExtra("address"));
    }
}
