/*
 * Drives the region picker that the car publishing form opens for a result. Its province, city and
 * school spinners cascade into an editable text, and the confirm button returns that text to the
 * caller. pick chooses an item and then idles the main looper, so each cascade has run before the
 * next spinner is read. The result is handed back to the form by hand, using the same request
 * intent.
 */
package com.obvitix.ztxschool.ui.issue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.issue.car.PublishCarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static com.obvitix.ztxschool.ui.issue.PublishForms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProviceActivityTest {

    private static void pick(ProviceActivity provice, int spinner, String item) {
        choose(provice, spinner, item);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void regionPickerCascadesToSchoolsAndReturnsItsTextUnderTheCallersFlag() {
        PublishCarActivity form = Robolectric.buildActivity(PublishCarActivity.class).setup().get();
        form.findViewById(R.id.select_address).performClick();
        // The request intent is taken from the form's started-for-result list, so the picker sees
        // the caller's extras.
        Intent request = forResult(form);
        ProviceActivity provice = Robolectric.buildActivity(ProviceActivity.class, request).setup().get();
        // Spinner callbacks from setup only run once the looper is idled, and they fill in the
        // default school text.
        shadowOf(getMainLooper()).idle();
        EditText display = (EditText) provice.findViewById(R.id.display_edit);
        assertEquals("陕西西安校区", display.getText().toString());

        pick(provice, R.id.province_spinner, "北京");
        // A province with no schools offers only the no-campus entry. The text joins the province,
        // its first city and that entry without separators.
        assertEquals("暂无校区", ((Spinner) provice.findViewById(R.id.county_spinner)).getSelectedItem());
        assertEquals("北京东城区暂无校区", display.getText().toString());
        pick(provice, R.id.province_spinner, "陕西");
        pick(provice, R.id.city_spinner, "宝鸡");
        pick(provice, R.id.county_spinner, "宝鸡文理学院");
        assertEquals("陕西宝鸡宝鸡文理学院", display.getText().toString());

        // Hand-edited text with surrounding spaces is what gets returned, trimmed, rather than the
        // spinner choice.
        display.setText(" 陕西宝鸡宝鸡文理学院东校区 ");
        provice.findViewById(R.id.btn_display).performClick();
        // The picker answers with result code 1, and the form accepts that code.
        assertEquals(1, shadowOf(provice).getResultCode());
        shadowOf(form).receiveResult(request, 1, shadowOf(provice).getResultIntent());
        assertEquals("陕西宝鸡宝鸡文理学院东校区",
                text(form, R.id.txt_check_address));

        // Built without the form's intent, the picker stays open when confirm is pressed.
        ProviceActivity noCaller = Robolectric.buildActivity(ProviceActivity.class).setup().get();
        noCaller.findViewById(R.id.btn_display).performClick();
        assertFalse(noCaller.isFinishing());
    }
}
