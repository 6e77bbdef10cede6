/*
 * Pairs an aid with a priority as plain ints; ItemQos holds a list of these under the JSON key
 * 'qos_app_priority', and the field names here are used as the JSON keys.
 */
package com.alrara.sksportal.item;

public class ItemQosAppPriority {
    private int aid;
    private int priority;

    public ItemQosAppPriority(int aid, int priority) {
        this.aid = aid;
        this.priority = priority;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "ItemQosAppPriority{" +
                "aid=" + aid +
                ", priority=" + priority +
                '}';
    }
}
