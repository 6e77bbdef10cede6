package com.alrara.sksportal.item;

/**
 * One alert of a profile: a blocked app (AVC), web category (WCF) or keyword (KF). The server sends
 * no id, so a parsed alert keeps id 0 and the database gives it one on insert. The fields are
 * protected because ItemAlertCustom reads them directly.
 */
public class ItemAlert {

    protected int id;
    protected long ts;          // epoch seconds
    protected String type;
    protected int aid;
    protected int cid;
    protected int g2id;
    protected String url;
    protected int attempts;
    protected String pid;

    public ItemAlert() {
    }

    public ItemAlert(long ts, String type, int aid, int cid, int g2id, String url, int attempts, String pid) {
        this.ts = ts;
        this.type = type;
        this.aid = aid;
        this.cid = cid;
        this.g2id = g2id;
        this.url = url;
        this.attempts = attempts;
        this.pid = pid;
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

    public String getType() {
        return type;
    }

    public int getAid() {
        return aid;
    }

    public int getCid() {
        return cid;
    }

    public int getG2id() {
        return g2id;
    }

    public String getUrl() {
        return url;
    }

    public int getAttempts() {
        return attempts;
    }

    public String getPid() {
        return pid;
    }

    @Override
    public String toString() {
        return "ItemAlert{" +
                "id=" + id +
                ", ts=" + ts +
                ", type='" + type + '\'' +
                ", aid=" + aid +
                ", cid=" + cid +
                ", g2id=" + g2id +
                ", url='" + url + '\'' +
                ", attempts=" + attempts +
                ", pid='" + pid + '\'' +
                '}';
    }
}
