/*
 * Implements ItemRecordDao on top of a Room database. The constructor builds one insertion adapter
 * and two shared delete statements, and the write methods reuse them. Each query method binds its
 * arguments, reads a cursor column by column into ItemRecord or ItemRecordCustom objects, and
 * closes the cursor and releases the statement in finally. Writes run inside a transaction that
 * commits only when no exception escapes, and every method asserts it is not inside a suspending
 * transaction before touching the database. The hourly queries merge rows with an identical ts,
 * the daily ones merge rows by local calendar date, and getByTotal sums traffic per app and url,
 * joined to app names.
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

import com.alrara.sksportal.item.ItemRecord;
import com.alrara.sksportal.item.ItemRecordCustom;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemRecordDao_Impl implements ItemRecordDao {
  // Database that owns every statement below; its transaction calls wrap the insert and both
  // deletes.
  private final RoomDatabase __db;

  // Binds one ItemRecord per row to the INSERT built in createQuery, so its bind order has to
  // follow that column list.
  private final EntityInsertionAdapter<ItemRecord> __insertionAdapterOfItemRecord;

  // Compiled once and handed out through acquire/release, so each caller must release it in
  // finally or later calls cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTs;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemRecord = new EntityInsertionAdapter<ItemRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, leaving the key column to its default, while
        // any other id is inserted as given; with OR ABORT, a row that breaks a constraint makes
        // the statement fail, and insert then rolls back the whole batch.
        return "INSERT OR ABORT INTO `ItemRecord` (`id`,`ts`,`type`,`mac`,`pid`,`aid`,`cid`,`g2id`,`url`,`tu`,`dlkb`,`ulkb`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemRecord value) {
        // Parameter numbers 1 to 12 follow the column order of the INSERT above; reordering the
        // columns in one place without the other silently stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTs());
        // bindString does not accept null, so each String field that may be null goes through
        // bindNull instead; numeric getters always bind as longs.
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getMac() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMac());
        }
        if (value.getPid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPid());
        }
        stmt.bindLong(6, value.getAid());
        stmt.bindLong(7, value.getCid());
        stmt.bindLong(8, value.getG2id());
        if (value.getUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUrl());
        }
        stmt.bindLong(10, value.getTu());
        stmt.bindLong(11, value.getDlkb());
        stmt.bindLong(12, value.getUlkb());
      }
    };
    // Matches ts exactly, so only rows with that precise timestamp go; neighbouring timestamps are
    // untouched.
    this.__preparedStmtOfDeleteByTs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemRecord WHERE ts = ?";
        return _query;
      }
    };
    // No WHERE clause: clears the whole ItemRecord table in one statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemRecord";
        return _query;
      }
    };
  }

  // Inserts the whole list in one transaction: if any row throws, setTransactionSuccessful is
  // skipped and endTransaction rolls back, so none of the list is kept. An empty list commits a
  // transaction that writes nothing.
  @Override
  public void insert(List<ItemRecord> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfItemRecord.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByTs(long ts) {
    __db.assertNotSuspendingTransaction();
    // The argument must be bound before executing; index 1 is the single ? in the DELETE.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTs.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, ts);
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped, so a ts that matches nothing returns normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends, even on failure, so the shared statement becomes
      // free for the next call.
      __preparedStmtOfDeleteByTs.release(_stmt);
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

  // Returns every row as an ItemRecord; an empty table gives an empty list, not null.
  @Override
  public List<ItemRecord> getAll() {
    final String _sql = "SELECT * FROM ItemRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the order SELECT * returns them in does not matter; a
      // missing column throws instead of reading the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTu = CursorUtil.getColumnIndexOrThrow(_cursor, "tu");
      final int _cursorIndexOfDlkb = CursorUtil.getColumnIndexOrThrow(_cursor, "dlkb");
      final int _cursorIndexOfUlkb = CursorUtil.getColumnIndexOrThrow(_cursor, "ulkb");
      // Sized to the row count up front so adding each row never grows the list.
      final List<ItemRecord> _result = new ArrayList<ItemRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemRecord _item;
        final long _tmpTs;
        _tmpTs = _cursor.getLong(_cursorIndexOfTs);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        final int _tmpAid;
        _tmpAid = _cursor.getInt(_cursorIndexOfAid);
        final int _tmpCid;
        _tmpCid = _cursor.getInt(_cursorIndexOfCid);
        final int _tmpG2id;
        _tmpG2id = _cursor.getInt(_cursorIndexOfG2id);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final int _tmpTu;
        _tmpTu = _cursor.getInt(_cursorIndexOfTu);
        final int _tmpDlkb;
        _tmpDlkb = _cursor.getInt(_cursorIndexOfDlkb);
        final int _tmpUlkb;
        _tmpUlkb = _cursor.getInt(_cursorIndexOfUlkb);
        // The constructor takes every column except id, so id is read separately and applied with
        // setId afterwards.
        _item = new ItemRecord(_tmpTs,_tmpType,_tmpMac,_tmpPid,_tmpAid,_tmpCid,_tmpG2id,_tmpUrl,_tmpTu,_tmpDlkb,_tmpUlkb);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Closing the cursor and releasing the query object happen even when mapping throws, so
      // neither is left open.
      _statement.release();
    }
  }

  // Keeps rows with the given pid and aid whose ts lies in the half-open range tsBegin <= ts <
  // tsEnd, and folds rows that share the same ts into one result, summing tu, dlkb and ulkb. For
  // example, two rows at ts 3600 with tu 5 and 7 come back as one item with tu 12. Columns that
  // are not summed, id included, come from a single row SQLite picks within each group.
  @Override
  public List<ItemRecord> getByAidHourly(String pid, long tsBegin, long tsEnd, int aid) {
    final String _sql = "SELECT id, ts, type, mac, aid, cid, g2id, url, SUM(tu) AS tu, SUM(dlkb) AS dlkb, SUM(ulkb) AS ulkb, pid FROM ItemRecord WHERE pid = ? AND ts >= ? AND ts< ? AND aid = ? GROUP BY ts ORDER BY ts";
    // The 4 is the number of ? placeholders in _sql and has to change with them.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null pid binds NULL, and pid = NULL is never true in SQL, so the result is then an empty
    // list.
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
    _statement.bindLong(_argIndex, aid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTu = CursorUtil.getColumnIndexOrThrow(_cursor, "tu");
      final int _cursorIndexOfDlkb = CursorUtil.getColumnIndexOrThrow(_cursor, "dlkb");
      final int _cursorIndexOfUlkb = CursorUtil.getColumnIndexOrThrow(_cursor, "ulkb");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      // The SUM aliases reuse the column names tu, dlkb and ulkb, which lets the same by-name
      // lookup and ItemRecord mapping serve both raw and aggregated rows.
      final List<ItemRecord> _result = new ArrayList<ItemRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemRecord _item;
        final long _tmpTs;
        _tmpTs = _cursor.getLong(_cursorIndexOfTs);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        final int _tmpAid;
        _tmpAid = _cursor.getInt(_cursorIndexOfAid);
        final int _tmpCid;
        _tmpCid = _cursor.getInt(_cursorIndexOfCid);
        final int _tmpG2id;
        _tmpG2id = _cursor.getInt(_cursorIndexOfG2id);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final int _tmpTu;
        _tmpTu = _cursor.getInt(_cursorIndexOfTu);
        final int _tmpDlkb;
        _tmpDlkb = _cursor.getInt(_cursorIndexOfDlkb);
        final int _tmpUlkb;
        _tmpUlkb = _cursor.getInt(_cursorIndexOfUlkb);
        _item = new ItemRecord(_tmpTs,_tmpType,_tmpMac,_tmpPid,_tmpAid,_tmpCid,_tmpG2id,_tmpUrl,_tmpTu,_tmpDlkb,_tmpUlkb);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same filter as getByAidHourly, but groups by date(ts, 'unixepoch', 'localtime'): ts is read as
  // Unix seconds and turned into a calendar date in the device's time zone. Under a UTC zone, rows
  // at ts 3600 and 7200 merge into one day while 90000 starts the next; a different zone can move
  // the day boundary. Results are ordered by the ts SQLite keeps for each group.
  @Override
  public List<ItemRecord> getByAidDaily(String pid, long tsBegin, long tsEnd, int aid) {
    final String _sql = "SELECT id, ts, type, mac, aid, cid, g2id, url, SUM(tu) AS tu, SUM(dlkb) AS dlkb, SUM(ulkb) AS ulkb, pid FROM ItemRecord WHERE pid = ? AND ts >= ? AND ts< ? AND aid = ? GROUP BY date(ts,'unixepoch', 'localtime') ORDER BY ts";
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
    _statement.bindLong(_argIndex, aid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTu = CursorUtil.getColumnIndexOrThrow(_cursor, "tu");
      final int _cursorIndexOfDlkb = CursorUtil.getColumnIndexOrThrow(_cursor, "dlkb");
      final int _cursorIndexOfUlkb = CursorUtil.getColumnIndexOrThrow(_cursor, "ulkb");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final List<ItemRecord> _result = new ArrayList<ItemRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemRecord _item;
        final long _tmpTs;
        _tmpTs = _cursor.getLong(_cursorIndexOfTs);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        final int _tmpAid;
        _tmpAid = _cursor.getInt(_cursorIndexOfAid);
        final int _tmpCid;
        _tmpCid = _cursor.getInt(_cursorIndexOfCid);
        final int _tmpG2id;
        _tmpG2id = _cursor.getInt(_cursorIndexOfG2id);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final int _tmpTu;
        _tmpTu = _cursor.getInt(_cursorIndexOfTu);
        final int _tmpDlkb;
        _tmpDlkb = _cursor.getInt(_cursorIndexOfDlkb);
        final int _tmpUlkb;
        _tmpUlkb = _cursor.getInt(_cursorIndexOfUlkb);
        _item = new ItemRecord(_tmpTs,_tmpType,_tmpMac,_tmpPid,_tmpAid,_tmpCid,_tmpG2id,_tmpUrl,_tmpTu,_tmpDlkb,_tmpUlkb);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Like getByAidHourly, except that rows are selected by url instead of aid; rows with the same
  // ts are still merged and their tu, dlkb and ulkb summed.
  @Override
  public List<ItemRecord> getByUrlHourly(String pid, long tsBegin, long tsEnd, String url) {
    final String _sql = "SELECT id, ts, type, mac, aid, cid, g2id, url, SUM(tu) AS tu, SUM(dlkb) AS dlkb, SUM(ulkb) AS ulkb, pid FROM ItemRecord WHERE pid = ? AND ts >= ? AND ts< ? AND url = ? GROUP BY ts ORDER BY ts";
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
    // A null url binds NULL, and url = NULL matches no row, so the method then returns an empty
    // list.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTu = CursorUtil.getColumnIndexOrThrow(_cursor, "tu");
      final int _cursorIndexOfDlkb = CursorUtil.getColumnIndexOrThrow(_cursor, "dlkb");
      final int _cursorIndexOfUlkb = CursorUtil.getColumnIndexOrThrow(_cursor, "ulkb");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final List<ItemRecord> _result = new ArrayList<ItemRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemRecord _item;
        final long _tmpTs;
        _tmpTs = _cursor.getLong(_cursorIndexOfTs);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        final int _tmpAid;
        _tmpAid = _cursor.getInt(_cursorIndexOfAid);
        final int _tmpCid;
        _tmpCid = _cursor.getInt(_cursorIndexOfCid);
        final int _tmpG2id;
        _tmpG2id = _cursor.getInt(_cursorIndexOfG2id);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final int _tmpTu;
        _tmpTu = _cursor.getInt(_cursorIndexOfTu);
        final int _tmpDlkb;
        _tmpDlkb = _cursor.getInt(_cursorIndexOfDlkb);
        final int _tmpUlkb;
        _tmpUlkb = _cursor.getInt(_cursorIndexOfUlkb);
        _item = new ItemRecord(_tmpTs,_tmpType,_tmpMac,_tmpPid,_tmpAid,_tmpCid,_tmpG2id,_tmpUrl,_tmpTu,_tmpDlkb,_tmpUlkb);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Per-day totals for one url: rows are filtered by pid, url and the half-open ts range, then
  // grouped by local calendar date as in getByAidDaily.
  @Override
  public List<ItemRecord> getByUrlDaily(String pid, long tsBegin, long tsEnd, String url) {
    final String _sql = "SELECT id, ts, type, mac, aid, cid, g2id, url, SUM(tu) AS tu, SUM(dlkb) AS dlkb, SUM(ulkb) AS ulkb, pid FROM ItemRecord WHERE pid = ? AND ts >= ? AND ts< ? AND url = ? GROUP BY date(ts,'unixepoch', 'localtime') ORDER BY ts";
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
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTu = CursorUtil.getColumnIndexOrThrow(_cursor, "tu");
      final int _cursorIndexOfDlkb = CursorUtil.getColumnIndexOrThrow(_cursor, "dlkb");
      final int _cursorIndexOfUlkb = CursorUtil.getColumnIndexOrThrow(_cursor, "ulkb");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final List<ItemRecord> _result = new ArrayList<ItemRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemRecord _item;
        final long _tmpTs;
        _tmpTs = _cursor.getLong(_cursorIndexOfTs);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        final int _tmpAid;
        _tmpAid = _cursor.getInt(_cursorIndexOfAid);
        final int _tmpCid;
        _tmpCid = _cursor.getInt(_cursorIndexOfCid);
        final int _tmpG2id;
        _tmpG2id = _cursor.getInt(_cursorIndexOfG2id);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final int _tmpTu;
        _tmpTu = _cursor.getInt(_cursorIndexOfTu);
        final int _tmpDlkb;
        _tmpDlkb = _cursor.getInt(_cursorIndexOfDlkb);
        final int _tmpUlkb;
        _tmpUlkb = _cursor.getInt(_cursorIndexOfUlkb);
        _item = new ItemRecord(_tmpTs,_tmpType,_tmpMac,_tmpPid,_tmpAid,_tmpCid,_tmpG2id,_tmpUrl,_tmpTu,_tmpDlkb,_tmpUlkb);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds totals for one pid over tsBegin <= ts < tsEnd. The inner select filters ItemRecord, the
  // LEFT JOIN attaches ItemApp.name by aid (NULL when no app row matches), and GROUP BY t1.aid,
  // url sums tu, dlkb and ulkb per aid and url pair. The outer WHERE keeps a group if it has a
  // name or its type is not 'APP'. Example: a type 'APP' group whose aid is absent from ItemApp is
  // dropped, a non-'APP' group with no name is kept, and a group with a NULL type survives only
  // when a name was found.
  @Override
  public List<ItemRecordCustom> getByTotal(String pid, long tsBegin, long tsEnd) {
    // t1.aid is aliased to aid so the cursor has one aid column that the by-name lookup below can
    // resolve.
    final String _sql = "SELECT * FROM (SELECT id, ts, type, mac, t1.aid AS aid, cid, g2id, url, SUM(tu) AS tu, SUM(dlkb) AS dlkb, SUM(ulkb) AS ulkb, pid, name FROM " +
            "(SELECT * FROM ItemRecord WHERE pid = ? AND ts >= ? AND ts< ?) AS t1 " +
            "LEFT JOIN (SELECT aid, name FROM ItemApp) AS t2 " +
            "ON t1.aid = t2.aid GROUP BY t1.aid, url) WHERE name IS NOT NULL OR type != 'APP'";
    // Three placeholders: pid, tsBegin and tsEnd, all in the innermost select.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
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
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTu = CursorUtil.getColumnIndexOrThrow(_cursor, "tu");
      final int _cursorIndexOfDlkb = CursorUtil.getColumnIndexOrThrow(_cursor, "dlkb");
      final int _cursorIndexOfUlkb = CursorUtil.getColumnIndexOrThrow(_cursor, "ulkb");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      // name comes from the joined ItemApp row; getString returns null for groups that kept no app
      // name.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<ItemRecordCustom> _result = new ArrayList<ItemRecordCustom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemRecordCustom _item;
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
        final int _tmpTu;
        _tmpTu = _cursor.getInt(_cursorIndexOfTu);
        final int _tmpDlkb;
        _tmpDlkb = _cursor.getInt(_cursorIndexOfDlkb);
        final int _tmpUlkb;
        _tmpUlkb = _cursor.getInt(_cursorIndexOfUlkb);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        // ItemRecordCustom takes type through name in its constructor, so id, ts, mac and pid are
        // read afterwards and set with setters.
        _item = new ItemRecordCustom(_tmpType,_tmpAid,_tmpCid,_tmpG2id,_tmpUrl,_tmpTu,_tmpDlkb,_tmpUlkb,_tmpName);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpTs;
        // ts, like id and mac, comes from one row SQLite picks within the aid and url group, not
        // from any aggregate.
        _tmpTs = _cursor.getLong(_cursorIndexOfTs);
        _item.setTs(_tmpTs);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        _item.setMac(_tmpMac);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        _item.setPid(_tmpPid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
