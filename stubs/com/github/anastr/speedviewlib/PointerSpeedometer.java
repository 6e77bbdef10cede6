package com.github.anastr.speedviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Stand-in for speedviewlib's PointerSpeedometer: only the members this app calls. Holds a speed
 * between 0 and the max speed and draws it plainly: a 270-degree arc, its filled part up to the
 * current speed, and a pointer. speedTo moves the needle there with a ValueAnimator; each step
 * tells the speed change listener whether the needle went up (isByTremble is always false: this
 * stand-in does not tremble).
 */
public class PointerSpeedometer extends View {

    /**
     * Told at each step of the needle. The return value is not used (the library's listener is a
     * Kotlin function returning Unit, so the app's lambdas return null).
     */
    public interface OnSpeedChangeListener {
        Object onSpeedChange(PointerSpeedometer gauge, Boolean isSpeedUp, Boolean isByTremble);
    }

    private static final long DEFAULT_DURATION = 2000;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private float speed = 0f;
    private float currentSpeed = 0f;
    private float maxSpeed = 100f;
    private ValueAnimator speedAnimator;
    private OnSpeedChangeListener onSpeedChangeListener;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public PointerSpeedometer(Context context) {
        this(context, null);
    }

    public PointerSpeedometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointerSpeedometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(12 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        pointerPaint.setColor(Color.WHITE);
        pointerPaint.setStrokeWidth(3 * density);
        pointerPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnSpeedChangeListener(OnSpeedChangeListener listener) {
        this.onSpeedChangeListener = listener;
    }

    /**
     * The speed the needle is moving to, or rests at.
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * Where the needle is now, on its way to getSpeed().
     */
    public float getCurrentSpeed() {
        return currentSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void speedTo(float speed) {
        speedTo(speed, DEFAULT_DURATION);
    }

    /**
     * Moves the needle from where it is to the speed over moveDuration ms; a move still running is
     * cut short and the new one starts from the needle's place.
     */
    public void speedTo(float speed, long moveDuration) {
        if (speedAnimator != null) {
            speedAnimator.cancel();
        }
        this.speed = speed;
        speedAnimator = ValueAnimator.ofFloat(currentSpeed, speed);
        speedAnimator.setDuration(moveDuration);
        speedAnimator.setInterpolator(new DecelerateInterpolator());
        speedAnimator.addUpdateListener(animation -> {
            float last = currentSpeed;
            currentSpeed = (float) animation.getAnimatedValue();
            invalidate();
            if (onSpeedChangeListener != null && last != currentSpeed) {
                onSpeedChangeListener.onSpeedChange(this, currentSpeed > last, false);
            }
        });
        speedAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        arcRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);

        float fraction = maxSpeed <= 0 ? 0f : Math.max(0f, Math.min(1f, currentSpeed / maxSpeed));
        arcPaint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        arcPaint.setColor(Color.rgb(0, 188, 212));
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * fraction, false, arcPaint);

        double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * fraction);
        float length = size / 2 - inset;
        canvas.drawLine(cx, cy, cx + (float) (length * Math.cos(angle)), cy + (float) (length * Math.sin(angle)), pointerPaint);
        canvas.drawCircle(cx, cy, pointerPaint.getStrokeWidth() * 2, pointerPaint);
    }
}
