package com.alrara.sksportal.database;

import com.alrara.sksportal.item.ItemMesh;

import java.util.List;

/**
 * Mesh nodes of the last topology read, replaced as a whole.
 */
public interface ItemMeshDao {
    void insert(List<ItemMesh> items);

    void deleteAll();

    List<ItemMesh> getAll();
}
