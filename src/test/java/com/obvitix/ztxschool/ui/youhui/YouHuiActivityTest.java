package com.obvitix.ztxschool.ui.youhui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.goods.Browse;
import com.obvitix.ztxschool.ui.home.goods.Goods;
import com.obvitix.ztxschool.ui.home.ui.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YouHuiActivityTest {

    @Test
    public void discountsListShowsOnlyDiscountedListingsSearchesAndOpensTheGoodsDetail() throws Exception {
        Browse.publish("OrdinaryServlet", "优惠测试琴", "001002", "陕西西安西安培华学院", "discount", "八折");
        Browse.publish("OrdinaryServlet", "优惠测试鼓", "001002", "陕西西安西安培华学院", "discount", "无");
        Browse.publish("OrdinaryServlet", "优惠测验相机", "002001", "陕西西安西安培华学院", "discount", "八折");
        final YouHuiActivity youHui = Browse.open(YouHuiActivity.class, Browse.homeEntry(R.id.lin_super_favorable));
        TestBackend.waitUntil(() -> "文化娱乐".equals(
                ((android.widget.Spinner) youHui.findViewById(R.id.sp_good_class_big)).getItemAtPosition(1)));
        Browse.select(youHui, R.id.sp_good_class_big, "文化娱乐");
        Browse.select(youHui, R.id.sp_good_school, "西安培华学院");
        final List<String> discounted = Collections.singletonList("优惠测试琴");
        TestBackend.waitUntil(() -> Browse.names(youHui, "优惠测试").equals(discounted));
        View row = Browse.row(youHui, "优惠测试琴");
        assertEquals("租金：30", Browse.shown(row, R.id.goods_price));
        assertEquals("陕西西安西安培华学院", Browse.shown(row, R.id.tv_goods_address));
        youHui.findViewById(R.id.img_good_search_hh).performClick();
        assertEquals(discounted, Browse.names(youHui, "优惠测试"));
        // Another province offers only 暂无校区, which is no school filter.
        Browse.select(youHui, R.id.sp_good_province, "北京");
        TestBackend.waitUntil(() -> Browse.names(youHui, "优惠测试").equals(discounted));

        final YouHuiActivity culture = Browse.open(YouHuiActivity.class, new Intent(youHui, YouHuiActivity.class)
                .putExtra("kcbh", "001").putExtra("fid", "4e1f8a2c6b9d3e7f0a5c8b1d2e6f9a3c"));
        TestBackend.waitUntil(() -> "文化娱乐".equals(
                ((android.widget.Spinner) culture.findViewById(R.id.sp_good_class_big)).getSelectedItem())
                && Browse.names(culture, "优惠测").equals(discounted));

        Browse.search(youHui, "优惠测试");
        TestBackend.waitUntil(() -> Browse.names(youHui, "优惠测试").equals(discounted));
        youHui.findViewById(R.id.img_good_search_hh).performClick();
        TestBackend.waitUntil(() -> Browse.names(youHui, "优惠测试").equals(discounted));
        assertEquals(GoodsDetailActivity.class.getName(), Browse.click(youHui, "优惠测试琴").getComponent().getClassName());
    }

    @Test
    public void aTypedKeywordFiltersAnyReloadAndItsRowsShowOnceAndStayOnAnEmptyLaterPage() throws Exception {
        for (int i = 0; i < 11; i++) {
            Browse.publish("OrdinaryServlet", (i < 2 ? "优惠分页 书" : "优惠分页灯") + (char) ('a' + i), "001001",
                    "陕西西安西北大学", "discount", "八折");
        }
        final YouHuiActivity youHui = Browse.open(YouHuiActivity.class, Browse.homeEntry(R.id.lin_super_favorable));
        ((EditText) youHui.findViewById(R.id.txt_good_search)).setText("优惠分页 书");
        Browse.select(youHui, R.id.sp_good_school, "西北大学");
        final List<String> books = Arrays.asList("优惠分页 书a", "优惠分页 书b");
        TestBackend.waitUntil(() -> Browse.names(youHui, "优惠分页").equals(books));
        youHui.findViewById(R.id.img_good_search_hh).performClick();
        youHui.findViewById(R.id.img_good_search_hh).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(books, Browse.names(youHui, "优惠分页"));
        // The page count covers every listing, so page 2 of the keyword comes back empty.
        Browse.pullUp(youHui);
        shadowOf(getMainLooper()).idle();
        assertEquals(books, Browse.names(youHui, "优惠分页"));
        assertEquals(View.VISIBLE, youHui.findViewById(R.id.pull_to_goods).getVisibility());
    }

    @Test
    public void aRecycledRowEmptiesTheDateAndPictureOfAnItemWithout() {
        YouHuiActivity youHui = Browse.open(YouHuiActivity.class, Browse.homeEntry(R.id.lin_super_favorable));
        Goods dated = new Goods("1", "琴", "李明", "", "30", "2026-01-01");
        dated.setGoodsIconName("qin.png");
        Goods undated = new Goods("2", "鼓", "李明", "", "10", "");
        undated.setGoodsIconName("drum.png");
        HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<>();
        bitmaps.put("qin.png", new SoftReference<>(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
        YouHuiActivity.GoodsAdapter adapter =
                youHui.new GoodsAdapter(new ArrayList<>(Arrays.asList(dated, undated)), bitmaps);
        View row = adapter.getView(0, null, null);
        ImageView icon = (ImageView) row.findViewById(R.id.goods_img);
        assertNotNull(icon.getDrawable());
        adapter.getView(1, row, null);
        assertEquals("", Browse.shown(row, R.id.tv_goods_date_jj));
        assertNull(icon.getDrawable());
    }
}
