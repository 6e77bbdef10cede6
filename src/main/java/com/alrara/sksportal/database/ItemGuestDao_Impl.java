/*
 * Stores guest entries in SQLite through Room, each with an id, name, password and security
 * string. The insert and update adapters share bindGuest for their first four parameters, and the
 * update binds the id again as its WHERE key. Writes run in one transaction per call and commit
 * only when no exception occurs. getAll and getById both go through query(), which maps rows to
 * ItemGuest objects and releases the cursor and the pooled query.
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

import com.alrara.sksportal.item.ItemGuest;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the ItemGuest table, keyed by the server's guest id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemGuestDao_Impl implements ItemGuestDao {
  private final RoomDatabase __db;

  // Batch insert; a guest whose id is already present replaces the stored row.
  private final EntityInsertionAdapter<ItemGuest> __insertionAdapterOfItemGuest;

  // UPDATE OR ABORT by id; a guest whose id has no row changes nothing.
  private final EntityDeletionOrUpdateAdapter<ItemGuest> __updateAdapterOfItemGuest;

  // Compiled once and reused; each call acquires it and releases it around its transaction, as for
  // the delete-all statement below.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemGuestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemGuest = new EntityInsertionAdapter<ItemGuest>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ItemGuest` (`id`,`name`,`password`,`security`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemGuest value) {
        // The insert has exactly the four parameters that bindGuest fills.
        bindGuest(stmt, value);
      }
    };
    this.__updateAdapterOfItemGuest = new EntityDeletionOrUpdateAdapter<ItemGuest>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ItemGuest` SET `id` = ?,`name` = ?,`password` = ?,`security` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemGuest value) {
        bindGuest(stmt, value);
        // Parameter 5 is the WHERE key, the same id as parameter 1.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemGuest WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemGuest";
        return _query;
      }
    };
  }

  // Parameters 1 to 4 in column order, shared by the insert and the update.
  private static void bindGuest(SupportSQLiteStatement stmt, ItemGuest value) {
    // Every column is text and may be null; each null value is bound as SQL NULL at its position.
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
    if (value.getPassword() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getPassword());
    }
    if (value.getSecurity() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getSecurity());
    }
  }

  @Override
  public void insert(List<ItemGuest> itemGuests) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfItemGuest.insert(itemGuests);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<ItemGuest> itemGuests) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per guest inside this transaction. If one update
      // aborts on a constraint, the exception skips setTransactionSuccessful and every update in
      // the list is rolled back.
      __updateAdapterOfItemGuest.handleMultiple(itemGuests);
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
    // A null id binds NULL, which id = ? never matches, so nothing is deleted.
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
      // Released after the transaction ends, also when the delete throws, so the next deleteById
      // can acquire it.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
  public List<ItemGuest> getAll() {
    final String _sql = "SELECT * FROM ItemGuest";
    // There are no parameters, so the pooled query is taken with 0 arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  @Override
  public ItemGuest getById(String id) {
    final String _sql = "SELECT * FROM ItemGuest WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final List<ItemGuest> _result = query(_statement);
    // Returns the first matching row, or null when none matches, which includes a null id.
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<ItemGuest> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name once per query, before the row loop.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfSecurity = CursorUtil.getColumnIndexOrThrow(_cursor, "security");
      final List<ItemGuest> _result = new ArrayList<ItemGuest>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemGuest _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpSecurity;
        _tmpSecurity = _cursor.getString(_cursorIndexOfSecurity);
        // All four columns come back as Strings, null for NULL cells, passed in the constructor's
        // order: id, name, password, security.
        _item = new ItemGuest(_tmpId,_tmpName,_tmpPassword,_tmpSecurity);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed and the query returned to the pool even if mapping a row throws.
      _statement.release();
    }
  }
}
