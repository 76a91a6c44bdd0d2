/*
 * Robolectric tests of the second-hand market list, its detail screen and its list adapter. The
 * first test stores items through the backend servlets and narrows the list by category, school
 * and province. It opens the list preset to a category and searches by keyword. It then checks the
 * item's detail with its photo and call dialog, and the detail of a deleted item. The paging test
 * delegates to a shared helper, and the last test drives the adapter directly with a bitmap cache.
 */
package com.obvitix.ztxschool.ui.oldmark;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.goods.Browse;
import com.obvitix.ztxschool.ui.home.tuijian.RecommendInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.obvitix.ztxschool.ui.goods.Browse.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldMarkActivityTest {

    @Test
    public void secondHandMarketListsSecondHandItemsSearchesAndOpensTheirDetailWithPhotoAndCallDialog() throws Exception {
        // The image is uploaded first so the lamp's icon path points at a stored file.
        TestBackend.upload("oldMarkTest.png");
        // Only the lamp is second-hand in category 003001 and has a photo and phone. The rented
        // lamp comes from another servlet in the same category and must never show, and the book
        // is in category 001001.
        Browse.publish("EsAddServlet", "二手测试台灯", "003001", "陕西西安西安欧亚学院", "icon", "oldMarkTest.png/",
                "phone", "13900000003");
        Browse.publish("OrdinaryServlet", "二手测试租的灯", "003001", "陕西西安西安欧亚学院");
        Browse.publish("EsAddServlet", "二手测验书", "001001", "陕西西安西安欧亚学院");
        final OldMarkActivity market = Browse.open(OldMarkActivity.class, Browse.homeEntry(R.id.lin_secondary_market));
        // The class spinner fills from the server; the wait ends when position 4 holds 数码电器.
        TestBackend.waitUntil(() -> "数码电器".equals(
                ((android.widget.Spinner) market.findViewById(R.id.sp_good_class_big)).getItemAtPosition(4)));
        Browse.select(market, R.id.sp_good_class_big, "数码电器");
        Browse.select(market, R.id.sp_good_school, "西安欧亚学院");
        final List<String> lamp = Collections.singletonList("二手测试台灯");
        TestBackend.waitUntil(() -> Browse.names(market, "二手测试").equals(lamp));
        View row = Browse.row(market, "二手测试台灯");
        // The row prefixes the price with its label, and the address is the stored school text.
        assertEquals("价格：30", shown(row, R.id.goods_price));
        assertEquals("陕西西安西安欧亚学院", shown(row, R.id.tv_goods_address));
        // Searching with no keyword leaves the filtered list unchanged.
        market.findViewById(R.id.img_good_search_hh).performClick();
        assertEquals(lamp, Browse.names(market, "二手测试"));
        // Another province offers only 暂无校区, which is no school filter.
        Browse.select(market, R.id.sp_good_province, "北京");
        TestBackend.waitUntil(() -> Browse.names(market, "二手测试").equals(lamp));

        // Opening with a category code and id preselects 数码电器 and lists only that category, so the
        // book is left out.
        final OldMarkActivity digital = Browse.open(OldMarkActivity.class, new Intent(market, OldMarkActivity.class)
                .putExtra("kcbh", "003").putExtra("fid", "2c8e4a6f0b1d3f5a7c9e2b4d6f8a0c1e"));
        TestBackend.waitUntil(() -> "数码电器".equals(
                ((android.widget.Spinner) digital.findViewById(R.id.sp_good_class_big)).getSelectedItem())
                && Browse.names(digital, "二手测").equals(lamp));

        // A typed keyword and a second search both keep the same single result.
        Browse.search(market, "二手测试");
        TestBackend.waitUntil(() -> Browse.names(market, "二手测试").equals(lamp));
        market.findViewById(R.id.img_good_search_hh).performClick();
        TestBackend.waitUntil(() -> Browse.names(market, "二手测试").equals(lamp));
        // The row's date text is kept so it can be compared with the detail screen.
        String date = shown(Browse.row(market, "二手测试台灯"), R.id.tv_goods_date_jj);

        final ErShouDetailActivity detail = Browse.open(ErShouDetailActivity.class, Browse.click(market, "二手测试台灯"));
        TestBackend.waitUntil(() -> detail.findViewById(R.id.txt_er_name) != null
                && "二手测试台灯".equals(shown(detail, R.id.txt_er_name)));
        assertEquals("￥30", shown(detail, R.id.txt_er_money));
        assertEquals("李明", shown(detail, R.id.txt_er_user));
        assertEquals("陕西西安西安欧亚学院", shown(detail, R.id.txt_er_school));
        assertEquals("二手测试台灯的介绍", shown(detail, R.id.txt_old_detail));
        // The list shows the detail's date after the "发布时间：" label.
        assertEquals(date, "发布时间：" + shown(detail, R.id.txt_er_date));
        final GridView photos = (GridView) detail.findViewById(R.id.er_good_pic);
        // The photo grid loads asynchronously; the wait ends once its one cell has a drawable.
        TestBackend.waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1
                && ((ImageView) photos.getAdapter().getView(0, null, photos)).getDrawable() != null);

        detail.findViewById(R.id.txt_er_call).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The call dialog's message is the stored phone number.
        assertEquals("13900000003", shadowOf(dialog).getMessage().toString());
        // The neutral button sends an SMS intent addressed to that number.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:13900000003", sms.getDataString());
        assertTrue(date.startsWith("发布时间：20"));

        // Deleting the listing on the server before opening its detail makes the screen show the
        // default image and hide the photo grid.
        Intent gone = Browse.click(market, "二手测试台灯");
        TestBackend.get("http://www.campus-market.example/app/MarkDeleteServlet?spid=" + gone.getStringExtra("spid"));
        final ErShouDetailActivity goneDetail = Browse.open(ErShouDetailActivity.class, gone);
        TestBackend.waitUntil(() -> goneDetail.findViewById(R.id.img_old_mark_img_default).getVisibility() == View.VISIBLE
                && goneDetail.findViewById(R.id.er_good_pic).getVisibility() == View.GONE);
        // Checks that a recycled row does not keep the previous item's date or picture, using the
        // market's own adapter.
        Browse.recycledRowDropsDateAndPicture((rows, icons) -> market.new GoodsAdapter(rows, icons));
    }

    @Test
    public void aTypedKeywordFiltersAnyReloadAndItsRowsShowOnceAndStayOnAnEmptyLaterPage() throws Exception {
        // Letters a to k make 11 distinct names; the first two contain a space and 书.
        for (int i = 0; i < 11; i++) {
            Browse.publish("EsAddServlet", (i < 2 ? "二手分页 书" : "二手分页灯") + (char) ('a' + i), "001001", "陕西西安西北大学");
        }
        Browse.typedKeywordRowsComeOnceAndStay(Browse.open(OldMarkActivity.class,
                Browse.homeEntry(R.id.lin_secondary_market)), "二手分页");
    }

    @Test
    public void secondHandGridShowsEachItemsLoadedPicture() {
        // Only the lamp's image has a bitmap in the cache below.
        ArrayList<RecommendInfo> items = new ArrayList<>(Arrays.asList(
                new RecommendInfo("1", "台灯", "lamp.png", "30"), new RecommendInfo("2", "书", "book.png", "10")));
        OLdMarkAdapter adapter = new OLdMarkAdapter(RuntimeEnvironment.getApplication(), items);
        HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<>();
        bitmaps.put("lamp.png", new SoftReference<>(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
        // The cache maps an image name to a soft reference to its bitmap.
        adapter.setBitmaps(bitmaps);
        View row = adapter.getView(0, null, null);
        ImageView icon = (ImageView) row.findViewById(R.id.img_icon);
        assertNotNull(icon.getDrawable());
        // Reusing the row for the book, which has no cached bitmap, clears the picture left by the
        // lamp.
        adapter.getView(1, row, null);
        assertNull(icon.getDrawable());
    }
}
