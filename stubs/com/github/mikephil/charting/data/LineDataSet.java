package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet: only the members this app calls. LineChart draws the
 * line and a circle on each entry. The axis, fill and highlight settings are not honoured: there is
 * one y scale, the app never turns the fill on, and a tap only reports the entry.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private int circleColor;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
        circleColor = getColor(0);
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    /**
     * Both axes share one y scale in this stand-in, so the dependency changes nothing.
     */
    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    /**
     * No fill is drawn in this stand-in, so its alpha is not used.
     */
    public void setFillAlpha(int alpha) {
    }

    /**
     * No fill is drawn in this stand-in, so its colour is not used.
     */
    public void setFillColor(int color) {
    }

    /**
     * A tap draws no highlight in this stand-in, so its colour is not used.
     */
    public void setHighLightColor(int color) {
    }
}
