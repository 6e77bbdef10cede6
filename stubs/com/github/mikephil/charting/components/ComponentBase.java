package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's ComponentBase: a chart part that can be turned off; the chart
 * draws only the enabled ones.
 */
public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
