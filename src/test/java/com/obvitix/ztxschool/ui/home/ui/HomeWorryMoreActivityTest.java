/*
 * Follows the urgent-request flow from the home screen: its more link opens a list of requests, a
 * row opens the detail screen, and the detail's phone button starts a call. A second test opens
 * the detail with an unknown id and expects the failure toast. Each screen is built from the
 * intent the previous one started, and text reads a TextView's current text.
 */
package com.obvitix.ztxschool.ui.home.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeWorryMoreActivityTest {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void homeMoreListsUrgentRequestsAndOneOpensItsDetailThatCalls() throws Exception {
        TestBackend.start();
        MainBottomActivity home = Robolectric.buildActivity(MainBottomActivity.class).setup().get();
        home.findViewById(R.id.lin_home_worry_more).performClick();
        HomeWorryMoreActivity more = Robolectric.buildActivity(HomeWorryMoreActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) more.findViewById(R.id.lst_home_worry_zent);
        // Nothing is published in this test, so the three rows come from TestBackend as started.
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 3);
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_urgent_rent_more);
        assertEquals("急租学位服两套", row.getText().toString());

        // Row 1 is both read and clicked, which ties the shown title to the id passed on.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals("jz2", next.getStringExtra("id"));
        final WorryRentInfoActivity detail = Robolectric.buildActivity(WorryRentInfoActivity.class, next).setup().get();
        TestBackend.waitUntil(() -> text(detail, R.id.txt_rent_info_worry_goods).equals("急租学位服两套"));
        assertEquals("服装租赁", text(detail, R.id.txt_rent_info_goods_name));
        assertEquals("李同学", text(detail, R.id.txt_rent_info_contacts_name));
        // The publication time is shown after its label, with no separator between them.
        assertEquals("发布时间2015-09-08 09:15", text(detail, R.id.txt_rent_info_date));
        assertEquals("描述毕业合影用，身高一米七左右。", text(detail, R.id.txt_rent_info_detail_describe));

        detail.findViewById(R.id.btn_rent_info_phone).performClick();
        // Unlike the goods and house detail screens, this button starts the call directly, with no
        // dialog and no looper idling.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }

    @Test
    public void detailOfAnUnknownRequestReportsTheFailure() throws Exception {
        TestBackend.start();
        Robolectric.buildActivity(WorryRentInfoActivity.class,
                new Intent().putExtra("id", "no-such-request")).setup();
        // An id the backend does not know is reported with the same toast as a failed connection.
        TestBackend.waitUntil(() -> "网络连接失败，请检查服务器！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
