/*
 * Maps ItemNetwork objects to rows of the ItemNetwork table and back, using Room's statement
 * helpers. Writes share bindNetwork, so the insert and the update bind id, name and the converted
 * apList at the same positions. Reads share query, which turns each cursor row back into an
 * ItemNetwork. Every write runs in its own transaction, which commits only if the statement
 * returns without throwing. Shared statements are acquired and released around each call, and read
 * queries go back to Room's pool once their cursor has been read.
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

import com.alrara.sksportal.item.ItemNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the ItemNetwork table. apList, a list of AP JSON strings, is stored
 * as one JSON text through LCConverters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemNetworkDao_Impl implements ItemNetworkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemNetwork> __insertionAdapterOfItemNetwork;

  private final EntityDeletionOrUpdateAdapter<ItemNetwork> __updateAdapterOfItemNetwork;

  // Shared statements are compiled once and handed out by acquire, so every user must release
  // them; deleteAll and deleteById do that in finally.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public ItemNetworkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemNetwork = new EntityInsertionAdapter<ItemNetwork>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a network whose id already has a row replaces that row
        // instead of failing on the key.
        return "INSERT OR REPLACE INTO `ItemNetwork` (`id`,`name`,`apList`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemNetwork value) {
        bindNetwork(stmt, value);
      }
    };
    this.__updateAdapterOfItemNetwork = new EntityDeletionOrUpdateAdapter<ItemNetwork>(__db) {
      @Override
      public String createQuery() {
        // Only the row whose id matches is touched. A network with no stored row changes nothing
        // and raises no error, while a constraint conflict aborts the statement.
        return "UPDATE OR ABORT `ItemNetwork` SET `id` = ?,`name` = ?,`apList` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemNetwork value) {
        bindNetwork(stmt, value);
        // Parameter 4 is the WHERE key, the same id as parameter 1.
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemNetwork";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemNetwork WHERE id = ?";
        return _query;
      }
    };
  }

  // Parameters 1 to 3 in column order, shared by the insert and the update.
  private static void bindNetwork(SupportSQLiteStatement stmt, ItemNetwork value) {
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
    final String _tmp;
    // apList goes through LCConverters in both directions, so this call and fromStringToStrList in
    // query must agree on the text format.
    _tmp = LCConverters.fromStrListToString(value.getApList());
    if (_tmp == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, _tmp);
    }
  }

  @Override
  public void insert(List<ItemNetwork> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and runs the insert once per item. If any item throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back the whole list, so none
      // of it is kept.
      __insertionAdapterOfItemNetwork.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<ItemNetwork> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per item inside this one transaction, so a failure on
      // a later item also undoes the earlier ones.
      __updateAdapterOfItemNetwork.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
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
      // Release comes after endTransaction and sits in finally, so the statement goes back for
      // reuse even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null id is bound as NULL, and id = NULL is never true in SQL, so deleteById(null) deletes
    // nothing.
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
  public List<ItemNetwork> getAll() {
    final String _sql = "SELECT * FROM ItemNetwork";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  @Override
  public ItemNetwork getById(String id) {
    final String _sql = "SELECT * FROM ItemNetwork WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final List<ItemNetwork> _result = query(_statement);
    // At most one row can carry the id, so the first element is the answer. No match, including a
    // null id for the same reason as in deleteById, gives null instead of an exception.
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<ItemNetwork> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name instead of being assumed from SELECT *, so a missing column
      // throws at once rather than misreading another one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfApList = CursorUtil.getColumnIndexOrThrow(_cursor, "apList");
      final List<ItemNetwork> _result = new ArrayList<ItemNetwork>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemNetwork _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final List<String> _tmpApList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfApList);
        _tmpApList = LCConverters.fromStringToStrList(_tmp);
        _item = new ItemNetwork(_tmpId,_tmpName,_tmpApList);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so a caller must not use
      // _statement after query returns.
      _cursor.close();
      _statement.release();
    }
  }
}
