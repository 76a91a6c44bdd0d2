package com.obvitix.ztxschool.ui.youhui;

import android.content.Intent;
import android.view.View;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.goods.Browse;
import com.obvitix.ztxschool.ui.home.ui.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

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
        Browse.recycledRowDropsDateAndPicture((rows, icons) -> youHui.new GoodsAdapter(rows, icons));
    }

    @Test
    public void aTypedKeywordFiltersAnyReloadAndItsRowsShowOnceAndStayOnAnEmptyLaterPage() throws Exception {
        for (int i = 0; i < 11; i++) {
            Browse.publish("OrdinaryServlet", (i < 2 ? "优惠分页 书" : "优惠分页灯") + (char) ('a' + i), "001001",
                    "陕西西安西北大学", "discount", "八折");
        }
        Browse.typedKeywordRowsComeOnceAndStay(Browse.open(YouHuiActivity.class,
                Browse.homeEntry(R.id.lin_super_favorable)), "优惠分页");
    }
}
