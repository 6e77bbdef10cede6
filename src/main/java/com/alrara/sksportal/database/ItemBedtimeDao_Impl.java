/*
 * Keeps bedtime rules in SQLite through Room, each with an auto-assigned id, a days list, from and
 * to values and the owning profile id. insert writes a batch in one transaction, and deleteAll and
 * deleteByPid clear rows with shared compiled statements. getAll and getByPid both feed query(),
 * which turns every row back into an ItemBedtime. It converts the days text to a list and sets the
 * id after construction.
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

import com.alrara.sksportal.item.ItemBedtime;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the ItemBedtime table. `from` and `to` are SQL keywords, so they stay
 * backtick-quoted. days is stored as JSON text through LCConverters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemBedtimeDao_Impl implements ItemBedtimeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemBedtime> __insertionAdapterOfItemBedtime;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByPid;

  public ItemBedtimeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once; bind maps each ItemBedtime to the five parameters in the order of the column
    // list.
    this.__insertionAdapterOfItemBedtime = new EntityInsertionAdapter<ItemBedtime>(__db) {
      @Override
      public String createQuery() {
        // A new rule has id 0, which nullif turns into NULL so SQLite assigns the key. An edited
        // rule is written back with its old id after deleteByPid, and OR REPLACE keeps that from
        // failing if the row is still there.
        return "INSERT OR REPLACE INTO `ItemBedtime` (`id`,`days`,`from`,`to`,`pid`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemBedtime value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // The days list goes through LCConverters, and a null text from it is bound as SQL NULL.
        _tmp = LCConverters.fromIntListToString(value.getDays());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // from and to are ints, bound as longs at parameters 3 and 4.
        stmt.bindLong(3, value.getFrom());
        stmt.bindLong(4, value.getTo());
        if (value.getPid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemBedtime";
        return _query;
      }
    };
    // Shared like the deleteAll statement, but bound with a pid on each call.
    this.__preparedStmtOfDeleteByPid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemBedtime WHERE pid = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<ItemBedtime> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rules go in one transaction, so a failure on any row rolls back the whole batch.
      __insertionAdapterOfItemBedtime.insert(items);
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
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteByPid(String pid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPid.acquire();
    int _argIndex = 1;
    // A null pid binds NULL, which pid = ? never matches, so nothing is deleted.
    if (pid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPid.release(_stmt);
    }
  }

  @Override
  public List<ItemBedtime> getAll() {
    final String _sql = "SELECT * FROM ItemBedtime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  @Override
  public List<ItemBedtime> getByPid(String pid) {
    final String _sql = "SELECT * FROM ItemBedtime WHERE pid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pid likewise matches nothing, and the caller gets an empty list.
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    return query(_statement);
  }

  private List<ItemBedtime> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      // The cursor column names are the plain from and to; the backticks are needed only in the
      // SQL text.
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final List<ItemBedtime> _result = new ArrayList<ItemBedtime>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemBedtime _item;
        final List<Integer> _tmpDays;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDays);
        // The stored text is turned back into a List<Integer> by the same converter class that
        // wrote it.
        _tmpDays = LCConverters.fromStringToIntList(_tmp);
        final int _tmpFrom;
        _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
        final int _tmpTo;
        _tmpTo = _cursor.getInt(_cursorIndexOfTo);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        // The constructor takes no id, so setId copies the row key in afterwards. That key is what
        // a later insert of the same rule binds as its id.
        _item = new ItemBedtime(_tmpDays,_tmpFrom,_tmpTo,_tmpPid);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed and the pooled query released even if converting a row throws.
      _statement.release();
    }
  }
}
