package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart's ColorTemplate: only the members this app uses. The colours are
 * this stand-in's own pastel set.
 */
public class ColorTemplate {

    /**
     * Pastel line colours; TrafficManagementFragment takes the first two for download and upload.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(140, 200, 255), Color.rgb(255, 190, 120), Color.rgb(170, 230, 140),
            Color.rgb(240, 150, 180), Color.rgb(255, 235, 130)
    };

    /**
     * Android's holo blue (#33B5E5).
     */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }

    /**
     * A colour from "#RRGGBB", fully opaque.
     */
    public static int rgb(String hex) {
        return Color.parseColor(hex);
    }
}
