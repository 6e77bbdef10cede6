/*
 * Draws each set as straight segments with a filled circle and optional value per entry; unlike
 * MPAndroidChart, it draws no fill, curves, highlight or circle hole.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stand-in for MPAndroidChart's LineChart: only the members this app calls; draws its data plainly.
 * Each set is a line through its entries in the set's colour and width, with a circle on each
 * entry, and its values above the entries when values are on.
 */
public class LineChart extends Chart<LineData> {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getHitHalfWidth() {
        return 0.5f * (contentRight - contentLeft) / spanX;
    }

    @Override
    protected void drawData(Canvas canvas, LineData data) {
        linePaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                if (j == 0) {
                    path.moveTo(toPixelX(entry.getX()), toPixelY(entry.getY()));
                } else {
                    path.lineTo(toPixelX(entry.getX()), toPixelY(entry.getY()));
                }
            }
            // Only the first colour is used; MPAndroidChart colours each segment when a set has
            // several.
            linePaint.setColor(set.getColor(0));
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, linePaint);

            circlePaint.setColor(set.getCircleColor());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                float x = toPixelX(entry.getX());
                float y = toPixelY(entry.getY());
                canvas.drawCircle(x, y, set.getCircleRadius() * density, circlePaint);
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(data.getFormattedValue(entry.getY()), x, y - (set.getCircleRadius() + 2) * density, valuePaint);
                }
            }
        }
    }
}
