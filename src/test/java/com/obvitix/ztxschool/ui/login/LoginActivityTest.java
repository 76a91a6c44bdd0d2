/*
 * Robolectric tests of the login screen. The first checks the empty-field rules, a wrong password
 * and a successful login against a registered user. The second routes the app through a local HTTP
 * server that records each request, to check which calls carry a query string and how an
 * unreadable login reply is handled. Both read results from toasts, the stored user name and the
 * activities started.
 */
package com.obvitix.ztxschool.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;
import com.obvitix.ztxschool.ui.register.RegisterTitleActivity;
import com.obvitix.ztxschool.ui.util.SPUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static com.obvitix.ztxschool.ui.mainfragment.UserFragmentTest.meTab;
import static com.obvitix.ztxschool.ui.mainfragment.UserFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginChecksFieldsRejectsWrongPasswordAndOpensMainScreen() throws Exception {
        // Registers the account on the backend with password abc123 before the UI is used.
        TestBackend.get("http://www.school-app.example/ztxxyapp/UserRegistration?username=13900000015&pwd=abc123&zt=1");
        // The logged-out me tab's login button supplies the intent the login screen is built from.
        MainBottomActivity main = meTab(null);
        main.findViewById(R.id.login).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText name = (EditText) login.findViewById(R.id.et_zhanghu);
        EditText password = (EditText) login.findViewById(R.id.et_password);

        // A name of only spaces counts as empty.
        name.setText("  ");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("13900000015");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Failed field checks open no dialog, so no request was started.
        assertNull(ShadowDialog.getLatestDialog());

        password.setText("abc124");
        login.findViewById(R.id.bt_login).performClick();
        // A wrong password shows the error toast, keeps the screen open and stores no name.
        TestBackend.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(SPUtil.getInstance(login).getName());

        password.setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        // Success finishes the screen, stores the name and starts the main screen, whose logged-in
        // panel becomes visible.
        TestBackend.waitUntil(login::isFinishing);
        assertEquals("13900000015", SPUtil.getInstance(login).getName());
        assertEquals(MainBottomActivity.class.getName(), started(login));
        assertEquals(View.VISIBLE, main.findViewById(R.id.frame).getVisibility());
        assertTrue(ShadowToast.showedToast("登录成功"));
    }

    /**
     * Through a server that records each request and answers the login with text that is not JSON: register
     * and login send the password in the POST body, and the unreadable login reply fails instead of logging in.
     */
    @Test
    public void passwordsTravelInThePostBodyAndAnUnreadableLoginReplyFails() throws Exception {
        final StringBuilder seen = new StringBuilder();
        // Port 0 lets the system pick a free port, read back below for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // getRawQuery is null when the URI has no query, which shows up as "null" in the
            // record.
            seen.append(ex.getRequestMethod()).append(' ').append(ex.getRequestURI().getRawQuery()).append('\n');
            // Only the login servlet gets "<html>", which cannot be parsed as JSON; every other
            // path gets a JSON reply whose success field is 不存在.
            byte[] body = (ex.getRequestURI().getPath().endsWith("UserLoginServlet") ? "<html>"
                    : "{\"success\":\"不存在\"}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        TestBackend.start();
        // Set after the backend starts, so the app's plain HTTP requests go to the local server;
        // the finally block restores the backend's port.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.rb_zhuce).performClick();
            RegisterTitleActivity register = Robolectric.buildActivity(RegisterTitleActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            ((EditText) register.findViewById(R.id.et_email_number)).setText("13900000017");
            ((EditText) register.findViewById(R.id.et_passwords_com)).setText("pass17");
            ((EditText) register.findViewById(R.id.et_password_again)).setText("pass17");
            register.findViewById(R.id.btn_register1).performClick();
            // The registration step toasts the success text of the lookup reply.
            TestBackend.waitUntil(() -> "不存在".equals(ShadowToast.getTextOfLatestToast()));

            ((EditText) login.findViewById(R.id.et_zhanghu)).setText("13900000017");
            ((EditText) login.findViewById(R.id.et_password)).setText("pass17");
            login.findViewById(R.id.bt_login).performClick();
            // An unparseable login reply is reported with the network timeout toast and does not
            // log in.
            TestBackend.waitUntil(() -> "网络连接超时，请检查网络配置是否正常。".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(login.isFinishing());
            // The registration lookup is a GET with the username query, registering is a POST with
            // no query, and login is a POST with an empty query. So neither password appears in a
            // URL.
            assertEquals("GET username=13900000017\nPOST null\nPOST \n", seen.toString());
        } finally {
            // Restores the backend's port so later tests reach it again.
            System.setProperty("http.proxyPort", System.getProperty("backend.port"));
            server.stop(0);
        }
    }
}
