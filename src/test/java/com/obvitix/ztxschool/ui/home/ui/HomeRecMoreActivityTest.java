/*
 * Exercises the screen of recommended rentals opened from the home screen: category and price
 * filters, paging with the footer refresh, opening an item, and the grid adapter's picture reuse.
 * Listings are stored over HTTP by publish. openFromHome then taps the category control until its
 * popup appears, and popup, pick and shown read the latest popup window and freshly built rows.
 * Every filter pick is followed by a wait on the grid, since replies arrive asynchronously, and
 * popup is only meaningful right after the tap that opened the wanted popup. Two tests swap the
 * AsyncTask executor, either to hold requests back or to run them at once.
 */
package com.obvitix.ztxschool.ui.home.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.adapter.FirstPagerGridAdapter;
import com.obvitix.ztxschool.ui.home.tuijian.RecommendInfo;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;
import com.obvitix.ztxschool.ui.view.PullToRefreshView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeRecMoreActivityTest {

    /** Stores a rental listing over HTTP with the form PublishDetailActivity sends (OrdinaryServlet). */
    private static void publish(String title, String kcbh, int rent) throws Exception {
        // kcbh becomes the form's mark and the other fields are fixed, so listings differ only in
        // title, mark and rent, the values the category and price filters act on.
        JSONObject form = new JSONObject().put("mark", kcbh).put("isBus", false).put("icon", "").put("title", title)
                .put("rent", String.valueOf(rent)).put("cash", "100").put("contact", "张三").put("phone", "13800000000")
                .put("payment", "月付").put("newLevel", "九成新").put("discount", "无")
                .put("address", "西安 西安交通大学").put("describe", "HomeRecMoreActivityTest");
        // The whole JSON form travels URL-encoded in a single query parameter under a fixed user
        // id. A reply without the success text fails the test here rather than later as a missing
        // row.
        assertTrue(TestBackend.get("http://www.campus-service.example/app/OrdinaryServlet?list="
                + URLEncoder.encode(form.toString(), "UTF-8") + "&userid=recmore").contains("发布成功"));
    }

    private static HomeRecMoreActivity openFromHome() throws Exception {
        // setup takes the home screen through create, start and resume, so its click listeners are
        // attached before the tap.
        MainBottomActivity home = Robolectric.buildActivity(MainBottomActivity.class).setup().get();
        home.findViewById(R.id.lin_home_rec_more).performClick();
        // The screen is built from the intent the home screen actually started, so that intent's
        // extras reach it.
        final HomeRecMoreActivity screen = Robolectric.buildActivity(HomeRecMoreActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The category popup can open only once the categories have come (before, a tap opens nothing).
        TestBackend.waitUntil(() -> {
            // The tap sits inside the polled condition, so it is repeated on every poll until one
            // of them opens the popup.
            screen.findViewById(R.id.goods_name).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        return screen;
    }

    private static View popup() {
        // Returns the most recently shown popup, which is the category popup or the price popup
        // depending on which control was tapped last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the row showing this text. */
    private static void pick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh with no convert view, and the cast assumes each row is a bare
            // TextView. The position is also passed as the row id.
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Reached when no row's text matches exactly, for example when the popup's list has not
        // loaded yet.
        throw new AssertionError("no row " + text);
    }

    /** The names the grid shows, with their prices. */
    private static List<String> shown(GridView grid) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            // Name and price are joined with one space, so the price can be read back from after
            // the last space.
            rows.add(((TextView) row.findViewById(R.id.txt_first_pager_grid_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txt_rent_price)).getText());
        }
        return rows;
    }

    @Test
    public void homeMoreFiltersRecommendedByCategoryAndPricePagesOnAndOpensAnItem() throws Exception {
        TestBackend.start();
        // Three kinds of listing are stored: one meeting room just under 2000, one classroom at
        // 3000 under a sibling mark, and eleven meeting rooms priced 2001 to 2011 that both
        // filters should keep.
        publish("RecMore便宜会议室", "005002", 1999);
        publish("RecMore教室", "005001", 3000);
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            publish("RecMore会议室" + i, "005002", 2000 + i);
            expected.add("RecMore会议室" + i + " " + (2000 + i));
        }
        final HomeRecMoreActivity screen = openFromHome();
        final GridView grid = (GridView) screen.findViewById(R.id.grd_home_more);

        pick((ListView) popup().findViewById(R.id.rootcategory), "场地租赁");
        final ListView subs = (ListView) popup().findViewById(R.id.childcategory);
        // Picking the root category alone already refills the grid and the child list, so both are
        // waited for before the sub-category is picked.
        TestBackend.waitUntil(() -> subs.getAdapter() != null && grid.getAdapter().getCount() > 0);
        pick(subs, "会议室");
        TestBackend.waitUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals("会议室", ((TextView) screen.findViewById(R.id.tv_rec_category_j)).getText().toString());

        screen.findViewById(R.id.ofprice).performClick();
        pick((ListView) popup().findViewById(R.id.lst_popup_price), "2000元以上");
        // Eleven rooms pass both filters, and the wait expects exactly ten rows, so the first page
        // stops at ten and the eleventh has to come from the next page.
        TestBackend.waitUntil(() -> grid.getAdapter().getCount() == 10);
        assertEquals("2000元以上", ((TextView) screen.findViewById(R.id.tv_rec_price_j)).getText().toString());
        for (String row : shown(grid)) {
            // The price is parsed from after the last space. For example, the row for room 1 gives
            // 2001, which is at least 2000.
            assertTrue(row, Double.parseDouble(row.substring(row.lastIndexOf(' ') + 1)) >= 2000);
        }

        // The footer refresh is called directly on the screen, as the pull view would call it, to
        // request the next page.
        screen.onFooterRefresh((PullToRefreshView) screen.findViewById(R.id.pull_home_more));
        // Advancing the main looper clock by one second lets delayed main-thread work from the
        // refresh run before polling starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.waitUntil(() -> grid.getAdapter().getCount() > 10);
        List<String> rows = shown(grid);
        // After paging, all eleven rooms have to be present. The classroom, although above 2000,
        // stays out because of the category filter.
        assertTrue(rows.toString(), rows.containsAll(expected) && !rows.contains("RecMore教室 3000"));

        int third = rows.indexOf("RecMore会议室3 2003");
        // The built rows follow the adapter's order, so the same index selects the adapter item
        // whose id is checked below.
        grid.performItemClick(grid.getAdapter().getView(third, null, grid), third, third);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the recommended item's id under spid.
        assertEquals(((RecommendInfo) grid.getAdapter().getItem(third)).getId(), next.getStringExtra("spid"));
    }

    @Test
    public void theTypeFilterTappedBeforeTheCategoriesCameOpensNothing() {
        // The replacement executor drops every AsyncTask, so the category request never returns.
        ShadowPausedAsyncTask.overrideExecutor(request -> { });
        HomeRecMoreActivity screen = Robolectric.buildActivity(HomeRecMoreActivity.class).setup().get();
        screen.findViewById(R.id.goods_name).performClick();
        // No popup was shown at all, because the category list never arrived.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aGridCellReusedForAnItemWhosePictureIsNotLoadedShowsNone() {
        ArrayList<RecommendInfo> items = new ArrayList<>(Arrays.asList(
                new RecommendInfo("1", "帐篷", "tent.png", "100"), new RecommendInfo("2", "自行车", "bike.png", "5000")));
        // The cache maps picture names to soft references, and only the first item's picture is
        // present.
        HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<>();
        bitmaps.put("tent.png", new SoftReference<>(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
        FirstPagerGridAdapter adapter = new FirstPagerGridAdapter(RuntimeEnvironment.getApplication(), items, bitmaps);
        View cell = adapter.getView(0, null, null);
        ImageView picture = (ImageView) cell.findViewById(R.id.img_icon);
        assertNotNull(picture.getDrawable());
        // The first cell is reused as the convert view for the second item, whose picture is
        // missing. The assertion requires the adapter to clear the tent image rather than keep it.
        adapter.getView(1, cell, null);
        assertNull(picture.getDrawable());
    }

    @Test
    public void allOfACategoryAndAllPricesDropThoseFilters() throws Exception {
        TestBackend.start();
        // A tent at 100 under one sub-category and a bicycle at 5000 under another, so the
        // sub-category filter and the price filter each exclude one of them.
        publish("RecAll帐篷", "007001", 100);
        publish("RecAll自行车", "007002", 5000);
        final HomeRecMoreActivity screen = openFromHome();
        final GridView grid = (GridView) screen.findViewById(R.id.grd_home_more);
        pick((ListView) popup().findViewById(R.id.rootcategory), "户外健身");
        final ListView subs = (ListView) popup().findViewById(R.id.childcategory);
        TestBackend.waitUntil(() -> subs.getAdapter() != null && grid.getAdapter().getCount() > 0);
        pick(subs, "帐篷");
        TestBackend.waitUntil(() -> grid.getAdapter().getCount() > 0);
        assertTrue(shown(grid).contains("RecAll帐篷 100") && !shown(grid).contains("RecAll自行车 5000"));

        // The all entry of the child list drops the sub-category filter while keeping the root
        // category, so both listings come back.
        pick(subs, "全部");
        TestBackend.waitUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals("全部", ((TextView) screen.findViewById(R.id.tv_rec_category_j)).getText().toString());
        assertTrue(shown(grid).containsAll(Arrays.asList("RecAll帐篷 100", "RecAll自行车 5000")));

        screen.findViewById(R.id.ofprice).performClick();
        pick((ListView) popup().findViewById(R.id.lst_popup_price), "2000元以上");
        TestBackend.waitUntil(() -> grid.getAdapter().getCount() > 0);
        assertTrue(shown(grid).contains("RecAll自行车 5000") && !shown(grid).contains("RecAll帐篷 100"));
        screen.findViewById(R.id.ofprice).performClick();
        // The all-prices entry likewise removes the price bound.
        pick((ListView) popup().findViewById(R.id.lst_popup_price), "所有价格");
        TestBackend.waitUntil(() -> grid.getAdapter().getCount() > 0);
        assertTrue(shown(grid).containsAll(Arrays.asList("RecAll帐篷 100", "RecAll自行车 5000")));

        // Two picks before either reply is handled (requests run at once): the later page-1 reply replaces the rows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Both passes pick the same range, so each page-1 reply holds the same bicycle row.
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.ofprice).performClick();
            pick((ListView) popup().findViewById(R.id.lst_popup_price), "2000元以上");
        }
        TestBackend.waitUntil(() -> grid.getAdapter().getCount() > 0);
        // Had the second reply been appended instead of replacing the rows, the bicycle would
        // appear twice. A single row shows the rows were replaced.
        assertEquals(Arrays.asList("RecAll自行车 5000"), shown(grid));
    }
}
