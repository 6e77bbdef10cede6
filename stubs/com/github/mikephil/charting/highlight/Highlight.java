package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight: handed to OnChartValueSelectedListener.onValueSelected
 * next to the tapped entry. It carries nothing, as the app's listeners read only the entry.
 */
public class Highlight {
}
