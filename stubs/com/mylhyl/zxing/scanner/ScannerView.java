package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the zxing scanner library's ScannerView: only the members this app calls. There is
 * no camera here: a run hands the view a picture with {@link #scan(Bitmap)} (on the main thread),
 * as the camera would hand it a frame. The picture is decoded with zxing core in the formats of
 * the options' scan mode and, when a code is found, the Result, its ParsedResult
 * (ResultParser.parseResult) and the picture go to the OnScannerCompletionListener. As with the
 * camera, decoding then stops until restartPreviewAfterDelay, and nothing is decoded between
 * onPause and onResume. The view draws the last picture, the frame corners and the tip text.
 */
public class ScannerView extends FrameLayout {

    private ScannerOptions scannerOptions = new ScannerOptions.Builder().build();
    private OnScannerCompletionListener onScannerCompletionListener;
    private boolean resumed = false;
    private boolean previewing = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable restartPreview = () -> previewing = true;
    private Bitmap picture;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setScannerOptions(ScannerOptions options) {
        this.scannerOptions = options;
        invalidate();
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.onScannerCompletionListener = listener;
    }

    public void onResume() {
        resumed = true;
        previewing = true;
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacks(restartPreview);
    }

    /**
     * Decoding resumes after the delay (ms), once a result has stopped it.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        handler.removeCallbacks(restartPreview);
        handler.postDelayed(restartPreview, delayMS);
    }

    /**
     * Hands the view a picture as the camera would. Returns true when a code was decoded and handed
     * to the listener; false when the view is paused, is waiting for restartPreviewAfterDelay, or
     * the picture holds no code of the scan mode.
     */
    public boolean scan(Bitmap picture) {
        if (!resumed || !previewing) {
            return false;
        }
        this.picture = picture;
        invalidate();

        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (scannerOptions.getScanMode() != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(scannerOptions.getScanMode()));
        }
        Result result;
        try {
            result = new MultiFormatReader().decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            return false;
        }

        previewing = false;
        if (onScannerCompletionListener != null) {
            onScannerCompletionListener.onScannerCompletion(result, ResultParser.parseResult(result), picture);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.BLACK);
        if (picture != null) {
            float scale = Math.min((float) width / picture.getWidth(), (float) height / picture.getHeight());
            float pictureWidth = picture.getWidth() * scale;
            float pictureHeight = picture.getHeight() * scale;
            RectF dst = new RectF((width - pictureWidth) / 2, (height - pictureHeight) / 2,
                    (width + pictureWidth) / 2, (height + pictureHeight) / 2);
            canvas.drawBitmap(picture, new Rect(0, 0, picture.getWidth(), picture.getHeight()), dst, null);
        }

        // the square frame in the middle, where the code is expected
        float side = Math.min(width, height) * 0.6f;
        float left = (width - side) / 2;
        float top = (height - side) / 2;
        if (scannerOptions.getFrameOutsideColor() != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(scannerOptions.getFrameOutsideColor());
            canvas.drawRect(0, 0, width, top, paint);
            canvas.drawRect(0, top + side, width, height, paint);
            canvas.drawRect(0, top, left, top + side, paint);
            canvas.drawRect(left + side, top, width, top + side, paint);
        }
        if (!scannerOptions.isFrameCornerHide()) {
            float corner = side / 8;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
            paint.setColor(scannerOptions.getFrameCornerColor());
            float right = left + side;
            float bottom = top + side;
            canvas.drawLines(new float[]{
                    left, top, left + corner, top, left, top, left, top + corner,
                    right, top, right - corner, top, right, top, right, top + corner,
                    left, bottom, left + corner, bottom, left, bottom, left, bottom - corner,
                    right, bottom, right - corner, bottom, right, bottom, right, bottom - corner}, paint);
        }
        if (!TextUtils.isEmpty(scannerOptions.getTipText())) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawText(scannerOptions.getTipText(), width / 2f, top + side + paint.getFontSpacing() * 1.5f, paint);
        }
    }
}
