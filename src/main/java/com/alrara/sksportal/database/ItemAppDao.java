package com.alrara.sksportal.database;

import com.alrara.sksportal.item.ItemApp;

import java.util.List;

/**
 * The app catalogue of the box, keyed by aid. The id arrays are the primitive arrays the callers
 * build from the profiles' app lists.
 */
public interface ItemAppDao {
    void insert(List<ItemApp> items);

    void deleteAll();

    List<ItemApp> getAll();

    ItemApp getByAid(int aid);

    List<ItemApp> getByAids(int[] aids);

    List<ItemApp> getByG2ids(int[] g2ids);

    List<ItemApp> getByFilterOutIds(int[] g2ids, int[] cids);

    List<ItemApp> getByQos(int qos, int[] cids);

    List<Integer> getExistAids(int[] aids);
}
