package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for MPAndroidChart's Chart and BarLineChartBase: only the members this app calls. Keeps
 * the data it is given and draws it plainly: the left (and right) axis labels through their
 * formatters, the x labels under the chart, and the data through the subclass. The window shows at
 * most setVisibleXRangeMaximum x units, starting at the x given to moveViewToX but never past the
 * last entry. A tap reports the entry under it to the OnChartValueSelectedListener, or
 * onNothingSelected. Drag and zoom settings are not honoured: the view does not scroll or zoom.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private T data;
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private boolean drawGridBackground = false;
    private boolean drawBorders = false;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float viewX = Float.NaN;

    private float downX;
    private float downY;

    protected final float density;
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // The content area and the visible ranges of the last layout, in pixels and in data units.
    protected float contentLeft;
    protected float contentTop;
    protected float contentRight;
    protected float contentBottom;
    protected float lowX;
    protected float spanX;
    protected float lowY;
    protected float spanY;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        linePaint.setStrokeWidth(density);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /**
     * Drops the data; the chart draws empty until new data is set.
     */
    public void clear() {
        data = null;
        viewX = Float.NaN;
        invalidate();
    }

    /**
     * The data's ranges are read at each draw, so a redraw is all a change needs.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * The view does not scroll in this stand-in, so there is nothing to turn on or off.
     */
    public void setDragEnabled(boolean enabled) {
    }

    /**
     * The view does not zoom in this stand-in, so there is nothing to turn on or off.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * The view does not zoom in this stand-in, so there is nothing to turn on or off.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        this.visibleXRangeMaximum = range;
        invalidate();
    }

    public void moveViewToX(float x) {
        this.viewX = x;
        invalidate();
    }

    /**
     * Room kept on each side of the entries, in x units (bars are centred on their x).
     */
    protected float getXOffset() {
        return 0f;
    }

    /**
     * How far from an entry's x, in pixels, a tap still hits it.
     */
    protected abstract float getHitHalfWidth();

    /**
     * Height the subclass needs above the content for a legend at this width; 0 for none.
     */
    protected float layoutLegend(Canvas canvas, float left, float top, float width) {
        return 0f;
    }

    protected abstract void drawData(Canvas canvas, T data);

    protected float toPixelX(float x) {
        return contentLeft + (x - lowX) / spanX * (contentRight - contentLeft);
    }

    protected float toPixelY(float y) {
        return contentBottom - (y - lowY) / spanY * (contentBottom - contentTop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = 4 * density;
        float textHeight = labelPaint.getFontSpacing();
        float left = getPaddingLeft() + gap;
        float right = getWidth() - getPaddingRight() - gap;
        float top = getPaddingTop() + gap;
        float bottom = getHeight() - getPaddingBottom() - gap;

        top += layoutLegend(null, left, top, right - left);
        layoutRanges();

        int labelCount = Math.max(2, axisLeft.getLabelCount());
        float labelWidth = 0f;
        for (int i = 0; i < labelCount; i++) {
            labelWidth = Math.max(labelWidth, labelPaint.measureText(axisLeft.getFormattedLabel(yLabelValue(i, labelCount))));
        }
        contentLeft = axisLeft.isEnabled() ? left + labelWidth + gap : left;
        contentRight = axisRight.isEnabled() ? right - labelWidth - gap : right;
        contentTop = top + textHeight / 2;
        contentBottom = xAxis.isEnabled() ? bottom - textHeight - gap : bottom;
        if (contentRight <= contentLeft || contentBottom <= contentTop) {
            return;
        }

        layoutLegend(canvas, left, getPaddingTop() + gap, right - left);

        if (drawGridBackground) {
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(contentLeft, contentTop, contentRight, contentBottom, linePaint);
        }

        // y labels with a faint grid line each
        linePaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < labelCount; i++) {
            float value = yLabelValue(i, labelCount);
            float y = toPixelY(value);
            linePaint.setColor(Color.rgb(225, 225, 225));
            canvas.drawLine(contentLeft, y, contentRight, y, linePaint);
            float baseline = y + textHeight / 3;
            if (axisLeft.isEnabled()) {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLeft.getFormattedLabel(value), contentLeft - gap, baseline, labelPaint);
            }
            if (axisRight.isEnabled()) {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisRight.getFormattedLabel(value), contentRight + gap, baseline, labelPaint);
            }
        }

        // x labels at whole x values, thinned out so that they do not overlap
        if (xAxis.isEnabled() && data != null && data.getEntryCount() > 0) {
            int first = (int) Math.ceil(lowX);
            int last = (int) Math.floor(lowX + spanX);
            float widest = 0f;
            for (int x = first; x <= last; x++) {
                widest = Math.max(widest, labelPaint.measureText(xAxis.getFormattedLabel(x)));
            }
            float unit = (contentRight - contentLeft) / spanX;
            int step = Math.max(1, (int) Math.ceil((widest + gap) / unit));
            labelPaint.setTextAlign(Paint.Align.CENTER);
            for (int x = first; x <= last; x += step) {
                canvas.drawText(xAxis.getFormattedLabel(x), toPixelX(x), contentBottom + gap + textHeight * 0.8f, labelPaint);
            }
        }

        linePaint.setColor(Color.GRAY);
        canvas.drawLine(contentLeft, contentBottom, contentRight, contentBottom, linePaint);
        if (drawBorders) {
            canvas.drawRect(contentLeft, contentTop, contentRight, contentBottom, linePaint);
        }

        if (data != null) {
            canvas.save();
            canvas.clipRect(contentLeft, contentTop - textHeight / 2, contentRight, contentBottom);
            valuePaint.setColor(data.getValueTextColor());
            valuePaint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
            valuePaint.setTextAlign(Paint.Align.CENTER);
            drawData(canvas, data);
            canvas.restore();
        }
    }

    private float yLabelValue(int index, int count) {
        return lowY + spanY * index / (count - 1);
    }

    /**
     * The visible x window and the y range, from the data and the axis settings.
     */
    private void layoutRanges() {
        float minX = 0f;
        float maxX = 1f;
        float minY = 0f;
        float maxY = 1f;
        if (data != null && data.getEntryCount() > 0) {
            minX = data.getXMin() - getXOffset();
            maxX = data.getXMax() + getXOffset();
            if (maxX <= minX) {
                minX -= 0.5f;
                maxX += 0.5f;
            }
            minY = data.getYMin();
            maxY = data.getYMax();
        }
        if (axisLeft.isAxisMinimumSet()) {
            minY = axisLeft.getAxisMinimum();
        }
        if (maxY <= minY) {
            maxY = minY + 1f;
        }
        spanX = Math.min(maxX - minX, visibleXRangeMaximum);
        lowX = Float.isNaN(viewX) ? minX : Math.max(minX, Math.min(viewX, maxX - spanX));
        lowY = minY;
        // labels at round steps (1, 2, 2.5 or 5 times a power of ten), with a little room above
        // the highest entry
        int steps = Math.max(2, axisLeft.getLabelCount()) - 1;
        spanY = roundStep((maxY - minY) * 1.05f / steps) * steps;
    }

    private static float roundStep(float raw) {
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(raw)));
        float normalized = raw / magnitude;
        if (normalized <= 1f) {
            return magnitude;
        } else if (normalized <= 2f) {
            return 2 * magnitude;
        } else if (normalized <= 2.5f && magnitude >= 10f) {
            // 2.5 only where it still gives whole labels
            return 2.5f * magnitude;
        } else if (normalized <= 5f) {
            return 5 * magnitude;
        }
        return 10 * magnitude;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    performClick();
                    selectAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The entry whose x is within the hit width of the tap and, among those, nearest to it in y.
     */
    private void selectAt(float x, float y) {
        if (selectionListener == null) {
            return;
        }
        Entry best = null;
        float bestDistance = Float.MAX_VALUE;
        if (data != null && spanX > 0f && x >= contentLeft && x <= contentRight) {
            for (int i = 0; i < data.getDataSetCount(); i++) {
                IDataSet<? extends Entry> set = data.getDataSetByIndex(i);
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry entry = set.getEntryForIndex(j);
                    if (Math.abs(toPixelX(entry.getX()) - x) > getHitHalfWidth()) {
                        continue;
                    }
                    float distance = Math.abs(toPixelY(entry.getY()) - y);
                    if (distance < bestDistance) {
                        best = entry;
                        bestDistance = distance;
                    }
                }
            }
        }
        if (best != null) {
            selectionListener.onValueSelected(best, new Highlight());
        } else {
            selectionListener.onNothingSelected();
        }
    }
}
