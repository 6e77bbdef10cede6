/*
 * Reads and writes the app catalogue table in SQLite through Room. It supports a batch insert that
 * replaces rows with the same aid, a full delete, and lookups by aid, by lists of aids or g2ids,
 * by qos, or by excluding lists of ids. Each list lookup builds its SQL at call time with one
 * placeholder per array element and binds the arrays in order through bindInts. It then hands the
 * pooled query to query(), which maps every row to an ItemApp and releases the cursor and the
 * query. getExistAids selects only aid, so it walks its own cursor instead.
 */
package com.alrara.sksportal.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alrara.sksportal.item.ItemApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the ItemApp table. The IN lists get one placeholder per id, and an
 * empty array gives "IN ()", which SQLite accepts and which matches no row.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemAppDao_Impl implements ItemAppDao {
  // Every statement in this class runs on this database, and insert and delete wrap their work in
  // its transactions.
  private final RoomDatabase __db;

  // The insert is compiled once, and bind fills it for each ItemApp in the column order of its
  // SQL.
  private final EntityInsertionAdapter<ItemApp> __insertionAdapterOfItemApp;

  // One compiled DELETE is reused across calls; each call acquires it before use and releases it
  // afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemApp = new EntityInsertionAdapter<ItemApp>(__db) {
      @Override
      public String createQuery() {
        // aid is the server's app id, so it is bound as given. A repeated aid replaces the row.
        return "INSERT OR REPLACE INTO `ItemApp` (`aid`,`cid`,`g2id`,`pop`,`qos`,`name`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemApp value) {
        // Parameters 1 to 6 follow the column list of the INSERT; only name can be null, and a
        // null name is bound as SQL NULL.
        stmt.bindLong(1, value.getAid());
        stmt.bindLong(2, value.getCid());
        stmt.bindLong(3, value.getG2id());
        stmt.bindLong(4, value.getPop());
        stmt.bindLong(5, value.getQos());
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemApp";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<ItemApp> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so if any row throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back the rows already written.
      __insertionAdapterOfItemApp.insert(items);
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
      // The statement is released after the transaction ends, even when the delete throws, so the
      // shared statement is free for the next deleteAll.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ItemApp> getAll() {
    final String _sql = "SELECT * FROM ItemApp";
    // There are no arguments to bind, so the pooled query is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  @Override
  public ItemApp getByAid(int aid) {
    final String _sql = "SELECT * FROM ItemApp WHERE aid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, aid);
    // aid is the primary key, so there is at most one row; none gives null.
    final List<ItemApp> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<ItemApp> getByAids(int[] aids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ItemApp WHERE aid IN (");
    final int _inputSize = aids.length;
    // Appends comma-separated question marks; for example, aids {4, 8, 15} gives IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count passed here equals the number of placeholders written above, so each id
    // binds to exactly one ?.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    bindInts(_statement, 1, aids);
    return query(_statement);
  }

  @Override
  public List<ItemApp> getByG2ids(int[] g2ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ItemApp WHERE g2id IN (");
    final int _inputSize = g2ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    bindInts(_statement, 1, g2ids);
    return query(_statement);
  }

  // The apps outside the listed g2id groups and outside the filtered cids; AppManagementEditFragment
  // shows them as "others".
  @Override
  public List<ItemApp> getByFilterOutIds(int[] g2ids, int[] cids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ItemApp WHERE g2id NOT IN (");
    final int _inputSize = g2ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND cid NOT IN (");
    final int _inputSize_1 = cids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // For g2ids {3, 7} and cids {5}, the SQL is g2id NOT IN (?,?) AND cid NOT IN (?) with three
    // arguments: g2ids at 1 and 2, cids at 3. An empty array gives NOT IN (), which SQLite treats
    // as true, so that condition excludes nothing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + _inputSize_1);
    bindInts(_statement, 1, g2ids);
    // The cids start right after the last g2id, at index 1 plus the g2id count.
    bindInts(_statement, 1 + _inputSize, cids);
    return query(_statement);
  }

  @Override
  public List<ItemApp> getByQos(int qos, int[] cids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ItemApp WHERE qos = ? AND cid NOT IN (");
    final int _inputSize = cids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // qos takes parameter 1 and the cids start at 2. For example, qos 2 with cids {4, 9} binds 2,
    // 4 and 9 to indices 1, 2 and 3. Empty cids return every row with that qos.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1 + _inputSize);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, qos);
    bindInts(_statement, 2, cids);
    return query(_statement);
  }

  // The ids of the given list that have a row here, so the profiles' app lists can drop apps the
  // catalogue no longer has.
  @Override
  public List<Integer> getExistAids(int[] aids) {
    // Only aid is selected, so query() cannot map these rows: it looks up all six columns by name
    // and would throw. The cursor is read here by column 0 instead.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // An id given twice, or one absent from the table, adds nothing extra, and the result need not
    // follow the order of the array.
    _stringBuilder.append("SELECT aid FROM ItemApp WHERE aid IN (");
    final int _inputSize = aids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    bindInts(_statement, 1, aids);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Integer _item;
        // A NULL aid maps to a null Integer rather than to 0.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to Room's pool even when reading fails.
      _cursor.close();
      _statement.release();
    }
  }

  // One bound argument per element, from the given parameter index on.
  private static void bindInts(RoomSQLiteQuery _statement, int _argIndex, int[] values) {
    // Each int is widened to long for bindLong, and the index moves once per element. A second
    // array therefore starts at the first index plus this array's length, as in getByFilterOutIds.
    for (int _item : values) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
  }

  private List<ItemApp> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter; a missing
      // column throws instead of reading the wrong field.
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
      final int _cursorIndexOfPop = CursorUtil.getColumnIndexOrThrow(_cursor, "pop");
      final int _cursorIndexOfQos = CursorUtil.getColumnIndexOrThrow(_cursor, "qos");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // getCount presizes the list to the number of rows.
      final List<ItemApp> _result = new ArrayList<ItemApp>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemApp _item;
        final int _tmpAid;
        _tmpAid = _cursor.getInt(_cursorIndexOfAid);
        final int _tmpCid;
        _tmpCid = _cursor.getInt(_cursorIndexOfCid);
        final int _tmpG2id;
        _tmpG2id = _cursor.getInt(_cursorIndexOfG2id);
        final int _tmpPop;
        _tmpPop = _cursor.getInt(_cursorIndexOfPop);
        final int _tmpQos;
        _tmpQos = _cursor.getInt(_cursorIndexOfQos);
        final String _tmpName;
        // name is the only column read as a String, and it comes back null for a NULL cell; the
        // other columns use getInt.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item = new ItemApp(_tmpAid,_tmpCid,_tmpG2id,_tmpPop,_tmpQos,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released here, so callers must not use it after query() returns.
      _statement.release();
    }
  }
}
