/*
 * Stores, changes, removes and reads ItemDevice rows in a Room-managed SQLite table named
 * ItemDevice, implementing ItemDeviceDao. The constructor builds two adapters that bind all
 * fifteen ItemDevice properties to statement parameters in one fixed column order, plus two
 * reusable delete statements. The write methods run these inside a database transaction, so a
 * failure partway through a list or a delete rolls back the whole call. The read methods run
 * SELECTs, find each column index by name and rebuild ItemDevice objects from cursor rows through
 * the fifteen-argument constructor, in the same column order. Each method that acquires a cursor,
 * query or statement gives it back in a finally block.
 */
package com.alrara.sksportal.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alrara.sksportal.item.ItemDevice;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemDeviceDao_Impl implements ItemDeviceDao {
  // The database that every statement runs against. It also supplies the transaction calls and the
  // suspending-transaction check that each method makes first.
  private final RoomDatabase __db;

  // Writes lists of devices with INSERT OR IGNORE. A row that breaks a uniqueness constraint is
  // skipped without an error, and the existing row stays unchanged rather than being replaced.
  private final EntityInsertionAdapter<ItemDevice> __insertionAdapterOfItemDevice;

  // Rewrites every column of the row whose mac equals the device's own mac. A device with no
  // matching row changes nothing.
  private final EntityDeletionOrUpdateAdapter<ItemDevice> __updateAdapterOfItemDevice;

  // Compiled once and reused for deleting by mac. Each use must acquire it, bind the argument and
  // release it, as deleteByMac does.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByMac;

  // Reusable statement that empties the table. It has no arguments.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemDeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemDevice = new EntityInsertionAdapter<ItemDevice>(__db) {
      @Override
      public String createQuery() {
        // There are fifteen placeholders, in the same order as bind positions 1 to 15 below and as
        // the constructor arguments in the readers. Adding or moving a column means changing all
        // of them in step.
        return "INSERT OR IGNORE INTO `ItemDevice` (`mac`,`host_name`,`nick_name`,`os`,`type`,`customized_type`,`vendor`,`model`,`ip`,`iface`,`customized_priority`,`last_active`,`deleted_at`,`internet_disable`,`pid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemDevice value) {
        // Each nullable property is bound as SQL NULL when absent. The value is never passed
        // straight to a bind call as null.
        if (value.getMac() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMac());
        }
        if (value.getHostName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHostName());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickName());
        }
        if (value.getOs() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOs());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getCustomizedType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCustomizedType());
        }
        if (value.getVendor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVendor());
        }
        if (value.getModel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getModel());
        }
        if (value.getIp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIp());
        }
        if (value.getIface() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIface());
        }
        // The Integer priority and the two Long timestamps are stored as SQLite integers through
        // bindLong. That call takes a primitive long, so without this null check a null value
        // would throw when unboxed.
        if (value.getCustomizedPriority() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCustomizedPriority());
        }
        if (value.getLastActive() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLastActive());
        }
        if (value.getDeletedAt() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getDeletedAt());
        }
        // The Boolean becomes 1 or 0, or stays null, so internet_disable can hold true, false or
        // unknown. The readers turn any non-zero value back into true.
        final Integer _tmp;
        if (value.getInternetDisable() == null) {
          _tmp = null;
        } else {
          _tmp = value.getInternetDisable() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp);
        }
        // A null pid is stored as NULL, not as an empty string. getAll's pid != '' test treats
        // these two cases differently.
        if (value.getPid() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPid());
        }
      }
    };
    this.__updateAdapterOfItemDevice = new EntityDeletionOrUpdateAdapter<ItemDevice>(__db) {
      @Override
      public String createQuery() {
        // Every column, including mac, is set, and the WHERE clause uses the same mac, so this
        // update cannot change a row's mac. OR ABORT stops the statement on a constraint
        // violation, which surfaces as an exception in update.
        return "UPDATE OR ABORT `ItemDevice` SET `mac` = ?,`host_name` = ?,`nick_name` = ?,`os` = ?,`type` = ?,`customized_type` = ?,`vendor` = ?,`model` = ?,`ip` = ?,`iface` = ?,`customized_priority` = ?,`last_active` = ?,`deleted_at` = ?,`internet_disable` = ?,`pid` = ? WHERE `mac` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemDevice value) {
        // Positions 1 to 15 mirror the insertion binding exactly.
        if (value.getMac() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMac());
        }
        if (value.getHostName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHostName());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickName());
        }
        if (value.getOs() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOs());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getCustomizedType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCustomizedType());
        }
        if (value.getVendor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVendor());
        }
        if (value.getModel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getModel());
        }
        if (value.getIp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIp());
        }
        if (value.getIface() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIface());
        }
        if (value.getCustomizedPriority() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCustomizedPriority());
        }
        if (value.getLastActive() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLastActive());
        }
        if (value.getDeletedAt() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getDeletedAt());
        }
        final Integer _tmp;
        if (value.getInternetDisable() == null) {
          _tmp = null;
        } else {
          _tmp = value.getInternetDisable() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp);
        }
        if (value.getPid() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPid());
        }
        // Position 16 is the WHERE key and repeats the mac from position 1. A device whose mac is
        // null matches no row, because mac = NULL is never true in SQL.
        if (value.getMac() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMac());
        }
      }
    };
    // Compiled once and then handed out by acquire. Each acquire must be matched by a release.
    this.__preparedStmtOfDeleteByMac = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes the single argument that deleteByMac binds.
        final String _query = "DELETE FROM ItemDevice WHERE mac = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this removes every row, including rows that getAll would
        // filter out.
        final String _query = "DELETE FROM ItemDevice";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<ItemDevice> list) {
    // A Room check that fails when the calling thread is inside a coroutine-based transaction,
    // where these blocking calls must not run.
    __db.assertNotSuspendingTransaction();
    // The whole list runs in one transaction. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row already written. Rows skipped by OR IGNORE
    // do not count as failures.
    __db.beginTransaction();
    try {
      // An empty list runs no statements and commits an empty transaction.
      __insertionAdapterOfItemDevice.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<ItemDevice> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per device and returns the number of rows changed,
      // which is discarded here. A device with no matching mac adds zero and is not treated as an
      // error.
      __updateAdapterOfItemDevice.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByMac(String mac) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound on the acquired statement before the transaction starts. The statement
    // is released only after the transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMac.acquire();
    int _argIndex = 1;
    // A null mac is bound as NULL. Since mac = NULL matches nothing, the call then deletes no
    // rows.
    if (mac == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mac);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is ignored, so deleting an unknown mac gives no signal to the
      // caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs even when the delete throws, so the shared statement is always returned after the
      // commit or rollback.
      __preparedStmtOfDeleteByMac.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // There is nothing to bind, but the table-wide delete still runs in a transaction, so a
    // failure leaves the table as it was.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Always returns the statement, after the transaction has ended.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ItemDevice> getAll() {
    // Keeps a row if its pid is non-empty or if it was active recently. strftime('%s','now') gives
    // the current epoch seconds, so last_active is treated as seconds, and the difference is
    // scaled by 1000 before it is compared with 864000000. Example: a device last active 500
    // seconds ago gives 500 * 1000 = 500000, which passes. A NULL pid makes pid != '' unknown, so
    // that row relies on the time test alone. A NULL last_active makes the time test unknown too,
    // so a row with both NULL is excluded.
    final String _sql = "SELECT * FROM ItemDevice WHERE pid != '' OR (strftime('%s','now') - last_active) * 1000 < 864000000";
    // The query takes zero bind arguments. It comes from a pool and goes back through release in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for no in-memory copy of the cursor, so every row must be read
    // before the cursor is closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by column name, so the column order of SELECT * does not matter. A
      // missing column throws instead of returning -1.
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "host_name");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCustomizedType = CursorUtil.getColumnIndexOrThrow(_cursor, "customized_type");
      final int _cursorIndexOfVendor = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfIface = CursorUtil.getColumnIndexOrThrow(_cursor, "iface");
      final int _cursorIndexOfCustomizedPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "customized_priority");
      final int _cursorIndexOfLastActive = CursorUtil.getColumnIndexOrThrow(_cursor, "last_active");
      final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
      final int _cursorIndexOfInternetDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "internet_disable");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      // The list is sized to the row count. A table with no matching rows gives an empty list,
      // never null.
      final List<ItemDevice> _result = new ArrayList<ItemDevice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemDevice _item;
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpHostName;
        _tmpHostName = _cursor.getString(_cursorIndexOfHostName);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        final String _tmpOs;
        _tmpOs = _cursor.getString(_cursorIndexOfOs);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpCustomizedType;
        _tmpCustomizedType = _cursor.getString(_cursorIndexOfCustomizedType);
        final String _tmpVendor;
        _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        final String _tmpIface;
        _tmpIface = _cursor.getString(_cursorIndexOfIface);
        final Integer _tmpCustomizedPriority;
        // Numeric columns are checked with isNull first, because getInt and getLong return
        // primitives and cannot give null.
        if (_cursor.isNull(_cursorIndexOfCustomizedPriority)) {
          _tmpCustomizedPriority = null;
        } else {
          _tmpCustomizedPriority = _cursor.getInt(_cursorIndexOfCustomizedPriority);
        }
        final Long _tmpLastActive;
        if (_cursor.isNull(_cursorIndexOfLastActive)) {
          _tmpLastActive = null;
        } else {
          _tmpLastActive = _cursor.getLong(_cursorIndexOfLastActive);
        }
        final Long _tmpDeletedAt;
        if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
          _tmpDeletedAt = null;
        } else {
          _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
        }
        final Boolean _tmpInternetDisable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfInternetDisable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfInternetDisable);
        }
        // Any non-zero stored value maps to true: 1 or 2 both give true, 0 gives false and NULL
        // gives null.
        _tmpInternetDisable = _tmp == null ? null : _tmp != 0;
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        // The constructor arguments follow the same fifteen-column order as the insert and update
        // bindings.
        _item = new ItemDevice(_tmpMac,_tmpHostName,_tmpNickName,_tmpOs,_tmpType,_tmpCustomizedType,_tmpVendor,_tmpModel,_tmpIp,_tmpIface,_tmpCustomizedPriority,_tmpLastActive,_tmpDeletedAt,_tmpInternetDisable,_tmpPid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ItemDevice getByMac(String mac) {
    // A null mac binds NULL, and mac = NULL matches no row, so the method returns null.
    final String _sql = "SELECT * FROM ItemDevice WHERE mac = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "host_name");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCustomizedType = CursorUtil.getColumnIndexOrThrow(_cursor, "customized_type");
      final int _cursorIndexOfVendor = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfIface = CursorUtil.getColumnIndexOrThrow(_cursor, "iface");
      final int _cursorIndexOfCustomizedPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "customized_priority");
      final int _cursorIndexOfLastActive = CursorUtil.getColumnIndexOrThrow(_cursor, "last_active");
      final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
      final int _cursorIndexOfInternetDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "internet_disable");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final ItemDevice _result;
      // Only the first row is read, and any further rows are ignored. A cursor with no rows leads
      // to a null result.
      if(_cursor.moveToFirst()) {
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpHostName;
        _tmpHostName = _cursor.getString(_cursorIndexOfHostName);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        final String _tmpOs;
        _tmpOs = _cursor.getString(_cursorIndexOfOs);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpCustomizedType;
        _tmpCustomizedType = _cursor.getString(_cursorIndexOfCustomizedType);
        final String _tmpVendor;
        _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        final String _tmpIface;
        _tmpIface = _cursor.getString(_cursorIndexOfIface);
        final Integer _tmpCustomizedPriority;
        if (_cursor.isNull(_cursorIndexOfCustomizedPriority)) {
          _tmpCustomizedPriority = null;
        } else {
          _tmpCustomizedPriority = _cursor.getInt(_cursorIndexOfCustomizedPriority);
        }
        final Long _tmpLastActive;
        if (_cursor.isNull(_cursorIndexOfLastActive)) {
          _tmpLastActive = null;
        } else {
          _tmpLastActive = _cursor.getLong(_cursorIndexOfLastActive);
        }
        final Long _tmpDeletedAt;
        if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
          _tmpDeletedAt = null;
        } else {
          _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
        }
        final Boolean _tmpInternetDisable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfInternetDisable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfInternetDisable);
        }
        // Uses the same three-way mapping as getAll: non-zero gives true, 0 gives false, NULL
        // gives null.
        _tmpInternetDisable = _tmp == null ? null : _tmp != 0;
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        _result = new ItemDevice(_tmpMac,_tmpHostName,_tmpNickName,_tmpOs,_tmpType,_tmpCustomizedType,_tmpVendor,_tmpModel,_tmpIp,_tmpIface,_tmpCustomizedPriority,_tmpLastActive,_tmpDeletedAt,_tmpInternetDisable,_tmpPid);
      } else {
        // Callers must handle null when the mac is unknown.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemDevice> getByPid(String pid) {
    // Unlike getAll, no age or empty-pid filter applies here. Every row with this pid is returned,
    // whatever its last_active.
    final String _sql = "SELECT * FROM ItemDevice WHERE pid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pid binds NULL, and pid = NULL never matches. Rows with a NULL pid cannot be fetched
    // this way, and the list comes back empty.
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "host_name");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCustomizedType = CursorUtil.getColumnIndexOrThrow(_cursor, "customized_type");
      final int _cursorIndexOfVendor = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfIface = CursorUtil.getColumnIndexOrThrow(_cursor, "iface");
      final int _cursorIndexOfCustomizedPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "customized_priority");
      final int _cursorIndexOfLastActive = CursorUtil.getColumnIndexOrThrow(_cursor, "last_active");
      final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
      final int _cursorIndexOfInternetDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "internet_disable");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      // The result is an empty list, not null, when no row matches.
      final List<ItemDevice> _result = new ArrayList<ItemDevice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemDevice _item;
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpHostName;
        _tmpHostName = _cursor.getString(_cursorIndexOfHostName);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        final String _tmpOs;
        _tmpOs = _cursor.getString(_cursorIndexOfOs);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpCustomizedType;
        _tmpCustomizedType = _cursor.getString(_cursorIndexOfCustomizedType);
        final String _tmpVendor;
        _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        final String _tmpIface;
        _tmpIface = _cursor.getString(_cursorIndexOfIface);
        final Integer _tmpCustomizedPriority;
        if (_cursor.isNull(_cursorIndexOfCustomizedPriority)) {
          _tmpCustomizedPriority = null;
        } else {
          _tmpCustomizedPriority = _cursor.getInt(_cursorIndexOfCustomizedPriority);
        }
        final Long _tmpLastActive;
        if (_cursor.isNull(_cursorIndexOfLastActive)) {
          _tmpLastActive = null;
        } else {
          _tmpLastActive = _cursor.getLong(_cursorIndexOfLastActive);
        }
        final Long _tmpDeletedAt;
        if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
          _tmpDeletedAt = null;
        } else {
          _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
        }
        final Boolean _tmpInternetDisable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfInternetDisable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfInternetDisable);
        }
        // Non-zero gives true, 0 gives false, NULL gives null.
        _tmpInternetDisable = _tmp == null ? null : _tmp != 0;
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        // Built the same way as in getAll and getByMac. Keep all three in step with the table's
        // columns.
        _item = new ItemDevice(_tmpMac,_tmpHostName,_tmpNickName,_tmpOs,_tmpType,_tmpCustomizedType,_tmpVendor,_tmpModel,_tmpIp,_tmpIface,_tmpCustomizedPriority,_tmpLastActive,_tmpDeletedAt,_tmpInternetDisable,_tmpPid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether or not row reading succeeded.
      _cursor.close();
      _statement.release();
    }
  }
}
