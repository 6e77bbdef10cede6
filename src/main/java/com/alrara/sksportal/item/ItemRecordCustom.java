/*
 * Adds a name to ItemRecord, along with two derived views: a display name taken from ItemApp and
 * the sum of the download and upload kilobytes. Its constructor sets only the app-related fields,
 * so ts, mac, pid and id keep their defaults (0 or null).
 */
package com.alrara.sksportal.item;

public class ItemRecordCustom extends ItemRecord {

    private String name;

    /**
     * The implicit no-argument super constructor runs first, so the inherited fields not assigned
     * here stay at their defaults.
     */
    public ItemRecordCustom(String type, int aid, int cid, int g2id, String url, int tu, int dlkb, int ulkb, String name) {
        this.type = type;
        this.aid = aid;
        this.cid = cid;
        this.g2id = g2id;
        this.url = url;
        this.tu = tu;
        this.dlkb = dlkb;
        this.ulkb = ulkb;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        // Passes the raw name to ItemApp.getShowName and returns whatever that gives back.
        return ItemApp.getShowName(this.name);
    }

    public int getBandwidthKBytes() {
        // Sums dlkb and ulkb and leaves tu out; for example, 300 KB down plus 120 KB up gives 420.
        return this.dlkb + this.ulkb;
    }

    @Override
    public String toString() {
        return "ItemRecordCustom{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", ts=" + ts +
                ", type='" + type + '\'' +
                ", mac='" + mac + '\'' +
                ", pid='" + pid + '\'' +
                ", aid=" + aid +
                ", cid=" + cid +
                ", g2id=" + g2id +
                ", url='" + url + '\'' +
                ", tu=" + tu +
                ", dlkb=" + dlkb +
                ", ulkb=" + ulkb +
                '}';
    }
}
