package com.alrara.sksportal.view;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Labels of a chart's y axis. TIME axes are in minutes (usage time) and BANDWIDTH axes in kbps,
 * the unit of the traffic charts' samples.
 */
public class LCYAxisValueFormatter extends ValueFormatter {

    private LCValueFormatter.FORMAT format;

    public LCYAxisValueFormatter(LCValueFormatter.FORMAT format) {
        this.format = format;
    }

    @Override
    public String getFormattedValue(float value) {
        // Labels between whole values show the whole value below them.
        if (format == LCValueFormatter.FORMAT.TIME) {
            return LCValueFormatter.unitFormatTime((int) value);
        }
        return LCValueFormatter.unitFormatRate((int) value);
    }
}
