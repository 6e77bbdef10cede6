package com.alrara.sksportal.item;

/**
 * One radio of the portal, from the "wireless" list of the portal settings. band is "2.4G" or "5G"
 * and must not be null (ItemPortal.getItemWireless compares it); security is "OPEN" or "WPA-PSK"
 * (Constants.SECURITY_*).
 */
public class ItemWireless {
    private String band;
    private String name;
    private int channel;
    private String password;
    private String security;

    public String getBand() {
        return band;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChannel() {
        return channel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    @Override
    public String toString() {
        return "ItemWireless{" +
                "band='" + band + '\'' +
                ", name='" + name + '\'' +
                ", channel=" + channel +
                ", security='" + security + '\'' +
                '}';
    }
}
