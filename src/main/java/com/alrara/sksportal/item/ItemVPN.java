package com.alrara.sksportal.item;

import com.google.gson.annotations.SerializedName;

/**
 * A VPN client entry of the box. The server names an entry by name, and by oldname on an update.
 * id is the local row key: VPNSettingsFragment carries the whole object through Gson in its
 * arguments and deletes or updates the row by this id afterwards, so Gson must keep it. It is not
 * part of the server's VPN object, and the request body leaves it out.
 */
public class ItemVPN {
    private int id;
    private String name;
    @SerializedName("oldname")
    private String oldName;
    @SerializedName("username")
    private String userName;
    private String password;
    private String server;
    private String proto;
    private boolean enable;

    public ItemVPN(String name, String userName, String password, String server, String proto, boolean enable) {
        this.name = name;
        this.userName = userName;
        this.password = password;
        this.server = server;
        this.proto = proto;
        this.enable = enable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getServer() {
        return server;
    }

    public String getProto() {
        return proto;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "ItemVPN{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", oldName='" + oldName + '\'' +
                ", userName='" + userName + '\'' +
                ", server='" + server + '\'' +
                ", proto='" + proto + '\'' +
                ", enable=" + enable +
                '}';
    }
}
