/*
 * Carries one profile's access rules as parsed by Gson from snake_case JSON keys. Most getters
 * replace a missing value with a default, so callers need no null checks: 0 for the layout type,
 * false for the two enable flags, and an empty list for each block or allow list. The name,
 * avatarMeta and internetDisable getters return what is stored, null included. toString prints the
 * raw fields, so it shows null where a getter would give a default.
 */
package com.alrara.sksportal.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ItemProfile {
    private String id;
    private String name;
    @SerializedName("avatar_meta")
    private Integer avatarMeta;
    @SerializedName("layout_type")
    private Integer layoutType;
    @SerializedName("internet_disable")
    private Boolean internetDisable;
    @SerializedName("management_enable")
    private Boolean managementEnable;
    @SerializedName("blocked_categories")
    private List<Integer> blockedCategories;
    @SerializedName("blocked_webs")
    private List<String> blockedWebs;
    @SerializedName("allowed_webs")
    private List<String> allowedWebs;
    @SerializedName("blocked_apps")
    private List<Integer> blockedApps;
    @SerializedName("allowed_apps")
    private List<Integer> allowedApps;
    /**
     * Read from the key 'bed_time_enable', which is spelled differently from the field name.
     */
    @SerializedName("bed_time_enable")
    private Boolean bedtimeEnable;

    /**
     * All other fields stay null, so this profile reports layout 0, both flags false and empty
     * lists until they are set.
     */
    public ItemProfile(String id) {
        this.id = id;
    }

    public ItemProfile(String id, String name, Integer avatarMeta, Integer layoutType, Boolean internetDisable, Boolean managementEnable, List<Integer> blockedCategories, List<String> blockedWebs, List<String> allowedWebs, List<Integer> blockedApps, List<Integer> allowedApps, Boolean bedtimeEnable) {
        this.id = id;
        this.name = name;
        this.avatarMeta = avatarMeta;
        this.layoutType = layoutType;
        this.internetDisable = internetDisable;
        this.managementEnable = managementEnable;
        this.blockedCategories = blockedCategories;
        this.blockedWebs = blockedWebs;
        this.allowedWebs = allowedWebs;
        this.blockedApps = blockedApps;
        this.allowedApps = allowedApps;
        this.bedtimeEnable = bedtimeEnable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getAvatarMeta() {
        return avatarMeta;
    }

    public void setAvatarMeta(Integer avatarMeta) {
        this.avatarMeta = avatarMeta;
    }

    public Integer getLayoutType() {
        // An absent layout type reads as 0, and setLayoutType(null) restores that default.
        return layoutType == null ? 0 : layoutType;
    }

    public void setLayoutType(Integer layoutType) {
        this.layoutType = layoutType;
    }

    public Boolean getInternetDisable() {
        // No default here: null, true and false are all passed through, so callers must handle
        // null.
        return internetDisable;
    }

    public void setInternetDisable(Boolean internetDisable) {
        this.internetDisable = internetDisable;
    }

    public Boolean getManagementEnable() {
        // Null becomes false, so an absent value and an explicit false cannot be told apart here.
        return managementEnable == null ? false : managementEnable;
    }

    public void setManagementEnable(Boolean managementEnable) {
        this.managementEnable = managementEnable;
    }

    public List<Integer> getBlockedCategories() {
        // When the field is null, a new empty list is returned and not stored, so adding to it
        // changes nothing. When the field is set, the stored list itself is returned, and edits to
        // it change the profile.
        return blockedCategories == null ? new ArrayList<>() : blockedCategories;
    }

    public void setBlockedCategories(List<Integer> blockedCategories) {
        this.blockedCategories = blockedCategories;
    }

    public List<String> getBlockedWebs() {
        // Like the other list getters, this returns a fresh unstored empty list when null and the
        // live list otherwise.
        return blockedWebs == null ? new ArrayList<>() : blockedWebs;
    }

    public void setBlockedWebs(List<String> blockedWebs) {
        this.blockedWebs = blockedWebs;
    }

    public List<String> getAllowedWebs() {
        return allowedWebs == null ? new ArrayList<>() : allowedWebs;
    }

    public void setAllowedWebs(List<String> allowedWebs) {
        this.allowedWebs = allowedWebs;
    }

    public List<Integer> getBlockedApps() {
        return blockedApps == null ? new ArrayList<>() : blockedApps;
    }

    public void setBlockedApps(List<Integer> blockedApps) {
        this.blockedApps = blockedApps;
    }

    public List<Integer> getAllowedApps() {
        return allowedApps == null ? new ArrayList<>() : allowedApps;
    }

    public void setAllowedApps(List<Integer> allowedApps) {
        this.allowedApps = allowedApps;
    }

    public Boolean getBedtimeEnable() {
        return bedtimeEnable == null ? false : bedtimeEnable;
    }

    public void setBedtimeEnable(Boolean bedtimeEnable) {
        this.bedtimeEnable = bedtimeEnable;
    }

    @Override
    public String toString() {
        return "ItemProfile{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", avatarMeta=" + avatarMeta +
                ", layoutType=" + layoutType +
                ", internetDisable=" + internetDisable +
                ", managementEnable=" + managementEnable +
                ", blockedCategories=" + blockedCategories +
                ", blockedWebs=" + blockedWebs +
                ", allowedWebs=" + allowedWebs +
                ", blockedApps=" + blockedApps +
                ", allowedApps=" + allowedApps +
                ", bedtimeEnable=" + bedtimeEnable +
                '}';
    }
}
