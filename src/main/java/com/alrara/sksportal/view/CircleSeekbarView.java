/*
 * Draws a 12-hour dial with two draggable handles, start and end, and a coloured arc running
 * clockwise from start to end, and reports the times the handles point at. Times enter through
 * refreshValue as minutes of the day and become angles measured clockwise from the top, kept in
 * currentRadianStart and currentRadianEnd with an AM/PM flag per handle. Touch events pick the
 * handle under the finger, add the finger's angle change to it and flip its AM/PM flag each time
 * it passes the top. onDraw renders the dial and, from currentDegree of whichever handle is
 * active, formats the centre text and calls the listener if one is set. initialize must run before
 * drawing (onDraw runs it with defaults if not), and onMeasure sets the centre and radius that
 * drawing and hit tests read.
 */
package com.alrara.sksportal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.alrara.sksportal.R;

import java.util.Locale;

public class CircleSeekbarView extends View {

    /**
     * Reused bounds of the ring, so onDraw allocates no rectangle per frame.
     */
    private RectF rectF = new RectF();
    /**
     * Set in onMeasure; the ring and handle centres lie at radius - strokeWidth / 2 -
     * gapBetweenCircleAndLine from the centre.
     */
    private float radius;
    private float cx;
    private float cy;

    private float gapBetweenCircleAndLine;
    private float strokeWidth ;
    private float circleRadius ;

    private Paint ringEmptyPaint;
    private Paint ringFillPaint;
    private Paint circleStartPaint;
    private Paint circleEndPaint;
    private Paint degreePaint;
    private Paint textDisplayPaint;
    private Paint textStartPaint;
    private Paint textEndPaint;
    private Paint textDegreePaint;

    /**
     * Handle angles in radians, clockwise from 12 o'clock, kept within 0 to 2*PI after each drag
     * step.
     */
    private float currentRadianStart;
    private float currentRadianEnd;

    /**
     * Step sizes in minutes and hours; with the defaults 5 and 1 the reported minutes snap to
     * multiples of five.
     */
    private int scalePerMinute;
    private int scalePerHour;

    /**
     * Dial units (3600 per full turn) covered by one hour step and by one minute step.
     */
    private float minuteDegree;
    private int hourDegree;

    /**
     * Finger angle at the previous touch event, used to turn absolute angles into a per-event
     * change.
     */
    private float preRadian;

    private OnTimeChangedListener onTimeChangedListener;
    /**
     * Angle of the handle last moved, in tenths of a degree (0 to 3600); the centre text and the
     * listener callback are both derived from it.
     */
    private int currentDegree;

    /**
     * true while the handle is in the first half of the day; the touch code toggles these when a
     * handle crosses the top.
     */
    private boolean isStartAm;
    private boolean isEndAm;
    private boolean isInitialize = false;
    private boolean isShowDegree;
    private boolean isShowDisplay;
    /**
     * isInCircleStart and isInCircleEnd mark which handle is being dragged; isCircleStart records
     * which handle was last active and decides draw order and what is reported.
     */
    private boolean isInCircleStart;
    private boolean isCircleStart;
    private boolean isInCircleEnd;

    /**
     * Sizes are in dp and converted to pixels in initialize.
     */
    private static final float DEFAULT_DEGREE_WIDTH = 2;
    private static final float DEFAULT_CIRCLE_RADIUS = 15f;
    private static final float DEFAULT_STROKE_WIDTH = 1f;
    private static final float DEFAULT_TEXT_DISPLAY_SIZE = 38f;
    private static final float DEFAULT_TEXT_DEGREE_SIZE =  12f;
    private static final float DEFAULT_TEXT_CIRCLE_SIZE =  16f;
    private static final float DEFAULT_GAP_BETWEEN_CIRCLE_AND_LINE = 30f;

    private static final int DEFAULT_DEGREE_COLOR = 0xFF8C8C8C;
    private static final int DEFAULT_TEXT_DISPLAY_COLOR = 0xFF0F6FC6;
    private static final int DEFAULT_TEXT_START_COLOR = 0xFF1CC3AF;
    private static final int DEFAULT_TEXT_END_COLOR = 0xFF1CC3AF;
    private static final int DEFAULT_TEXT_DEGREE_COLOR = 0xFF8C8C8C;
    private static final int DEFAULT_RING_EMPTY_COLOR = 0xFF8C8C8C;
    private static final int DEFAULT_RING_FILL_COLOR= 0xFF1CC3AF;
    private static final int DEFAULT_CIRCLE_START_COLOR = 0xFFEEEEEE;
    private static final int DEFAULT_CIRCLE_END_COLOR= 0xFFEEEEEE;

    private static final String INSTANCE_STATUS = "instance_status";
    private static final String STATUS_RADIAN = "status_radian";
    private static final String STATUS_RADIAN_START = "status_radian_start";
    private static final String STATUS_START_AM = "status_start_am";
    private static final String STATUS_END_AM = "status_end_am";
    private static final String STATUS_CIRCLE_START = "status_circle_start";

    /**
     * The attribute set is passed to View but not read here; paints and sizes exist only after
     * initialize.
     */
    public CircleSeekbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleSeekbarView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleSeekbarView(Context context) {
        this(context,null);
    }

    /**
     * Uses one-hour and five-minute steps.
     */
    public void initialize(boolean isShowDegree, boolean isShowDisplay){
        initialize(1,5,isShowDegree,isShowDisplay);
    }

    /**
     * scalePerHour must be 1 to 12 and scalePerMinute 1 to 60: outside those ranges the integer
     * divisions below reach zero and either throw or give an infinite step.
     */
    public void initialize(int scalePerHour, int scalePerMinute, boolean isShowDegree, boolean isShowDisplay){
        this.scalePerHour = scalePerHour;
        this.scalePerMinute = scalePerMinute;
        this.isShowDegree = isShowDegree;
        this.isShowDisplay = isShowDisplay;

        // Converts each dp constant to pixels for the current screen density.
        gapBetweenCircleAndLine = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_GAP_BETWEEN_CIRCLE_AND_LINE, getContext().getResources().getDisplayMetrics());
        circleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CIRCLE_RADIUS, getContext().getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STROKE_WIDTH, getContext().getResources().getDisplayMetrics());
        float degreeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_DEGREE_WIDTH, getContext().getResources().getDisplayMetrics());
        float textDisplaySize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_DISPLAY_SIZE, getContext().getResources().getDisplayMetrics());
        float textCircleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_CIRCLE_SIZE, getContext().getResources().getDisplayMetrics());
        float textDegreeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_DEGREE_SIZE, getContext().getResources().getDisplayMetrics());

        ringEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringEmptyPaint.setColor(DEFAULT_RING_EMPTY_COLOR);
        ringEmptyPaint.setStyle(Paint.Style.STROKE);
        // Stroke is a handle's diameter plus 8 px, so the grey track is 4 px wider than the handle
        // discs on each side.
        ringEmptyPaint.setStrokeWidth(2*circleRadius+8);

        ringFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringFillPaint.setStyle(Paint.Style.STROKE);
        ringFillPaint.setStrokeWidth(2*circleRadius+8);

        // cx and cy may still be zero here if layout has not happened yet; onMeasure replaces this
        // shader with one centred on the view.
        SweepGradient sweepGradient = new SweepGradient(cx,cy,DEFAULT_TEXT_START_COLOR,0xFF000000);
        ringFillPaint.setShader(sweepGradient);

        circleStartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleStartPaint.setColor(DEFAULT_CIRCLE_START_COLOR);
        circleStartPaint.setAntiAlias(true);
        circleStartPaint.setStyle(Paint.Style.FILL);

        circleEndPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleEndPaint.setColor(DEFAULT_CIRCLE_END_COLOR);
        circleEndPaint.setAntiAlias(true);
        circleEndPaint.setStyle(Paint.Style.FILL);

        degreePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        degreePaint.setColor(DEFAULT_DEGREE_COLOR);
        degreePaint.setStyle(Paint.Style.STROKE);
        degreePaint.setStrokeWidth(degreeWidth);

        textDisplayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textDisplayPaint.setColor(DEFAULT_TEXT_DISPLAY_COLOR);
        textDisplayPaint.setTextSize(textDisplaySize);
        textDisplayPaint.setTextAlign(Paint.Align.CENTER);

        textStartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textStartPaint.setColor(DEFAULT_TEXT_START_COLOR);
        textStartPaint.setTextSize(textCircleSize);
        textStartPaint.setTextAlign(Paint.Align.CENTER);

        textEndPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textEndPaint.setColor(DEFAULT_TEXT_END_COLOR);
        textEndPaint.setTextSize(textCircleSize);
        textEndPaint.setTextAlign(Paint.Align.CENTER);

        textDegreePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textDegreePaint.setColor(DEFAULT_TEXT_DEGREE_COLOR);
        textDegreePaint.setTextSize(textDegreeSize);
        textDegreePaint.setTextAlign(Paint.Align.CENTER);

        // With the defaults, hourDegree = 3600 / 12 = 300 and minuteDegree = 3600 / (12 * 12) =
        // 25, so one 5-minute step is 25 units.
        hourDegree = 3600 / (12 / scalePerHour);
        minuteDegree = 3600f / ((12f / scalePerHour) * (60 / scalePerMinute));

        // Checked by refreshValue and onDraw so the lazy default initialize runs at most once.
        isInitialize = true;
    }

    /**
     * start and end are minutes since midnight. The end handle is computed first and the start
     * handle second, so the start handle is left as the active one and its time is what the next
     * draw shows and reports.
     */
    public void refreshValue(int start, int end){

        if(!isInitialize)
            initialize(true,false);

        this.isCircleStart = false;
        // Afternoon times are folded onto the 12-hour dial and remembered only through the AM
        // flag.
        if(end < 12 * 60) {
            isEndAm = true;
        }else{
            end = end - 12 * 60;
            isEndAm = false;
        }
        int hour = end /60;
        int minute = end%60;
        // 7:30 gives round(7 * 300 + 30 * 25 / 5) = 2100 + 150 = 2250 units.
        currentDegree = Math.round(hour * hourDegree + (minute * minuteDegree) / scalePerMinute);
        // Divides by 3600 / (2*PI) to turn units into radians: 2250 becomes about 3.93 rad, i.e.
        // 225 degrees.
        currentRadianEnd = (float) (currentDegree / (3600 / (2 * Math.PI)));
        invalidate();
        this.isCircleStart = true;
        if(start < 12 * 60) {
            isStartAm = true;
        }else{
            start = start - 12 * 60;
            isStartAm = false;
        }
        hour = start / 60;
        minute = start % 60;
        currentDegree = Math.round(hour * hourDegree + (minute * minuteDegree) / scalePerMinute);
        currentRadianStart = (float) (currentDegree / (3600 / (2 * Math.PI)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Falls back to tick marks shown and centre text hidden.
        if(!isInitialize)
            initialize(true,false);

        //draw degree line and number
        if(isShowDegree) {
            canvas.save();
            // 48 ticks, 7.5 degrees apart, are drawn at the top and rotated around the centre;
            // every fourth one is longer, giving 12 hour marks.
            float linTop = (gapBetweenCircleAndLine * 2) - 30;
            for (int i = 0; i < 48; i++) {
                if (i % 4 == 0) {
                    canvas.drawLine(cx, linTop, cx, linTop + 20, degreePaint);
                } else {
                    canvas.drawLine(cx, linTop, cx, linTop + 10, degreePaint);
                }
                canvas.rotate(7.5f, cx, cy);
            }
            // Restores the unrotated canvas so the numbers and ring below use plain coordinates.
            canvas.restore();
            for (int i = 1; i <= 12; i++) {
                // Angle 0 points right in canvas coordinates, so shifting by 3 puts 3 at the right
                // and 12 at the top; the extra 10 px on y lowers the baseline toward the tick's
                // height.
                double degree = (i - 3) * (Math.PI / 6);
                float txtX = (float) (cx + Math.cos(degree) * (radius - gapBetweenCircleAndLine * 2 - 15));
                float txtY = (float) (cy + Math.sin(degree) * (radius - gapBetweenCircleAndLine * 2 - 15) + 10);
                canvas.drawText(String.valueOf(i), txtX, txtY, textDegreePaint);
            }
        }

        //draw ring
        canvas.drawCircle(cx, cy, radius - strokeWidth / 2 - gapBetweenCircleAndLine, ringEmptyPaint);
        // The grey full circle above is the empty track. Rotating by -90 moves drawArc's zero
        // angle from 3 o'clock to 12 o'clock so it matches the stored angles.
        canvas.save();
        canvas.rotate(-90, cx, cy);
        rectF.left = (cx - (radius - strokeWidth / 2 - gapBetweenCircleAndLine));
        rectF.top = (cy - (radius - strokeWidth / 2 - gapBetweenCircleAndLine));
        rectF.right = (cx + (radius - strokeWidth / 2 - gapBetweenCircleAndLine));
        rectF.bottom = (cy + (radius - strokeWidth / 2 - gapBetweenCircleAndLine));
        // When start is past end the arc wraps through the top: start 300 degrees and end 180
        // degrees give a sweep of 360 - 300 + 180 = 240 degrees.
        if (currentRadianStart > currentRadianEnd) {
            canvas.drawArc(rectF, (float) Math.toDegrees(currentRadianStart), (float) Math.toDegrees(2 * Math.PI) - (float) Math.toDegrees(currentRadianStart) + (float) Math.toDegrees(currentRadianEnd), false, ringFillPaint);
        } else {
            canvas.drawArc(rectF, (float) Math.toDegrees(currentRadianStart), (float) Math.toDegrees(currentRadianEnd) - (float) Math.toDegrees(currentRadianStart), false, ringFillPaint);
        }
        canvas.restore();

        //draw ring dot
        float y = getMeasuredHeight() / 2f - radius + (strokeWidth / 2) + gapBetweenCircleAndLine;
        // y is the centre minus the ring radius, i.e. the top of the ring, and each handle is
        // drawn there and rotated into place.
        canvas.save();
        canvas.rotate((float) Math.toDegrees(currentRadianEnd), cx, cy);
        // ringFillPaint strokes with a width of a handle diameter plus 8, so a circle of near-zero
        // radius renders as a disc that rounds off the arc's end.
        canvas.drawCircle(cx, y, (float) 0.01, ringFillPaint);
        canvas.restore();
        canvas.save();
        canvas.rotate((float) Math.toDegrees(currentRadianStart), cx, cy);
        canvas.drawCircle(cx, y, (float) 0.01, ringFillPaint);
        canvas.restore();
        //draw Circle start/end
        if (isCircleStart) {
            // The active handle and its label are drawn last so they sit on top when the handles
            // overlap.
            canvas.save();
            canvas.rotate((float) Math.toDegrees(currentRadianEnd), cx, cy);
            canvas.drawCircle(cx, y, circleRadius, circleStartPaint);
            canvas.restore();
            canvas.save();
            canvas.translate(cx, cy);
            // After translating to the centre, the label sits at angle θ on radius - gap as (sin
            // θ, -cos θ) times that length, lowered by 15 px.
            canvas.drawText(getContext().getString(R.string.bed_time_to), (float) (Math.sin(Math.toRadians(Math.toDegrees(currentRadianEnd))) * (radius - gapBetweenCircleAndLine)), (float) (-(Math.cos(Math.toRadians(Math.toDegrees(currentRadianEnd))) * (radius - gapBetweenCircleAndLine) - 15)), textEndPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate((float) Math.toDegrees(currentRadianStart), cx, cy);
            canvas.drawCircle(cx, y, circleRadius, circleEndPaint);
            canvas.restore();
            canvas.save();
            canvas.translate(cx, cy);
            canvas.drawText(getContext().getString(R.string.bed_time_from), (float) (Math.sin(Math.toRadians(Math.toDegrees(currentRadianStart))) * (radius - gapBetweenCircleAndLine)), (float) (-(Math.cos(Math.toRadians(Math.toDegrees(currentRadianStart))) * (radius - gapBetweenCircleAndLine) - 15)), textStartPaint);
            canvas.restore();
        } else {
            // Here the end handle is active, so the start handle is drawn first.
            canvas.save();
            canvas.rotate((float) Math.toDegrees(currentRadianStart), cx, cy);
            canvas.drawCircle(cx, y, circleRadius, circleEndPaint);
            canvas.restore();
            canvas.save();
            canvas.translate(cx, cy);
            canvas.drawText(getContext().getString(R.string.bed_time_from), (float) (Math.sin(Math.toRadians(Math.toDegrees(currentRadianStart))) * (radius - gapBetweenCircleAndLine)), (float) (-(Math.cos(Math.toRadians(Math.toDegrees(currentRadianStart))) * (radius - gapBetweenCircleAndLine) - 15)), textStartPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate((float) Math.toDegrees(currentRadianEnd), cx, cy);
            canvas.drawCircle(cx, y, circleRadius, circleStartPaint);
            canvas.restore();
            canvas.save();
            canvas.translate(cx, cy);
            canvas.drawText(getContext().getString(R.string.bed_time_to), (float) (Math.sin(Math.toRadians(Math.toDegrees(currentRadianEnd))) * (radius - gapBetweenCircleAndLine)), (float) (-(Math.cos(Math.toRadians(Math.toDegrees(currentRadianEnd))) * (radius - gapBetweenCircleAndLine) - 15)), textEndPaint);
            canvas.restore();
        }

        //show textDisplay
        int hourTmp = currentDegree / hourDegree;
        // Splits currentDegree into hour and step counts: 2250 gives 2250 / 300 = 7 and (2250 -
        // 2100) / 25 = 6, shown as 6 * 5 = 30 minutes.
        int minuteTmp = (int) ((currentDegree - hourTmp * hourDegree) / minuteDegree);

        //show AMPM
        if(isShowDisplay) {
            // isAm holds the inverse of the handle's flag, so the text reads "AM" when that flag
            // is true.
            String amPm;
            boolean isAm;
            if (isCircleStart) {
                isAm = !isStartAm;
            } else {
                isAm = !isEndAm;
            }
            amPm = isAm ? "PM" : "AM";
            // The baseline is lowered by half a digit's height so the text is centred vertically
            // on cy.
            canvas.drawText(String.format(Locale.getDefault(),"%2d:%02d %s", hourTmp, minuteTmp * scalePerMinute,amPm),  cx, cy + getFontHeight(textDisplayPaint) / 2, textDisplayPaint);
        }

        //callback current time
        if (onTimeChangedListener != null) {
            // Runs on every redraw and reports only the active handle: 7:30 with its AM flag false
            // gives (7 + 12) * 1 = 19 and 6 * 5 = 30.
            if (isCircleStart) {
                onTimeChangedListener.start((hourTmp + (isStartAm ? 0 : 12)) * scalePerHour, minuteTmp * scalePerMinute);
            } else {
                onTimeChangedListener.end((hourTmp + (isEndAm ? 0 : 12)) * scalePerHour, minuteTmp * scalePerMinute);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Measures the digit "1", used as the height of one line of the centre text.
     */
    private float getFontHeight(Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds("1", 0, 1, rect);
        return rect.height();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On down the end handle is tested first, so where both handles overlap the end handle is
        // grabbed.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (inCircleEnd(event.getX(), event.getY()) && isEnabled()) {
                    isInCircleEnd = true;
                    isCircleStart = false;
                    preRadian = getRadian(event.getX(), event.getY());
                } else if (inCircleStart(event.getX(), event.getY()) && isEnabled()) {
                    isInCircleStart = true;
                    isCircleStart = true;
                    preRadian = getRadian(event.getX(), event.getY());
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Only a handle grabbed on down moves; the finger's angle change, not its absolute
                // angle, is added to the handle.
                if (isInCircleEnd && isEnabled()) {
                    float moveRadian = getRadian(event.getX(), event.getY());
                    // Unwraps moves across 12 o'clock: previous 350 degrees and new 10 degrees
                    // shift the previous to -10, so the change is +20 degrees, not -340.
                    if (preRadian > Math.toRadians(270) && moveRadian < Math.toRadians(90)) {
                        preRadian = (float) (preRadian - 2 * Math.PI);
                    } else if (preRadian < Math.toRadians(90) && moveRadian > Math.toRadians(270)) {
                        preRadian = (float) (preRadian + 2 * Math.PI);
                    }
                    currentRadianEnd += moveRadian - preRadian;
                    // Leaving the 0 to 2*PI range means the handle crossed the top, which moves it
                    // into the other half of the day.
                    if (currentRadianEnd > 2 * Math.PI || currentRadianEnd < 0) {
                        isEndAm = !isEndAm;
                    }
                    preRadian = moveRadian;
                    if (currentRadianEnd > 2 * Math.PI) {
                        currentRadianEnd -= 2 * Math.PI;
                    }
                    if (currentRadianEnd < 0) {
                        currentRadianEnd += 2 * Math.PI;
                    }
                    // Converts radians back to units: radian * 1800 / PI, so PI gives 1800. The
                    // cast truncates toward zero.
                    currentDegree = (int) (currentRadianEnd * (30 / Math.PI) * 60);
                    invalidate();
                    // These breaks are inside the branches; with no handle grabbed the move falls
                    // through into the up case, which tests the same conditions and so changes
                    // nothing.
                    break;
                } else if (isInCircleStart && isEnabled()) {
                    float moveRadian = getRadian(event.getX(), event.getY());
                    if (preRadian > Math.toRadians(270) && moveRadian < Math.toRadians(90)) {
                        preRadian = (float) (preRadian - 2 * Math.PI);
                    } else if (preRadian < Math.toRadians(90) && moveRadian > Math.toRadians(270)) {
                        preRadian = (float) (preRadian + 2 * Math.PI);
                    }
                    currentRadianStart += moveRadian - preRadian;
                    if (currentRadianStart > 2 * Math.PI || currentRadianStart < 0) {
                        isStartAm = !isStartAm;
                    }
                    preRadian = moveRadian;
                    if (currentRadianStart > 2 * Math.PI) {
                        currentRadianStart -= 2 * Math.PI;
                    }
                    if (currentRadianStart < 0) {
                        currentRadianStart += 2 * Math.PI;
                    }
                    currentDegree = (int) (currentRadianStart * (30 / Math.PI) * 60);
                    invalidate();
                    break;
                }
            }
            // Releasing ends the drag; isCircleStart keeps the last active handle.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isInCircleEnd && isEnabled()) {
                    isInCircleEnd = false;
                } else if (isInCircleStart && isEnabled()) {
                    isInCircleStart = false;
                }
                break;
            }
            default:
                break;
        }
        // Every event is consumed so the view keeps receiving moves and ups after any down.
        return true;
    }

    /**
     * A touch hits the handle when it is within circleRadius of the handle centre, which lies on
     * the ring at (cx + r sin θ, cy - r cos θ).
     */
    private boolean inCircleStart(float x, float y) {
        float xStart = (float) (cx + (radius - strokeWidth / 2 - gapBetweenCircleAndLine) * Math.sin(currentRadianStart));
        float yStart = (float) (cy - (radius - strokeWidth / 2 - gapBetweenCircleAndLine) * Math.cos(currentRadianStart));
        return Math.sqrt((x - xStart) * (x - xStart) + (y - yStart) * (y - yStart)) < circleRadius;
    }

    private boolean inCircleEnd(float x, float y) {
        float xEnd = (float) (cx + (radius - strokeWidth / 2 - gapBetweenCircleAndLine) * Math.sin(currentRadianEnd));
        float yEnd = (float) (cy - (radius - strokeWidth / 2 - gapBetweenCircleAndLine) * Math.cos(currentRadianEnd));
        return Math.sqrt((x - xEnd) * (x - xEnd) + (y - yEnd) * (y - yEnd)) < circleRadius;
    }

    /**
     * Returns the clockwise angle of (x,y) from the top of the center, in [0, 2*PI).
     */
    private float getRadian(float x, float y) {
        // atan of x offset over upward offset gives the angle for the upper right quarter; points
        // below the centre add PI and points in the upper left add 2*PI. Below-right at (10, -10)
        // gives -PI/4 + PI = 135 degrees.
        float value = (float) Math.atan((x - cx) / (cy - y));
        if ((x > cx && y > cy) || (x < cx && y > cy)) {
            return (float) (value + Math.PI);
        }
        if (x < cx && y < cy) {
            return (float) (value + Math.PI * 2);
        }
        return value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The centre is half the measured size; the radius is chosen so a handle disc ends no
        // farther than cx from the centre.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        cx = width / 2f;
        cy = height / 2f;
        // The values read here come from initialize and are zero before it runs. In the second
        // branch the handle centre lands at cx - circleRadius, so the disc reaches exactly cx.
        if (gapBetweenCircleAndLine + strokeWidth >= circleRadius) {
            this.radius = cx - strokeWidth / 2;
        } else {
            this.radius = cx - (circleRadius - gapBetweenCircleAndLine - strokeWidth / 2);
        }
        setMeasuredDimension(width, height);
        // The paint is null until initialize runs; when it exists, the gradient is rebuilt around
        // the measured centre.
        if (ringFillPaint != null) {
            ringFillPaint.setShader(new SweepGradient(cx, cy, DEFAULT_TEXT_START_COLOR, 0xFF000000));
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent's state is nested under its own key so View can restore it.
        bundle.putParcelable(INSTANCE_STATUS, super.onSaveInstanceState());
        // Both handle angles, the AM/PM flags and the active handle are saved.
        bundle.putFloat(STATUS_RADIAN, currentRadianEnd);
        bundle.putFloat(STATUS_RADIAN_START, currentRadianStart);
        bundle.putBoolean(STATUS_START_AM, isStartAm);
        bundle.putBoolean(STATUS_END_AM, isEndAm);
        bundle.putBoolean(STATUS_CIRCLE_START, isCircleStart);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable superState = bundle.getParcelable(INSTANCE_STATUS);
            super.onRestoreInstanceState(superState);
            currentRadianEnd = bundle.getFloat(STATUS_RADIAN);
            currentRadianStart = bundle.getFloat(STATUS_RADIAN_START);
            isStartAm = bundle.getBoolean(STATUS_START_AM);
            isEndAm = bundle.getBoolean(STATUS_END_AM);
            isCircleStart = bundle.getBoolean(STATUS_CIRCLE_START);
            // Rebuilds currentDegree from the active handle's angle, as the touch code does, so
            // the next draw shows and reports that handle.
            currentDegree = (int) ((isCircleStart ? currentRadianStart : currentRadianEnd) * (30 / Math.PI) * 60);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * A null argument is ignored, so a listener once set cannot be cleared this way.
     */
    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        if(onTimeChangedListener != null)
            this.onTimeChangedListener = onTimeChangedListener;
    }

    /**
     * Called from onDraw with hourOfDay counted from 0 and the minute rounded down to a
     * scalePerMinute step.
     */
    public interface OnTimeChangedListener{
        void start(int hourOfDay, int minute);
        void end(int hourOfDay, int minute);
    }
}
