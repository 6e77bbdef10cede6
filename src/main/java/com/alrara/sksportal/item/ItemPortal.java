/*
 * Describes the portal and keeps one process-wide copy cached from SharedPreferences under the key
 * 'PrefPortalItem'. setInstance serializes an object there with Gson and clears the cache, and the
 * next getInstance deserializes it again. Changes made through setters on a returned object are
 * therefore not stored until that object is passed to setInstance. getInstance returns null while
 * nothing is saved.
 */
package com.alrara.sksportal.item;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.List;

public class ItemPortal {
    /**
     * volatile, so the double-checked lazy load in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile ItemPortal itemPortal;

    private String status;
    private String apmode;
    private String wanip;
    private String version;
    private String id;
    private String model;
    private String light;
    @SerializedName("auto_upgrade")
    private String autoUpgrade;
    private List<ItemWireless> itemWirelessList;

    /**
     * The second null check inside the lock stops two threads that both saw null from both reading
     * the preferences.
     */
    public static ItemPortal getInstance() {
        if (itemPortal == null)
            synchronized (ItemPortal.class) {
                if (itemPortal == null) {
                    String obj = SharedPrefUtil.getSharedPref("PrefPortalItem", null);
                    if (!TextUtils.isEmpty(obj))
                        itemPortal = new Gson().fromJson(obj, ItemPortal.class);
                }
            }
        return itemPortal;
    }

    public static void setInstance(ItemPortal item) {
        synchronized (ItemPortal.class) {
            // Clearing the cache in the same locked block makes the next getInstance read back
            // exactly what was just written.
            SharedPrefUtil.putSharedPref("PrefPortalItem", new Gson().toJson(item));
            itemPortal = null;
        }
    }

    public ItemPortal() { }

    private ItemPortal(String status, String apmode, String wanip, String version, String id, String model) {
        this.status = status;
        this.apmode = apmode;
        this.wanip = wanip;
        this.version = version;
        this.id = id;
        this.model = model;
    }

    /**
     * Needs an exact, case-sensitive match; the empty check also covers a null status.
     */
    public boolean isOnline() {
        return !TextUtils.isEmpty(status) && status.equals("ONLINE");
    }

    public String getApmode() {
        return apmode;
    }

    public String getWanip() {
        return wanip;
    }

    public String getVersion() {
        return version;
    }

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getLight() {
        return light;
    }

    public boolean isLightEnable() {
        return !TextUtils.isEmpty(light) && light.equals("enable");
    }

    public String getAutoUpgrade() {
        return autoUpgrade;
    }

    public boolean isAutoUpgradeEnable() {
        return !TextUtils.isEmpty(autoUpgrade) && autoUpgrade.equals("enable");
    }

    public List<ItemWireless> getItemWirelessList() {
        return itemWirelessList;
    }

    /**
     * Returns the first entry whose band equals the argument, or null when the list is absent or
     * has no match.
     */
    public ItemWireless getItemWireless(String band) {
        if (itemWirelessList != null)
            for (ItemWireless item : itemWirelessList)
                if (item.getBand().equals(band))
                    return item;
        return null;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public void setAutoUpgrade(String autoUpgrade) {
        this.autoUpgrade = autoUpgrade;
    }

    public void setItemWirelessList(List<ItemWireless> itemWirelessList) {
        this.itemWirelessList = itemWirelessList;
    }

    /**
     * Both 'Bridge' and 'MeshControllerBridge' count as bridge mode; any other value, null
     * included, does not.
     */
    public boolean isBridgeMode() {
        return !TextUtils.isEmpty(apmode) && (apmode.equals("Bridge") || apmode.equals("MeshControllerBridge"));
    }

    @Override
    public String toString() {
        return "ItemPortal{" +
                "status='" + status + '\'' +
                ", apmode='" + apmode + '\'' +
                ", wanip='" + wanip + '\'' +
                ", version='" + version + '\'' +
                ", id='" + id + '\'' +
                ", model='" + model + '\'' +
                ", light='" + light + '\'' +
                ", autoUpgrade='" + autoUpgrade + '\'' +
                ", itemWirelessList=" + itemWirelessList +
                '}';
    }
}
