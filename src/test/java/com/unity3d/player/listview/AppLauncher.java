/*
 * Prints rather than asserts: it starts the app on the sample schedule and waits for the list
 * adapter. It then prints the title, each row's three labels, whether the menu button and both
 * buttons are visible, and the latest toast, so the screen can be read from the console. The
 * server is stopped at the end.
 */
package com.unity3d.player.listview;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import garvinor.com.livestreaming.mlb.baseball.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user meets it, on the sample schedule, and prints its screen.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        AppHarness app = AppHarness.sample();
        MainListViewActivity activity = app.start();
        ListAdapter rows = AppHarness.waitForList(activity);
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.textViewTitleGame)).getText());
        // Printed row numbers start at 1, while adapter positions start at 0.
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println("Row " + (i + 1) + ": " + AppHarness.row(activity, i));
        }
        for (int id : new int[] {R.id.buttonMenu, R.id.button1, R.id.button2}) {
            View button = activity.findViewById(id);
            System.out.println("Button " + ((TextView) button).getText() + ": "
                    + (button.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        }
        // Prints null when no toast has been shown.
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        app.server.stop();
    }
}
