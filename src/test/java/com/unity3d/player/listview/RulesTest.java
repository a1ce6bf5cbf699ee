/*
 * Checks single helpers against a started app. The tests cover how the date picker reads its
 * default date, how event times become local time, which links LinkBean ignores, and how SPUtils
 * settings end up in a page URL. Tests that need an activity start the app on the sample schedule
 * and stop its server at the end.
 */
package com.unity3d.player.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.pm.PackageInfo;
import android.widget.DatePicker;

import com.unity3d.player.game.utils.Picker;
import com.unity3d.player.game.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static String pickerDate(MainListViewActivity activity, String defDate) {
        // Only the date the dialog opens on is read back, with its zero-based month shifted up by
        // one.
        Picker.showDatePickerDialog(activity, defDate, "yyyyMMdd", null, null);
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        return picker.getYear() + "/" + (picker.getMonth() + 1) + "/" + picker.getDayOfMonth();
    }

    @Test
    public void pickerParsesTheDefaultDateOrFallsBackToToday() throws Exception {
        AppHarness app = AppHarness.sample();
        MainListViewActivity activity = app.start();
        Calendar now = Calendar.getInstance();
        String today = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH);
        // Example: "2024/03/05" and "24/3/5" both open on 5 March 2024, so a two-digit year counts
        // as 2000 plus it and leading zeros are optional.
        assertEquals("2024/3/5", pickerDate(activity, "2024/03/05"));
        assertEquals("2024/3/5", pickerDate(activity, "24/3/5"));
        // Each of these falls back to today: a three-digit year, month 13, day 32, a missing day,
        // and dashes instead of slashes. The bad string is the assert message, so a failure names
        // it.
        for (String bad : new String[] {"024/03/05", "2024/13/05", "2024/03/32", "2024/03", "2024-03-05"}) {
            assertEquals(bad, today, pickerDate(activity, bad));
        }
        app.server.stop();
    }

    @Test
    public void dayRealShowsLocalTimeAndKeepsWhatItCannotRead() {
        TimeZone saved = TimeZone.getDefault();
        // The default zone is swapped for the check and restored in finally, so later tests keep
        // their own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            // Example: 18:05 UTC on 13 December is 03:05 on 14 December in Tokyo, which is nine
            // hours ahead, shown with the zone's short name. Text that cannot be parsed, such as
            // "tonight", comes back unchanged.
            assertEquals("03:05 AM 12/14 (JST)", EventGame.getDayReal("2026-12-13T18:05:00Z"));
            assertEquals("tonight", EventGame.getDayReal("tonight"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void linksWithoutTypeOrForAnInstalledAppAreIgnored() throws Exception {
        AppHarness app = AppHarness.sample();
        MainListViewActivity activity = app.start();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registers a fake installed package for LinkBean to find.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        String store = "https://play.google.com/store/apps/details?id=";
        // A link without a type is ignored, and an app link is ignored only when its store id
        // names an installed package.
        assertTrue(new LinkBean(new JSONObject("{name:'a',src:'http://127.0.0.1/a'}")).isIgnore());
        assertTrue(new LinkBean(new JSONObject("{name:'a',src:'" + store + "com.example.installed',type:'app'}")).isIgnore());
        assertFalse(new LinkBean(new JSONObject("{name:'a',src:'" + store + "com.example.other',type:'app'}")).isIgnore());
        app.server.stop();
    }

    @Test
    public void settingOverwritesAKeyAndUrlKeepsTheGivenQuery() throws Exception {
        AppHarness app = AppHarness.sample();
        MainListViewActivity activity = app.start();
        // The second lang replaces the first, so only fr reaches the URL.
        SPUtils.setting(activity, "lang", "en");
        SPUtils.setting(activity, "lang", "fr");
        SPUtils.setting(activity, "tab", "2");
        String url = SPUtils.getUrl(activity, "http://127.0.0.1/p?x=1");
        // The given query is kept and the app's parameters follow it, starting with xbrowser=10,
        // and played=1 matches the one start in this test. The saved settings come last, in either
        // order.
        assertTrue(url, url.startsWith("http://127.0.0.1/p?x=1&xbrowser=10&"));
        assertTrue(url, url.endsWith("&played=1&lang=fr&tab=2") || url.endsWith("&played=1&tab=2&lang=fr"));
        app.server.stop();
    }
}
