package com.alrara.sksportal.database;

import com.alrara.sksportal.item.ItemAvatar;

import java.util.List;

/**
 * One avatar row per profile id, holding the avatar_meta of the stored picture.
 */
public interface ItemAvatarDao {
    void insert(List<ItemAvatar> items);

    void update(ItemAvatar item);

    ItemAvatar getById(String id);

    void deleteById(String id);
}
