/*
 * Robolectric test of the publish tab on the main screen. It starts from the continue button of
 * the publish success screen and checks that the main screen opens on that tab. The tab offers the
 * publish or apply-shop choice only once. The car entry asks a logged-out user to log in, and
 * after login each entry opens its own publishing flow.
 */
package com.obvitix.ztxschool.ui.mainfragment;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.ershouPublish.BigTypeActivity;
import com.obvitix.ztxschool.ui.issue.ChooseWayActivity;
import com.obvitix.ztxschool.ui.issue.PublishSuccessActivity;
import com.obvitix.ztxschool.ui.issue.apply.ApplyShopActivity;
import com.obvitix.ztxschool.ui.issue.car.PublishCarActivity;
import com.obvitix.ztxschool.ui.issue.type.PublishTypeActivity;
import com.obvitix.ztxschool.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static com.obvitix.ztxschool.ui.issue.PublishForms.login;
import static com.obvitix.ztxschool.ui.issue.PublishForms.start;
import static com.obvitix.ztxschool.ui.issue.PublishForms.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishFragmentTest {

    /**
     * Idles the main looper after the click so posted work runs before the test checks what was
     * started.
     */
    private static void tap(MainBottomActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void continuingAfterPublishLandsOnThePublishTabWhichOffersTheChoiceOnceAndThePublishFlowsCarOnlyLoggedIn() {
        TestBackend.start();
        PublishSuccessActivity done = Robolectric.buildActivity(PublishSuccessActivity.class).setup().get();
        done.findViewById(R.id.btn_continue).performClick();
        // Continuing starts the main screen, which opens on page 2 with the issue button checked.
        MainBottomActivity main = start(done, MainBottomActivity.class);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_page)).getCurrentItem());
        assertEquals(R.id.rdo_issue, ((RadioGroup) main.findViewById(R.id.rg_bottom)).getCheckedRadioButtonId());

        // Showing the publish tab starts the choice screen; applying for a shop opens the shop
        // application, and continuing to publish finishes the choice.
        ChooseWayActivity choice = start(main, ChooseWayActivity.class);
        choice.findViewById(R.id.apply_shop).performClick();
        assertEquals(ApplyShopActivity.class.getName(),
                shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        choice.findViewById(R.id.btn_con_pub).performClick();
        assertTrue(choice.isFinishing());
        // Leaving and returning to the tab starts nothing, so the choice is shown only once per
        // main screen.
        tap(main, R.id.rdo_home);
        tap(main, R.id.rdo_issue);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Logged out, the car entry shows a toast and opens the login screen instead of the flow.
        tap(main, R.id.btn_pub_car);
        assertEquals("您还没有登录，请先登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login("carowner");
        // Parallel arrays: each entry button is expected to start the flow class at the same
        // index.
        int[] entries = {R.id.btn_pub_rent, R.id.btn_pub_ershou, R.id.btn_pub_car};
        Class<?>[] flows = {PublishTypeActivity.class, BigTypeActivity.class, PublishCarActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(main, entries[i]);
            assertEquals(flows[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
