/*
 * Implements the app's SQLite database of eleven tables through the Room library: it supplies the
 * open helper that creates, checks and drops the schema, the invalidation tracker that watches the
 * same tables, a bulk wipe of all rows, and one lazily built DAO per table. When the file is
 * opened, the RoomOpenHelper built in createOpenHelper calls back into the anonymous delegate. It
 * calls createAllTables on a fresh file, onValidateSchema to compare the live tables with the
 * expected layout, and onOpen to publish the connection and start change tracking. Each DAO getter
 * passes this same instance to its DAO, so all DAOs share one connection and one tracker.
 */
package com.alrara.sksportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LCRoomDatabase_Impl extends LCRoomDatabase {
  // Each DAO field starts null and is set at most once by its getter below. Being volatile, a DAO
  // written under the lock is seen fully built by threads that read the field on the
  // unsynchronized fast path.
  private volatile ItemAlertDao _itemAlertDao;

  private volatile ItemAppDao _itemAppDao;

  private volatile ItemAvatarDao _itemAvatarDao;

  private volatile ItemBedtimeDao _itemBedtimeDao;

  private volatile ItemDeviceDao _itemDeviceDao;

  private volatile ItemGuestDao _itemGuestDao;

  private volatile ItemMeshDao _itemMeshDao;

  private volatile ItemNetworkDao _itemNetworkDao;

  private volatile ItemProfileDao _itemProfileDao;

  private volatile ItemRecordDao _itemRecordDao;

  private volatile ItemVPNDao _itemVPNDao;

  // Builds the SupportSQLiteOpenHelper that owns the physical database. The RoomOpenHelper
  // callback decides, on each open, whether to create, validate, migrate or drop the schema. It
  // does this by comparing the stored version and identity hash with the values passed here. A
  // change to any CREATE statement below must be matched in onValidateSchema, or validation fails
  // on the next open after a migration.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 5 is the schema version handed to the platform helper. Opening a file stored at a lower
    // version triggers the upgrade path: registered migrations run with onPreMigrate, validation
    // and onPostMigrate around them, or the tables are dropped and recreated where destructive
    // fallback is allowed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      // Runs only when the database file has no schema yet. IF NOT EXISTS keeps each statement
      // harmless if a table is already present, for example after dropAllTables has run and
      // creation is repeated.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // ItemAlert, ItemBedtime, ItemRecord and ItemVPN use INTEGER PRIMARY KEY AUTOINCREMENT, so
        // SQLite assigns ids and never reuses one. If rows 1 to 3 are inserted and then all
        // deleted, the next insert still gets id 4.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemAlert` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ts` INTEGER NOT NULL, `type` TEXT, `aid` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `g2id` INTEGER NOT NULL, `url` TEXT, `attempts` INTEGER NOT NULL, `pid` TEXT)");
        // ItemApp's key aid is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so the value
        // comes from the caller, and a second row with the same aid violates the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemApp` (`aid` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `g2id` INTEGER NOT NULL, `pop` INTEGER NOT NULL, `qos` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`aid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemAvatar` (`id` TEXT NOT NULL, `last_update` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // from and to are SQL keywords. They work as column names only because every identifier
        // here is quoted with backticks, and any hand-written query on this table must quote them
        // the same way.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemBedtime` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `days` TEXT, `from` INTEGER NOT NULL, `to` INTEGER NOT NULL, `pid` TEXT)");
        // ItemDevice, like ItemMesh, is keyed by its TEXT mac column. Only the key is NOT NULL, so
        // every other device attribute, including the INTEGER ones, may be stored as NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemDevice` (`mac` TEXT NOT NULL, `host_name` TEXT, `nick_name` TEXT, `os` TEXT, `type` TEXT, `customized_type` TEXT, `vendor` TEXT, `model` TEXT, `ip` TEXT, `iface` TEXT, `customized_priority` INTEGER, `last_active` INTEGER, `deleted_at` INTEGER, `internet_disable` INTEGER, `pid` TEXT, PRIMARY KEY(`mac`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemGuest` (`id` TEXT NOT NULL, `name` TEXT, `password` TEXT, `security` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemMesh` (`mac` TEXT NOT NULL, `state` TEXT, `ip` TEXT, `upstreamMac` TEXT, `mediumType` TEXT, `rssi` TEXT, PRIMARY KEY(`mac`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemNetwork` (`id` TEXT NOT NULL, `name` TEXT, `apList` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemProfile` (`id` TEXT NOT NULL, `name` TEXT, `avatar_meta` INTEGER, `layout_type` INTEGER, `internet_disable` INTEGER, `management_enable` INTEGER, `blocked_categories` TEXT, `blocked_webs` TEXT, `allowed_webs` TEXT, `blocked_apps` TEXT, `allowed_apps` TEXT, `bed_time_enable` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ts` INTEGER NOT NULL, `type` TEXT, `mac` TEXT, `pid` TEXT, `aid` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `g2id` INTEGER NOT NULL, `url` TEXT, `tu` INTEGER NOT NULL, `dlkb` INTEGER NOT NULL, `ulkb` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemVPN` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `oldname` TEXT, `username` TEXT, `password` TEXT, `server` TEXT, `proto` TEXT, `enable` INTEGER NOT NULL)");
        // room_master_table holds a single row recording which schema layout wrote this file. It
        // is created and filled last, so it only exists once every entity table above has been
        // created.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the row with id 42 rather than adding a second one, so
        // recreation after a drop leaves exactly one hash row. On later opens the helper reads
        // this hash back and compares it with the two hash arguments given to the RoomOpenHelper
        // constructor.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6a6d0adc972aca4ccd771966106e23ed')");
      }

      // Drops all eleven entity tables but not room_master_table; the hash row there is replaced
      // when createAllTables runs again. After the drops, each registered callback's
      // onDestructiveMigration is called so it can react to the loss of all stored rows.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ItemAlert`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemApp`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemAvatar`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemBedtime`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemDevice`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemGuest`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemMesh`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemNetwork`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemProfile`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemVPN`");
        // mCallbacks is null when no callback was registered, hence the guard. The index loop
        // visits callbacks in registration order and runs each one exactly once.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called once, after the tables of a brand-new database exist. It only forwards to the
      // registered callbacks, so a callback can seed rows knowing the full schema is in place.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before anything else, so the invalidation tracker and any callback
        // that goes through this database object find the live connection.
        mDatabase = _db;
        // Sets up change tracking on this connection before the callbacks run, so writes made
        // inside a callback's onOpen are already seen by observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before migrations run, DBUtil.dropFtsSyncTriggers removes the triggers used to keep
      // full-text tables in sync, so a migration can alter tables without old triggers firing. No
      // full-text tables appear in this schema, so it normally finds nothing to drop.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks each table in a fixed order, ItemAlert first and ItemVPN last, by building the
      // expected TableInfo and comparing it with one read from the file. It returns on the first
      // mismatch, so a broken schema reports only its first bad table. The helper turns a false
      // result into an error that carries the message.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity matches the column count, here nine, so the map is sized up front; a
        // different number changes only sizing, not the comparison.
        final HashMap<String, TableInfo.Column> _columnsItemAlert = new HashMap<String, TableInfo.Column>(9);
        // Column arguments are name, SQL type affinity, NOT NULL flag, position in the primary key
        // (1 means the first key column, 0 means not part of the key), default value (none here)
        // and where the definition came from. Each true or false must agree with the NOT NULL
        // clauses in createAllTables.
        _columnsItemAlert.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAlert.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAlert.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAlert.put("aid", new TableInfo.Column("aid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAlert.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAlert.put("g2id", new TableInfo.Column("g2id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAlert.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAlert.put("attempts", new TableInfo.Column("attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAlert.put("pid", new TableInfo.Column("pid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are declared for any table here, so both sets are empty. A
        // file that gained an index or foreign key outside this code would therefore fail the
        // comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemAlert = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemAlert = new TableInfo("ItemAlert", _columnsItemAlert, _foreignKeysItemAlert, _indicesItemAlert);
        final TableInfo _existingItemAlert = TableInfo.read(_db, "ItemAlert");
        if (! _infoItemAlert.equals(_existingItemAlert)) {
          // The message names the table, the entity class it maps to, and the expected and found
          // layouts in full, so a maintainer can diff the two dumps to see which column or flag
          // drifted.
          return new RoomOpenHelper.ValidationResult(false, "ItemAlert(com.alrara.sksportal.item.ItemAlert).\n"
                  + " Expected:\n" + _infoItemAlert + "\n"
                  + " Found:\n" + _existingItemAlert);
        }
        // ItemApp is keyed by aid at primary-key position 1. Its five INTEGER columns are NOT NULL
        // and name is the only nullable one.
        final HashMap<String, TableInfo.Column> _columnsItemApp = new HashMap<String, TableInfo.Column>(6);
        _columnsItemApp.put("aid", new TableInfo.Column("aid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemApp.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemApp.put("g2id", new TableInfo.Column("g2id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemApp.put("pop", new TableInfo.Column("pop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemApp.put("qos", new TableInfo.Column("qos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemApp.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemApp = new TableInfo("ItemApp", _columnsItemApp, _foreignKeysItemApp, _indicesItemApp);
        final TableInfo _existingItemApp = TableInfo.read(_db, "ItemApp");
        if (! _infoItemApp.equals(_existingItemApp)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemApp(com.alrara.sksportal.item.ItemApp).\n"
                  + " Expected:\n" + _infoItemApp + "\n"
                  + " Found:\n" + _existingItemApp);
        }
        // ItemAvatar has a TEXT key and a NOT NULL last_update, matching the two columns in its
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsItemAvatar = new HashMap<String, TableInfo.Column>(2);
        _columnsItemAvatar.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAvatar.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemAvatar = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemAvatar = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemAvatar = new TableInfo("ItemAvatar", _columnsItemAvatar, _foreignKeysItemAvatar, _indicesItemAvatar);
        final TableInfo _existingItemAvatar = TableInfo.read(_db, "ItemAvatar");
        if (! _infoItemAvatar.equals(_existingItemAvatar)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemAvatar(com.alrara.sksportal.item.ItemAvatar).\n"
                  + " Expected:\n" + _infoItemAvatar + "\n"
                  + " Found:\n" + _existingItemAvatar);
        }
        // Map keys and column names here are from and to without backticks. Quoting is needed only
        // inside SQL text, not in this metadata.
        final HashMap<String, TableInfo.Column> _columnsItemBedtime = new HashMap<String, TableInfo.Column>(5);
        _columnsItemBedtime.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemBedtime.put("days", new TableInfo.Column("days", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemBedtime.put("from", new TableInfo.Column("from", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemBedtime.put("to", new TableInfo.Column("to", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemBedtime.put("pid", new TableInfo.Column("pid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemBedtime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemBedtime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemBedtime = new TableInfo("ItemBedtime", _columnsItemBedtime, _foreignKeysItemBedtime, _indicesItemBedtime);
        final TableInfo _existingItemBedtime = TableInfo.read(_db, "ItemBedtime");
        if (! _infoItemBedtime.equals(_existingItemBedtime)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemBedtime(com.alrara.sksportal.item.ItemBedtime).\n"
                  + " Expected:\n" + _infoItemBedtime + "\n"
                  + " Found:\n" + _existingItemBedtime);
        }
        // ItemDevice expects fifteen columns. Only mac is NOT NULL and it alone forms the key; all
        // four INTEGER columns after iface are nullable.
        final HashMap<String, TableInfo.Column> _columnsItemDevice = new HashMap<String, TableInfo.Column>(15);
        _columnsItemDevice.put("mac", new TableInfo.Column("mac", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("host_name", new TableInfo.Column("host_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("os", new TableInfo.Column("os", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("customized_type", new TableInfo.Column("customized_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("vendor", new TableInfo.Column("vendor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("iface", new TableInfo.Column("iface", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("customized_priority", new TableInfo.Column("customized_priority", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("last_active", new TableInfo.Column("last_active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("deleted_at", new TableInfo.Column("deleted_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("internet_disable", new TableInfo.Column("internet_disable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("pid", new TableInfo.Column("pid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemDevice = new TableInfo("ItemDevice", _columnsItemDevice, _foreignKeysItemDevice, _indicesItemDevice);
        final TableInfo _existingItemDevice = TableInfo.read(_db, "ItemDevice");
        if (! _infoItemDevice.equals(_existingItemDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemDevice(com.alrara.sksportal.item.ItemDevice).\n"
                  + " Expected:\n" + _infoItemDevice + "\n"
                  + " Found:\n" + _existingItemDevice);
        }
        // ItemGuest stores name, password and security as nullable TEXT under a TEXT id key.
        final HashMap<String, TableInfo.Column> _columnsItemGuest = new HashMap<String, TableInfo.Column>(4);
        _columnsItemGuest.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemGuest.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemGuest.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemGuest.put("security", new TableInfo.Column("security", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemGuest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemGuest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemGuest = new TableInfo("ItemGuest", _columnsItemGuest, _foreignKeysItemGuest, _indicesItemGuest);
        final TableInfo _existingItemGuest = TableInfo.read(_db, "ItemGuest");
        if (! _infoItemGuest.equals(_existingItemGuest)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemGuest(com.alrara.sksportal.item.ItemGuest).\n"
                  + " Expected:\n" + _infoItemGuest + "\n"
                  + " Found:\n" + _existingItemGuest);
        }
        // Column names such as upstreamMac and mediumType are case-sensitive map keys here and
        // must keep the exact spelling used in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsItemMesh = new HashMap<String, TableInfo.Column>(6);
        _columnsItemMesh.put("mac", new TableInfo.Column("mac", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemMesh.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemMesh.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemMesh.put("upstreamMac", new TableInfo.Column("upstreamMac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemMesh.put("mediumType", new TableInfo.Column("mediumType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemMesh.put("rssi", new TableInfo.Column("rssi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemMesh = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemMesh = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemMesh = new TableInfo("ItemMesh", _columnsItemMesh, _foreignKeysItemMesh, _indicesItemMesh);
        final TableInfo _existingItemMesh = TableInfo.read(_db, "ItemMesh");
        if (! _infoItemMesh.equals(_existingItemMesh)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemMesh(com.alrara.sksportal.item.ItemMesh).\n"
                  + " Expected:\n" + _infoItemMesh + "\n"
                  + " Found:\n" + _existingItemMesh);
        }
        // ItemNetwork keeps apList as a single nullable TEXT column, so any list it holds is
        // packed into one string by code outside this class.
        final HashMap<String, TableInfo.Column> _columnsItemNetwork = new HashMap<String, TableInfo.Column>(3);
        _columnsItemNetwork.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemNetwork.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemNetwork.put("apList", new TableInfo.Column("apList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemNetwork = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemNetwork = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemNetwork = new TableInfo("ItemNetwork", _columnsItemNetwork, _foreignKeysItemNetwork, _indicesItemNetwork);
        final TableInfo _existingItemNetwork = TableInfo.read(_db, "ItemNetwork");
        if (! _infoItemNetwork.equals(_existingItemNetwork)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemNetwork(com.alrara.sksportal.item.ItemNetwork).\n"
                  + " Expected:\n" + _infoItemNetwork + "\n"
                  + " Found:\n" + _existingItemNetwork);
        }
        // ItemProfile expects twelve columns. Its INTEGER flags such as internet_disable and
        // bed_time_enable are nullable, unlike the NOT NULL enable column of ItemVPN.
        final HashMap<String, TableInfo.Column> _columnsItemProfile = new HashMap<String, TableInfo.Column>(12);
        _columnsItemProfile.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("avatar_meta", new TableInfo.Column("avatar_meta", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("layout_type", new TableInfo.Column("layout_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("internet_disable", new TableInfo.Column("internet_disable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("management_enable", new TableInfo.Column("management_enable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("blocked_categories", new TableInfo.Column("blocked_categories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("blocked_webs", new TableInfo.Column("blocked_webs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("allowed_webs", new TableInfo.Column("allowed_webs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("blocked_apps", new TableInfo.Column("blocked_apps", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("allowed_apps", new TableInfo.Column("allowed_apps", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("bed_time_enable", new TableInfo.Column("bed_time_enable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemProfile = new TableInfo("ItemProfile", _columnsItemProfile, _foreignKeysItemProfile, _indicesItemProfile);
        final TableInfo _existingItemProfile = TableInfo.read(_db, "ItemProfile");
        if (! _infoItemProfile.equals(_existingItemProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemProfile(com.alrara.sksportal.item.ItemProfile).\n"
                  + " Expected:\n" + _infoItemProfile + "\n"
                  + " Found:\n" + _existingItemProfile);
        }
        // ItemRecord is the widest AUTOINCREMENT table. Its id, ts, aid, cid, g2id, tu, dlkb and
        // ulkb columns are NOT NULL, while type, mac, pid and url may be NULL.
        final HashMap<String, TableInfo.Column> _columnsItemRecord = new HashMap<String, TableInfo.Column>(12);
        _columnsItemRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("pid", new TableInfo.Column("pid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("aid", new TableInfo.Column("aid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("g2id", new TableInfo.Column("g2id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("tu", new TableInfo.Column("tu", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("dlkb", new TableInfo.Column("dlkb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("ulkb", new TableInfo.Column("ulkb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemRecord = new TableInfo("ItemRecord", _columnsItemRecord, _foreignKeysItemRecord, _indicesItemRecord);
        final TableInfo _existingItemRecord = TableInfo.read(_db, "ItemRecord");
        if (! _infoItemRecord.equals(_existingItemRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemRecord(com.alrara.sksportal.item.ItemRecord).\n"
                  + " Expected:\n" + _infoItemRecord + "\n"
                  + " Found:\n" + _existingItemRecord);
        }
        // Last table checked. Reaching the line after this block means all eleven tables matched.
        final HashMap<String, TableInfo.Column> _columnsItemVPN = new HashMap<String, TableInfo.Column>(8);
        _columnsItemVPN.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemVPN.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemVPN.put("oldname", new TableInfo.Column("oldname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemVPN.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemVPN.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemVPN.put("server", new TableInfo.Column("server", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemVPN.put("proto", new TableInfo.Column("proto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemVPN.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemVPN = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemVPN = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemVPN = new TableInfo("ItemVPN", _columnsItemVPN, _foreignKeysItemVPN, _indicesItemVPN);
        final TableInfo _existingItemVPN = TableInfo.read(_db, "ItemVPN");
        if (! _infoItemVPN.equals(_existingItemVPN)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemVPN(com.alrara.sksportal.item.ItemVPN).\n"
                  + " Expected:\n" + _infoItemVPN + "\n"
                  + " Found:\n" + _existingItemVPN);
        }
        // A true result with no message lets the open or migration complete.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Intentionally empty: nothing needs restoring after migrations, because no full-text
      // triggers exist to be recreated.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "6a6d0adc972aca4ccd771966106e23ed", "5f83a75311f8ed899b4186eb27a6366a");
    // configuration.name is the database file name; a null name makes the platform helper open an
    // in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The concrete helper comes from the factory held in the configuration, so the SQLite
    // implementation can be swapped without touching the schema logic.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that records which of the listed tables changed, so observers of queries on
  // them can be notified.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because this schema has no full-text shadow tables and no views whose
    // underlying tables need mapping.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The varargs list must name every table that a query can read. A table left out here would
    // change without notifying observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ItemAlert","ItemApp","ItemAvatar","ItemBedtime","ItemDevice","ItemGuest","ItemMesh","ItemNetwork","ItemProfile","ItemRecord","ItemVPN");
  }

  // Deletes every row in all eleven tables in one transaction and then compacts the file. The
  // table definitions and room_master_table stay in place.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and the VACUUM that follow block
    // until disk work finishes.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Wrapping all deletes in one transaction makes them atomic: if any DELETE throws,
      // setTransactionSuccessful is skipped, endTransaction rolls back, and no table is left half
      // cleared.
      super.beginTransaction();
      // DELETE FROM removes rows but does not reset AUTOINCREMENT counters. After a wipe, new
      // ItemAlert, ItemBedtime, ItemRecord and ItemVPN ids continue from the highest id ever used.
      _db.execSQL("DELETE FROM `ItemAlert`");
      _db.execSQL("DELETE FROM `ItemApp`");
      _db.execSQL("DELETE FROM `ItemAvatar`");
      _db.execSQL("DELETE FROM `ItemBedtime`");
      _db.execSQL("DELETE FROM `ItemDevice`");
      _db.execSQL("DELETE FROM `ItemGuest`");
      _db.execSQL("DELETE FROM `ItemMesh`");
      _db.execSQL("DELETE FROM `ItemNetwork`");
      _db.execSQL("DELETE FROM `ItemProfile`");
      _db.execSQL("DELETE FROM `ItemRecord`");
      _db.execSQL("DELETE FROM `ItemVPN`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is closed even when a delete fails.
      // Cleanup steps after it still run, and the exception then propagates.
      super.endTransaction();
      // A FULL checkpoint copies pending write-ahead-log pages into the main file. The cursor it
      // returns is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, and the caller may still hold an outer transaction
      // after the nested endTransaction. The check skips compaction in that case and leaves the
      // deleted rows' space to be reused rather than returned.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation. The unsynchronized read returns an existing DAO without locking,
  // and only the first callers take the lock. Each of the getters below follows the same pattern,
  // with one DAO per table.
  @Override
  public ItemAlertDao itemAlertDao() {
    if (_itemAlertDao != null) {
      return _itemAlertDao;
    } else {
      // Locking on the database instance itself means all eleven getters share one lock, so
      // creating one DAO briefly blocks first-time creation of the others.
      synchronized(this) {
        // The second null check matters when two threads pass the first check together: the one
        // that enters second finds the DAO already built and returns it instead of creating a
        // duplicate.
        if(_itemAlertDao == null) {
          // Each DAO receives this database, giving it the shared open helper and invalidation
          // tracker set up above.
          _itemAlertDao = new ItemAlertDao_Impl(this);
        }
        return _itemAlertDao;
      }
    }
  }

  // Same lazy pattern as itemAlertDao; repeated calls always return the same ItemAppDao instance.
  @Override
  public ItemAppDao itemAppDao() {
    if (_itemAppDao != null) {
      return _itemAppDao;
    } else {
      synchronized(this) {
        if(_itemAppDao == null) {
          _itemAppDao = new ItemAppDao_Impl(this);
        }
        return _itemAppDao;
      }
    }
  }

  @Override
  public ItemAvatarDao itemAvatarDao() {
    if (_itemAvatarDao != null) {
      return _itemAvatarDao;
    } else {
      synchronized(this) {
        if(_itemAvatarDao == null) {
          _itemAvatarDao = new ItemAvatarDao_Impl(this);
        }
        return _itemAvatarDao;
      }
    }
  }

  @Override
  public ItemBedtimeDao itemBedtimeDao() {
    if (_itemBedtimeDao != null) {
      return _itemBedtimeDao;
    } else {
      synchronized(this) {
        if(_itemBedtimeDao == null) {
          _itemBedtimeDao = new ItemBedtimeDao_Impl(this);
        }
        return _itemBedtimeDao;
      }
    }
  }

  // Same lazy pattern; the device DAO is built on first request and cached for the life of this
  // database object.
  @Override
  public ItemDeviceDao itemDeviceDao() {
    if (_itemDeviceDao != null) {
      return _itemDeviceDao;
    } else {
      synchronized(this) {
        if(_itemDeviceDao == null) {
          _itemDeviceDao = new ItemDeviceDao_Impl(this);
        }
        return _itemDeviceDao;
      }
    }
  }

  @Override
  public ItemGuestDao itemGuestDao() {
    if (_itemGuestDao != null) {
      return _itemGuestDao;
    } else {
      synchronized(this) {
        if(_itemGuestDao == null) {
          _itemGuestDao = new ItemGuestDao_Impl(this);
        }
        return _itemGuestDao;
      }
    }
  }

  @Override
  public ItemMeshDao itemMeshDao() {
    if (_itemMeshDao != null) {
      return _itemMeshDao;
    } else {
      synchronized(this) {
        if(_itemMeshDao == null) {
          _itemMeshDao = new ItemMeshDao_Impl(this);
        }
        return _itemMeshDao;
      }
    }
  }

  @Override
  public ItemNetworkDao itemNetworkDao() {
    if (_itemNetworkDao != null) {
      return _itemNetworkDao;
    } else {
      synchronized(this) {
        if(_itemNetworkDao == null) {
          _itemNetworkDao = new ItemNetworkDao_Impl(this);
        }
        return _itemNetworkDao;
      }
    }
  }

  // Same lazy pattern for profiles; the synchronized block and volatile field together guarantee a
  // single instance across threads.
  @Override
  public ItemProfileDao itemProfileDao() {
    if (_itemProfileDao != null) {
      return _itemProfileDao;
    } else {
      synchronized(this) {
        if(_itemProfileDao == null) {
          _itemProfileDao = new ItemProfileDao_Impl(this);
        }
        return _itemProfileDao;
      }
    }
  }

  @Override
  public ItemRecordDao itemRecordDao() {
    if (_itemRecordDao != null) {
      return _itemRecordDao;
    } else {
      synchronized(this) {
        if(_itemRecordDao == null) {
          _itemRecordDao = new ItemRecordDao_Impl(this);
        }
        return _itemRecordDao;
      }
    }
  }

  // Last getter, same pattern. Adding a table needs a matching field, getter, CREATE, DROP and
  // DELETE statement, validation block and tracker entry.
  @Override
  public ItemVPNDao itemVPNDao() {
    if (_itemVPNDao != null) {
      return _itemVPNDao;
    } else {
      synchronized(this) {
        if(_itemVPNDao == null) {
          _itemVPNDao = new ItemVPNDao_Impl(this);
        }
        return _itemVPNDao;
      }
    }
  }
}
