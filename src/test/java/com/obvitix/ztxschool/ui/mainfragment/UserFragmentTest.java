/*
 * Robolectric tests of the me tab. Two helpers are shared with other tests: one opens the main
 * screen on this tab for a given user, and one reads the class of the last screen an activity
 * started. Logged out, every row and the login button lead to login, while "more" still opens.
 * Logged in, the tab shows the user's name and avatar and opens the user's screens. The shop row
 * checks on the server whether the user has a shop, and confirming logout returns the tab to the
 * logged-out state.
 */
package com.obvitix.ztxschool.ui.mainfragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.issue.apply.ApplyShopActivity;
import com.obvitix.ztxschool.ui.login.LoginActivity;
import com.obvitix.ztxschool.ui.user.MoreActivity;
import com.obvitix.ztxschool.ui.user.erissue.ErIssueActivity;
import com.obvitix.ztxschool.ui.user.issue.IssueActivity;
import com.obvitix.ztxschool.ui.user.shop.ShopActivity;
import com.obvitix.ztxschool.ui.user.store.StoreActivity;
import com.obvitix.ztxschool.ui.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    /** The main screen with the me tab shown, logged in as user (null: logged out). */
    public static MainBottomActivity meTab(String user) {
        // The backend starts and the stored name is set before the activity is built, so the tab
        // opens in the wanted login state.
        TestBackend.start();
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).setName(user);
        MainBottomActivity main = Robolectric.buildActivity(MainBottomActivity.class).setup().get();
        main.findViewById(R.id.rdo_user).performClick();
        // Idling lets the tab switch and its posted work finish before the screen is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** The class name of the screen the activity started last. */
    public static String started(android.app.Activity activity) {
        // Reading the next started intent consumes it, so each call reports only what started
        // since the last call, or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void clickRow(ListView rows, int position) {
        // Builds the row's view and clicks it, passing the position as the item id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    @Test
    public void loggedOutEveryEntryLeadsToLogin() {
        MainBottomActivity main = meTab(null);
        // The layoutz panel is shown when logged out and the frame panel when logged in; the pair
        // flips on logout below.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutz).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.frame).getVisibility());
        main.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        ListView rows = (ListView) main.findViewById(R.id.lst_user_info);
        assertEquals(4, rows.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            clickRow(rows, i);
            assertEquals(LoginActivity.class.getName(), started(main));
        }
        main.findViewById(R.id.more_enter).performClick();
        assertEquals(MoreActivity.class.getName(), started(main));
    }

    @Test
    public void loggedInShowsNameAvatarRowsShopCheckAndLogout() throws Exception {
        String user = "me_tab@test.cn";
        // Registers the user, uploads an avatar image and sets it as the user's icon, so the tab
        // has a picture to load.
        TestBackend.get("http://www.school-app.example/ztxxyapp/UserRegistration?username=" + user + "&pwd=abc123&zt=0");
        TestBackend.upload("me_tab.jpg");
        TestBackend.get("http://www.campus-shop.example/schoolapp/UpdateImproveDataServlet?userid=" + user
                + "&list=" + URLEncoder.encode("{\"icon\":\"me_tab.jpg\"}", "UTF-8"));
        final MainBottomActivity main = meTab(user);
        assertEquals(View.VISIBLE, main.findViewById(R.id.frame).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutz).getVisibility());
        assertEquals(user, ((TextView) main.findViewById(R.id.tv_user_jh)).getText().toString());
        final ImageView avatar = (ImageView) main.findViewById(R.id.img_user);
        // The avatar loads asynchronously; the wait ends once a 30-pixel-wide bitmap is shown.
        TestBackend.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 30);

        final ListView rows = (ListView) main.findViewById(R.id.lst_user_info);
        clickRow(rows, 0);
        assertEquals(IssueActivity.class.getName(), started(main));
        clickRow(rows, 1);
        assertEquals(ErIssueActivity.class.getName(), started(main));
        clickRow(rows, 2);
        assertEquals(StoreActivity.class.getName(), started(main));
        // The shop row asks the server first, so the started screen is awaited. With no shop it
        // opens the application screen.
        clickRow(rows, 3);
        // A one-slot array lets the wait lambda keep the started class, because a lambda cannot
        // assign a local variable.
        final String[] shop = new String[1];
        TestBackend.waitUntil(() -> (shop[0] = started(main)) != null);
        assertEquals(ApplyShopActivity.class.getName(), shop[0]);
        // After the shop is created on the server, the same row opens the shop screen instead.
        TestBackend.get("http://www.campus-shop.example/schoolapp/ToApplyForShopsServlet?userid=" + user + "&list="
                + URLEncoder.encode("{\"shopName\":\"me_tab shop\"}", "UTF-8"));
        clickRow(rows, 3);
        TestBackend.waitUntil(() -> (shop[0] = started(main)) != null);
        assertEquals(ShopActivity.class.getName(), shop[0]);

        // Tapping the name asks to log out; confirming clears the stored name and swaps the panels
        // back.
        main.findViewById(R.id.tv_user_jh).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutz).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.frame).getVisibility());
        assertNull(SPUtil.getInstance(main).getName());
        clickRow(rows, 2);
        assertEquals(LoginActivity.class.getName(), started(main));
    }
}
