package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart's ILineDataSet: a line data set as LineData holds it.
 */
public interface ILineDataSet extends IDataSet<Entry> {

    /**
     * In dp.
     */
    float getLineWidth();

    /**
     * In dp.
     */
    float getCircleRadius();

    int getCircleColor();
}
