/*
 * Checks each chart formatter's output against the app's own string resources, formatted here with
 * the default locale. This covers minutes and volumes from LCValueFormatter, rates and minutes
 * from LCYAxisValueFormatter, and hour and date labels from LCXAxisValueFormatter. The last-week
 * dates are computed from the current date at run time, so the test holds on any day.
 */
package com.alrara.sksportal.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alrara.sksportal.R;
import com.alrara.sksportal.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The chart formatters give the texts the charts' callers show: usage time in min / h m / d h m,
 * usage volume in KB / MB / GB, traffic rates in kbps / Mbps, hours and dates on the x axis.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartFormatterTest {

    @Test
    public void valuesBecomeTheCallersTexts() {
        Context context = RuntimeEnvironment.getApplication();
        // The expected strings use the same default locale as the formatters, so decimal signs
        // match.
        Locale locale = Locale.getDefault();

        LCValueFormatter time = new LCValueFormatter(LCValueFormatter.FORMAT.TIME);
        assertEquals(String.format(locale, context.getString(R.string.usage_analytics_unit_min), 45), time.getFormattedValue(45f));
        // 135 minutes is 2 h 15 m, and 1500 minutes is 1440 + 60, which is 1 d 1 h 0 m.
        assertEquals(String.format(locale, context.getString(R.string.usage_analytics_unit_hour), 2, 15), time.getFormattedValue(135f));
        assertEquals(String.format(locale, context.getString(R.string.usage_analytics_unit_day), 1, 1, 0), time.getFormattedValue(1500f));

        LCValueFormatter volume = new LCValueFormatter(LCValueFormatter.FORMAT.BANDWIDTH);
        assertEquals(String.format(locale, context.getString(R.string.usage_analytics_unit_kb), 500), volume.getFormattedValue(500f));
        // 5120 KB / 1024 gives 5.0, formatted as a double in MB. 20480 KB gives 20, which uses the
        // MB integer string. 2097152 KB is 2 × 1024 × 1024, which is 2.0 GB.
        assertEquals(String.format(locale, context.getString(R.string.usage_analytics_unit_mb_double), 5.0), volume.getFormattedValue(5120f));
        assertEquals(String.format(locale, context.getString(R.string.usage_analytics_unit_mb_int), 20), volume.getFormattedValue(20480f));
        assertEquals(String.format(locale, context.getString(R.string.usage_analytics_unit_gb_double), 2.0), volume.getFormattedValue(2097152f));

        LCYAxisValueFormatter rate = new LCYAxisValueFormatter(LCValueFormatter.FORMAT.BANDWIDTH);
        // Rates below 1024 stay in kbps, and 1536 kbps shows as 1.5 Mbps with one decimal.
        assertEquals("999 " + context.getString(R.string.network_traffic_unit_kbps), rate.getFormattedValue(999f));
        assertEquals(String.format(locale, "%.1f ", 1.5) + context.getString(R.string.network_traffic_unit_mbps), rate.getFormattedValue(1536f));
        LCYAxisValueFormatter minutes = new LCYAxisValueFormatter(LCValueFormatter.FORMAT.TIME);
        // For TIME, the y-axis text is the same as the value formatter's, so 90 minutes gives the
        // same string from both.
        assertEquals(time.getFormattedValue(90f), minutes.getFormattedValue(90f));

        LCXAxisValueFormatter hours = new LCXAxisValueFormatter(Constants.PERIOD_TODAY);
        // Hour 0 shows as 12 am and hour 15 as 03 pm, with two-digit hours.
        assertEquals("12 " + context.getString(R.string.gen_am), hours.getFormattedValue(0f));
        assertEquals("03 " + context.getString(R.string.gen_pm), hours.getFormattedValue(15f));
        LCXAxisValueFormatter days = new LCXAxisValueFormatter(Constants.PERIOD_LAST_WEEK);
        // For the last week, index 0 is six days before today and index 6 is today.
        Calendar firstDay = Calendar.getInstance();
        firstDay.add(Calendar.DATE, -6);
        assertEquals(new SimpleDateFormat("MM/dd", locale).format(firstDay.getTime()), days.getFormattedValue(0f));
        assertEquals(new SimpleDateFormat("MM/dd", locale).format(Calendar.getInstance().getTime()), days.getFormattedValue(6f));
    }
}
