/*
 * Per-app traffic snapshot: an app id, download and upload rates, and an idle value. getTotal adds
 * the two rates together. The fields are protected so that ItemTrafficCustom can copy them
 * straight from another instance.
 */
package com.alrara.sksportal.item;

public class ItemTraffic {

    protected int aid;
    protected int dlkbps;
    protected int ulkbps;
    protected int idle;

    /**
     * Stores the values as given, with no checks on sign or range.
     */
    public ItemTraffic(int aid, int dlkbps, int ulkbps, int idle) {
        this.aid = aid;
        this.dlkbps = dlkbps;
        this.ulkbps = ulkbps;
        this.idle = idle;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getDlkbps() {
        return dlkbps;
    }

    public void setDlkbps(int dlkbps) {
        this.dlkbps = dlkbps;
    }

    public int getUlkbps() {
        return ulkbps;
    }

    public void setUlkbps(int ulkbps) {
        this.ulkbps = ulkbps;
    }

    public int getIdle() {
        return idle;
    }

    public void setIdle(int idle) {
        this.idle = idle;
    }

    /**
     * Adds the download and upload rates; for example, dlkbps 800 and ulkbps 200 give 1000. The
     * idle value is not part of the sum.
     */
    public int getTotal() {
        return this.dlkbps + this.ulkbps;
    }

    @Override
    public String toString() {
        return "ItemTraffic{" +
                "aid=" + aid +
                ", dlkbps=" + dlkbps +
                ", ulkbps=" + ulkbps +
                ", idle=" + idle +
                '}';
    }
}
