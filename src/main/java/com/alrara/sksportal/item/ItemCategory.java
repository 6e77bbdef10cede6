package com.alrara.sksportal.item;

/**
 * A web content category and whether the profile blocks it. Lists sort by id, which keeps them
 * aligned with the category names resource.
 */
public class ItemCategory implements Comparable<ItemCategory> {
    private int id;
    private String name;
    private boolean block;

    public ItemCategory(int id, String name, boolean block) {
        this.id = id;
        this.name = name;
        this.block = block;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    @Override
    public int compareTo(ItemCategory o) {
        return Integer.compare(id, o.id);
    }
}
