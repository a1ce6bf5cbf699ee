/*
 * Test harness for Robolectric. Building it starts a ScheduleServer over a JSON file on a free
 * port and writes that server's URL into the default preferences as the main, backup and base URL,
 * so a started MainListViewActivity fetches from it. Static helpers then idle the main looper
 * until a condition holds, such as a toast, a started activity or a list adapter. Other helpers
 * start loopback HTTP servers for downloads and read shown dialogs, logged requests and list rows.
 * Each test builds its own harness and has to stop server itself.
 */
package com.unity3d.player.listview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import garvinor.com.livestreaming.mlb.baseball.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import schedule.ScheduleServer;

/** Starts the schedule server stand-in, points the app's settings at it and drives the app. */
public class AppHarness {
    /**
     * Public so tests can stop the server and read its request log.
     */
    public final ScheduleServer server;

    public AppHarness(Path data) throws Exception {
        // Port 0 lets the system pick a free port.
        server = new ScheduleServer(0, data);
        // These static fields outlive a single activity, so every harness sets them before start
        // creates one.
        Config.TOURMENT = "mlb";
        MainListViewActivity.DEMO = false;
        // commit writes synchronously, so the activity created later by start reads these URLs and
        // the empty ad location.
        prefs().edit().putString("BASE_JSON_URL", server.getUrl())
                .putString("BASE_JSON_BACKUP_URL", server.getUrl())
                .putString("BASE_URL", server.getUrl()).putString("ADMOB_LOCATION", "").commit();
    }

    public static AppHarness sample() throws Exception {
        // The path is relative to the directory the tests run from.
        return new AppHarness(Paths.get("stubs/schedule/sample.json"));
    }

    public static AppHarness withData(String json) throws Exception {
        // A temporary file lets a test serve its own JSON; the text is written as UTF-8.
        Path data = Files.createTempFile("schedule", ".json");
        Files.write(data, json.getBytes("UTF-8"));
        return new AppHarness(data);
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public MainListViewActivity start() {
        // setup runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainListViewActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 20 ms sleep give the ten seconds. Idling first lets results that were
        // posted to the main thread run before each check. A timeout throws AssertionError, so the
        // test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the newest toast is compared, so a matching toast that was followed by
                // another does not count.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static Intent waitForStart(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Peeking leaves the intent queued; getNextStartedActivity then removes it, so a
                // later check sees the start that follows.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    public static ListAdapter waitForList(final MainListViewActivity activity) throws Exception {
        // The view is looked up once; its adapter stays null until the activity sets one.
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list.getAdapter();
    }

    /** A loopback server that answers every request with the given bytes; returns its URL. */
    public static String serveFile(final byte[] body) throws Exception {
        return serve(new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The content length is the body's size, and every path gets the same bytes.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
    }

    /** A loopback server that sends the start of a file, then drops the connection once gate opens. */
    public static String serveCutOff(final CountDownLatch gate) throws Exception {
        return serve(new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // A length of 0 makes HttpServer send the body chunked, so the client cannot learn
                // the full size from the headers. The 100 bytes are flushed so the client receives
                // part of the file. The handler then blocks until the test counts gate down, and
                // throwing ends the exchange before the body completes.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[100]);
                exchange.getResponseBody().flush();
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the connection is cut either way.
                    Thread.currentThread().interrupt();
                }
                throw new IOException("cut off");
            }
        });
    }

    private static String serve(HttpHandler handler) throws Exception {
        // Binds only to the loopback address, on a free port and with the default backlog.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", handler);
        files.start();
        // The URL has no path, so every request reaches the "/" handler.
        return "http://127.0.0.1:" + files.getAddress().getPort();
    }

    /** The titles of the alert dialogs shown so far, oldest first. */
    public static List<String> dialogTitles() {
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                // Dialogs that are not alerts, such as date pickers, are skipped; a null title
                // becomes the text "null".
                titles.add(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
            }
        }
        return titles;
    }

    public boolean requested(String part) {
        // Locks the request list so this scan does not overlap a change to it.
        synchronized (server.requests) {
            for (String request : server.requests) {
                // This is a substring match, so "game=nba" matches any logged request line that
                // contains it.
                if (request.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void waitForRequest(final String part) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return requested(part);
            }
        });
    }

    /** The three labels of a row, as the app's adapter shows them. */
    public static String row(MainListViewActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Builds a new row view from the adapter with no view to reuse, so it shows the current
        // data even before the list lays out. An empty row reads " |  | ".
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.textViewTop)).getText() + " | "
                + ((TextView) v.findViewById(R.id.textViewMid)).getText() + " | "
                + ((TextView) v.findViewById(R.id.textViewBottom)).getText();
    }
}
