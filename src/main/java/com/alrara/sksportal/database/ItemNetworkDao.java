package com.alrara.sksportal.database;

import com.alrara.sksportal.item.ItemNetwork;

import java.util.List;

/**
 * The account's networks, keyed by the network id.
 */
public interface ItemNetworkDao {
    void insert(List<ItemNetwork> items);

    void update(List<ItemNetwork> items);

    void deleteAll();

    void deleteById(String id);

    List<ItemNetwork> getAll();

    ItemNetwork getById(String id);
}
