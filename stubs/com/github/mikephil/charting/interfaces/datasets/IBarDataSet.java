package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * Stand-in for MPAndroidChart's IBarDataSet: a bar data set as BarData holds it.
 */
public interface IBarDataSet extends IDataSet<BarEntry> {

    /**
     * Legend labels of the stack segments, bottom up, or null.
     */
    String[] getStackLabels();
}
