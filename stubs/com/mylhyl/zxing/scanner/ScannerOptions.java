package com.mylhyl.zxing.scanner;

import com.google.zxing.BarcodeFormat;

/**
 * Stand-in for the zxing scanner library's ScannerOptions: only the builder setters this app calls.
 * ScannerView reads the scan mode (the formats it decodes), the corner colour and the tip text.
 */
public class ScannerOptions {

    private int frameCornerColor;
    private boolean frameCornerHide;
    private int frameOutsideColor;
    private String tipText;
    private BarcodeFormat[] scanMode;

    private ScannerOptions() {
    }

    int getFrameCornerColor() {
        return frameCornerColor;
    }

    boolean isFrameCornerHide() {
        return frameCornerHide;
    }

    int getFrameOutsideColor() {
        return frameOutsideColor;
    }

    String getTipText() {
        return tipText;
    }

    /**
     * The formats to decode, or null for every format zxing reads.
     */
    BarcodeFormat[] getScanMode() {
        return scanMode;
    }

    public static class Builder {

        private final ScannerOptions options = new ScannerOptions();

        public Builder setFrameCornerColor(int color) {
            options.frameCornerColor = color;
            return this;
        }

        /**
         * ScannerView draws no frame line, only the corners and the shade outside, so there is nothing
         * to hide.
         */
        public Builder setFrameHide(boolean hide) {
            return this;
        }

        public Builder setFrameCornerHide(boolean hide) {
            options.frameCornerHide = hide;
            return this;
        }

        public Builder setFrameOutsideColor(int color) {
            options.frameOutsideColor = color;
            return this;
        }

        /**
         * There is no laser line in this stand-in (no live preview), so the colour is not used.
         */
        public Builder setLaserLineColor(int color) {
            return this;
        }

        public Builder setTipText(String text) {
            options.tipText = text;
            return this;
        }

        public Builder setScanMode(BarcodeFormat... formats) {
            options.scanMode = formats;
            return this;
        }

        public ScannerOptions build() {
            return options;
        }
    }
}
