/*
 * Draws a circular gauge with a background arc over a configurable angle range, a gradient pointer
 * or progress arc for the current value, optional tick marks, and text for the start, end and
 * current values. Values map linearly to angles through mPointAngle, in degrees per unit, so
 * mPoint = mStartAngle + (value - mStartValue) * mPointAngle. setValue animates from the last set
 * value to a target. When that animation ends, the shared listener starts tremble, and each
 * tremble that ends starts the next one. cancelSpeedAnimator stops both, and onDraw reads the
 * fields these animations update.
 */
package com.alrara.sksportal.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.alrara.sksportal.R;

import java.util.Random;

/**
 * 码表视图：按角度范围绘制弧形进度与刻度
 */

@SuppressWarnings("deprecation")
public class GaugeView extends View {

    private int mStartValue; // 开始值

    private int mEndValue; // 结束值

    // 画笔
    private Paint mPaint;

    private Paint textPaint;

    // 矩形
    private RectF mRect;

    /**
     * Arc length in degrees drawn as the pointer when no pointer size is set and the value equals
     * the start value, so the pointer never disappears.
     */
    private static final int DEFAULT_LONG_POINTER_SIZE = 1;

    // 线宽
    private float mStrokeWidth;
    // 颜色
    private int mStrokeColor;
    // 线端形状
    private String mStrokeCap;
    // 开始角度
    private int mStartAngle;
    // 角度范围
    private int mSweepAngle;

    // 当前值
    private float mValue;

    // 指针
    private int mPoint;

    // 指针大小
    private int mPointSize;

    // 指针颜色
    private int mPointStartColor;
    private int mPointEndColor;

    // 刻度尺寸
    private int mDividerSize;

    // 刻度颜色
    private int mDividerColor;

    // 每单位值对应的角度
    private double mPointAngle;

    // 是否绘制第一个刻度
    private boolean mDividerDrawFirst;
    // 是否绘制最后一个刻度
    private boolean mDividerDrawLast;

    // 间隔刻度数量
    private int mDividersCount;

    // 刻度间隔角度
    private int mDividerStepAngle;

    /**
     * Value shown as the centre text. The tremble moves it without changing mValue, so trembling
     * stays centred on the last set value.
     */
    private float currentValue = 0;

    //是否允许震动
    private boolean withTremble;

    private ValueAnimator valueAnimator;

    private ValueAnimator trembleAnimator;

    /**
     * True only while cancelTremble runs, so that the end callback which cancel fires
     * synchronously does not immediately start another tremble.
     */
    private boolean canceled;

    /**
     * Shared by the value animator and the tremble animator: whenever either ends outside
     * cancelTremble, a new tremble begins.
     */
    private Animator.AnimatorListener animatorListener;

    private OnValueChangeListener valueChangeListener;

    /**
     * 设置默认属性的图
     *
     * @param context 上下文
     */
    public GaugeView(Context context) {
        super(context);

        // Without attributes every field keeps its Java default, so start value, end value and
        // sweep are all 0 until the setters are called.
        init();
    }

    /**
     * 初始化码表视图
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public GaugeView(Context context, AttributeSet attrs) {
        // Attributes are read by position in the GaugeView styleable array, and each value goes
        // through its setter before init() builds the paints from the stored fields.
        super(context, attrs);

        // 从styleable获取自定义属性的值
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.GaugeView, 0, 0);

        // 线宽
        float strokeWidth = a.getDimension(13, 10);

        // The plain setters only store their value and do not redraw.
        setStrokeWidth(strokeWidth);

        // 线的颜色
        int strokeColor = a.getColor(12,
                ContextCompat.getColor(context, android.R.color.darker_gray));

        setStrokeColor(strokeColor);

        // 线端形状
        String strokeCap = a.getString(11);

        setStrokeCap(strokeCap);

        // 开始角度
        int startAngle = a.getInt(9, 0);

        setStartAngle(startAngle);

        // 角度范围
        int sweepAngle = a.getInt(14, 360);

        setSweepAngle(sweepAngle);

        // 开始值
        int startValue = a.getInt(10, 0);

        setStartValue(startValue);

        // 结束值
        int endValue = a.getInt(5, 1000);

        setEndValue(endValue);

        // 指针
        int point = a.getInt(7, 0);

        // This attribute is stored as the pointer arc size in degrees; 0 makes onDraw draw a
        // progress arc from the start angle instead.
        setPointSize(point);

        // 指针渐变开始
        int pointStartColor = a.getColor(8,
                ContextCompat.getColor(context, android.R.color.white));

        setPointStartColor(pointStartColor);

        // 指针渐变结束
        int pointEndColor = a.getColor(6,
                ContextCompat.getColor(context, android.R.color.white));

        setPointEndColor(pointEndColor);

        // 刻度
        int divider = a.getInt(3, 0);

        // 刻读颜色
        int dividerColor = a.getColor(0,
                ContextCompat.getColor(context, android.R.color.white));

        setDividerColor(dividerColor);

        // 间隔刻读，100代表百分百者刻度
        int dividerInterval = a.getInt(4, 0);

        // 是否绘制第一个刻度
        boolean dividerDrawFirst = a.getBoolean(1, true);

        setDividerDrawFirst(dividerDrawFirst);

        // 是否绘制最后一个刻度
        boolean dividerDrawLast = a.getBoolean(2, true);

        setDividerDrawLast(dividerDrawLast);

        // 计算每单位值对应的角度
        mPointAngle = (double) Math.abs(mSweepAngle) / (mEndValue - mStartValue);

        // Ticks are set up only when both attributes are positive; otherwise mDividerSize stays 0
        // and onDraw skips them. Example with range 0..1000, divider 100 and sweep 270: 1000 / 100
        // = 10, so each tick spans 270 / 10 = 27 degrees, and interval 10 gives 100 / 10 = 10
        // steps of 27 degrees. All three divisions are integer divisions.
        if (divider > 0 && dividerInterval > 0) {
            // 刻度长度
            mDividerSize = mSweepAngle / (Math.abs(mEndValue - mStartValue) / divider);

            // 刻度数量
            mDividersCount = 100 / dividerInterval;

            // 刻度间隔角度
            mDividerStepAngle = mSweepAngle / mDividersCount;
        }

        // 回收数对象
        a.recycle();

        // init must run last, because it copies the stroke settings, start value and start angle
        // from the fields set above.
        init();
    }


    /**
     * 初始画笔
     */
    private void init() {
        // 基本参数设置
        mPaint = new Paint();

        mPaint.setColor(mStrokeColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setAntiAlias(true);

        // Only the exact strings BUTT and ROUND select a cap. A null or empty value picks BUTT,
        // and any other string leaves the Paint's default.
        if (!TextUtils.isEmpty(mStrokeCap)) {

            if (mStrokeCap.equals("BUTT")) {

                mPaint.setStrokeCap(Paint.Cap.BUTT);
            } else if (mStrokeCap.equals("ROUND")) {

                mPaint.setStrokeCap(Paint.Cap.ROUND);
            }
        } else {

            mPaint.setStrokeCap(Paint.Cap.BUTT);
        }

        mPaint.setStyle(Paint.Style.STROKE);

        mRect = new RectF();

        // The gauge starts at its start value, with the pointer at the start angle.
        mValue = mStartValue;
        mPoint = mStartAngle;

        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(mStrokeColor);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(50);

        animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A tremble cancelled through cancelTremble does not restart itself. Any other
                // end, including the value animation finishing or being stopped, starts a tremble.
                if (!canceled) {
                    tremble();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };
    }

    /**
     * 绘制
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The arc's bounding square has side min(width, height) - 2 * strokeWidth and is centred
        // in the view, so the stroke stays inside the bounds. Example: a 400x300 view with stroke
        // 10 gives side 280, radius 140 and rect (60, 10)-(340, 290).
        super.onDraw(canvas);

        // 线宽
        float strokeWidth = getStrokeWidth();

        // 最短宽度
        int min = getWidth() < getHeight() ? getWidth() : getHeight();

        // 圆直径
        float direRadius = min - 2 * strokeWidth;

        // 半径
        float radius = direRadius / 2;

        // 左上X坐标
        float left = (getWidth() - 2 * strokeWidth) / 2 - radius + strokeWidth;

        // 左上Y坐标
        float top = (getHeight() - 2 * strokeWidth) / 2 - radius + strokeWidth;

        // 右下X坐标
        float right = (getWidth() - 2 * strokeWidth) / 2 - radius + strokeWidth + direRadius;

        // 右下Y坐标
        float bottom = (getHeight() - 2 * strokeWidth) / 2 - radius + strokeWidth + direRadius;

        // 设置矩形边界
        mRect.set(left, top, right, bottom);

        mPaint.setColor(mStrokeColor);
        // mPaint is shared by every pass and still holds the pointer gradient from the previous
        // frame, so the shader is cleared before the background arc.
        mPaint.setShader(null);

        // 绘制背景弧
        canvas.drawArc(mRect, mStartAngle, mSweepAngle, false, mPaint);

        // 绘制指针
        mPaint.setColor(mPointStartColor);

        // 指针加上渐变
        mPaint.setShader(new LinearGradient(
                getWidth(),
                getHeight(),
                0,
                0,
                mPointEndColor,
                mPointStartColor,
                Shader.TileMode.CLAMP));

        // 有设置指针长度
        if (mPointSize > 0) {

            // With a fixed pointer size, the arc is centred on mPoint. Near the start it begins at
            // mPoint instead, so it does not reach back past the start angle. Example: start 135,
            // size 10 and mPoint 200 draw 195..205.
            if (mPoint > mStartAngle + mPointSize / 2) {

                canvas.drawArc(mRect, mPoint - mPointSize / 2, mPointSize, false, mPaint);
            } else {

                canvas.drawArc(mRect, mPoint, mPointSize, false, mPaint);
            }
        } else {

            // 默认指针长度
            if (mValue == mStartValue) {
                // 当前值等于开始值时绘制最短指针
                canvas.drawArc(mRect, mStartAngle, DEFAULT_LONG_POINTER_SIZE, false, mPaint);
            } else {

                // Progress style: the sweep is mPoint - mStartAngle, so the arc grows from the
                // start angle to the current pointer angle.
                canvas.drawArc(mRect, mStartAngle, mPoint - mStartAngle, false, mPaint);
            }
        }

        // 有设置刻度
        if (mDividerSize > 0) {

            mPaint.setColor(mDividerColor);
            // The gradient is cleared again so the ticks use the flat divider colour.
            mPaint.setShader(null);

            // 间隔刻度开始
            int dividerStart = mDividerDrawFirst ? 0 : 1;
            // Ticks sit at mStartAngle + i * mDividerStepAngle. With both ends drawn, 10 steps
            // give 11 ticks; dropping the first and last leaves i = 1..9, which is 9 ticks.
            int dividerEnd = mDividerDrawLast ? mDividersCount + 1 : mDividersCount;

            for (int i = dividerStart; i < dividerEnd; i++) {

                canvas.drawArc(mRect, mStartAngle + i * mDividerStepAngle, mDividerSize, false, mPaint);
            }
        }
        textPaint.setColor(mStrokeColor);
        textPaint.setTextSize(50);
        // The start and end labels sit inside the arc near its bottom, at fixed pixel offsets from
        // the rect edges.
        canvas.drawText(Integer.toString(mStartValue), left + radius / 2 - 5, bottom - 40, textPaint);
        canvas.drawText(Integer.toString(mEndValue), right - radius / 2 - 15, bottom - 40, textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(100);
        // currentValue is truncated to an int and drawn at the rect's centre, with the baseline 25
        // px below it.
        canvas.drawText(Integer.toString((int) currentValue), left + radius, top + radius + 25, textPaint);
    }

    public void setValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    /**
     * Order matters here. Stopping the value animation fires its end callback, which starts a
     * tremble, and cancelTremble then cancels that tremble with canceled set, so no new one
     * follows.
     */
    protected void cancelSpeedAnimator() {

        // 停止加速动画
        stop();

        // 取消抖动
        cancelTremble();
    }

    /**
     * 抖动效果，值随机±10，时长1000
     */
    protected void tremble() {
        //尝试cancel

        cancelTremble();

        // Nothing happens when trembling is off, which is what ends the chain. The offset is
        // uniform in (-10, 10) and clamped so that mValue + offset stays within the start and end
        // values; for example, mValue 995 with +8 becomes +5, a target of 1000.
        if (isWithTremble() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Random random = new Random();
            float value = random.nextFloat() * 10 * (random.nextBoolean() ? -1 : 1);
            if (mValue + value > mEndValue) {
                value = mEndValue - mValue;
            } else if (mValue + value < mStartValue) {
                value = mStartValue - mValue;
            }
            // The animation starts from the displayed value, not from mValue, so consecutive
            // trembles join without a jump.
            trembleAnimator = ValueAnimator.ofFloat(currentValue, mValue + value);
            trembleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            trembleAnimator.setDuration(1000);
            trembleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The pointer uses the value truncated to an int, while the listener receives
                    // the unrounded float.
                    int progress = (int) ((Float) trembleAnimator.getAnimatedValue()).floatValue();
                    setTrembleProgres(progress);
                    if (valueChangeListener != null) {
                        valueChangeListener.onValueUpdate((Float) trembleAnimator.getAnimatedValue());
                    }
                }
            });
            // Its end calls tremble again through animatorListener, so trembles keep chaining
            // until cancelled or until trembling is turned off.
            trembleAnimator.addListener(animatorListener);
            trembleAnimator.start();
        }
    }

    private void setTrembleProgres(int progress) {
        currentValue = progress;
        // Moves only the displayed value and the pointer. mValue is untouched, so the next tremble
        // and the next setValue still centre on or start from the set value.
        mPoint = (int) (mStartAngle + (currentValue - mStartValue) * mPointAngle);
        postInvalidate();
    }

    private void cancelTremble() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            canceled = true;
            if (trembleAnimator != null) {
                trembleAnimator.cancel();
            }
            // Reset straight after cancel, so only the end callback fired by this cancel sees the
            // flag.
            canceled = false;
        }
    }

    public boolean isWithTremble() {
        return withTremble;
    }

    public void setWithTremble(boolean withTremble) {
        this.withTremble = withTremble;
    }

    /**
     * 停止动画
     */
    private void stop() {

        // Only a running animation is cancelled and dropped; a finished one stays referenced until
        // the next setValue replaces it.
        if (valueAnimator != null && valueAnimator.isRunning()) {

            valueAnimator.cancel();

            valueAnimator = null;
        }
    }

    /**
     * 设置指针值
     *
     * @param value 指针值
     */
    protected void setGuageProgress(int value) {
        // Sets both the set value and the displayed value, then recomputes the pointer angle.
        // Example: start angle 135, start value 0, 0.27 degrees per unit and value 500 give 135 +
        // 135 = 270.
        mValue = value;
        currentValue = value;

        // 根据每单位值对应的角度计算当前指针角度
        mPoint = (int) (mStartAngle + (mValue - mStartValue) * mPointAngle);

        invalidate();
    }


    /**
     * 当前值
     *
     * @return 当前值
     */
    public float getValue() {
        return mValue;
    }

    /**
     * 设置值
     *
     * @param value 目标值
     */
    public void setValue(float value) {

        // Stopping first means the new animation starts from whatever mValue the previous one
        // reached. A target of 0 takes 1 s; any other target takes 2 s, linearly.
        cancelSpeedAnimator();
        valueAnimator = ValueAnimator.ofFloat(mValue, value);
        if (value == 0) {
            valueAnimator.setDuration(1000);
        } else
            valueAnimator.setDuration(2000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Frames above mEndValue are skipped entirely, so an over-range target leaves the
                // gauge at the last in-range frame.
                if (value > mEndValue) {
                    return;
                }
                // The value is truncated to an int before it is stored, so mValue only takes whole
                // values during this animation.
                setGuageProgress((int) value);
                if (valueChangeListener != null) {
                    valueChangeListener.onValueUpdate(value);
                }
            }
        });
        // When this animation ends, the shared listener starts tremble, which does nothing unless
        // withTremble is set.
        valueAnimator.addListener(animatorListener
        );
        valueAnimator.start();
    }

    /**
     * 获取线宽
     *
     * @return 线宽
     */
    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * 设置画笔线宽
     *
     * @param strokeWidth 线宽
     */
    public void setStrokeWidth(float strokeWidth) {
        this.mStrokeWidth = strokeWidth;
    }

    /**
     * 获取线的颜色
     *
     * @return 线的颜色
     */
    public int getStrokeColor() {
        return mStrokeColor;
    }

    /**
     * 设置画笔线的颜色
     *
     * @param strokeColor 线的颜色
     */
    public void setStrokeColor(int strokeColor) {
        this.mStrokeColor = strokeColor;
    }

    /**
     * 获取线端形状
     *
     * @return 线端形状
     */
    public String getStrokeCap() {
        return mStrokeCap;
    }

    /**
     * 设置线端形状
     *
     * @param strokeCap 线端形状
     */
    public void setStrokeCap(String strokeCap) {
        this.mStrokeCap = strokeCap;
    }

    /**
     * 获取开始角度
     *
     * @return 角度
     */
    public int getStartAngle() {
        return mStartAngle;
    }

    /**
     * 设置开始角度
     *
     * @param startAngle 角度
     */
    public void setStartAngle(int startAngle) {
        this.mStartAngle = startAngle;
    }

    /**
     * 获取角度范围
     *
     * @return 角度范围
     */
    public int getSweepAngle() {
        return mSweepAngle;
    }

    /**
     * 设置角度范围
     *
     * @param sweepAngle 角度范围
     */
    public void setSweepAngle(int sweepAngle) {
        this.mSweepAngle = sweepAngle;
    }

    /**
     * 获取开始值
     *
     * @return 开始值
     */
    public int getStartValue() {
        return mStartValue;
    }

    /**
     * 设置开始值
     *
     * @param startValue 开始值
     */
    public void setStartValue(int startValue) {
        this.mStartValue = startValue;
    }

    /**
     * 获取结束值
     *
     * @return 结束值
     */
    public int getEndValue() {
        return mEndValue;
    }

    /**
     * 设置结束值
     *
     * @param endValue 结束值
     */
    public void setEndValue(int endValue) {
        this.mEndValue = endValue;

        // Degrees per value unit; the absolute sweep is divided by the value range, so sweep 270
        // over 0..1000 gives 0.27. Only this setter recomputes it, so the start value and sweep
        // must be set before the end value.
        mPointAngle = (double) Math.abs(mSweepAngle) / (mEndValue - mStartValue);

        invalidate();
    }

    /**
     * 获取指针大小
     *
     * @return 指针大小
     */
    public int getPointSize() {
        return mPointSize;
    }

    /**
     * 设置指针大小
     *
     * @param pointSize 指针大小
     */
    public void setPointSize(int pointSize) {
        this.mPointSize = pointSize;
    }

    /**
     * 获取指针开始颜色
     *
     * @return 指针开始颜色
     */
    public int getPointStartColor() {
        return mPointStartColor;
    }

    /**
     * 设置指针开始颜色
     *
     * @param pointStartColor 指针开始颜色
     */
    public void setPointStartColor(int pointStartColor) {
        this.mPointStartColor = pointStartColor;
    }

    /**
     * 获取指针结束颜色
     *
     * @return 指针结束颜色
     */
    public int getPointEndColor() {
        return mPointEndColor;
    }

    /**
     * 设置指针结束颜色
     *
     * @param pointEndColor 指针结束颜色
     */
    public void setPointEndColor(int pointEndColor) {
        this.mPointEndColor = pointEndColor;
    }

    /**
     * 获取刻度颜色
     *
     * @return 刻度颜色
     */
    public int getDividerColor() {
        return mDividerColor;
    }

    /**
     * 设置刻度颜色
     *
     * @param dividerColor 刻度颜色
     */
    public void setDividerColor(int dividerColor) {
        this.mDividerColor = dividerColor;
    }

    /**
     * 判断是否绘制第一个刻度
     *
     * @return 第一个刻度标示
     */
    public boolean isDividerDrawFirst() {
        return mDividerDrawFirst;
    }

    /**
     * 设置是否绘制第一个刻度
     *
     * @param dividerDrawFirst 第一个刻度标示
     */
    public void setDividerDrawFirst(boolean dividerDrawFirst) {
        this.mDividerDrawFirst = dividerDrawFirst;
    }

    /**
     * 判断是否绘制最后一个刻度
     *
     * @return 最后一个刻读标示
     */
    public boolean isDividerDrawLast() {
        return mDividerDrawLast;
    }

    /**
     * 设置是否绘制最后一个刻度
     *
     * @param dividerDrawLast 最后一个刻读标示
     */
    public void setDividerDrawLast(boolean dividerDrawLast) {
        this.mDividerDrawLast = dividerDrawLast;
    }

    /**
     * Called on every frame of both the value animation and the tremble, with the animated value.
     */
    public interface OnValueChangeListener {
        void onValueUpdate(float progress);
    }
}
