/*
 * Holds the outcome of a speed test: whether it finished, plus latency, upload and download as
 * floats. All four values are required by the only constructor and can be changed afterwards
 * through setters.
 */
package com.alrara.sksportal.item;

public class ItemSpeedtest {

    private boolean finish;
    private float latency;
    private float up;
    private float down;

    /**
     * Takes no units; the caller must keep latency, up and down in whatever units it measured them
     * in.
     */
    public ItemSpeedtest(boolean finish, float latency, float up, float down) {
        this.finish = finish;
        this.latency = latency;
        this.up = up;
        this.down = down;
    }

    /**
     * The other three values stay readable whether or not this flag is set.
     */
    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public float getLatency() {
        return latency;
    }

    public void setLatency(float latency) {
        this.latency = latency;
    }

    public float getUp() {
        return up;
    }

    public void setUp(float up) {
        this.up = up;
    }

    public float getDown() {
        return down;
    }

    public void setDown(float down) {
        this.down = down;
    }

    @Override
    public String toString() {
        return "ItemSpeedtest{" +
                "finish=" + finish +
                ", latency=" + latency +
                ", up=" + up +
                ", down=" + down +
                '}';
    }
}
