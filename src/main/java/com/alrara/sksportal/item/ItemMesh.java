/*
 * Holds one mesh node's reported state as plain strings and derives three views of it: online
 * status, whether it is the root node, and a short label taken from its mac.
 */
package com.alrara.sksportal.item;

import android.text.TextUtils;

public class ItemMesh {
    private String mac;
    private String state;
    private String ip;
    private String upstreamMac;
    private String mediumType;
    private String rssi;

    public ItemMesh(String mac, String state, String ip, String upstreamMac, String mediumType, String rssi) {
        this.mac = mac;
        this.state = state;
        this.ip = ip;
        this.upstreamMac = upstreamMac;
        this.mediumType = mediumType;
        this.rssi = rssi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUpstreamMac() {
        return upstreamMac;
    }

    public void setUpstreamMac(String upstream_mac) {
        this.upstreamMac = upstream_mac;
    }

    public String getMediumType() {
        return mediumType;
    }

    public void setMediumType(String medium_type) {
        this.mediumType = medium_type;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    /**
     * Only the exact, case-sensitive 'connected' counts as online; state must be non-null.
     */
    public boolean isOnline() {
        return state.equals("connected");
    }

    /**
     * A node with no upstream mac, null or empty, is treated as the root of the mesh.
     */
    public boolean isRoot() {
        return TextUtils.isEmpty(upstreamMac);
    }

    /**
     * Strips the colons and keeps everything from index 8 on, so 'aa:bb:cc:dd:ee:ff' becomes
     * 'aabbccddeeff' and then 'eeff'. If fewer than 8 characters are left, it throws
     * StringIndexOutOfBoundsException.
     */
    public String getAbbr() {
        return mac.replaceAll(":", "").substring(8);
    }

    @Override
    public String toString() {
        return "ItemMesh{" +
                "mac='" + mac + '\'' +
                ", state='" + state + '\'' +
                ", ip='" + ip + '\'' +
                ", upstreamMac='" + upstreamMac + '\'' +
                ", mediumType='" + mediumType + '\'' +
                ", rssi='" + rssi + '\'' +
                '}';
    }
}
