/*
 * Writes alert batches to the ItemAlert SQLite table and reads them back by profile and time
 * window, using Room's statement and cursor helpers. The constructor builds one insertion adapter,
 * and insert reuses it for every row inside a single transaction. getByAid and getByUrl each bind
 * four filter arguments and hand the statement to the private query helper, which maps the rows to
 * ItemAlert. getByCount maps its own joined and grouped rows to ItemAlertCustom. Every read
 * acquires a pooled statement and releases it, together with its cursor, in a finally block.
 */
package com.alrara.sksportal.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alrara.sksportal.item.ItemAlert;
import com.alrara.sksportal.item.ItemAlertCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the ItemAlert table. Alerts are only appended; the range queries
 * read them per profile.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemAlertDao_Impl implements ItemAlertDao {
  // The database that every statement and transaction in this class runs on.
  private final RoomDatabase __db;

  // Built once in the constructor; it holds the INSERT text and the bind step that is applied to
  // each item.
  private final EntityInsertionAdapter<ItemAlert> __insertionAdapterOfItemAlert;

  public ItemAlertDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemAlert = new EntityInsertionAdapter<ItemAlert>(__db) {
      @Override
      public String createQuery() {
        // Parsed alerts carry id 0, which nullif turns into NULL so SQLite assigns the key.
        return "INSERT OR ABORT INTO `ItemAlert` (`id`,`ts`,`type`,`aid`,`cid`,`g2id`,`url`,`attempts`,`pid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemAlert value) {
        // Positions 1 to 9 follow the column list in createQuery, so a column added there needs a
        // bind here at the matching index.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTs());
        // Android's bindString rejects null, so each nullable text column takes an explicit
        // bindNull instead.
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        stmt.bindLong(4, value.getAid());
        stmt.bindLong(5, value.getCid());
        stmt.bindLong(6, value.getG2id());
        if (value.getUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrl());
        }
        stmt.bindLong(8, value.getAttempts());
        if (value.getPid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPid());
        }
      }
    };
  }

  @Override
  public void insert(List<ItemAlert> items) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only after the whole list is inserted. If one row fails,
    // for example an abort on a duplicate id, the exception skips that call and endTransaction
    // rolls back every row of the batch. An empty list commits an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfItemAlert.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // One row per app id and url with the number of alerts in the range, and the app name from
  // ItemApp. As in ItemRecordDao_Impl.getByTotal, an AVC alert whose app is not in ItemApp is
  // left out, since there is no name to show for it.
  @Override
  public List<ItemAlertCustom> getByCount(String pid, long tsBegin, long tsEnd) {
    // Example: with three alerts for aid 5 at url "a" and one for aid 5 at url "b" in the range,
    // two rows come back, with count_total 3 and 1. id, ts and the other plain columns are bare
    // columns under GROUP BY, so SQLite fills them from one alert of each group. When name is
    // NULL, an alert whose type is NULL also fails the outer filter, because NULL != 'AVC' is not
    // true.
    final String _sql = "SELECT * FROM (SELECT id, ts, type, t1.aid AS aid, cid, g2id, url, attempts, pid, name, COUNT(*) AS count_total FROM " +
            "(SELECT * FROM ItemAlert WHERE pid = ? AND ts >= ? AND ts< ?) AS t1 " +
            "LEFT JOIN (SELECT aid, name FROM ItemApp) AS t2 " +
            "ON t1.aid = t2.aid GROUP BY t1.aid, url) WHERE name IS NOT NULL OR type != 'AVC'";
    // Takes a pooled statement sized for three arguments; the release in finally hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null pid binds NULL, and pid = NULL never matches in SQL, so the result is an empty list.
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    _argIndex = 2;
    // The window is half-open. For adjacent windows [0,100) and [100,200), an alert at ts 100 is
    // counted only in the second.
    _statement.bindLong(_argIndex, tsBegin);
    _argIndex = 3;
    _statement.bindLong(_argIndex, tsEnd);
    __db.assertNotSuspendingTransaction();
    // false asks for no copy of the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name once per query, so the column order of SELECT * does not
      // matter. A missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCountTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "count_total");
      // getCount sizes the list up front; the list stays empty when no row matches.
      final List<ItemAlertCustom> _result = new ArrayList<ItemAlertCustom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemAlertCustom _item;
        final long _tmpTs;
        _tmpTs = _cursor.getLong(_cursorIndexOfTs);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final int _tmpAid;
        _tmpAid = _cursor.getInt(_cursorIndexOfAid);
        final int _tmpCid;
        _tmpCid = _cursor.getInt(_cursorIndexOfCid);
        final int _tmpG2id;
        _tmpG2id = _cursor.getInt(_cursorIndexOfG2id);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final int _tmpAttempts;
        _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpCountTotal;
        _tmpCountTotal = _cursor.getInt(_cursorIndexOfCountTotal);
        // ItemAlertCustom hands its first and eighth arguments to ItemAlert's ts and pid.
        _item = new ItemAlertCustom(_tmpTs,_tmpType,_tmpAid,_tmpCid,_tmpG2id,_tmpUrl,_tmpAttempts,_tmpPid,_tmpName,_tmpCountTotal);
        // id is not a constructor argument, so it is set after construction. It is read as an int,
        // while ts is read as a long.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemAlert> getByAid(String pid, long tsBegin, long tsEnd, int aid) {
    // ORDER BY ts returns the oldest alert first.
    final String _sql = "SELECT * FROM ItemAlert WHERE pid = ? AND ts >= ? AND ts < ? AND aid = ? ORDER BY ts";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, tsBegin);
    _argIndex = 3;
    _statement.bindLong(_argIndex, tsEnd);
    _argIndex = 4;
    // The int aid widens to a long for binding.
    _statement.bindLong(_argIndex, aid);
    return query(_statement);
  }

  @Override
  public List<ItemAlert> getByUrl(String pid, long tsBegin, long tsEnd, String url) {
    final String _sql = "SELECT * FROM ItemAlert WHERE pid = ? AND ts >= ? AND ts < ? AND url = ? ORDER BY ts";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, tsBegin);
    _argIndex = 3;
    _statement.bindLong(_argIndex, tsEnd);
    _argIndex = 4;
    // As with pid, a null url matches no row.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    return query(_statement);
  }

  // Runs a bound SELECT * on ItemAlert and maps every row; the two range queries differ only in
  // their filter.
  private List<ItemAlert> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final List<ItemAlert> _result = new ArrayList<ItemAlert>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemAlert _item;
        final long _tmpTs;
        _tmpTs = _cursor.getLong(_cursorIndexOfTs);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final int _tmpAid;
        _tmpAid = _cursor.getInt(_cursorIndexOfAid);
        final int _tmpCid;
        _tmpCid = _cursor.getInt(_cursorIndexOfCid);
        final int _tmpG2id;
        _tmpG2id = _cursor.getInt(_cursorIndexOfG2id);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final int _tmpAttempts;
        _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        // Same mapping as in getByCount but without name and count_total, since these queries
        // select only ItemAlert's own columns.
        _item = new ItemAlert(_tmpTs,_tmpType,_tmpAid,_tmpCid,_tmpG2id,_tmpUrl,_tmpAttempts,_tmpPid);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
