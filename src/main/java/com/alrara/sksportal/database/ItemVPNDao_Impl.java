/*
 * Stores and reads VPN entries in the ItemVPN table of a Room database. The constructor prepares
 * four reusable SQL statements from the given database: an insert adapter and an update adapter
 * that bind every ItemVPN field by position, and two shared delete statements. Each write method
 * runs inside its own transaction and marks it successful only after the statement finishes, so a
 * failure part way through a batch rolls back the whole batch. getAll reads every row through a
 * cursor and rebuilds ItemVPN objects. It turns the stored 1 or 0 enable value back into a
 * boolean.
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

import com.alrara.sksportal.item.ItemVPN;

import java.util.ArrayList;
import java.util.List;

public final class ItemVPNDao_Impl implements ItemVPNDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemVPN> __insertionAdapterOfItemVPN;

  private final EntityDeletionOrUpdateAdapter<ItemVPN> __updateAdapterOfItemVPN;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemVPNDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemVPN = new EntityInsertionAdapter<ItemVPN>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh row id; for example an
        // ItemVPN with id 0 gets the next free id, while id 5 is written as 5. OR IGNORE skips a
        // row that breaks a constraint, such as an id already in the table, instead of failing the
        // batch.
        return "INSERT OR IGNORE INTO `ItemVPN` (`id`,`name`,`oldname`,`username`,`password`,`server`,`proto`,`enable`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemVPN value) {
        // Parameter positions follow the column order in the query above, so changing one requires
        // changing the other.
        stmt.bindLong(1, value.getId());
        // String fields may be null and are then bound as SQL NULL instead of being passed to
        // bindString.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getOldName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOldName());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPassword());
        }
        if (value.getServer() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServer());
        }
        if (value.getProto() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProto());
        }
        // The boolean is stored as an integer, 1 for true and 0 for false, which getAll converts
        // back.
        final int _tmp = value.isEnable() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__updateAdapterOfItemVPN = new EntityDeletionOrUpdateAdapter<ItemVPN>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: once in SET and again, at position 9, in WHERE, so the row is
        // found by its current id. An item whose id matches no row changes nothing. OR ABORT makes
        // a constraint failure throw, and the surrounding transaction then undoes the batch.
        return "UPDATE OR ABORT `ItemVPN` SET `id` = ?,`name` = ?,`oldname` = ?,`username` = ?,`password` = ?,`server` = ?,`proto` = ?,`enable` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemVPN value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getOldName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOldName());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPassword());
        }
        if (value.getServer() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServer());
        }
        if (value.getProto() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProto());
        }
        final int _tmp = value.isEnable() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemVPN WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemVPN";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<ItemVPN> items) {
    __db.assertNotSuspendingTransaction();
    // All items go into one transaction; if any insert throws, setTransactionSuccessful is never
    // reached and endTransaction rolls back every row of the list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfItemVPN.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<ItemVPN> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per item; its count of changed rows is not passed back
      // to the caller.
      __updateAdapterOfItemVPN.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(int id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is borrowed here and handed back in the finally block, so the next
    // deleteById can reuse the same compiled statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Deleting an id that has no row succeeds and removes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row but keeps the table itself.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ItemVPN> getAll() {
    final String _sql = "SELECT * FROM ItemVPN";
    // The query has no parameters, hence the argument count of 0; the query object is released in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // if any of these columns is missing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOldName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldname");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfServer = CursorUtil.getColumnIndexOrThrow(_cursor, "server");
      final int _cursorIndexOfProto = CursorUtil.getColumnIndexOrThrow(_cursor, "proto");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      // The list is sized to the row count, so it does not grow while it is being filled.
      final List<ItemVPN> _result = new ArrayList<ItemVPN>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpServer;
        _tmpServer = _cursor.getString(_cursorIndexOfServer);
        final String _tmpProto;
        _tmpProto = _cursor.getString(_cursorIndexOfProto);
        final boolean _tmpEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnable);
        // Any non-zero stored value reads back as true, not only 1.
        _tmpEnable = _tmp != 0;
        // The constructor takes six fields; id and oldname are not among them and are set
        // afterwards from their own columns.
        final ItemVPN _item = new ItemVPN(_tmpName,_tmpUserName,_tmpPassword,_tmpServer,_tmpProto,_tmpEnable);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setOldName(_cursor.getString(_cursorIndexOfOldName));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a column lookup or read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
