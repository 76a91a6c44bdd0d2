/*
 * Drives the second-hand "my listings" screen against the test backend from start to finish. A
 * user logs in and posts two listings through the servlet helper, and the success screen's check
 * button leads to ErIssueActivity. The test then checks the second row's labels and the intents
 * that its picture and edit buttons start. It deletes rows from the top until none are left. It
 * ends by checking the empty-state count, the placeholder image, and the publish button's jump to
 * the main screen with fragId 3.
 */
package com.obvitix.ztxschool.ui.user.erissue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.ershouPublish.PubErShouNormalActivity;
import com.obvitix.ztxschool.ui.issue.PublishSuccessActivity;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;
import com.obvitix.ztxschool.ui.oldmark.ErShouDetailActivity;
import com.obvitix.ztxschool.ui.user.issue.IssueInfos;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.obvitix.ztxschool.TestBackend.waitUntil;
import static com.obvitix.ztxschool.ui.issue.PublishForms.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ErIssueActivityTest {

    @Test
    public void mySecondHandListingsOpenEditAndDeleteDownToTheEmptyState() throws Exception {
        login("myErListingsUser");
        // Both listings are sent under the user name the session logged in with, so the list
        // should hold exactly these two and the count check below expects 2.
        send("EsAddServlet", new JSONObject().put("mark", "006002").put("title", "myErListings gown")
                .put("rent", "40").put("icon", "g.jpg/"), "myErListingsUser");
        send("EsAddServlet", new JSONObject().put("mark", "007002").put("title", "myErListings bike")
                .put("rent", "150").put("icon", "b.jpg/"), "myErListingsUser");
        // The success screen gets flag 1; start then builds ErIssueActivity from the intent that
        // the check button started.
        PublishSuccessActivity done = Robolectric.buildActivity(PublishSuccessActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        done.findViewById(R.id.btn_check).performClick();
        final ErIssueActivity mine = start(done, ErIssueActivity.class);
        final ListView list = (ListView) mine.findViewById(R.id.er_lst_issue_user_jh);
        // The list fills asynchronously, so the test polls until the adapter reports both rows
        // before it reads any of them.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("2条", text(mine, R.id.er_issue_num));

        // Row 1 is expected to be the bike, the later post. Passing a null convertView makes
        // getView inflate a fresh row rather than reuse one.
        View row = list.getAdapter().getView(1, null, list);
        IssueInfos bike = (IssueInfos) list.getAdapter().getItem(1);
        assertEquals("myErListings bike", text(row, R.id.er_issue_name));
        assertEquals("自行车", text(row, R.id.er_issue_type));
        assertEquals("￥150", text(row, R.id.er_issue_price));
        // The time label is the fixed prefix followed by the item's own fbsj value, so it is
        // compared against the adapter item rather than a literal.
        assertEquals("发布时间:" + bike.getFbsj(), text(row, R.id.er_issue_time));
        row.findViewById(R.id.er_issue_img).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call after the edit
        // click sees only the edit intent.
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(ErShouDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bike.getId(), open.getStringExtra("spid"));
        assertEquals(bike.getFbsj(), open.getStringExtra("time"));
        assertEquals(1, open.getIntExtra("flag", 0));
        row.findViewById(R.id.btn_er_issue_alert_jj).performClick();
        Intent edit = shadowOf(mine).getNextStartedActivity();
        assertEquals(PubErShouNormalActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(bike.getId(), edit.getStringExtra("spid"));
        // The edit intent carries the bike's posted mark as mark1 and flag 3.
        assertEquals("007002", edit.getStringExtra("mark1"));
        assertEquals(3, edit.getIntExtra("flag", 0));

        // left is the number of rows expected after each delete, 1 and then 0. Row 0 is
        // re-inflated on each pass because the adapter has shrunk, and count is copied into a
        // final local for the lambda.
        for (int left = 1; left >= 0; left--) {
            final int count = left;
            list.getAdapter().getView(0, null, list).findViewById(R.id.btn_er_issue_delete_jj).performClick();
            waitUntil(() -> list.getAdapter().getCount() == count);
            assertEquals("删除成功", toast());
        }
        assertEquals("0条", text(mine, R.id.er_issue_num));
        // With no rows left, the placeholder image must be shown.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.default_er_issue_img).getVisibility());
        mine.findViewById(R.id.er_to_issue).performClick();
        Intent publish = shadowOf(mine).getNextStartedActivity();
        assertEquals(MainBottomActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(3, publish.getIntExtra("fragId", 0));
    }
}
