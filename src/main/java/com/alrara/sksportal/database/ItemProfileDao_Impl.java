/*
 * Maps ItemProfile objects to the twelve columns of the ItemProfile table and back. bindProfile
 * fills parameters 1 to 12 for both the insert and the update, with bindBoolean and bindString
 * turning nullable values into NULL. query rebuilds each profile from a cursor and keeps NULL
 * apart from 0 and false. Each write runs in its own transaction, which rolls back if the
 * statement throws. Shared delete statements are acquired and released around each write, and
 * pooled read queries are released once their cursor is read. Five list columns pass through
 * LCConverters as text in both directions.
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

import com.alrara.sksportal.item.ItemProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the ItemProfile table. Integer and Boolean columns may be NULL, and
 * the id and web lists are stored as JSON text through LCConverters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemProfileDao_Impl implements ItemProfileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemProfile> __insertionAdapterOfItemProfile;

  private final EntityDeletionOrUpdateAdapter<ItemProfile> __updateAdapterOfItemProfile;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public ItemProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemProfile = new EntityInsertionAdapter<ItemProfile>(__db) {
      @Override
      public String createQuery() {
        // Twelve columns and twelve placeholders, in the order bindProfile binds them. Adding a
        // column means changing this list, the UPDATE below, bindProfile and query together. OR
        // REPLACE makes an insert with an existing id overwrite that row.
        return "INSERT OR REPLACE INTO `ItemProfile` (`id`,`name`,`avatar_meta`,`layout_type`,`internet_disable`,`management_enable`,`blocked_categories`,`blocked_webs`,`allowed_webs`,`blocked_apps`,`allowed_apps`,`bed_time_enable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemProfile value) {
        bindProfile(stmt, value);
      }
    };
    this.__updateAdapterOfItemProfile = new EntityDeletionOrUpdateAdapter<ItemProfile>(__db) {
      @Override
      public String createQuery() {
        // The SET part has the same twelve parameters as the insert, so bindProfile serves both,
        // and the WHERE id is parameter 13, one past them. A profile whose id has no row updates
        // nothing.
        return "UPDATE OR ABORT `ItemProfile` SET `id` = ?,`name` = ?,`avatar_meta` = ?,`layout_type` = ?,`internet_disable` = ?,`management_enable` = ?,`blocked_categories` = ?,`blocked_webs` = ?,`allowed_webs` = ?,`blocked_apps` = ?,`allowed_apps` = ?,`bed_time_enable` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemProfile value) {
        bindProfile(stmt, value);
        // Parameter 13 is the WHERE key, the same id as parameter 1.
        if (value.getId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemProfile";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemProfile WHERE id = ?";
        return _query;
      }
    };
  }

  // Parameters 1 to 12 in column order, shared by the insert and the update. The values come
  // through the getters, which already turn a null layout type into 0, null flags other than
  // internet_disable into false and null lists into empty ones (stored as NULL).
  private static void bindProfile(SupportSQLiteStatement stmt, ItemProfile value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getId());
    }
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
    if (value.getAvatarMeta() == null) {
      stmt.bindNull(3);
    } else {
      // avatar_meta and layout_type are Integer. The null check before bindLong keeps unboxing
      // from throwing when a value is missing.
      stmt.bindLong(3, value.getAvatarMeta());
    }
    if (value.getLayoutType() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindLong(4, value.getLayoutType());
    }
    // Flags 5, 6 and 12 go through bindBoolean, so a null flag stays NULL instead of becoming
    // false.
    bindBoolean(stmt, 5, value.getInternetDisable());
    bindBoolean(stmt, 6, value.getManagementEnable());
    // Int lists and string lists use different converters. Each column must be read back in query
    // with the matching method, for example blocked_categories with fromStringToIntList.
    bindString(stmt, 7, LCConverters.fromIntListToString(value.getBlockedCategories()));
    bindString(stmt, 8, LCConverters.fromStrListToString(value.getBlockedWebs()));
    bindString(stmt, 9, LCConverters.fromStrListToString(value.getAllowedWebs()));
    bindString(stmt, 10, LCConverters.fromIntListToString(value.getBlockedApps()));
    bindString(stmt, 11, LCConverters.fromIntListToString(value.getAllowedApps()));
    bindBoolean(stmt, 12, value.getBedtimeEnable());
  }

  // A nullable Boolean is stored as 1, 0 or NULL.
  private static void bindBoolean(SupportSQLiteStatement stmt, int index, Boolean value) {
    final Integer _tmp;
    if (value == null) {
      _tmp = null;
    } else {
      // Example: Boolean.TRUE binds 1 and Boolean.FALSE binds 0.
      _tmp = value ? 1 : 0;
    }
    if (_tmp == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, _tmp);
    }
  }

  // Applies the same null-to-NULL rule as bindBoolean to text, so a null converter result is
  // stored as NULL rather than passed to bindString.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(List<ItemProfile> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs the insert once per profile. If any profile throws, the transaction is
      // never marked successful, and endTransaction rolls back the whole list.
      __insertionAdapterOfItemProfile.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ItemProfile item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle updates one profile. If the statement throws, setTransactionSuccessful is skipped
      // and endTransaction rolls the change back.
      __updateAdapterOfItemProfile.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in finally, so the shared
    // statement goes back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL never matches in SQL, so nothing is deleted.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<ItemProfile> getAll() {
    final String _sql = "SELECT * FROM ItemProfile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  @Override
  public ItemProfile getById(String id) {
    final String _sql = "SELECT * FROM ItemProfile WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final List<ItemProfile> _result = query(_statement);
    // At most one row can carry the id, so the first element is the result. No match, or a null
    // id, which matches nothing, returns null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<ItemProfile> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every index is looked up by column name, so a missing column throws here before any row is
      // read, instead of shifting the values into the wrong fields.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatarMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_meta");
      final int _cursorIndexOfLayoutType = CursorUtil.getColumnIndexOrThrow(_cursor, "layout_type");
      final int _cursorIndexOfInternetDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "internet_disable");
      final int _cursorIndexOfManagementEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "management_enable");
      final int _cursorIndexOfBlockedCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_categories");
      final int _cursorIndexOfBlockedWebs = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_webs");
      final int _cursorIndexOfAllowedWebs = CursorUtil.getColumnIndexOrThrow(_cursor, "allowed_webs");
      final int _cursorIndexOfBlockedApps = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_apps");
      final int _cursorIndexOfAllowedApps = CursorUtil.getColumnIndexOrThrow(_cursor, "allowed_apps");
      final int _cursorIndexOfBedtimeEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "bed_time_enable");
      final List<ItemProfile> _result = new ArrayList<ItemProfile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemProfile _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        // getInt would read NULL as 0, so the null checks keep "not set" apart from 0 and false.
        final Integer _tmpAvatarMeta;
        if (_cursor.isNull(_cursorIndexOfAvatarMeta)) {
          _tmpAvatarMeta = null;
        } else {
          _tmpAvatarMeta = _cursor.getInt(_cursorIndexOfAvatarMeta);
        }
        final Integer _tmpLayoutType;
        if (_cursor.isNull(_cursorIndexOfLayoutType)) {
          _tmpLayoutType = null;
        } else {
          _tmpLayoutType = _cursor.getInt(_cursorIndexOfLayoutType);
        }
        final Boolean _tmpInternetDisable;
        // The flags read as three states: NULL gives null, 0 gives false, and any other number
        // gives true.
        _tmpInternetDisable = _cursor.isNull(_cursorIndexOfInternetDisable) ? null : _cursor.getInt(_cursorIndexOfInternetDisable) != 0;
        final Boolean _tmpManagementEnable;
        _tmpManagementEnable = _cursor.isNull(_cursorIndexOfManagementEnable) ? null : _cursor.getInt(_cursorIndexOfManagementEnable) != 0;
        final List<Integer> _tmpBlockedCategories;
        // getString returns null for a NULL column, so the converter receives null when a list was
        // stored as NULL.
        _tmpBlockedCategories = LCConverters.fromStringToIntList(_cursor.getString(_cursorIndexOfBlockedCategories));
        final List<String> _tmpBlockedWebs;
        _tmpBlockedWebs = LCConverters.fromStringToStrList(_cursor.getString(_cursorIndexOfBlockedWebs));
        final List<String> _tmpAllowedWebs;
        _tmpAllowedWebs = LCConverters.fromStringToStrList(_cursor.getString(_cursorIndexOfAllowedWebs));
        final List<Integer> _tmpBlockedApps;
        _tmpBlockedApps = LCConverters.fromStringToIntList(_cursor.getString(_cursorIndexOfBlockedApps));
        final List<Integer> _tmpAllowedApps;
        _tmpAllowedApps = LCConverters.fromStringToIntList(_cursor.getString(_cursorIndexOfAllowedApps));
        final Boolean _tmpBedtimeEnable;
        _tmpBedtimeEnable = _cursor.isNull(_cursorIndexOfBedtimeEnable) ? null : _cursor.getInt(_cursorIndexOfBedtimeEnable) != 0;
        // Arguments follow the table's column order. Neighbours of the same type, such as
        // blockedWebs and allowedWebs, would still compile if swapped, so this order must be
        // checked by hand.
        _item = new ItemProfile(_tmpId,_tmpName,_tmpAvatarMeta,_tmpLayoutType,_tmpInternetDisable,_tmpManagementEnable,_tmpBlockedCategories,_tmpBlockedWebs,_tmpAllowedWebs,_tmpBlockedApps,_tmpAllowedApps,_tmpBedtimeEnable);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen in finally, so both happen even
      // if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
