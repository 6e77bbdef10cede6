package com.alrara.sksportal.database;

import com.alrara.sksportal.item.ItemProfile;

import java.util.List;

/**
 * Parental profiles, keyed by the profile id. Profiles are edited one at a time, so update takes a
 * single item.
 */
public interface ItemProfileDao {
    void insert(List<ItemProfile> items);

    void update(ItemProfile item);

    void deleteAll();

    void deleteById(String id);

    List<ItemProfile> getAll();

    ItemProfile getById(String id);
}
