package com.obvitix.ztxschool.ui.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.home.goods.Goods;
import com.obvitix.ztxschool.ui.home.menu.HomeMenu;
import com.obvitix.ztxschool.ui.view.PullToRefreshView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiFunction;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helper of the browsing tests: stores listings over HTTP through the servlets the publish screens call, with
 * the keys their forms build, and follows the app from its launcher to the browsing screens.
 */
public final class Browse {

    private Browse() {
    }

    /**
     * Publishes one listing through servlet (OrdinaryServlet, ReleasegoodsServlet, CarInsetServlet, EsAddServlet)
     * as the forms send it: mark is the category code picked before the form, address the campus from the
     * region picker; more holds further form keys and values (a boolean for a facility box).
     */
    public static void publish(String servlet, String title, String mark, String address, Object... more)
            throws Exception {
        JSONObject form = new JSONObject().put("mark", mark).put("isBus", false).put("title", title)
                .put("rent", "30").put("cash", "100").put("contact", "李明").put("contacts", "李明")
                .put("phone", "13800000000").put("payment", "月付").put("newLevel", "九成新").put("discount", "无")
                .put("address", address).put("describe", title + "的介绍");
        for (int i = 0; i < more.length; i += 2) {
            form.put((String) more[i], more[i + 1]);
        }
        assertEquals("{\"success\":\"亲，申请发布成功\"}", TestBackend.get("http://www.campus-service.example/app/"
                + servlet + "?list=" + URLEncoder.encode(form.toString(), "utf-8") + "&userid=browser"));
    }

    /** Starts the launcher, waits for the home grid and returns the intent its click on the category kcbh starts. */
    public static Intent category(String kcbh) throws Exception {
        Activity home = launcher();
        final GridView grid = (GridView) home.findViewById(R.id.gdv_rent_hot);
        TestBackend.waitUntil(() -> ((HomeMenu) grid.getAdapter().getItem(0)).getId() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (kcbh.equals(((HomeMenu) grid.getAdapter().getItem(i)).getKcbh())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /** Starts the launcher and returns the intent that a click on the home tab's view id starts. */
    public static Intent homeEntry(int id) {
        Activity home = launcher();
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * The launcher, with the app's AsyncTasks run at once on the calling thread from now on (their replies are still
     * handled on the main looper), so that the screens handle their replies in the order they sent the requests.
     */
    private static Activity launcher() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestBackend.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obvitix.ztxschool");
        return Robolectric.buildActivity(com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity.class, launcher)
                .setup().get();
    }

    /** Starts the activity class an intent names. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row view of a listing screen whose name contains part. */
    public static View row(Activity listing, String part) {
        ListView list = (ListView) listing.findViewById(R.id.list_goods);
        return list.getAdapter().getView(position(list, part), null, list);
    }

    /** Clicks the listing screen's row whose name contains part; the intent that the click starts. */
    public static Intent click(Activity listing, String part) {
        ListView list = (ListView) listing.findViewById(R.id.list_goods);
        int i = position(list, part);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return shadowOf(listing).getNextStartedActivity();
    }

    private static int position(ListView list, String part) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shown(list.getAdapter().getView(i, null, list), R.id.tv_goods_name).contains(part)) {
                return i;
            }
        }
        throw new AssertionError("no row " + part);
    }

    /** Opens the home grid's category kcbh, searches its listings for title and clicks that row: the intent it starts. */
    public static Intent detail(String kcbh, final String title) throws Exception {
        final GoodsActivity goods = open(GoodsActivity.class, category(kcbh));
        search(goods, title);
        TestBackend.waitUntil(() -> names(goods, title).size() == 1);
        return click(goods, title);
    }

    /** The text a screen shows in the TextView id. */
    public static String shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    /** The text a view shows in its TextView id. */
    public static String shown(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Picks item in a screen's spinner as the user does and lets its listener run. */
    public static void select(Activity screen, int spinner, String item) {
        Spinner s = (Spinner) screen.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (item.equals(s.getItemAtPosition(i))) {
                s.setSelection(i);
            }
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(item, s.getSelectedItem());
    }

    /** Types text into the listing screen's search field and presses the search icon. */
    public static void search(Activity listing, String text) {
        ((EditText) listing.findViewById(R.id.txt_good_search)).setText(text);
        listing.findViewById(R.id.img_good_search_hh).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Pulls the listing screen's list up from its last row past the footer and lets the one-second close run. */
    public static void pullUp(Activity listing) {
        ListView list = (ListView) listing.findViewById(R.id.list_goods);
        PullToRefreshView pull = (PullToRefreshView) listing.findViewById(R.id.pull_to_goods);
        list.setSelection(list.getCount() - 1);
        shadowOf(getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 280; y >= 0; y -= 40) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Checks that a listing adapter's row bound to an item with a date and a loaded picture shows neither once it is
     * reused for an item with neither; adapterOf makes the screen's adapter over the items and pictures.
     */
    public static void recycledRowDropsDateAndPicture(
            BiFunction<ArrayList<Goods>, HashMap<String, SoftReference<Bitmap>>, BaseAdapter> adapterOf) {
        Goods dated = new Goods("1", "书架", "李明", "西安", "30", "2026-01-01");
        dated.setGoodsIconName("shelf.png");
        HashMap<String, SoftReference<Bitmap>> icons = new HashMap<>();
        icons.put("shelf.png", new SoftReference<>(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
        BaseAdapter adapter = adapterOf.apply(
                new ArrayList<>(Arrays.asList(dated, new Goods("2", "琴", "李明", "西安", "30", "null"))), icons);
        View row = adapter.getView(0, null, null);
        ImageView picture = (ImageView) row.findViewById(R.id.goods_img);
        assertNotNull(picture.getDrawable());
        adapter.getView(1, row, null);
        assertEquals("", shown(row, R.id.tv_goods_date_jj));
        assertNull(picture.getDrawable());
    }

    /**
     * Types "name 书" into a listing screen with name + " 书a" and name + " 书b" at 西北大学 but does not search, and
     * picks that school: both rows come; two searches at once show them once; page 2, empty as the page count
     * covers every listing, keeps them.
     */
    public static void typedKeywordRowsComeOnceAndStay(Activity listing, String name) throws Exception {
        ((EditText) listing.findViewById(R.id.txt_good_search)).setText(name + " 书");
        select(listing, R.id.sp_good_school, "西北大学");
        List<String> books = Arrays.asList(name + " 书a", name + " 书b");
        TestBackend.waitUntil(() -> names(listing, name).equals(books));
        listing.findViewById(R.id.img_good_search_hh).performClick();
        listing.findViewById(R.id.img_good_search_hh).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(books, names(listing, name));
        pullUp(listing);
        shadowOf(getMainLooper()).idle();
        assertEquals(books, names(listing, name));
        assertEquals(View.VISIBLE, listing.findViewById(R.id.pull_to_goods).getVisibility());
    }

    /** The names shown in a listing screen's rows that contain part. */
    public static List<String> names(Activity listing, String part) {
        ListView list = (ListView) listing.findViewById(R.id.list_goods);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String name = shown(list.getAdapter().getView(i, null, list), R.id.tv_goods_name);
            if (name.contains(part)) {
                out.add(name);
            }
        }
        return out;
    }
}
