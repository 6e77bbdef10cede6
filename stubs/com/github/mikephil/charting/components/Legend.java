package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend: only the members this app calls. BarChart draws it above
 * the bars, one colour box and label per stack or data set.
 */
public class Legend extends ComponentBase {

    private boolean wordWrapEnabled = false;

    public void setWordWrapEnabled(boolean enabled) {
        this.wordWrapEnabled = enabled;
    }

    /**
     * Without word wrap all items stay on one line, even past the chart's width.
     */
    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }
}
