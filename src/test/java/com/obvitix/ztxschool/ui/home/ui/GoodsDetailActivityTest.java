/*
 * Publishes one rental listing with an uploaded photo through the shared Browse helpers, opens its
 * detail screen, and checks the shown fields, the photo list and three contact actions. The screen
 * is driven only through clicks and dialogs, and assertStarted, which HouseDetailActivityTest also
 * imports, then reads back the intent each action started. Each assertStarted call takes one
 * started intent, so the checks have to follow the clicks in the same order.
 */
package com.obvitix.ztxschool.ui.home.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.goods.Browse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obvitix.ztxschool.ui.goods.Browse.shown;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    @Test
    public void listingRowOpensTheGoodsDetailWithItsPhotoAndCallSmsAndReportDialogs() throws Exception {
        TestBackend.upload("goodsDetailTest.png");
        // The icon value ends in a slash, the form photo lists are stored in, so the detail screen
        // finds exactly one photo name. Only the discount and phone are passed among the extra
        // fields, so the contact, rent, cash, payment, description and condition checked below do
        // not come from these arguments.
        Browse.publish("OrdinaryServlet", "详情测试书", "001001", "陕西西安西北大学", "icon", "goodsDetailTest.png/",
                "discount", "八折", "phone", "13900000001");
        final GoodsDetailActivity detail = Browse.open(GoodsDetailActivity.class, Browse.detail("001", "详情测试书"));
        // The fields are filled by a reply that arrives later, so the name is polled before any
        // other field is read.
        TestBackend.waitUntil(() -> "详情测试书".equals(shown(detail, R.id.txt_goods_detail_name)));
        assertEquals("李明", shown(detail, R.id.txt_name));
        assertEquals("30", shown(detail, R.id.txt_rent_detail_price));
        assertEquals("100", shown(detail, R.id.txt_ya_jin));
        assertEquals("月付", shown(detail, R.id.pay_good_require_j));
        assertEquals("陕西西安西北大学", shown(detail, R.id.txt_good_address_j));
        assertEquals("详情测试书的介绍", shown(detail, R.id.tv_good_ms_j));
        assertEquals("九成新", shown(detail, R.id.txt_good_xjcd));
        assertEquals("八折", shown(detail, R.id.txt_good_zk));
        final ListView photos = (ListView) detail.findViewById(R.id.gb_good_img_j);
        // The photo list counts as ready only when its single row has a decoded drawable, and only
        // then is the placeholder image expected to be hidden.
        TestBackend.waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1
                && ((ImageView) photos.getAdapter().getView(0, null, photos)).getDrawable() != null);
        assertEquals(View.GONE, detail.findViewById(R.id.img_good_default).getVisibility());

        detail.findViewById(R.id.btn_contacts_phone).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要打电话吗？", shadowOf(dialog).getMessage().toString());
        // On this screen the positive button of the confirmation dialog places the call.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStarted(detail, Intent.ACTION_CALL, "tel:13900000001");

        detail.findViewById(R.id.btn_wen_jia).performClick();
        // The SMS choice is the dialog's neutral button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertStarted(detail, Intent.ACTION_SENDTO, "sms:13900000001");

        detail.findViewById(R.id.btn_ju_bao).performClick();
        assertEquals("举报电话", ShadowToast.getTextOfLatestToast());
        // The report button shows a toast and a list dialog, and the first item of that list calls
        // a fixed number rather than the seller's.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertStarted(detail, Intent.ACTION_CALL, "tel:02900000001");
    }

    /** The call or SMS intent that the screen started last (a dialog button's handler runs on the main looper). */
    static void assertStarted(android.app.Activity screen, String action, String uri) {
        // Draining the looper first lets the posted button handler run. getNextStartedActivity
        // then removes and returns the oldest started intent not yet read, and null means nothing
        // was started.
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(action, started.getAction());
        assertEquals(uri, started.getDataString());
    }
}
