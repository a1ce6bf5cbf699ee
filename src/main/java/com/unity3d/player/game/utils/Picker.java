/*
 * Shows a date picker dialog preset from a slash-separated default date and passes the chosen
 * date, as formatted text, to a callback. showDatePickerDialog parses the default into year,
 * zero-based month and day. If any part fails, it uses today's date instead. It turns an optional
 * style name into a theme resource through getStyleID and builds the dialog with or without that
 * theme. The listener formats the picked date with resultDateFormat, or with yyyyMMdd when that is
 * null or empty, and hands the string to PickerCallback.done.
 */
package com.unity3d.player.game.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Picker {
    public static final void showDatePickerDialog(Context context, String defDate, final String resultDateFormat, final PickerCallback pickerCallback, String styleName) {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // monthOfYear from the dialog is already zero-based like Calendar, so it is set as
                // given; fields not set here, such as time of day, keep their current values.
                cal.set(year, monthOfYear, dayOfMonth);
                // Example: picking 5 March 2024 with no format gives "20240305".
                String formatString = isNullOrEmpty(resultDateFormat) ? "yyyyMMdd" : resultDateFormat;
                pickerCallback.done(DateFormat.format(formatString, cal).toString());
            }
        };
        // -1 marks a part that is missing or rejected; if any one is still -1 after parsing, all
        // three are replaced by today's date below.
        int m_year = -1;
        int m_month = -1;
        int m_day = -1;
        // default date is expected as year/month/day
        if (!isNullOrEmpty(defDate)) {
            String[] arr = defDate.split("\\/");
            // Parts after the third are ignored, so "2024/3/5/x" still parses.
            if (arr.length >= 3) {
                // Only exactly two or four digits are accepted: "24" becomes 2024, "1999" stays
                // 1999, and "024" leaves the year at -1.
                if (arr[0].matches("^(\\d{4}|\\d{2})$")) {
                    m_year = Integer.parseInt(arr[0]);
                    // two-digit years are taken as 20xx
                    if (m_year >= 0 && m_year < 100) {
                        m_year += 2000;
                    }
                }
                Pattern p = Pattern.compile("^\\d{1,2}$");
                Matcher m = p.matcher(arr[1]);
                if (m.matches()) {
                    m_month = Integer.parseInt(arr[1]);
                    // Months 1 to 12 become zero-based for Calendar, so "03" becomes 2 (March); 0
                    // or 13 are rejected.
                    if (1 <= m_month && m_month <= 12) {
                        m_month--;
                    } else {
                        m_month = -1;
                    }
                }
                Matcher m2 = p.matcher(arr[2]);
                if (m2.matches()) {
                    m_day = Integer.parseInt(arr[2]);
                    // The day is only checked to lie in 1 to 31; it is not compared with the
                    // month's length.
                    if (1 > m_day || m_day > 31) {
                        m_day = -1;
                    }
                }
            }
        }
        if (m_year < 0 || m_month < 0 || m_day < 0) {
            Calendar c = Calendar.getInstance();
            m_year = c.get(Calendar.YEAR);
            m_month = c.get(Calendar.MONTH);
            m_day = c.get(Calendar.DAY_OF_MONTH);
        }
        // An id of 0 means no style name or no style of that name, and selects the constructor
        // without a theme.
        int resourceId = getStyleID(context, styleName);
        if (resourceId != 0) {
            new DatePickerDialog(context, resourceId, listener, m_year, m_month, m_day).show();
        } else {
            new DatePickerDialog(context, listener, m_year, m_month, m_day).show();
        }
    }

    public static final int getStyleID(Context context, String styleName) {
        // Returns 0 for a null or empty name, the same value getIdentifier gives when no style of
        // that name exists.
        if (isNullOrEmpty(styleName)) {
            return 0;
        }
        Resources res = context.getResources();
        return res.getIdentifier(styleName, "style", context.getPackageName());
    }

    public static final boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public interface PickerCallback {
        void done(String str);
    }
}
