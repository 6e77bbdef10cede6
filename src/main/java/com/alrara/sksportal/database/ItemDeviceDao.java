/*
 * Declares access to the device table: batch insert and update, delete by mac or all, and reads of
 * all rows, one by mac, or by profile id.
 */
package com.alrara.sksportal.database;

import com.alrara.sksportal.item.ItemDevice;

import java.util.List;

/**
 * Client devices of the box, keyed by mac.
 */
public interface ItemDeviceDao {
    void insert(List<ItemDevice> list);

    void update(List<ItemDevice> list);

    void deleteByMac(String mac);

    void deleteAll();

    List<ItemDevice> getAll();

    ItemDevice getByMac(String mac);

    List<ItemDevice> getByPid(String pid);
}
