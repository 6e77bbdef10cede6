package com.alrara.sksportal.database;

import com.alrara.sksportal.item.ItemBedtime;

import java.util.List;

/**
 * Bedtime rules, found by the profile id they belong to.
 */
public interface ItemBedtimeDao {
    void insert(List<ItemBedtime> items);

    void deleteAll();

    void deleteByPid(String pid);

    List<ItemBedtime> getAll();

    List<ItemBedtime> getByPid(String pid);
}
