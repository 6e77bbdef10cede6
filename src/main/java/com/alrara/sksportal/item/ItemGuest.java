package com.alrara.sksportal.item;

/**
 * A guest Wi-Fi network of the box. security is "OPEN" or "WPA-PSK" (Constants.SECURITY_*). A new
 * guest has no id until the server gives it one.
 */
public class ItemGuest {
    private String id;
    private String name;
    private String password;
    private String security;

    public ItemGuest(String name, String password, String security) {
        this.name = name;
        this.password = password;
        this.security = security;
    }

    public ItemGuest(String id, String name, String password, String security) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.security = security;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getSecurity() {
        return security;
    }

    @Override
    public String toString() {
        return "ItemGuest{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", security='" + security + '\'' +
                '}';
    }
}
