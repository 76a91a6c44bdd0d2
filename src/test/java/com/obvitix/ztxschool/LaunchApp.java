package com.obvitix.ztxschool;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.obvitix.ztxschool.ui.home.menu.HomeMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app's launcher activity under Robolectric against a backend stand-in that is already running
 * (-Dbackend.port) and prints what the home tab shows. Left out of the test run; README names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        TestBackend.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obvitix.ztxschool");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gdv_rent_hot);
        TestBackend.waitUntil(() -> ((HomeMenu) grid.getAdapter().getItem(0)).getId() != null);
        System.out.println("Started " + activity.getClass().getName());
        System.out.println("City: " + ((TextView) activity.findViewById(R.id.txt_first_location_address)).getText());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println("Category: " + ((HomeMenu) grid.getAdapter().getItem(i)).getSplbmc());
        }
    }
}
