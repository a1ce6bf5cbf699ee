/*
 * End-to-end tests of the schedule screen, each starting MainListViewActivity against the fresh
 * sample server from setUp. Each test drives the screen through clicks, dialogs and menu items and
 * waits on the main looper for the results. They cover the first fetch and its rows, the backup
 * URL, what happens when no server answers, remote settings and the switch to web mode, refresh,
 * game switching, date picking, row links, the share and feedback menu, and ads at listed
 * locations. tearDown stops whichever server app holds at the end, so a test that replaces app
 * leaves the new server there to be stopped.
 */
package com.unity3d.player.listview;

import static com.unity3d.player.listview.AppHarness.dialogTitles;
import static com.unity3d.player.listview.AppHarness.prefs;
import static com.unity3d.player.listview.AppHarness.row;
import static com.unity3d.player.listview.AppHarness.waitFor;
import static com.unity3d.player.listview.AppHarness.waitForStart;
import static com.unity3d.player.listview.AppHarness.waitForList;
import static com.unity3d.player.listview.AppHarness.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.game.activity.ErrorGameActivity;
import com.unity3d.player.game.activity.LiveActivity;

import garvinor.com.livestreaming.mlb.baseball.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // A new harness for every test, so each test begins with its own server and request log.
        app = AppHarness.sample();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    @Test
    public void nativeStartListsTheTournamentsGames() throws Exception {
        MainListViewActivity activity = app.start();
        // The sample yields six rows whose labels show each state: an updates count, a start time
        // with its channel, a live inning with bracketed numbers before the teams, and a finished
        // game.
        assertEquals(6, waitForList(activity).getCount());
        assertEquals("MLB", ((TextView) activity.findViewById(R.id.textViewTitleGame)).getText().toString());
        assertEquals("Boston Red Sox | New York Yankees | 1 Updated", row(activity, 0));
        assertEquals("Chicago Cubs | St. Louis Cardinals | "
                + EventGame.getDayReal("2026-12-21T23:10:00Z") + "[FOX]", row(activity, 1));
        assertEquals("[3] Los Angeles Dodgers | [2] San Francisco Giants | Live Top 5th", row(activity, 2));
        assertEquals("[4] Houston Astros | [7] Texas Rangers | Finished", row(activity, 3));
        // The fifth row has empty labels; the sixth is the donate row tapped in
        // tappingRowsOpensLinksAndDonate.
        assertEquals(" |  | ", row(activity, 4));
        // The first fetch asks for the configured tournament, followed by the start count.
        assertTrue(app.requested("GET /?game=mlb&played="));
    }

    @Test
    public void backupServerAnswersWhenTheMainOneFails() throws Exception {
        // Only the main URL points at a path that fails, so the six rows here must come from the
        // backup URL.
        prefs().edit().putString("BASE_JSON_URL", app.server.getUrl() + "/down").commit();
        MainListViewActivity activity = app.start();
        assertEquals(6, waitForList(activity).getCount());
        // The logged request to the failing path shows the main URL was tried first.
        assertTrue(app.requested("GET /down?game=mlb"));
    }

    @Test
    public void withNoServerTheAppOffersTheSwitchOrTheErrorScreen() throws Exception {
        // With both URLs failing and a network present, the app offers the switch dialog.
        prefs().edit().putString("BASE_JSON_URL", app.server.getUrl() + "/down")
                .putString("BASE_JSON_BACKUP_URL", app.server.getUrl() + "/down").commit();
        app.start();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialogTitles().contains("Switch to full version?");
            }
        });

        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next start opens the error screen instead, and it shows no
        // second switch dialog, so only one title is counted.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent error = waitForStart(app.start());
        assertEquals(ErrorGameActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(1, dialogTitles().size());
    }

    @Test
    public void remoteSettingsAreSavedAndTheRememberedSwitchStartsWebMode() throws Exception {
        app.server.stop();
        // This data holds only a configgame entry whose links act as remote settings: THEME is
        // saved as given, and USE_OLD_VERSION set to ALLWAY brings up the switch dialog.
        app = AppHarness.withData("[{\"tournament\":\"configgame\",\"links\":["
                + "{\"name\":\"THEME\",\"src\":\"2\"},{\"name\":\"USE_OLD_VERSION\",\"src\":\"ALLWAY\"}]}]");
        MainListViewActivity activity = app.start();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals("2", prefs().getString("THEME", ""));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Switch to full version?", shadowOf(dialog).getTitle().toString());
        // Picks the first list item and then presses the negative button. After the looper runs,
        // IS_WEB is stored as true and the activity finishes and starts itself again.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", prefs().getString("IS_WEB", ""));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The restarted activity, built from the captured intent, loads the mlb xevent page into
        // its WebView.
        MainListViewActivity web = Robolectric.buildActivity(MainListViewActivity.class, next).setup().get();
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl().contains("/mlb/xevent?"));
    }

    @Test
    public void pullToRefreshFetchesAgain() throws Exception {
        MainListViewActivity activity = app.start();
        waitForList(activity);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.activity_main_swipe_refresh_layout);
        // SwipeRefreshLayout keeps its listener in a private field, so the test reads it by
        // reflection and calls it as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly two requests: the first load and the refresh.
                return app.server.requests.size() == 2;
            }
        });
    }

    @Test
    public void gamesButtonSwitchesToTheSecondGame() throws Exception {
        // Two games in GAMES make the games button visible. Its dialog lists the games in upper
        // case, and picking the second one fetches again with game=nba and retitles the screen.
        prefs().edit().putString("GAMES", "mlb nba").commit();
        MainListViewActivity activity = app.start();
        waitForList(activity);
        View games = activity.findViewById(R.id.button2);
        assertEquals(View.VISIBLE, games.getVisibility());
        games.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("NBA", shadowOf(dialog).getItems()[1].toString());
        shadowOf(dialog).clickOnItem(1);
        app.waitForRequest("game=nba");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(activity, 0).startsWith("Boston Celtics");
            }
        });
        assertEquals("NBA", ((TextView) activity.findViewById(R.id.textViewTitleGame)).getText().toString());
    }

    @Test
    public void pickingADateFetchesThatDay() throws Exception {
        final MainListViewActivity activity = app.start();
        waitForList(activity);
        activity.findViewById(R.id.button1).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 11 is December: the request carries date=20261213, and that
        // day's data gives three rows, the first one live.
        picker.updateDate(2026, 11, 13);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitForRequest("&date=20261213");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() == 3;
            }
        });
        assertTrue(row(activity, 0).contains("Live Top 5th"));
    }

    @Test
    public void tappingRowsOpensLinksAndDonate() throws Exception {
        MainListViewActivity activity = app.start();
        waitForList(activity);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Position 2 is the Dodgers and Giants game, and its dialog is titled with short team
        // codes. The first item opens the live link and the second opens the radio link.
        list.performItemClick(null, 2, 2);
        AlertDialog links = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("LAD - SF", shadowOf(links).getTitle().toString());
        shadowOf(links).clickOnItem(0);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        // The live link opens LiveActivity with the link extra, while the radio link leaves as a
        // VIEW intent.
        assertEquals("http://127.0.0.1/live1", live.getStringExtra("link"));
        list.performItemClick(null, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/radio1", view.getDataString());

        list.performItemClick(null, 1, 1);
        // Tapping the second row starts nothing.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        list.performItemClick(null, 5, 5);
        // The sixth row opens the donate URL directly.
        assertEquals("http://127.0.0.1/donate", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuSharesFromTheFifthStartAndSendsFeedback() throws Exception {
        RoboMenu menu = new RoboMenu();
        // On a first start the share item is hidden. Storing PLAYED as 4 makes the next start the
        // fifth, and that start shows it.
        app.start().onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.share).isVisible());
        prefs().edit().putInt("PLAYED", 4).commit();
        MainListViewActivity activity = app.start();
        menu = new RoboMenu();
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.share).isVisible());
        shadowOf(activity).clickMenuItem(R.id.share);
        // Sharing goes through a chooser, and the wrapped intent's text ends with the store id of
        // the app's package.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=garvinor.com.livestreaming.mlb.baseball"));

        sendFeedback(activity, "Ann", "", "Great app");
        // A missing email is caught before empty content, and neither form is sent to the server.
        assertEquals("Please enter your email.", ShadowToast.getTextOfLatestToast());
        sendFeedback(activity, "Ann", "ann@example.com", "");
        assertEquals("What would you like to tell us, please insert it.", ShadowToast.getTextOfLatestToast());
        assertFalse(app.requested("/feedback"));
        sendFeedback(activity, "Ann", "ann@example.com", "Great app");
        // Waits without running the main looper, which would let a post made from it go out.
        for (int i = 0; i < 500 && !app.requested("POST /feedback"); i++) {
            Thread.sleep(20);
        }
        // The posted form is logged as its fields, and success shows the thank-you toast.
        assertTrue(app.requested("POST /feedback {data=Great app, name=Ann, email=ann@example.com}"));
        waitForToast("Thank you for your feedback.");
        // With the main URL on a failing path, the next send shows the failure toast.
        prefs().edit().putString("BASE_JSON_URL", app.server.getUrl() + "/down").commit();
        sendFeedback(activity, "Ann", "ann@example.com", "Great app");
        waitForToast("Your feedback could not be sent. Check your internet connection and try again.");
    }

    private static void sendFeedback(MainListViewActivity activity, String name, String email, String text) {
        shadowOf(activity).clickMenuItem(R.id.email);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.feedback_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.feedback_email)).setText(email);
        ((TextView) dialog.findViewById(R.id.feedback_content)).setText(text);
        // Idles queued work before the click, so only the click's own task is left for runOneTask.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs only the button's click: the feedback must be sent without the main thread.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void adsShowOnlyAtListedLocationsAndBackCloses() throws Exception {
        // Two interstitial locations and one rewarded location are listed.
        prefs().edit().putString("ADMOB_LOCATION", "date refresh").putString("ADMOB_REWARD_LOCATION", "bonus").commit();
        MainListViewActivity activity = app.start();
        shadowOf(Looper.getMainLooper()).idle();
        activity.actionUtils("popup");
        activity.actionUtilsRewarad("begin");
        // Unlisted locations show nothing, so no dialog has appeared yet.
        assertEquals(0, dialogTitles().size());
        activity.actionUtils("date");
        activity.actionUtilsRewarad("bonus");
        // Each listed location shows its ad, and the test sees these as alert dialogs with these
        // titles, in the order the calls were made.
        assertEquals(Arrays.asList("Interstitial ad", "Rewarded video ad"), dialogTitles());
        activity.onBackPressed();
        // Back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
