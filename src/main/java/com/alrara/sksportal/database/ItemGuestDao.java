/*
 * Declares list insert and update, a full read, lookup and delete by a String id, and a clear-all
 * for ItemGuest records.
 */
package com.alrara.sksportal.database;

import com.alrara.sksportal.item.ItemGuest;

import java.util.List;

public interface ItemGuestDao {
    void insert(List<ItemGuest> itemGuests);

    void update(List<ItemGuest> itemGuests);

    List<ItemGuest> getAll();

    ItemGuest getById(String id);

    void deleteById(String id);

    void deleteAll();
}
