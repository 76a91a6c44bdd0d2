/*
 * Robolectric tests of the main screen as started from the app's launcher entry. One checks that
 * the four-page pager and the bottom radio buttons follow each other, and that back asks before
 * exiting. The other checks that the home tab shows the located city and the category grid loaded
 * from the server. It also checks that a grid tap opens listings with the category and city, and
 * that leaving the home tab stops further location updates.
 */
package com.obvitix.ztxschool.ui.mainfragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.TestBackend;
import com.obvitix.ztxschool.ui.goods.GoodsActivity;
import com.obvitix.ztxschool.ui.home.menu.HomeMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainBottomActivityTest {

    /**
     * Asserts that the launcher intent for the package points at this activity, then builds the
     * screen from that intent.
     */
    private MainBottomActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obvitix.ztxschool");
        assertEquals(MainBottomActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainBottomActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherShowsFourTabsSwitchedByButtonsAndSwipesAndBackAsksToExit() {
        TestBackend.start();
        MainBottomActivity activity = launch();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_page);
        RadioGroup buttons = (RadioGroup) activity.findViewById(R.id.rg_bottom);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Buttons drive the pager and pager moves drive the checked button, so both directions are
        // checked.
        activity.findViewById(R.id.rdo_user).performClick();
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(R.id.rdo_business, buttons.getCheckedRadioButtonId());

        // Back opens a confirmation dialog rather than leaving.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确认退出？", shadowOf(dialog).getMessage().toString());
        // Keys other than back are not consumed.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void homeShowsBannerCityAndCategoryGridFromServerThatOpensListings() throws Exception {
        // The city the location lookup reports is read from this property; it is cleared after use
        // so later tests are not affected.
        System.setProperty("location.city", "西安");
        TestBackend.start();
        final MainBottomActivity activity = launch();
        // The home banner pager holds four pages.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.vp_first)).getAdapter().getCount());
        final TextView city = (TextView) activity.findViewById(R.id.txt_first_location_address);
        final GridView grid = (GridView) activity.findViewById(R.id.gdv_rent_hot);
        // Waits for both the city and the server grid, seen as a non-null id on the first menu
        // item.
        TestBackend.waitUntil(() -> "西安".contentEquals(city.getText())
                && ((HomeMenu) grid.getAdapter().getItem(0)).getId() != null);
        System.clearProperty("location.city");

        // Stays -1 if no item has code 012, and the lookup below then fails. With several matches
        // the last one is used.
        int house = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("012".equals(((HomeMenu) grid.getAdapter().getItem(i)).getKcbh())) {
                house = i;
            }
        }
        assertEquals("房屋直达", ((HomeMenu) grid.getAdapter().getItem(house)).getSplbmc());
        // The tap starts the listings screen with the item's name, code and id and the shown city
        // as extras.
        grid.performItemClick(grid.getAdapter().getView(house, null, grid), house, house);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("房屋直达", next.getStringExtra("data"));
        assertEquals("012", next.getStringExtra("kcbh"));
        assertEquals("b06911952b87dfd0a1b11e28202a37f7", next.getStringExtra("fid"));
        assertEquals("西安", next.getStringExtra("add"));

        // Leaving the home tab destroys its view, which stops its location client: a later fix changes nothing.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_page + ":0");
        ((ViewPager) activity.findViewById(R.id.vp_page)).setCurrentItem(3, false);
        System.setProperty("location.city", "宝鸡");
        // The new fix of 宝鸡 is requested after the tab change, and idling runs any callback. The
        // city must still read 西安.
        home.mLocationClient.requestLocation();
        shadowOf(getMainLooper()).idle();
        System.clearProperty("location.city");
        assertEquals("西安", city.getText().toString());
    }
}
