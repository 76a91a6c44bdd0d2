/*
 * Tests registration against the test backend, reaching the register screen the way the login
 * screen does. Each submission fills the three fields, taps register and waits for a toast, so one
 * form can be resubmitted with new values. The tests cover a successful phone registration
 * followed by a login and a duplicate name, each client-side validation message, and the email
 * form hosted on its own.
 */
package com.obvitix.ztxschool.ui.register;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTitleActivityTest {

    /** The register screen as the login screen opens it. */
    private static RegisterTitleActivity open() {
        TestBackend.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rb_zhuce).performClick();
        return Robolectric.buildActivity(RegisterTitleActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Fills the form, taps register and returns the toast that the server's answers lead to. */
    private static String submit(RegisterTitleActivity screen, String name, String pwd, String again)
            throws Exception {
        // Clearing the toast first makes the wait below end on this submission's toast rather than
        // on one left from an earlier call.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_email_number)).setText(name);
        ((EditText) screen.findViewById(R.id.et_passwords_com)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_password_again)).setText(again);
        screen.findViewById(R.id.btn_register1).performClick();
        TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registeredPhoneUserCanLogInAndTheNameIsThenTaken() throws Exception {
        RegisterTitleActivity screen = open();
        // A successful registration closes the screen, and the backend then accepts a login with
        // the same name and password.
        assertEquals("注册成功", submit(screen, "13900000016", "pass16", "pass16"));
        assertEquals(true, screen.isFinishing());
        assertEquals("{\"success\":\"登录成功\"}", TestBackend.get(
                "http://www.campus-service.example/schoolapp/UserLoginServlet?username=13900000016&pwd=pass16"));

        // A second screen submitting the same name gets the duplicate message and stays open.
        screen = open();
        assertEquals("用户名已存在", submit(screen, "13900000016", "pass16", "pass16"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void formChecksNameKindPasswordAndConfirmation() throws Exception {
        RegisterTitleActivity screen = open();
        assertEquals("用户名不能为空", submit(screen, "", "pass16", "pass16"));
        // Neither an address without a dot after the at sign nor this 11-digit number beginning
        // 154 is accepted as a name.
        assertEquals("用户名输入错误", submit(screen, "reg16@test", "pass16", "pass16"));
        assertEquals("用户名输入错误", submit(screen, "15400000016", "pass16", "pass16"));
        assertEquals("密码不能为空", submit(screen, "reg16@test.cn", "", ""));
        // An underscore or a five-character password is refused, whatever the kind of name.
        assertEquals("请输入合法的密码", submit(screen, "reg16@test.cn", "pass_16", "pass_16"));
        assertEquals("请输入合法的密码", submit(screen, "13900000116", "pas16", "pas16"));
        assertEquals("两次输入的密码不一致", submit(screen, "13900000116", "pass16", "pass61"));
        assertFalse(screen.isFinishing());
        // None of these rejected submissions reached the server, since the phone number used still
        // does not exist there.
        assertEquals("{\"success\":\"不存在\"}", TestBackend.get(
                "http://www.school-app.example/ztxxyapp/ThereAreServlet?username=13900000116"));
    }

    @Test
    public void emailFormRegistersAnEmailName() throws Exception {
        TestBackend.start();
        // The email form is hosted as a fragment in a bare FragmentActivity, and success is
        // detected by the host finishing rather than by waiting for a toast.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EmailRegisterFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ((EditText) host.findViewById(R.id.et_email_number)).setText("reg17@test.cn");
        ((EditText) host.findViewById(R.id.et_passwords_com)).setText("pass17");
        ((EditText) host.findViewById(R.id.et_password_again)).setText("pass17");
        host.findViewById(R.id.btn_register1).performClick();
        TestBackend.waitUntil(host::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }
}
