/*
 * Robolectric tests that start the main list activity in web mode and check how its WebView, link
 * handling, JavaScript bridge and downloads behave. setUp writes the web-mode and language
 * preferences before starting the activity, so each test begins with the game page loaded, and
 * tearDown stops the harness server that every test shares. Tests drive the WebView client and the
 * "nesjs" bridge directly, then read the results from Robolectric shadows: the last loaded URL,
 * started intents, dialogs, toasts and wake locks. Download checks poll with waitFor, because
 * downloads finish off the main thread.
 */
package com.unity3d.player.listview;

import static com.unity3d.player.listview.AppHarness.prefs;
import static com.unity3d.player.listview.AppHarness.waitFor;
import static com.unity3d.player.listview.AppHarness.waitForStart;
import static com.unity3d.player.listview.AppHarness.waitForList;
import static com.unity3d.player.listview.AppHarness.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.game.activity.ErrorGameActivity;
import com.unity3d.player.game.activity.LiveActivity;
import com.unity3d.player.game.brs.DownloadTask;
import com.unity3d.player.game.brs.js.NFJavaScript;
import com.unity3d.player.game.wallpaper.BasicImageDownloader;

import garvinor.com.livestreaming.mlb.baseball.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class WebModeTest {
    private AppHarness app;
    private MainListViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.sample();
        // These preferences must be written before start(), since the first page load is what
        // webModeLoadsTheGamePageWithItsQuery checks, including the trailing lang=en.
        prefs().edit().putString("IS_WEB", "true").putString("settingskey", "{\"lang\":\"en\"}").commit();
        activity = app.start();
        webView = (WebView) activity.findViewById(R.id.webView1);
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    /**
     * The URL is both the assertion message and its subject, so a failing check prints the URL
     * that was actually loaded.
     */
    private String loaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void pickDate() {
        // Expects the newest dialog to be the date picker opened by a datepicker link. DatePicker
        // months are zero-based, so (2026, 11, 13) is 13 December, which is why the assertions
        // expect date=2026/12/13.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 13);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, so the reload is recorded before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webModeLoadsTheGamePageWithItsQuery() {
        // The timezone value in the middle of the query varies, so only the prefix and suffix are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded(), loaded().startsWith(app.server.getUrl()
                + "/mlb/xevent?xbrowser=10&package=garvinor.com.livestreaming.mlb.baseball&timezone="));
        assertTrue(loaded(), loaded().endsWith("&theme=1&activecode=eclipse&fullVersion=true&linkcast=true&played=1&lang=en"));
    }

    @Test
    public void pageLinksAreHandled() throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // With no link, the picked date goes to the harness server's score page.
        client.shouldOverrideUrlLoading(webView, "uniwebview://datepicker");
        pickDate();
        assertTrue(loaded(), loaded().startsWith(app.server.getUrl() + "/mlb/score?panel=true&date=2026/12/13&xbrowser=10"));
        client.shouldOverrideUrlLoading(webView, "uniwebview://datepicker?link=http://127.0.0.1/day?x=1");
        pickDate();
        assertTrue(loaded(), loaded().startsWith("http://127.0.0.1/day?x=1&date=2026/12/13&xbrowser=10"));
        // A link on another host is not followed, and the score page is loaded instead.
        client.shouldOverrideUrlLoading(webView, "uniwebview://datepicker?link=http://example.com/day");
        pickDate();
        assertTrue(loaded(), loaded().startsWith(app.server.getUrl() + "/mlb/score?panel=true&date=2026/12/13&xbrowser=10"));

        client.shouldOverrideUrlLoading(webView, "mailto:fan@example.com");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:fan@example.com", mail.getDataString());
        // Both kinds start LiveActivity and carry the data parameter in the "link" extra.
        for (String kind : new String[] {"live", "video"}) {
            client.shouldOverrideUrlLoading(webView, "uniwebview://" + kind + "?data=http://127.0.0.1/" + kind);
            Intent live = shadowOf(activity).getNextStartedActivity();
            assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
            assertEquals("http://127.0.0.1/" + kind, live.getStringExtra("link"));
        }
        // A same-host URL stays in the WebView with xbrowser=10 added. An outside host goes to
        // ACTION_VIEW, and the WebView keeps the previous page, as checked after it.
        client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/page");
        assertTrue(loaded(), loaded().startsWith("http://127.0.0.1/page?xbrowser=10&"));
        client.shouldOverrideUrlLoading(webView, "http://example.com/page");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/page", browser.getDataString());
        assertTrue(loaded(), loaded().startsWith("http://127.0.0.1/page?"));

        // An error on a frame that is not the main frame starts nothing. Only a main-frame error
        // opens the error screen.
        client.onReceivedError(webView, request(false), null);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        client.onReceivedError(webView, request(true), null);
        Intent error = shadowOf(activity).getNextStartedActivity();
        assertEquals(ErrorGameActivity.class.getName(), error.getComponent().getClassName());
        ErrorGameActivity errorScreen = Robolectric.buildActivity(ErrorGameActivity.class, error).setup().get();
        // Web mode is turned off before Retry, so the relaunched activity shows the list. Its six
        // rows come from the sample harness data.
        prefs().edit().putString("IS_WEB", "false").commit();
        errorScreen.findViewById(R.id.button_retry).performClick();
        assertTrue(errorScreen.isFinishing());
        Intent retry = shadowOf(errorScreen).getNextStartedActivity();
        MainListViewActivity again = Robolectric.buildActivity(MainListViewActivity.class, retry).setup().get();
        assertEquals(6, waitForList(again).getCount());
    }

    private static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("http://127.0.0.1/page");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    @Test
    public void bridgeHandsOnSettingsWallpaperAndAppDownload() throws Exception {
        // The bridge object is fetched from the WebView shadow under the name the page script
        // uses.
        NFJavaScript js = (NFJavaScript) shadowOf(webView).getJavascriptInterface("nesjs");
        js.setting("lang", "fr");
        // Reloading after setting("lang", "fr") shows that the bridge setting replaces the
        // preference value that setUp wrote.
        activity.loadWebDefault();
        assertTrue(loaded(), loaded().endsWith("&lang=fr"));

        byte[] bytes = {1, 2, 3, 4};
        // Serves these bytes from the harness and returns the base URL. The tests later compare
        // the saved files with the same bytes.
        String files = AppHarness.serveFile(bytes);
        js.setWall(files + "/wall.jpg");
        // The chooser is awaited rather than read at once, because it comes only after the
        // wallpaper download completes.
        Intent chooser = waitForStart(activity);
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("content", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
        // The downloaded wallpaper must be stored byte for byte at the path that
        // BasicImageDownloader reports.
        assertArrayEquals(bytes, Files.readAllBytes(new File(BasicImageDownloader.getPath("wall.jpg")).toPath()));

        js.downloadApp("app1", "App One", files + "/app1.apk");
        Intent install = waitForStart(activity);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The install intent must grant read access, because the APK is handed over through a
        // content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(bytes, Files.readAllBytes(new File(DownloadTask.getFullAppPath(activity, "app1")).toPath()));
    }

    @Test
    public void wallpaperFromABrokenLinkShowsAMessage() throws Exception {
        // A 404 response gives a toast that includes the HTTP status.
        BasicImageDownloader.setWall(activity, app.server.getUrl() + "/missing.jpg");
        waitForToast("Download failed: HTTP 404");
    }

    @Test
    public void wallpaperCutOffMidwayIsNotKept() throws Exception {
        // A latch already at zero does not hold the response back. The test waits for any toast,
        // then checks that the partial image was deleted.
        BasicImageDownloader.setWall(activity, AppHarness.serveCutOff(new CountDownLatch(0)) + "/cut.jpg");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > 0;
            }
        });
        assertFalse(new File(BasicImageDownloader.getPath("cut.jpg")).exists());
    }

    @Test
    public void appDownloadFailureShowsTheError() throws Exception {
        new DownloadTask(activity, "app2", "App Two").execute(app.server.getUrl() + "/missing.apk");
        // A missing APK gives a generic connection message, not the HTTP status shown for
        // wallpapers.
        waitForToast("Download error. Cannot connect to the Server. Check your internet connection and try again.");

        final File app3 = new File(DownloadTask.getFullAppPath(activity, "app3"));
        new DownloadTask(activity, "app3", "App Three").execute(AppHarness.serveCutOff(new CountDownLatch(0)) + "/app3.apk");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count is 2 because the app2 toast is still counted, so this waits for the
                // app3 result.
                return ShadowToast.shownToastCount() == 2;
            }
        });
        assertFalse(app3.exists());
    }

    @Test
    public void cancellingAnAppDownloadReleasesTheWakeLockAndDropsThePart() throws Exception {
        // The gate holds the cut-off response open until countDown, so the download is still
        // running when the test cancels it.
        CountDownLatch gate = new CountDownLatch(1);
        final DownloadTask task = new DownloadTask(activity, "app4", "App Four");
        task.execute(AppHarness.serveCutOff(gate) + "/app4.apk");
        final File app4 = new File(DownloadTask.getFullAppPath(activity, "app4"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the first 100 bytes are on disk, which shows the task is
                // mid-download before cancelling.
                return app4.length() == 100;
            }
        });
        // Cancelling the progress dialog is how the user stops the download. Idling the looper
        // delivers that cancel before the gate is released.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        gate.countDown();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return task.getStatus() == AsyncTask.Status.FINISHED;
            }
        });
        // After the task finishes, the wake lock must be released and the partial APK removed.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(app4.exists());
    }
}
