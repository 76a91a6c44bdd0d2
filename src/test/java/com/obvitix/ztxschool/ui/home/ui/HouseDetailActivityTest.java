/*
 * Publishes one house through a different servlet than the goods test, with flat fields and
 * yes-or-no facilities. It then opens the detail screen and checks every field, the facility grid,
 * the photo grid and four contact actions. Contact actions are verified with assertStarted from
 * GoodsDetailActivityTest, so each check takes one started intent in click order.
 */
package com.obvitix.ztxschool.ui.home.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.goods.Browse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obvitix.ztxschool.ui.goods.Browse.shown;
import static com.obvitix.ztxschool.ui.home.ui.GoodsDetailActivityTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HouseDetailActivityTest {

    @Test
    public void houseRowOpensTheHouseDetailWithPhotoFacilitiesAndContactDialogs() throws Exception {
        TestBackend.upload("houseDetailTest.png");
        // The facilities set to true are broadband, bed and air conditioner and all others are
        // false, so exactly three facility labels should be marked.
        Browse.publish("ReleasegoodsServlet", "详情测试房", "012002", "陕西西安西北大学", "name", "houseDetailTest.png/",
                "phone", "13900000002", "houseType", "两室一厅", "area", "80", "bedroom", "主卧", "orientation", "南",
                "style", "普通住宅", "require", "限女生", "decorate", "精装修", "houseCashStyle", "押一付三",
                "floor", "3", "totalFloor", "6", "detailaddr", "雁塔路1号", "broadband", true, "tv", false,
                "sofa", false, "washer", false, "bed", true, "fridge", false, "conditioner", true, "heater", false,
                "wardrobe", false, "heating", false);
        final HouseDetailActivity detail = Browse.open(HouseDetailActivity.class, Browse.detail("012", "详情测试房"));
        // The fields arrive with a later reply, so the name is polled before the others are read.
        TestBackend.waitUntil(() -> "详情测试房".equals(shown(detail, R.id.txt_house_name_j)));
        assertEquals("30", shown(detail, R.id.txt_house_rent_price));
        assertEquals("100", shown(detail, R.id.txt_house_ya_jin));
        assertEquals("李明", shown(detail, R.id.txt_house_contacts));
        assertEquals("月付", shown(detail, R.id.pay_house_require_j));
        assertEquals("80", shown(detail, R.id.tv_mj_j));
        assertEquals("两室一厅", shown(detail, R.id.tv_hx_j));
        assertEquals("精装修", shown(detail, R.id.tv_zxcd_j));
        // Floor and total floor are combined as floor/total followed by a unit, so 3 and 6 give
        // the text asserted here.
        assertEquals("3/6 层", shown(detail, R.id.tv_lc_j));
        assertEquals("普通住宅", shown(detail, R.id.tv_style_j));
        assertEquals("南", shown(detail, R.id.tv_cx_j));
        assertEquals("主卧", shown(detail, R.id.tv_ws_j));
        assertEquals("限女生", shown(detail, R.id.tv_yq_j));
        // The region and detailaddr are joined with no separator.
        assertEquals("陕西西安西北大学雁塔路1号", shown(detail, R.id.txt_house_address_j));
        assertEquals("押一付三", shown(detail, R.id.txt_house_yq_j));

        GridView facilities = (GridView) detail.findViewById(R.id.jgb_house_other_info);
        int orange = detail.getResources().getColor(R.color.orange);
        List<String> ticked = new ArrayList<>();
        for (int i = 0; i < facilities.getAdapter().getCount(); i++) {
            TextView label = (TextView) facilities.getAdapter().getView(i, null, facilities)
                    .findViewById(R.id.txt_car_other_jj);
            // A label counts as ticked when its text colour equals the orange resource colour.
            // Labels are trimmed because their text may carry surrounding spaces.
            if (label.getCurrentTextColor() == orange) {
                ticked.add(label.getText().toString().trim());
            }
        }
        // Only the three facilities published as true are ticked, listed in grid order.
        assertEquals(Arrays.asList("宽带", "床", "空调"), ticked);
        final GridView photos = (GridView) detail.findViewById(R.id.gb_house_img_j);
        TestBackend.waitUntil(() -> photos.getAdapter().getCount() == 1
                && ((ImageView) photos.getAdapter().getView(0, null, photos)).getDrawable() != null);

        // The call icon starts the call with no dialog.
        detail.findViewById(R.id.img_house_detail_call).performClick();
        assertStarted(detail, Intent.ACTION_CALL, "tel:13900000002");
        detail.findViewById(R.id.ly_house_detail_phone).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要打电话吗？", shadowOf(dialog).getMessage().toString());
        // Unlike the goods detail screen, this confirmation dialog places the call from its
        // negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertStarted(detail, Intent.ACTION_CALL, "tel:13900000002");
        detail.findViewById(R.id.ly_house_see_pr).performClick();
        // The SMS choice is again the neutral button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertStarted(detail, Intent.ACTION_SENDTO, "sms:13900000002");
        detail.findViewById(R.id.ly_house_jubao).performClick();
        // Here the second item of the report list is the one that calls the fixed report number.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertStarted(detail, Intent.ACTION_CALL, "tel:02900000002");
    }
}
