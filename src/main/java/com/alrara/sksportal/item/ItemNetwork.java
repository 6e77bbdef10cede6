/*
 * Groups access points under a network id and name, keeping each access point as a JSON string
 * that getItemAPList turns into ItemAP objects on demand.
 */
package com.alrara.sksportal.item;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ItemNetwork {
    private String id;
    private String name;
    private List<String> apList;

    public ItemNetwork(String id, String name, List<String> apList) {
        this.id = id;
        this.name = name;
        this.apList = apList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getApList() {
        return apList;
    }

    public void setApList(List<String> itemApMeshList) {
        this.apList = itemApMeshList;
    }

    /**
     * Parses every string afresh on each call into a new list, so edits to the returned items are
     * not written back to apList; apList must be non-null.
     */
    public List<ItemAP> getItemAPList() {
        Gson gson = new Gson();
        List<ItemAP> itemList = new ArrayList<>();
        for (String ap : apList)
            itemList.add(gson.fromJson(ap, ItemAP.class));
        return itemList;
    }

    /**
     * Returns the mac of the first entry whose isMaster is true, or null if there is none.
     */
    public String getMasterAP() {
        for (ItemAP item : getItemAPList())
            if (item.isMaster())
                return item.getMac();
        return null;
    }

    @Override
    public String toString() {
        return "ItemNetwork{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", apList=" + apList +
                '}';
    }
}
