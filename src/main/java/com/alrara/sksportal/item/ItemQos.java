/*
 * Holds QoS settings as read from JSON: an on/off switch, a gaming-mode switch, download and
 * upload speeds, one ItemQosPriority and a list of ItemQosAppPriority entries.
 */
package com.alrara.sksportal.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemQos {
    /**
     * The boolean and int fields are primitives, so they can never be null and their getters need
     * no default, unlike the boxed fields in ItemProfile.
     */
    @SerializedName("qos_enable")
    private boolean qosEnable;
    @SerializedName("qos_gaming_mode")
    private boolean qosGamingMode;
    @SerializedName("qos_download_speed")
    private int qosDownloadSpeed;
    @SerializedName("qos_upload_speed")
    private int qosUploadSpeed;
    /**
     * These two fields are object references with no default, so getQosPriority and
     * getQosAppPriority return null when they were not supplied.
     */
    @SerializedName("qos_priority")
    private ItemQosPriority qosPriority;
    /**
     * The getter returns the stored list itself, so edits to it change this object.
     */
    @SerializedName("qos_app_priority")
    private List<ItemQosAppPriority> qosAppPriority;

    public ItemQos(boolean qosEnable, boolean qosGamingMode, int qosDownloadSpeed, int qosUploadSpeed, ItemQosPriority qosPriority, List<ItemQosAppPriority> qosAppPriority) {
        this.qosEnable = qosEnable;
        this.qosGamingMode = qosGamingMode;
        this.qosDownloadSpeed = qosDownloadSpeed;
        this.qosUploadSpeed = qosUploadSpeed;
        this.qosPriority = qosPriority;
        this.qosAppPriority = qosAppPriority;
    }

    public boolean isQosEnable() {
        return qosEnable;
    }

    public void setQosEnable(boolean qosEnable) {
        this.qosEnable = qosEnable;
    }

    public boolean isQosGamingMode() {
        return qosGamingMode;
    }

    public void setQosGamingMode(boolean qosGamingMode) {
        this.qosGamingMode = qosGamingMode;
    }

    public int getQosDownloadSpeed() {
        return qosDownloadSpeed;
    }

    public void setQosDownloadSpeed(int qosDownloadSpeed) {
        this.qosDownloadSpeed = qosDownloadSpeed;
    }

    public int getQosUploadSpeed() {
        return qosUploadSpeed;
    }

    public void setQosUploadSpeed(int qosUploadSpeed) {
        this.qosUploadSpeed = qosUploadSpeed;
    }

    public ItemQosPriority getQosPriority() {
        return qosPriority;
    }

    public void setQosPriority(ItemQosPriority qosPriority) {
        this.qosPriority = qosPriority;
    }

    public List<ItemQosAppPriority> getQosAppPriority() {
        return qosAppPriority;
    }

    public void setQosAppPriority(List<ItemQosAppPriority> qosAppPriority) {
        this.qosAppPriority = qosAppPriority;
    }

    @Override
    public String toString() {
        return "ItemQos{" +
                "qosEnable=" + qosEnable +
                ", qosGamingMode=" + qosGamingMode +
                ", qosDownloadSpeed=" + qosDownloadSpeed +
                ", qosUploadSpeed=" + qosUploadSpeed +
                ", qosPriority=" + qosPriority +
                ", qosAppPriority=" + qosAppPriority +
                '}';
    }
}
