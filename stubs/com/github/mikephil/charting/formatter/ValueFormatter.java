package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's ValueFormatter: only the member this app uses. The one type that
 * both AxisBase.setValueFormatter (axis labels) and ChartData.setValueFormatter (value labels)
 * take, so the project's LC*ValueFormatter classes extend it.
 */
public abstract class ValueFormatter {

    /**
     * The text drawn for a value: an axis label or the label above a bar.
     */
    public abstract String getFormattedValue(float value);
}
