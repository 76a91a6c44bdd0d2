/*
 * Drives the goods listing screen end to end against the test backend. Each test publishes
 * listings through Browse and reaches GoodsActivity through the launcher's home grid. It then
 * checks what the list shows as the category, province and school spinners, the search box and the
 * pull-up footer change the request. Titles share a prefix within each test, and Browse.names
 * keeps only the rows that contain it. Checks go through TestBackend.waitUntil because the replies
 * are handled on the main looper after the request runs.
 */
package com.obvitix.ztxschool.ui.goods;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.goods.car.CarDetailActivity;
import com.obvitix.ztxschool.ui.home.ui.GoodsDetailActivity;
import com.obvitix.ztxschool.ui.home.ui.HouseDetailActivity;
import com.obvitix.ztxschool.ui.view.PullToRefreshView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest {

    @Test
    public void homeGridOpensTheCategoryListingsWhoseRowOpensTheGoodsDetail() throws Exception {
        // The camera goes into category 002, so under the grid entry 001 only the shelf should
        // come back. Both are at the same school, so the school filter alone cannot tell them
        // apart.
        Browse.publish("OrdinaryServlet", "列表测试书架", "001001", "陕西西安西安音乐学院");
        Browse.publish("OrdinaryServlet", "列表测试相机", "002001", "陕西西安西安音乐学院");
        final GoodsActivity goods = Browse.open(GoodsActivity.class, Browse.category("001"));
        Spinner category = (Spinner) goods.findViewById(R.id.sp_good_class_big);
        // The big-category spinner holds nine entries and starts on the one that the grid entry
        // 001 leads to.
        assertEquals(9, category.getCount());
        assertEquals("文化娱乐", category.getSelectedItem());
        Browse.select(goods, R.id.sp_good_school, "西安音乐学院");
        TestBackend.waitUntil(() -> Browse.names(goods, "列表测试").equals(Collections.singletonList("列表测试书架")));
        View row = Browse.row(goods, "列表测试书架");
        assertEquals("租金：30", Browse.shown(row, R.id.goods_price));
        assertEquals("李明", Browse.shown(row, R.id.tv_goods_contacts));
        assertEquals("陕西西安西安音乐学院", Browse.shown(row, R.id.tv_goods_address));
        // Only the prefix is checked, because the backend sets the publish time.
        assertTrue(Browse.shown(row, R.id.tv_goods_date_jj).startsWith("发布时间：20"));

        Intent detail = Browse.click(goods, "列表测试书架");
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The spid extra that the row passes is the key GoodServlet looks the listing up by, and
        // the reply must carry the row's title as z_name.
        assertTrue(TestBackend.get("http://www.campus-app.example/app/GoodServlet?spid=" + detail.getStringExtra("spid"))
                .contains("\"z_name\":\"列表测试书架\""));
        // GoodsActivity's own inner adapter is used, so the recycled-row check covers the class
        // the screen itself uses.
        Browse.recycledRowDropsDateAndPicture((rows, icons) -> goods.new GoodsAdapter(rows, icons));
    }

    @Test
    public void rowsOpenHouseDetailInTheHouseCategoryCarDetailInTheCarCategoryAndGoodsDetailElsewhere() throws Exception {
        // Three servlets store a house, a car and ordinary goods. The click on a row in categories
        // 012 and 013 is expected to open the house and car detail screens.
        Browse.publish("ReleasegoodsServlet", "路由测试房", "012001", "陕西西安西安美术学院");
        Browse.publish("CarInsetServlet", "路由测试车", "013001", "陕西西安西安美术学院");
        Browse.publish("OrdinaryServlet", "路由测试镜头", "002002", "陕西西安西安美术学院");
        final GoodsActivity goods = Browse.open(GoodsActivity.class, Browse.category("012"));
        Browse.select(goods, R.id.sp_good_school, "西安美术学院");
        TestBackend.waitUntil(() -> Browse.names(goods, "路由测试").equals(Collections.singletonList("路由测试房")));
        assertEquals(HouseDetailActivity.class.getName(), Browse.click(goods, "路由测试房").getComponent().getClassName());

        // Switching the big-category spinner reloads the same screen without going back to the
        // home grid, and each row then opens the screen for the category now picked.
        Browse.select(goods, R.id.sp_good_class_big, "汽车租赁");
        TestBackend.waitUntil(() -> Browse.names(goods, "路由测试").equals(Collections.singletonList("路由测试车")));
        assertEquals(CarDetailActivity.class.getName(), Browse.click(goods, "路由测试车").getComponent().getClassName());

        Browse.select(goods, R.id.sp_good_class_big, "照相器材");
        TestBackend.waitUntil(() -> Browse.names(goods, "路由测试").equals(Collections.singletonList("路由测试镜头")));
        assertEquals(GoodsDetailActivity.class.getName(), Browse.click(goods, "路由测试镜头").getComponent().getClassName());
    }

    @Test
    public void schoolSpinnerFiltersTheListAndItsSchoolEntryDropsTheFilter() throws Exception {
        Browse.publish("OrdinaryServlet", "校区测试甲", "007001", "陕西西安西安体育学院");
        Browse.publish("OrdinaryServlet", "校区测试乙", "007002", "陕西西安西安翻译学院");
        final GoodsActivity goods = Browse.open(GoodsActivity.class, Browse.category("007"));
        // The reference is the backend's first page for category 007 with no school. The screen
        // must show exactly this list at start and again after the filter is dropped.
        JSONArray all = new JSONArray(TestBackend.get("http://www.campus-app.example/app/ReadHeitemListFy?page=1&lb=007"));
        final List<String> unfiltered = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            unfiltered.add(all.getJSONObject(i).getString("z_name"));
        }
        TestBackend.waitUntil(() -> Browse.names(goods, "").equals(unfiltered));
        assertEquals("陕西", ((Spinner) goods.findViewById(R.id.sp_good_province)).getSelectedItem());
        assertEquals("西安", ((Spinner) goods.findViewById(R.id.sp_good_city)).getSelectedItem());
        // While the placeholder 校区 is picked, the list equals the unfiltered page.
        assertEquals("校区", ((Spinner) goods.findViewById(R.id.sp_good_school)).getSelectedItem());

        Browse.select(goods, R.id.sp_good_school, "西安体育学院");
        TestBackend.waitUntil(() -> Browse.names(goods, "校区测试").equals(Collections.singletonList("校区测试甲")));
        Browse.select(goods, R.id.sp_good_school, "校区");
        TestBackend.waitUntil(() -> Browse.names(goods, "").equals(unfiltered));

        // With 北京 the school spinner falls back to the single entry 暂无校区, and the list returns to
        // the unfiltered page.
        Browse.select(goods, R.id.sp_good_province, "北京");
        Spinner school = (Spinner) goods.findViewById(R.id.sp_good_school);
        assertEquals(1, school.getCount());
        assertEquals("暂无校区", school.getSelectedItem());
        TestBackend.waitUntil(() -> Browse.names(goods, "").equals(unfiltered));
    }

    @Test
    public void searchSendsTheTypedKeywordOnEveryPressAndAnEmptyResultShowsTheEmptyImage() throws Exception {
        Browse.publish("OrdinaryServlet", "搜索测试 书", "001001", "陕西西安西北大学");
        Browse.publish("OrdinaryServlet", "搜索测试 琴", "001002", "陕西西安长安大学");
        final GoodsActivity goods = Browse.open(GoodsActivity.class, Browse.category("001"));
        TestBackend.waitUntil(() -> Browse.names(goods, "").size() > 0);
        List<String> shown = Browse.names(goods, "");
        // A press with the box empty must leave the rows as they were.
        goods.findViewById(R.id.img_good_search_hh).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(shown, Browse.names(goods, ""));
        final List<String> both = Arrays.asList("搜索测试 书", "搜索测试 琴");
        // The trailing space is part of the keyword, and both titles contain 搜索测试 followed by a
        // space.
        Browse.search(goods, "搜索测试 ");
        TestBackend.waitUntil(() -> Browse.names(goods, "").equals(both));
        // Two presses before either reply is handled (requests run at once) show the rows once.
        goods.findViewById(R.id.img_good_search_hh).performClick();
        goods.findViewById(R.id.img_good_search_hh).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(both, Browse.names(goods, ""));
        assertEquals(View.VISIBLE, goods.findViewById(R.id.pull_to_goods).getVisibility());
        // A keyword with a space, typed but not searched, is sent with the reload a school pick starts.
        ((EditText) goods.findViewById(R.id.txt_good_search)).setText("搜索测试 书");
        Browse.select(goods, R.id.sp_good_school, "长安大学");
        // The single expected row is the one whose title holds the whole typed keyword.
        TestBackend.waitUntil(() -> Browse.names(goods, "").equals(Collections.singletonList("搜索测试 书")));

        Browse.search(goods, "搜索测试 无此物");
        // An empty result swaps the list for the empty image: img_default_img turns visible and
        // the pull view turns gone.
        TestBackend.waitUntil(() -> goods.findViewById(R.id.img_default_img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, goods.findViewById(R.id.pull_to_goods).getVisibility());
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilThePageCountAndEmptyLaterPagesKeepTheRows() throws Exception {
        // All 21 listings share one category and school. The first 11 (i from 0 to 10) carry the
        // 翻页测试 prefix and the other 10 carry 翻页其它, so the search matches 11.
        for (int i = 0; i < 21; i++) {
            Browse.publish("OrdinaryServlet", (i < 11 ? "翻页测试" : "翻页其它") + (char) ('a' + i), "001001", "陕西西安西北大学");
        }
        // The page count comes from the store-wide count servlet, so it covers every listing, not
        // only the 11 matches.
        int pages = new JSONObject(TestBackend.get("http://www.campus-app.example/app/ReadTheStoreCountServlet"))
                .getInt("page");
        final GoodsActivity goods = Browse.open(GoodsActivity.class, Browse.category("001"));
        // Clearing the log here leaves only the requests from the search onward for the check on
        // tag mana below.
        ShadowLog.clear();
        Browse.search(goods, "翻页测试");
        // Page 1 brings 10 of the 11 matches, and the pull-up then brings the eleventh from page
        // 2.
        TestBackend.waitUntil(() -> Browse.names(goods, "翻页测试").size() == 10);
        Browse.pullUp(goods);
        TestBackend.waitUntil(() -> Browse.names(goods, "翻页测试").size() == 11);
        // The footer refreshes run two past the page count. With pages equal to 3, the loop
        // refreshes three more times, yet no page past 3 may be requested.
        for (int page = 3; page <= pages + 2; page++) {
            goods.onFooterRefresh((PullToRefreshView) goods.findViewById(R.id.pull_to_goods));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        List<String> requested = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("mana")) {
            // Each line logged under mana is reduced to the number after page=, which gives the
            // sequence of requested pages.
            requested.add(log.msg.replaceAll(".*page=(\\d+).*", "$1"));
        }
        List<String> expected = new ArrayList<>();
        for (int page = 1; page <= pages; page++) {
            expected.add(String.valueOf(page));
        }
        // The requests must be pages 1 up to pages exactly, once each and in order.
        assertEquals(expected, requested);
        // The later empty pages must not clear the 11 rows already shown.
        assertEquals(11, Browse.names(goods, "翻页测试").size());
        assertEquals(View.VISIBLE, goods.findViewById(R.id.pull_to_goods).getVisibility());
        // Emptying the box while its reload is pending (held here) tells the list: scrolling back asks for no stale row.
        ShadowPausedAsyncTask.overrideExecutor(request -> { });
        ((EditText) goods.findViewById(R.id.txt_good_search)).setText("");
        shadowOf(getMainLooper()).idle();
        ((ListView) goods.findViewById(R.id.list_goods)).scrollListBy(-300);
    }
}
