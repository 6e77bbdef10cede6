/*
 * Keeps one process-wide box description, read lazily from shared preferences and cached in a
 * static field. getInstance parses the stored JSON with Gson on first use and returns null while
 * nothing is stored. setInstance writes new JSON and clears the cache, so the next getInstance
 * rereads it. Fields map to JSON keys of the same name, except avc_sig_ver and dm_sig_ver, which
 * are named explicitly.
 */
package com.alrara.sksportal.item;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.alrara.sksportal.util.SharedPrefUtil;

public class ItemBox {
    /**
     * volatile makes the double-checked lock in getInstance see a fully built object when another
     * thread set it.
     */
    private static volatile ItemBox itemBox;
    private String name;
    private String version;
    @SerializedName("avc_sig_ver")
    private String avcSigVer;
    @SerializedName("dm_sig_ver")
    private String dmSigVer;
    private ItemQos qos;

    private ItemBox(String name, String version, String avcSigVer, String dmSigVer, ItemQos qos) {
        this.name = name;
        this.version = version;
        this.avcSigVer = avcSigVer;
        this.dmSigVer = dmSigVer;
        this.qos = qos;
    }

    public static ItemBox getInstance() {
        // The unlocked null check skips the lock once the box is cached; the second check inside
        // the lock stops two threads from both parsing.
        if (itemBox == null) {
            synchronized (ItemBox.class) {
                if (itemBox == null) {
                    String itemString = SharedPrefUtil.getSharedPref("PrefBoxItem", null);
                    if (!TextUtils.isEmpty(itemString)) {
                        itemBox = new Gson().fromJson(itemString, ItemBox.class);
                    }
                }
            }
        }

        return itemBox;
    }

    public static void setInstance(ItemBox item) {
        synchronized (ItemBox.class) {
            SharedPrefUtil.putSharedPref("PrefBoxItem", new Gson().toJson(item));
            itemBox = null;
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getAvcSigVer() {
        return avcSigVer;
    }

    public String getDmSigVer() {
        return dmSigVer;
    }

    public ItemQos getQos() {
        return qos;
    }

    /**
     * Changes only the cached object; the stored preference keeps the old value until setInstance
     * is called with this object.
     */
    public void setQos(ItemQos qos) { this.qos = qos; }

    @Override
    public String toString() {
        return "ItemBox{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", avcSigVer='" + avcSigVer + '\'' +
                ", dmSigVer='" + dmSigVer + '\'' +
                ", qos=" + qos +
                '}';
    }
}
