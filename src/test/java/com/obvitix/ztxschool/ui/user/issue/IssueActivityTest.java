/*
 * Checks the general "my listings" screen against the test backend using three listings of
 * different kinds: a book with an uploaded photo, a shared room and a van. After waiting for the
 * list and the book's picture to load, it checks that IssueAdapter clears a reused row's image
 * when the photo map lacks the item. A table then drives one loop that checks each row's labels
 * and the detail and edit screens its buttons open. Finally the test deletes every row and checks
 * the empty state and the publish button.
 */
package com.obvitix.ztxschool.ui.user.issue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.goods.car.CarDetailActivity;
import com.obvitix.ztxschool.ui.home.ui.GoodsDetailActivity;
import com.obvitix.ztxschool.ui.home.ui.HouseDetailActivity;
import com.obvitix.ztxschool.ui.issue.PublishDetailActivity;
import com.obvitix.ztxschool.ui.issue.PublishSuccessActivity;
import com.obvitix.ztxschool.ui.issue.car.PublishCarActivity;
import com.obvitix.ztxschool.ui.issue.house.PublishHouseActivity;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static com.obvitix.ztxschool.TestBackend.waitUntil;
import static com.obvitix.ztxschool.TestBackend.upload;
import static com.obvitix.ztxschool.ui.issue.PublishForms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IssueActivityTest {

    @Test
    public void myListingsOpenAndEditEachKindAndDeleteDownToTheEmptyState() throws Exception {
        login("myListingsUser");
        // Only the book's icon points at an uploaded file. The room and van send their picture
        // under "name" through their own servlets.
        upload("myListingsBook.jpg");
        send("OrdinaryServlet", new JSONObject().put("mark", "001001").put("title", "myListings book")
                .put("rent", "5").put("icon", "myListingsBook.jpg/"), "myListingsUser");
        send("ReleasegoodsServlet", new JSONObject().put("mark", "012002").put("title", "myListings room")
                .put("rent", "700").put("name", "r.jpg/"), "myListingsUser");
        send("CarInsetServlet", new JSONObject().put("mark", "013003").put("title", "myListings van")
                .put("rent", "350").put("name", "v.jpg/"), "myListingsUser");
        PublishSuccessActivity done = Robolectric.buildActivity(PublishSuccessActivity.class).setup().get();
        done.findViewById(R.id.btn_check).performClick();
        final IssueActivity mine = start(done, IssueActivity.class);
        final ListView list = (ListView) mine.findViewById(R.id.lst_issue_user_jh);
        // The wait covers both the three rows and row 0's picture, so that the row reused below
        // really holds a drawable to be cleared.
        waitUntil(() -> list.getAdapter().getCount() == 3 && ((ImageView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.issue_img)).getDrawable() != null);
        assertEquals("3条", text(mine, R.id.issue_num));
        // A recycled row bound to a listing whose photo is not in the map yet shows no picture.
        View shown = list.getAdapter().getView(0, null, list);
        // The adapter gets only item 1 and an empty photo map. Binding it into row 0's view, which
        // showed the book's picture, must leave the ImageView with no drawable.
        ArrayList<IssueInfos> notLoaded = new ArrayList<>(Collections.singletonList((IssueInfos) list.getAdapter().getItem(1)));
        assertNull(((ImageView) new IssueAdapter(mine, notLoaded, new HashMap<>()).getView(0, shown, list)
                .findViewById(R.id.issue_img)).getDrawable());

        // Columns are the name, type label, price, detail screen, edit screen, edit flag and
        // mark1. For example, the room row expects HouseDetailActivity, PublishHouseActivity and
        // flag 1.
        Object[][] rows = {
                {"myListings book", "图书", "￥5", GoodsDetailActivity.class, PublishDetailActivity.class, 3, "001001"},
                {"myListings room", "合租", "￥700", HouseDetailActivity.class, PublishHouseActivity.class, 1, "012002"},
                {"myListings van", "商务车", "￥350", CarDetailActivity.class, PublishCarActivity.class, 2, "013003"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String spid = ((IssueInfos) list.getAdapter().getItem(i)).getId();
            assertEquals(rows[i][0], text(row, R.id.issue_name));
            assertEquals(rows[i][1], text(row, R.id.issue_type));
            assertEquals(rows[i][2], text(row, R.id.issue_price));
            // Each listing kind opens its own detail screen. getNextStartedActivity removes the
            // intent, so the edit click's intent is read on its own below.
            row.findViewById(R.id.issue_img).performClick();
            Intent open = shadowOf(mine).getNextStartedActivity();
            assertEquals(((Class<?>) rows[i][3]).getName(), open.getComponent().getClassName());
            assertEquals(spid, open.getStringExtra("spid"));
            row.findViewById(R.id.btn_issue_alert_jj).performClick();
            Intent edit = shadowOf(mine).getNextStartedActivity();
            assertEquals(((Class<?>) rows[i][4]).getName(), edit.getComponent().getClassName());
            assertEquals(rows[i][5], edit.getIntExtra("flag", 0));
            assertEquals(spid, edit.getStringExtra("spid"));
            assertEquals(rows[i][6], edit.getStringExtra("mark1"));
        }

        // left runs 2, 1 and 0 as the rows remaining after each delete of the top row. The row
        // view is re-fetched each time because the adapter changed.
        for (int left = 2; left >= 0; left--) {
            final int count = left;
            list.getAdapter().getView(0, null, list).findViewById(R.id.btn_issue_delete_jj).performClick();
            waitUntil(() -> list.getAdapter().getCount() == count);
            assertEquals("删除成功", toast());
        }
        assertEquals("0条", text(mine, R.id.issue_num));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.default_issue_img).getVisibility());
        // The empty state also shows the publish button's text before the test clicks it.
        assertEquals("去发布", text(mine, R.id.to_issue));
        mine.findViewById(R.id.to_issue).performClick();
        Intent publish = shadowOf(mine).getNextStartedActivity();
        assertEquals(MainBottomActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(3, publish.getIntExtra("fragId", 0));
    }
}
