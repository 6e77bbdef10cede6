/*
 * Holds the mesh node rows of one topology reading in SQLite through Room, with every column
 * stored as text. insert writes a batch in one transaction and replaces any row with the same mac.
 * deleteAll empties the table with a shared compiled statement, and getAll reads every row from
 * its own cursor into ItemMesh objects. insert and deleteAll each commit their own transaction, so
 * a reader between a deleteAll and the following insert sees an empty table.
 */
package com.alrara.sksportal.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alrara.sksportal.item.ItemMesh;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the ItemMesh table, keyed by node mac.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemMeshDao_Impl implements ItemMeshDao {
  private final RoomDatabase __db;

  // bind maps the six getters to parameters 1 to 6 in the column order of its SQL.
  private final EntityInsertionAdapter<ItemMesh> __insertionAdapterOfItemMesh;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemMeshDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemMesh = new EntityInsertionAdapter<ItemMesh>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ItemMesh` (`mac`,`state`,`ip`,`upstreamMac`,`mediumType`,`rssi`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemMesh value) {
        if (value.getMac() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMac());
        }
        if (value.getState() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getState());
        }
        if (value.getIp() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIp());
        }
        if (value.getUpstreamMac() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUpstreamMac());
        }
        if (value.getMediumType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMediumType());
        }
        // rssi is stored as a String like the other columns, so any number in it is kept as text.
        if (value.getRssi() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRssi());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemMesh";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<ItemMesh> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any node fails, the whole batch rolls back, because setTransactionSuccessful is not
      // reached.
      __insertionAdapterOfItemMesh.insert(items);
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
      // Released after endTransaction, even on failure, so the shared statement can be acquired
      // again.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ItemMesh> getAll() {
    final String _sql = "SELECT * FROM ItemMesh";
    // Taken from Room's pool with no arguments and released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are found by column name, so a missing column makes this throw rather than read
      // the wrong field.
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfUpstreamMac = CursorUtil.getColumnIndexOrThrow(_cursor, "upstreamMac");
      final int _cursorIndexOfMediumType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumType");
      final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
      // getCount presizes the list to the number of rows.
      final List<ItemMesh> _result = new ArrayList<ItemMesh>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemMesh _item;
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        final String _tmpUpstreamMac;
        _tmpUpstreamMac = _cursor.getString(_cursorIndexOfUpstreamMac);
        final String _tmpMediumType;
        _tmpMediumType = _cursor.getString(_cursorIndexOfMediumType);
        final String _tmpRssi;
        _tmpRssi = _cursor.getString(_cursorIndexOfRssi);
        // The constructor order is mac, state, ip, upstreamMac, mediumType, rssi, which matches
        // the INSERT column list.
        _item = new ItemMesh(_tmpMac,_tmpState,_tmpIp,_tmpUpstreamMac,_tmpMediumType,_tmpRssi);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
