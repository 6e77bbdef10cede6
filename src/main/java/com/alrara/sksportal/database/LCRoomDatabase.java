/*
 * Declares the app's Room database: each of the eleven entity classes in the annotation maps to a
 * table, and LCConverters is registered so list fields can be stored as text. Room builds the
 * concrete subclass, and each abstract accessor returns the DAO for one entity, so itemVPNDao
 * yields an ItemVPNDao_Impl bound to this database.
 */
package com.alrara.sksportal.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.alrara.sksportal.item.ItemAlert;
import com.alrara.sksportal.item.ItemApp;
import com.alrara.sksportal.item.ItemAvatar;
import com.alrara.sksportal.item.ItemBedtime;
import com.alrara.sksportal.item.ItemDevice;
import com.alrara.sksportal.item.ItemGuest;
import com.alrara.sksportal.item.ItemMesh;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.item.ItemRecord;
import com.alrara.sksportal.item.ItemVPN;

/**
 * The schema version is 1 and is not exported; changing an entity's columns without raising the
 * version makes Room reject an existing database when it opens.
 */
@Database(entities = {ItemGuest.class, ItemAvatar.class, ItemAlert.class, ItemBedtime.class, ItemNetwork.class,
        ItemRecord.class, ItemDevice.class, ItemVPN.class, ItemProfile.class, ItemMesh.class, ItemApp.class}, version = 1, exportSchema = false)
@TypeConverters( LCConverters.class )
public abstract class LCRoomDatabase extends RoomDatabase {
    public abstract ItemGuestDao itemGuestDao();
    public abstract ItemAvatarDao itemAvatarDao();
    public abstract ItemAlertDao itemAlertDao();
    public abstract ItemBedtimeDao itemBedtimeDao();
    public abstract ItemNetworkDao itemNetworkDao();
    public abstract ItemRecordDao itemRecordDao();
    public abstract ItemDeviceDao itemDeviceDao();
    public abstract ItemVPNDao itemVPNDao();
    public abstract ItemProfileDao itemProfileDao();
    public abstract ItemMeshDao itemMeshDao();
    public abstract ItemAppDao itemAppDao();
}
