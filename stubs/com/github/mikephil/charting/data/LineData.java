package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stand-in for MPAndroidChart's LineData: the data of a LineChart, filled set by set.
 */
public class LineData extends ChartData<ILineDataSet> {

    public LineData() {
        super();
    }
}
