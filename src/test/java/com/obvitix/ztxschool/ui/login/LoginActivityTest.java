package com.obvitix.ztxschool.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;
import com.obvitix.ztxschool.ui.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        TestBackend.get("http://www.school-app.example/ztxxyapp/UserRegistration?username=13900000015&pwd=abc123&zt=1");
        MainBottomActivity main = meTab(null);
        main.findViewById(R.id.login).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText name = (EditText) login.findViewById(R.id.et_zhanghu);
        EditText password = (EditText) login.findViewById(R.id.et_password);

        name.setText("  ");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("13900000015");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        password.setText("abc124");
        login.findViewById(R.id.bt_login).performClick();
        TestBackend.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(SPUtil.getInstance(login).getName());

        password.setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        TestBackend.waitUntil(login::isFinishing);
        assertEquals("13900000015", SPUtil.getInstance(login).getName());
        assertEquals(MainBottomActivity.class.getName(), started(login));
        assertEquals(View.VISIBLE, main.findViewById(R.id.frame).getVisibility());
        assertTrue(ShadowToast.showedToast("登录成功"));
    }
}
