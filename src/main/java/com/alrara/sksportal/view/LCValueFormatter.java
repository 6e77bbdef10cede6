package com.alrara.sksportal.view;

import android.content.Context;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * Labels above the bars of the usage charts. TIME values are minutes and BANDWIDTH values are KB,
 * shown in the same units as the usage lists (unitFormatTime / unitFormatBandwidth of the usage
 * analytics pages).
 */
public class LCValueFormatter extends ValueFormatter {

    public enum FORMAT {
        TIME,
        BANDWIDTH
    }

    private FORMAT format;

    public LCValueFormatter(FORMAT format) {
        this.format = format;
    }

    @Override
    public String getFormattedValue(float value) {
        // Chart values are whole minutes or KB, so the cast drops nothing.
        if (format == FORMAT.TIME) {
            return unitFormatTime((int) value);
        }
        return unitFormatBandwidth((int) value);
    }

    /**
     * value is in minutes: 45 uses the minute format, 135 the hour format (2, 15), 1500 the day
     * format (1 day, 1 hour, 0 minutes).
     */
    static String unitFormatTime(int value) {
        Context context = LCApplication.getInstance().getContext();
        if (value < 60) {
            return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_min), value);
        } else if (value < 60 * 24) {
            return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_hour), value / 60, value % 60);
        } else {
            return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_day), value / (60 * 24), (value % (60 * 24)) / 60, value % 60);
        }
    }

    /**
     * value is in KB: 500 uses the KB format, 5120 the decimal MB format (5.0), 20480 the whole MB
     * format (20); GB likewise from 1024 * 1024 KB.
     */
    static String unitFormatBandwidth(int value) {
        Context context = LCApplication.getInstance().getContext();
        if (value < 1024) {
            return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_kb), value);
        } else if (value < 1024 * 1024) {
            double mbDbl = value / 1024d;
            if (mbDbl > 10) {
                return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_mb_int), (int) mbDbl);
            } else {
                return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_mb_double), mbDbl);
            }
        } else {
            double gbDbl = value / (1024d * 1024d);
            if (gbDbl > 10) {
                return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_gb_int), (int) gbDbl);
            } else {
                return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_gb_double), gbDbl);
            }
        }
    }

    /**
     * value is a rate in kbps, shown as the traffic page's toast shows it: 999 gives "999 kbps",
     * 1536 gives "1.5 Mbps".
     */
    static String unitFormatRate(int valueKbps) {
        Context context = LCApplication.getInstance().getContext();
        if (valueKbps < 1000) {
            return String.format(Locale.getDefault(), "%d %s", valueKbps, context.getString(R.string.network_traffic_unit_kbps));
        } else {
            return String.format(Locale.getDefault(), "%.1f %s", valueKbps / 1000.0, context.getString(R.string.network_traffic_unit_mbps));
        }
    }
}
