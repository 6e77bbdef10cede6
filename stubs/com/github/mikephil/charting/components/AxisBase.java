package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * Stand-in for MPAndroidChart's AxisBase: only the members this app calls, plus the getters the
 * charts draw from. Labels go through the formatter given, else a plain number.
 */
public abstract class AxisBase extends ComponentBase {

    private ValueFormatter valueFormatter;
    private boolean axisMinimumSet = false;
    private float axisMinimum = 0f;
    private int labelCount = 6;

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value);
        }
        return String.format(Locale.getDefault(), "%.0f", value);
    }

    /**
     * A fixed lower end; otherwise the axis starts at the data's lowest value.
     */
    public void setAxisMinimum(float min) {
        axisMinimumSet = true;
        axisMinimum = min;
    }

    public boolean isAxisMinimumSet() {
        return axisMinimumSet;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /**
     * Number of labels spread evenly from the lower to the upper end, both ends included.
     */
    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }
}
