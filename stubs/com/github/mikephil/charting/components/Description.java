package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description: the app only turns it off, and it carries no text
 * here, so the chart draws nothing for it.
 */
public class Description extends ComponentBase {
}
