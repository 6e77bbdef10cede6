package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Stand-in for MPAndroidChart's BarChart: only the members this app calls; draws its data plainly.
 * One bar per entry centred on its x, stacked bars segment by segment in the set's colours, the
 * value above each bar through the data's formatter when values are on, and a legend of the stack
 * labels (or set labels) above the bars when the legend is on.
 */
public class BarChart extends Chart<BarData> {

    private static final float BAR_WIDTH = 0.85f;

    private final Legend legend = new Legend();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Half a bar of room is always kept at each end, so the first and last bars are never cut.
     */
    public void setFitBars(boolean enabled) {
    }

    @Override
    protected float getXOffset() {
        return 0.5f;
    }

    @Override
    protected float getHitHalfWidth() {
        return BAR_WIDTH / 2 * (contentRight - contentLeft) / spanX;
    }

    @Override
    protected void drawData(Canvas canvas, BarData data) {
        float halfWidth = getHitHalfWidth();
        float zero = toPixelY(Math.max(0f, lowY));
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry entry = set.getEntryForIndex(j);
                float x = toPixelX(entry.getX());
                if (x + halfWidth < contentLeft || x - halfWidth > contentRight) {
                    continue;
                }
                float[] yVals = entry.getYVals();
                if (yVals == null) {
                    barPaint.setColor(set.getColor(j));
                    canvas.drawRect(x - halfWidth, toPixelY(entry.getY()), x + halfWidth, zero, barPaint);
                } else {
                    float base = 0f;
                    for (int k = 0; k < yVals.length; k++) {
                        barPaint.setColor(set.getColor(k));
                        canvas.drawRect(x - halfWidth, toPixelY(base + yVals[k]), x + halfWidth, toPixelY(base), barPaint);
                        base += yVals[k];
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(data.getFormattedValue(entry.getY()), x, toPixelY(entry.getY()) - 2 * density, valuePaint);
                }
            }
        }
    }

    /**
     * Lays the legend out in rows from the top; draws it when a canvas is given. Returns its
     * height.
     */
    @Override
    protected float layoutLegend(Canvas canvas, float left, float top, float width) {
        BarData data = getData();
        if (!legend.isEnabled() || data == null) {
            return 0f;
        }
        float box = 8 * density;
        float gap = 4 * density;
        float rowHeight = Math.max(box, labelPaint.getFontSpacing());
        float x = left;
        float y = top;
        boolean any = false;
        labelPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            String[] labels = set.getStackLabels() != null ? set.getStackLabels() : new String[]{set.getLabel()};
            for (int k = 0; k < labels.length; k++) {
                if (labels[k] == null || labels[k].isEmpty()) {
                    continue;
                }
                float itemWidth = box + gap + labelPaint.measureText(labels[k]);
                if (legend.isWordWrapEnabled() && x > left && x + itemWidth > left + width) {
                    x = left;
                    y += rowHeight + gap;
                }
                if (canvas != null) {
                    barPaint.setColor(set.getColor(k));
                    canvas.drawRect(x, y + (rowHeight - box) / 2, x + box, y + (rowHeight + box) / 2, barPaint);
                    canvas.drawText(labels[k], x + box + gap, y + rowHeight * 0.8f, labelPaint);
                }
                x += itemWidth + 3 * gap;
                any = true;
            }
        }
        return any ? y - top + rowHeight + gap : 0f;
    }
}
