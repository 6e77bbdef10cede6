/*
 * ItemTraffic with a name attached, built by copying an existing ItemTraffic. Its equality and
 * hash depend on aid alone, so collections treat entries with the same app id as duplicates.
 */
package com.alrara.sksportal.item;

public class ItemTrafficCustom extends ItemTraffic {

    private String name;

    public ItemTrafficCustom(ItemTraffic traffic, String name) {
        // Reads the four protected fields of the given instance; passing null throws a
        // NullPointerException.
        super(traffic.aid, traffic.dlkbps, traffic.ulkbps, traffic.idle);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ItemTrafficCustom{" +
                "name='" + name + '\'' +
                ", aid=" + aid +
                ", dlkbps=" + dlkbps +
                ", ulkbps=" + ulkbps +
                ", idle=" + idle +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Only aid is compared, so two entries with the same aid but different rates or names are
        // equal.
        if (obj instanceof ItemTrafficCustom) {
            return (((ItemTrafficCustom) obj).aid == this.aid);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Returning aid matches equals: equal objects always share a hash.
        return aid;
    }


}
