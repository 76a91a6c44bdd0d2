/*
 * Exercises the rental list against two listings published through Browse: a house and a tent at
 * the same school. The type, school and province spinners are combined with the keyword search to
 * show which filters stack and which replace each other. A tap opens the house detail, and opening
 * with a kcbh extra preselects the house type before the shared recycled-row check runs on the
 * adapter.
 */
package com.obvitix.ztxschool.ui.rent;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.goods.Browse;
import com.obvitix.ztxschool.ui.home.ui.HouseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RentActivityTest {

    @Test
    public void houseDirectListFiltersByTypeAndSchoolSearchesAndOpensTheHouseDetail() throws Exception {
        Browse.publish("ReleasegoodsServlet", "直达测试房", "012003", "陕西西安西安外事学院");
        Browse.publish("OrdinaryServlet", "直达测试帐篷", "007001", "陕西西安西安外事学院");
        final RentActivity rent = Browse.open(RentActivity.class, Browse.homeEntry(R.id.lin_rent_info));
        Spinner type = (Spinner) rent.findViewById(R.id.sp_good_class_big);
        // The type spinner is filled asynchronously; ten entries with 类型 selected mean it has
        // loaded with no type chosen.
        TestBackend.waitUntil(() -> type.getCount() == 10);
        assertEquals("类型", type.getSelectedItem());
        Browse.select(rent, R.id.sp_good_class_big, "房屋直达");
        Browse.select(rent, R.id.sp_good_school, "西安外事学院");
        TestBackend.waitUntil(() -> Browse.names(rent, "直达测试").equals(Collections.singletonList("直达测试房")));
        rent.findViewById(R.id.img_good_search_hh).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("直达测试房"), Browse.names(rent, "直达测试"));
        assertEquals(HouseDetailActivity.class.getName(), Browse.click(rent, "直达测试房").getComponent().getClassName());

        final List<String> both = Arrays.asList("直达测试房", "直达测试帐篷");
        // A keyword search drops the type filter, so the tent comes back beside the house.
        Browse.search(rent, "直达测试");
        TestBackend.waitUntil(() -> Browse.names(rent, "直达测试").equals(both));
        assertEquals("陕西西安西安外事学院", Browse.shown(Browse.row(rent, "帐篷"), R.id.tv_goods_address));
        // Two presses before either reply is handled (requests run at once) show the rows once.
        rent.findViewById(R.id.img_good_search_hh).performClick();
        rent.findViewById(R.id.img_good_search_hh).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(both, Browse.names(rent, "直达测试"));
        ((EditText) rent.findViewById(R.id.txt_good_search)).setText("");
        TestBackend.waitUntil(() -> Browse.names(rent, "直达测试").equals(Collections.singletonList("直达测试房")));
        // Another province offers only 暂无校区, which is no school filter.
        Browse.select(rent, R.id.sp_good_province, "北京");
        TestBackend.waitUntil(() -> Browse.names(rent, "直达测试").equals(Collections.singletonList("直达测试房")));

        // A screen opened with kcbh 012 selects 房屋直达 once its type spinner has loaded.
        final RentActivity house = Browse.open(RentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RentActivity.class).putExtra("kcbh", "012"));
        Spinner houseType = (Spinner) house.findViewById(R.id.sp_good_class_big);
        TestBackend.waitUntil(() -> houseType.getCount() == 10);
        assertEquals("房屋直达", houseType.getSelectedItem());
        // The qualified new builds the inner adapter class on the house screen for the shared
        // recycled-row check.
        Browse.recycledRowDropsDateAndPicture((rows, icons) -> house.new GoodsAdapter(rows, icons));
    }
}
