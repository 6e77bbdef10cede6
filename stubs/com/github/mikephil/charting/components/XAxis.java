package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis: only the members this app calls. Its labels are drawn under
 * the chart, one per whole x value, through the axis formatter.
 */
public class XAxis extends AxisBase {

    /**
     * Only the position the app asks for; the labels always sit below the chart.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * The labels always sit below the chart, so the position changes nothing.
     */
    public void setPosition(XAxisPosition position) {
    }
}
