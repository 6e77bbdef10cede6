/*
 * Extends an alert record with a name and a total count, which Gson fills from the JSON keys name
 * and count_total. The name may hold a JSON object of translations, and getShowName resolves it
 * for the current locale through ItemApp.getShowName.
 */
package com.alrara.sksportal.item;

import com.google.gson.annotations.SerializedName;

public class ItemAlertCustom extends ItemAlert {
    private String name;
    @SerializedName("count_total")
    private int countTotal;

    public ItemAlertCustom(long id, String type, int aid, int cid, int g2id, String url, int attempts, String lid, String name, int countTotal) {
        super(id, type, aid, cid, g2id, url, attempts, lid);
        this.name = name;
        this.countTotal = countTotal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCountTotal() {
        return countTotal;
    }

    public void setCountTotal(int countTotal) {
        this.countTotal = countTotal;
    }

    /**
     * Returns the raw name unchanged when it is empty or is not JSON.
     */
    public String getShowName() {
        return ItemApp.getShowName(name);
    }

    @Override
    public String toString() {
        return "ItemAlertCustom{" +
                "name='" + name + '\'' +
                ", countTotal=" + countTotal +
                ", id=" + id +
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
