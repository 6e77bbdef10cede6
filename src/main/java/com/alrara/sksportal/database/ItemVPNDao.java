/*
 * Declares fetching, batch insert and update, delete-by-id and delete-all operations for ItemVPN
 * records.
 */
package com.alrara.sksportal.database;

import com.alrara.sksportal.item.ItemVPN;

import java.util.List;

public interface ItemVPNDao {
    List<ItemVPN> getAll();

    void insert(List<ItemVPN> items);

    void update(List<ItemVPN> items);

    void deleteById(int id);

    void deleteAll();
}
