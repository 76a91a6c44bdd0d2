/*
 * Tests the shop list screen reached from the home tab, with shops opened over HTTP through
 * ShopFixtures and location fixes shaped by the location.city, location.latitude and
 * location.longitude system properties, which teardown clears. open() makes AsyncTasks run as soon
 * as they are executed, and the helpers settle after each action, so assertions see delivered
 * replies. The tests cover distance and paging, category, city, school and province filters, the
 * empty picture, keyword handling, pull-to-refresh, row icon recycling, and fixes with and without
 * a city, including after the screen is destroyed.
 */
package com.obvitix.ztxschool.ui.shop;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.adapter.MyAnAdapter;
import com.obvitix.ztxschool.ui.enterShopDetail.EnterShopActivity;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;
import com.obvitix.ztxschool.ui.view.PullToRefreshView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.SoftReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest {

    @After
    public void clearFix() {
        System.clearProperty("location.city");
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    /**
     * The shops list as the home tab's shop entry opens it, once its first requests have answered. The app's
     * AsyncTasks run at once from now on, so replies come back in the order the screen sent its requests (Robolectric
     * reports a spinner pick twice, and two requests in flight would both append to the cleared list).
     */
    private BusinessActivity open() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestBackend.start();
        MainBottomActivity main = Robolectric.buildActivity(MainBottomActivity.class, new Intent()).setup().get();
        // The screen must be reached from the home tab's entry, so the started intent is checked
        // and then used to build it.
        main.findViewById(R.id.lin_business_special).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BusinessActivity.class.getName(), next.getComponent().getClassName());
        final BusinessActivity activity = Robolectric.buildActivity(BusinessActivity.class, next).setup().get();
        // More than one category entry means the first category reply has been delivered.
        TestBackend.waitUntil(() -> ((Spinner) activity.findViewById(R.id.sp_big_type)).getCount() > 1);
        ShopFixtures.settle();
        return activity;
    }

    private static void search(Activity activity, String keyword) throws Exception {
        ((EditText) activity.findViewById(R.id.et_first_search_s)).setText(keyword);
        // Settling between typing and pressing keeps any request the text change starts from
        // answering after the search reply.
        ShopFixtures.settle();
        activity.findViewById(R.id.img_shop_search_hh_l).performClick();
        ShopFixtures.settle();
    }

    private static List<String> names(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listview_homeuse_ljj_jh);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ShopInfoResult) list.getAdapter().getItem(i)).getShopName());
        }
        return names;
    }

    private static void select(Activity activity, int spinner, int position) throws Exception {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Settling twice also covers requests started while the first batch of replies is being
        // delivered.
        ShopFixtures.settle();
        ShopFixtures.settle();
    }

    @Test
    public void searchedShopsShowDistanceFromTheFixPageOnAndOpenTheShopPage() throws Exception {
        TestBackend.start();
        // Only this shop has non-zero jd and wd (108.0 and 35.0), set against the fix below; the
        // ten others sit at 0, 0.
        String near = ShopFixtures.openShop("listUser0", "列表页店0", "陕西西安西北大学", "13912345678", 108.0, 35.0);
        for (int i = 1; i <= 10; i++) {
            ShopFixtures.openShop("listUser" + i, "列表页店" + i, "陕西西安西北大学", "13912345678", 0, 0);
        }
        System.setProperty("location.city", "西安");
        System.setProperty("location.latitude", "34.0");
        System.setProperty("location.longitude", "108.0");
        BusinessActivity activity = open();

        search(activity, "列表页店");
        // Eleven shops match, but the first page holds ten.
        assertEquals(10, names(activity).size());
        assertEquals("列表页店0", names(activity).get(0));
        ListView list = (ListView) activity.findViewById(R.id.listview_homeuse_ljj_jh);
        // getView with no convert view builds a fresh row for the first shop, from which its shown
        // distance and region are read.
        View row = list.getAdapter().getView(0, null, list);
        // One degree of latitude north of the fix.
        assertEquals("111.32 km", ((TextView) row.findViewById(R.id.fr2_list_item_distance)).getText().toString());
        assertEquals("陕西西安西北大学", ((TextView) row.findViewById(R.id.fr2_list_item_where)).getText().toString());

        // Calling the footer refresh handler directly loads the next page; idling a second lets
        // the delayed work it posts run before settling.
        activity.onFooterRefresh((PullToRefreshView) activity.findViewById(R.id.pull_shop_ljj));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShopFixtures.settle();
        // The eleventh shop arrives as the second page.
        assertEquals(11, names(activity).size());
        assertEquals("列表页店10", names(activity).get(10));
        // Paging past the last shop keeps the rows shown.
        activity.onFooterRefresh((PullToRefreshView) activity.findViewById(R.id.pull_shop_ljj));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShopFixtures.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pull_shop_ljj).getVisibility());
        assertEquals(11, names(activity).size());

        // The detached row from getView stands in for row 0, and the shop page is opened with the
        // near shop's id.
        list.performItemClick(row, 0, 0);
        Intent shopPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterShopActivity.class.getName(), shopPage.getComponent().getClassName());
        assertEquals(near, shopPage.getStringExtra("id"));
    }

    @Test
    public void categoryAndSchoolFilterTheShopsAnotherProvinceDropsTheSchoolAndNoMatchShowsTheEmptyPicture()
            throws Exception {
        TestBackend.start();
        ShopFixtures.openShop("filterUserA", "筛选店甲", "陕西商洛商洛学院", "13912345678", 0, 0);
        // Both shops list a 005 item, but only shop A's has isBus true, and only shop A is
        // expected under the 场地租赁 category.
        ShopFixtures.publish("filterUserA", "筛选店甲的场地", "005", true);
        ShopFixtures.openShop("filterUserB", "筛选店乙", "陕西安康安康学院", "13912345678", 0, 0);
        ShopFixtures.publish("filterUserB", "筛选店乙的场地", "005", false);
        BusinessActivity activity = open();
        List<String> unfiltered = names(activity);
        Spinner category = (Spinner) activity.findViewById(R.id.sp_big_type);
        int site = 0;
        // The 场地租赁 entry is found by its label, not by a fixed position.
        while (!"场地租赁".equals(category.getItemAtPosition(site))) {
            site++;
        }

        select(activity, R.id.sp_big_type, site);
        assertTrue(names(activity).contains("筛选店甲"));
        assertFalse(names(activity).contains("筛选店乙"));

        select(activity, R.id.sp_big_type, 0);
        // City position 9 is expected to offer 商洛学院 as the school at position 1.
        select(activity, R.id.sp_city, 9);
        assertEquals("商洛学院", ((Spinner) activity.findViewById(R.id.sp_bussiness_school)).getItemAtPosition(1));
        select(activity, R.id.sp_bussiness_school, 1);
        assertEquals("[筛选店甲]", names(activity).toString());
        // 北京 offers only 暂无校区, which is no school filter: the shops of every region come back.
        select(activity, R.id.sp_province, 1);
        assertEquals("暂无校区", ((Spinner) activity.findViewById(R.id.sp_bussiness_school)).getSelectedItem());
        assertEquals(unfiltered, names(activity));

        // A keyword with no match hides the list and shows the default picture.
        search(activity, "没有这样的店铺");
        assertEquals(View.GONE, activity.findViewById(R.id.pull_shop_ljj).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_default_img_1).getVisibility());
    }

    @Test
    public void anEmptySearchKeepsTheListHeaderPullClosesRowsDoNotRebindTheListAndSearchingAgainFindsTheSameShop() throws Exception {
        TestBackend.start();
        ShopFixtures.openShop("againUser", "再搜一次的店", "陕西西安西北大学", "13912345678", 0, 0);
        BusinessActivity activity = open();
        List<String> shown = names(activity);
        // An empty keyword leaves the shown shops unchanged.
        search(activity, "");
        assertEquals(shown, names(activity));
        search(activity, "再搜一次的店");
        activity.findViewById(R.id.img_shop_search_hh_l).performClick();
        // The list learns at once that its rows were cleared, before the reply comes.
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview_homeuse_ljj_jh)).getCount());
        ShopFixtures.settle();
        assertEquals("[再搜一次的店]", names(activity).toString());

        ListView list = (ListView) activity.findViewById(R.id.listview_homeuse_ljj_jh);
        // The observer counts change notifications, and binding a row through getView must not
        // trigger one.
        final int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        list.getAdapter().getView(0, null, list);
        assertEquals(0, changes[0]);

        PullToRefreshView pull = (PullToRefreshView) activity.findViewById(R.id.pull_shop_ljj);
        // The header is the pull view's first child, and its text shows the refresh state.
        TextView header = (TextView) pull.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A downward drag at x 50 from y 10 to 300, then a release; the header switches to its
        // refreshing text, and a second later it reads 下拉刷新 again with the view scrolled back to
        // 0.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 50, step[1], 0));
        }
        assertEquals("正在刷新…", header.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("下拉刷新", header.getText().toString());
        assertEquals(0, pull.getScrollY());
    }

    @Test
    public void aTypedKeywordWithASpaceFiltersACategoryPickBeforeTheSearchButton() throws Exception {
        TestBackend.start();
        ShopFixtures.openShop("spaceUser", "空格 店铺", "陕西西安西北大学", "13912345678", 0, 0);
        BusinessActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_first_search_s)).setText("空格 店铺");
        select(activity, R.id.sp_big_type, 1);
        assertEquals("[空格 店铺]", names(activity).toString());
    }

    @Test
    public void aRecycledRowWhoseShopIconIsNotLoadedShowsNoIcon() {
        ArrayList<ShopInfoResult> shops = new ArrayList<>(Arrays.asList(
                new ShopInfoResult("1", "logo.png", "有图店", "王店主", "陕西西安西北大学"),
                new ShopInfoResult("2", "none.png", "无图店", "王店主", "陕西西安西北大学")));
        HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<>();
        bitmaps.put("logo.png", new SoftReference<>(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
        // Only logo.png is in the bitmap map, so the second shop's icon has nothing loaded.
        MyAnAdapter adapter = new MyAnAdapter(RuntimeEnvironment.getApplication(), shops, 0, 0, bitmaps);
        View row = adapter.getView(0, null, null);
        ImageView icon = (ImageView) row.findViewById(R.id.fr2_list_item_icon);
        assertNotNull(icon.getDrawable());
        // Rebinding the same row to the second shop must clear the first shop's picture instead of
        // leaving it shown.
        adapter.getView(1, row, null);
        assertNull(icon.getDrawable());
    }

    @Test
    public void aLaterFixWithoutACityAsksForThePermissionAndOneWithACityKeepsTheChosenSchool() throws Exception {
        TestBackend.start();
        ShopFixtures.openShop("fixUserA", "定位店甲", "陕西延安延安大学", "13912345678", 0, 0);
        ShopFixtures.openShop("fixUserB", "定位店乙", "陕西西安西北大学", "13912345678", 0, 0);
        BusinessActivity activity = open();
        // With no location.city set, a fix prompts for the permission.
        activity.mLocationClient.requestLocation();
        ShopFixtures.settle();
        assertEquals("请检查权限", ShadowToast.getTextOfLatestToast());
        // A category pick and back reloads without a keyword, so the region filter applies: none.
        select(activity, R.id.sp_big_type, 1);
        select(activity, R.id.sp_big_type, 0);
        assertFalse(names(activity).isEmpty());

        // City 5 and school 1 narrow the list to the 延安大学 shop.
        select(activity, R.id.sp_city, 5);
        select(activity, R.id.sp_bussiness_school, 1);
        assertEquals("[定位店甲]", names(activity).toString());
        // A later fix that does carry a city must not replace the chosen school, so the reload
        // after a category pick still shows only 定位店甲.
        System.setProperty("location.city", "西安");
        activity.mLocationClient.requestLocation();
        ShopFixtures.settle();
        select(activity, R.id.sp_big_type, 1);
        select(activity, R.id.sp_big_type, 0);
        assertEquals("[定位店甲]", names(activity).toString());
    }

    @Test
    public void aDestroyedListGetsNoMoreFixes() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestBackend.start();
        // Built without the home tab's intent; setup and settling deliver a first fix without a
        // city, which asks for the permission.
        ActivityController<BusinessActivity> controller = Robolectric.buildActivity(BusinessActivity.class).setup();
        ShopFixtures.settle();
        assertEquals("请检查权限", ShadowToast.getTextOfLatestToast());
        // Each fix without a city asks for the permission; the destroyed screen's client delivers none.
        int toasts = ShadowToast.shownToastCount();
        controller.destroy();
        controller.get().mLocationClient.requestLocation();
        shadowOf(getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
