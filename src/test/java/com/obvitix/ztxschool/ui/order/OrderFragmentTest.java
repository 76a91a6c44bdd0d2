/*
 * Drives the orders tab of the main screen against the test backend: it checks the order list's
 * size and first shop, the colour swap between the all and waiting tabs, and that tapping a row
 * opens the goods detail. It also checks that a leftward swipe scrolls a row open so its delete
 * button removes the order, and ends by checking that GlobalContent.viewMap holds only rows bound
 * on the current screen.
 */
package com.obvitix.ztxschool.ui.order;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.home.ui.GoodsDetailActivity;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.obvitix.ztxschool.ui.mainfragment.UserFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    /**
     * Sends one synthetic touch to the list with equal down and event times and no meta state; the
     * event is recycled once dispatched, so it must not be kept.
     */
    private static void touch(ListView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void ordersTabRecoloursTabsAndSwipeRevealsDelete() {
        TestBackend.start();
        // A first main screen opens the orders tab and binds its rows, so the closing assertions
        // can check that its entries were not left in the row map.
        Robolectric.buildActivity(MainBottomActivity.class).setup().get().findViewById(R.id.rdo_business).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MainBottomActivity main = Robolectric.buildActivity(MainBottomActivity.class).setup().get();
        main.findViewById(R.id.rdo_business).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.lst_order_list);
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("浙江靓丽服装厂", ((TextView) row.findViewById(R.id.txt_order_shop_name)).getText().toString());

        RadioButton all = (RadioButton) main.findViewById(R.id.txt_order_all);
        RadioButton waiting = (RadioButton) main.findViewById(R.id.txt_wait_order);
        waiting.performClick();
        int grey = main.getResources().getColor(R.color.order);
        // 0xffffffff is opaque white, the selected tab's text colour, while the other tab falls
        // back to the order colour resource.
        assertEquals(0xffffffff, waiting.getCurrentTextColor());
        assertEquals(grey, all.getCurrentTextColor());
        all.performClick();
        assertEquals(0xffffffff, all.getCurrentTextColor());
        assertEquals(grey, waiting.getCurrentTextColor());

        list.performItemClick(row, 0, 0);
        assertEquals(GoodsDetailActivity.class.getName(), started(main));

        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 200, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        // The drag moves 200 pixels left, from x 300 to 100, yet the row rests scrolled by 150.
        assertEquals(150, row.getScrollX());
        OrderInfo first = (OrderInfo) list.getAdapter().getItem(0);
        row.findViewById(R.id.lin_order_item_delet).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(0, row.getScrollX());
        // Only this screen's bound orders stay in the row map: not the deleted one, nor the earlier screen's.
        assertFalse(GlobalContent.viewMap.containsKey(first));
        assertEquals(list.getChildCount(), GlobalContent.viewMap.size());
    }
}
