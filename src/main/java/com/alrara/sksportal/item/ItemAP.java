/*
 * Holds one access point's identity and status for display. The constructor sets the identifying
 * fields and mesh mode; AP mode, IP and version stay null and active stays false until their
 * setters run. A few getters derive values instead of returning fields: a display name, a master
 * check and a short MAC suffix.
 */
package com.alrara.sksportal.item;

import android.text.TextUtils;

public class ItemAP {
    private String id;
    private String mac;
    private String name;
    private String meshMode;
    private String apMode;
    private boolean active;
    private String ip;
    private String version;

    public ItemAP(String id, String mac, String name, String meshMode) {
        this.id = id;
        this.mac = mac;
        this.name = name;
        this.meshMode = meshMode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Returns an empty string when the name is just the MAC address, so a device still named by
     * its MAC shows no name. name must not be null, or equals throws.
     */
    public String getName() {
        String filteredName = name.equals(mac) ? "" : name;
        return filteredName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMeshMode() {
        return meshMode;
    }

    public void setMeshMode(String meshMode) {
        this.meshMode = meshMode;
    }

    public String getApMode() {
        return apMode;
    }

    public void setApMode(String apMode) {
        this.apMode = apMode;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * A null or empty mesh mode counts as master, as does the exact value controller; any other
     * mode does not.
     */
    public boolean isMaster() {
        return (TextUtils.isEmpty(meshMode) || meshMode.equals("controller"));
    }

    public String getAbbr() {
        // Strips colons and keeps everything from index 8 on: AA:BB:CC:DD:EE:FF becomes
        // AABBCCDDEEFF and then EEFF. A MAC with fewer than eight characters left after stripping
        // throws StringIndexOutOfBoundsException.
        String tmp = mac.replaceAll(":", "");
        return tmp.substring(8);
    }

    @Override
    public String toString() {
        return "ItemAP{" +
                "id='" + id + '\'' +
                ", mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", meshMode='" + meshMode + '\'' +
                ", apMode='" + apMode + '\'' +
                ", active=" + active +
                ", ip='" + ip + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
