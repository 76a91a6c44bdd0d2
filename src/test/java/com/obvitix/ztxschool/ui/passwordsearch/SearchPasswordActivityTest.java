/*
 * Walks the forgot-password flow, building each screen from the intent the previous one started.
 * Each back control or finishing step is checked by the activity name that started reports, ending
 * with a success toast and a return to the login screen.
 */
package com.obvitix.ztxschool.ui.passwordsearch;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.obvitix.ztxschool.ui.mainfragment.UserFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchPasswordActivityTest {

    @Test
    public void forgotPasswordScreensLeadBackToLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rb_forgetpassword).performClick();
        SearchPasswordActivity search = Robolectric.buildActivity(SearchPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        search.findViewById(R.id.paw_back).performClick();
        assertEquals(LoginActivity.class.getName(), started(search));

        search.findViewById(R.id.sure).performClick();
        PhoneNumActivity phone = Robolectric.buildActivity(PhoneNumActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // The title back button and the turn-back link must both return to the search screen.
        phone.findViewById(R.id.two_back).performClick();
        assertEquals(SearchPasswordActivity.class.getName(), started(phone));
        phone.findViewById(R.id.tv_turn_back).performClick();
        assertEquals(SearchPasswordActivity.class.getName(), started(phone));
        // Finishing shows the password-changed toast and then goes back to login.
        phone.findViewById(R.id.btn_paw_finish).performClick();
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(phone));
    }
}
