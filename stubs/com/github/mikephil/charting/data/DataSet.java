package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's DataSet: the shared base of BarDataSet and LineDataSet, holding the
 * entries, the label and the colours.
 */
public abstract class DataSet<E extends Entry> implements IDataSet<E> {

    private List<E> values;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private boolean drawValues = true;

    public DataSet(List<E> values, String label) {
        // A null list starts an empty set that entries are added to later.
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
    }

    /**
     * The set's own list: changes to it change the set.
     */
    public List<E> getValues() {
        return values;
    }

    public void setValues(List<E> values) {
        this.values = values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public E getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public void addEntry(E e) {
        values.add(e);
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.colors = new int[]{color};
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }
}
