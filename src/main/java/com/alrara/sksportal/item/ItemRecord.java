/*
 * Plain data holder for one usage record: an id, a timestamp, type, mac and pid strings, app and
 * class ids, a g2id, a url, and total, download and upload kilobyte counts. The fields are
 * protected so that the subclass ItemRecordCustom can fill them directly in its own constructor.
 * Each field has a getter and a setter, and toString prints all twelve values.
 */
package com.alrara.sksportal.item;

public class ItemRecord {

    /**
     * Neither constructor sets this, so it stays 0 until setId is called.
     */
    protected int id;
    /**
     * A long, unlike the int fields, so a wide time value fits without truncation.
     */
    protected long ts;
    protected String type;
    protected String mac;
    protected String pid;
    protected int aid;         // appid
    protected int cid;         // classid
    protected int g2id;
    protected String url;
    protected int tu;          // Total KB
    protected int dlkb;        // Download KB
    protected int ulkb;        // Upload KB

    public ItemRecord() {
    }

    /**
     * Fills every field except id, which keeps its default 0. The kilobyte counts are stored as
     * given, with no range checks.
     */
    public ItemRecord(long ts, String type, String mac, String pid, int aid, int cid, int g2id, String url, int tu, int dlkb, int ulkb) {
        this.ts = ts;
        this.type = type;
        this.mac = mac;
        this.pid = pid;
        this.aid = aid;
        this.cid = cid;
        this.g2id = g2id;
        this.url = url;
        this.tu = tu;
        this.dlkb = dlkb;
        this.ulkb = ulkb;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getG2id() {
        return g2id;
    }

    public void setG2id(int g2id) {
        this.g2id = g2id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTu() {
        return tu;
    }

    public void setTu(int tu) {
        this.tu = tu;
    }

    public int getDlkb() {
        return dlkb;
    }

    public void setDlkb(int dlkb) {
        this.dlkb = dlkb;
    }

    public int getUlkb() {
        return ulkb;
    }

    public void setUlkb(int ulkb) {
        this.ulkb = ulkb;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null mac prints as mac='null' rather
        // than failing.
        return "ItemRecord{" +
                "id=" + id +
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
