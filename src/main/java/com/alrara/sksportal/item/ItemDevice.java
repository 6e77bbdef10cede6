/*
 * Models one network client parsed by Gson, whose @SerializedName keys map the JSON's snake_case
 * names, and works out the values shown for it. getShowName falls back to getParsName, which
 * filters out placeholder values through isValid. getOs, getVendor and getModel pass through
 * isUnknown, so they never return null. Identity rests on the mac alone, while compareTo orders by
 * display name, so sorting and equality can disagree for two devices with the same name.
 */
package com.alrara.sksportal.item;

import android.text.TextUtils;

import com.alrara.sksportal.util.Constants;
import com.google.gson.annotations.SerializedName;

public class ItemDevice implements Comparable<ItemDevice>, Cloneable {
    private String mac;
    @SerializedName("host_name")
    private String hostName;
    @SerializedName("nick_name")
    private String nickName;
    private String os;
    private String type;
    @SerializedName("customized_type")
    private String customizedType;
    private String vendor;
    private String model;
    private String ip;
    private String iface;
    @SerializedName("customized_priority")
    private Integer customizedPriority;
    /**
     * isOffline multiplies this by 1000 to compare it with System.currentTimeMillis, and unboxing
     * fails if it is still null.
     */
    @SerializedName("last_active")
    private Long lastActive;    // time (sec)
    @SerializedName("deleted_at")
    private Long deletedAt;
    @SerializedName("internet_disable")
    private Boolean internetDisable;
    private String pid;

    /**
     * Other fields stay null, so getShowName ends at the mac and getOs, getVendor and getModel
     * return an empty string.
     */
    public ItemDevice(String mac) {
        this.mac = mac;
    }

    public ItemDevice(String mac, String nickName) {
        this.mac = mac;
        this.nickName = nickName;
    }

    public ItemDevice(String mac, String hostName, String nickName, String os, String type, String customizedType, String vendor, String model, String ip, String iface, Integer customizedPriority, Long lastActive, Long deletedAt, Boolean internetDisable, String pid) {
        this.mac = mac;
        this.hostName = hostName;
        this.nickName = nickName;
        this.os = os;
        this.type = type;
        this.customizedType = customizedType;
        this.vendor = vendor;
        this.model = model;
        this.ip = ip;
        this.iface = iface;
        this.customizedPriority = customizedPriority;
        this.lastActive = lastActive;
        this.deletedAt = deletedAt;
        this.internetDisable = internetDisable;
        this.pid = pid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Null, empty or any-case 'unknown' become an empty string; 'n/a' is passed through, unlike in
     * isValid.
     */
    public String getOs() {
        return isUnknown(os);
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCustomizedType() {
        return customizedType;
    }

    public void setCustomizedType(String customizedType) {
        this.customizedType = customizedType;
    }

    public String getVendor() {
        return isUnknown(vendor);
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return isUnknown(model);
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIface() {
        return iface;
    }

    public void setIface(String iface) {
        this.iface = iface;
    }

    public Integer getCustomizedPriority() {
        return customizedPriority == null ? 0 : customizedPriority;
    }

    public void setCustomizedPriority(Integer customizedPriority) {
        this.customizedPriority = customizedPriority;
    }

    public Long getLastActive() {
        return lastActive;
    }

    public void setLastActive(Long lastActive) {
        this.lastActive = lastActive;
    }

    public Long getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Long deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Boolean getInternetDisable() {
        return internetDisable;
    }

    public void setInternetDisable(Boolean internetDisable) {
        this.internetDisable = internetDisable;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * The device is offline once now minus lastActive in milliseconds exceeds
     * Constants.THRESHOLD_DEVICE_ACTIVE_MS, and a gap exactly equal to it still counts as online.
     * Example: lastActive 100 becomes 100,000 ms, so at now = 160,000 the gap is 60,000 ms.
     */
    public boolean isOffline() {
        return (System.currentTimeMillis() - lastActive * 1000) > Constants.THRESHOLD_DEVICE_ACTIVE_MS;
    }

    /**
     * A non-empty customizedType overrides the reported type.
     */
    public String getShowType() {
        return TextUtils.isEmpty(customizedType) ? type : customizedType;
    }

    /**
     * Takes the first usable label in this order: hostName, vendor + model, vendor + os, vendor +
     * ' device', os + ' device', then mac. hostName is skipped when it is invalid, is '*', starts
     * with 'android-', or when os is empty or 'android' in any case. The later steps use isValid,
     * which also drops 'unknown' and 'n/a'. Example: hostName 'android-1a', vendor 'Lab', model
     * 'N/A' and os 'Android' give 'Lab Android'.
     */
    public String getParsName() {
        return isValid(hostName) && !hostName.equals("*") && !hostName.startsWith("android-") && !TextUtils.isEmpty(os) && !os.toLowerCase().equals("android") ? hostName :
                isValid(vendor) ? isValid(model) ? vendor + " " + model : isValid(os) ? vendor + " " + os : vendor + " device" :
                        isValid(os) ? os + " device" : mac;
    }

    public String getShowName() {
        return !TextUtils.isEmpty(nickName) ? nickName : getParsName();
    }

    private boolean isValid(String string) {
        return !TextUtils.isEmpty(string) && !string.toLowerCase().equals("unknown") && !string.toLowerCase().equals("n/a");
    }

    private String isUnknown(String string) {
        return TextUtils.isEmpty(string) || string.equalsIgnoreCase("unknown") ? "" : string;
    }

    @Override
    public String toString() {
        return "ItemDevice{" +
                "mac='" + mac + '\'' +
                ", hostName='" + hostName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", os='" + os + '\'' +
                ", type='" + type + '\'' +
                ", customizedType='" + customizedType + '\'' +
                ", vendor='" + vendor + '\'' +
                ", model='" + model + '\'' +
                ", ip='" + ip + '\'' +
                ", iface='" + iface + '\'' +
                ", customizedPriority=" + customizedPriority +
                ", lastActive=" + lastActive +
                ", deletedAt=" + deletedAt +
                ", internetDisable=" + internetDisable +
                ", pid='" + pid + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Only mac is compared; the other device's mac must be non-null, since its equals is the
        // one called.
        return obj instanceof ItemDevice && ((ItemDevice) obj).mac.equals(mac);
    }

    @Override
    public int hashCode() {
        // Hashes mac alone to match equals, with 0 for a null mac.
        return mac == null ? 0 : mac.hashCode();
    }

    @Override
    public int compareTo(ItemDevice itemDevice) {
        // Uses case-sensitive String order of getShowName, so it returns 0 for two different
        // devices with equal names.
        return this.getShowName().compareTo(itemDevice.getShowName());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly; because all of them are strings or boxed values,
        // which are immutable, setters on the copy leave the original unchanged.
        return super.clone();
    }
}
