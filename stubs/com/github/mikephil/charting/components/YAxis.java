package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis: only the members this app calls. The chart draws the left
 * axis's labels at the left edge and the right axis's at the right edge.
 */
public class YAxis extends AxisBase {

    /**
     * Only the side the app asks for; every data set is drawn against the left axis.
     */
    public enum AxisDependency {
        LEFT
    }
}
