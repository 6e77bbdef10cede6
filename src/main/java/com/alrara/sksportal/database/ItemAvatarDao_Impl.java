/*
 * Stores one avatar row per profile id in SQLite through Room. insert replaces any row with the
 * same id, update rewrites an existing row, deleteById removes one row, and getById reads one back
 * or returns null. Insert, update and delete each run in their own transaction and commit only if
 * no exception is thrown. The lookup reads a single cursor row and releases the cursor and the
 * pooled query in a finally block.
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

import com.alrara.sksportal.item.ItemAvatar;

import java.util.List;

/**
 * Room DAO implementation for the ItemAvatar table, one row per profile id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemAvatarDao_Impl implements ItemAvatarDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemAvatar> __insertionAdapterOfItemAvatar;

  // Runs the UPDATE for one ItemAvatar; a profile id that has no row updates nothing.
  private final EntityDeletionOrUpdateAdapter<ItemAvatar> __updateAdapterOfItemAvatar;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public ItemAvatarDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemAvatar = new EntityInsertionAdapter<ItemAvatar>(__db) {
      @Override
      public String createQuery() {
        // A new picture for a profile that already has a row replaces that row.
        return "INSERT OR REPLACE INTO `ItemAvatar` (`id`,`last_update`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemAvatar value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // last_update is a long and is bound with bindLong, with no null case.
        stmt.bindLong(2, value.getLastUpdate());
      }
    };
    this.__updateAdapterOfItemAvatar = new EntityDeletionOrUpdateAdapter<ItemAvatar>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ItemAvatar` SET `id` = ?,`last_update` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemAvatar value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getLastUpdate());
        // Parameter 3 is the WHERE key and comes from the same getId as parameter 1. The row is
        // therefore matched and rewritten with its own id: update changes last_update but never
        // the key.
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemAvatar WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<ItemAvatar> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfItemAvatar.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ItemAvatar item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // OR ABORT makes a constraint failure throw; the exception skips setTransactionSuccessful,
      // so endTransaction rolls the change back.
      __updateAdapterOfItemAvatar.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL is never true in SQL, so such a call deletes nothing.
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
      // The shared statement is released after the transaction ends, also when the delete throws.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public ItemAvatar getById(String id) {
    final String _sql = "SELECT * FROM ItemAvatar WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with the delete, a null id matches no row, so the lookup returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final ItemAvatar _result;
      // A profile without a stored picture has no row, and the caller gets null.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpLastUpdate;
        // last_update is read with getLong so that the full long value is kept.
        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
        _result = new ItemAvatar(_tmpId,_tmpLastUpdate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
