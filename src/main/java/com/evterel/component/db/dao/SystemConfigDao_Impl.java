/*
 * Persists and reads SystemConfig rows in the t_systemconfig table through Room. The constructor
 * builds an insert adapter, a delete adapter, an update adapter and two reusable delete
 * statements, all tied to the same RoomDatabase. Each write method then runs its adapter or
 * statement inside its own transaction. Reads run a plain SELECT, resolve column positions by name
 * once, and copy each row into a new SystemConfig. Insert conflicts, updates and entity deletes
 * are keyed by mid, while deleteById matches the separate id column.
 */
package com.evterel.component.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SystemConfigDao_Impl implements SystemConfigDao {
  /**
   * Shared by every adapter and statement below; each write method begins and ends its transaction
   * on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SystemConfig> __insertionAdapterOfSystemConfig;

  private final EntityDeletionOrUpdateAdapter<SystemConfig> __deletionAdapterOfSystemConfig;

  private final EntityDeletionOrUpdateAdapter<SystemConfig> __updateAdapterOfSystemConfig;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SystemConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSystemConfig = new EntityInsertionAdapter<SystemConfig>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE lets a row whose key already exists overwrite the old row instead of
        // failing. nullif sends NULL in place of a zero mid: a config with mid 7 binds 7, while
        // one with mid 0 binds NULL.
        return "INSERT OR REPLACE INTO `t_systemconfig` (`mid`,`id`,`tixianBase`,`tixianMin`,`tixianMax`,`tixianMemo`,`isOpenScoreConfig`,`employLevelType`,`payType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemConfig value) {
        // Positions must follow the column list in the query above, from 1 for mid to 9 for
        // payType.
        stmt.bindLong(1, value.mid);
        stmt.bindLong(2, value.id);
        stmt.bindDouble(3, value.tixianBase);
        stmt.bindDouble(4, value.tixianMin);
        stmt.bindDouble(5, value.tixianMax);
        // Nullable strings go through bindNull, because bindString does not accept null.
        if (value.tixianMemo == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.tixianMemo);
        }
        final int _tmp;
        // The boolean is stored as 1 or 0, and the readers below turn any nonzero value back into
        // true.
        _tmp = value.isOpenScoreConfig ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.employLevelType);
        if (value.payType == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.payType);
        }
      }
    };
    this.__deletionAdapterOfSystemConfig = new EntityDeletionOrUpdateAdapter<SystemConfig>(__db) {
      @Override
      public String createQuery() {
        // Deletes match only on mid, so the other fields of the passed object play no part.
        return "DELETE FROM `t_systemconfig` WHERE `mid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemConfig value) {
        stmt.bindLong(1, value.mid);
      }
    };
    this.__updateAdapterOfSystemConfig = new EntityDeletionOrUpdateAdapter<SystemConfig>(__db) {
      @Override
      public String createQuery() {
        // The SET list writes mid as well, but parameter 10 in the WHERE clause binds the same
        // mid, so a row keeps its key. OR REPLACE resolves a uniqueness clash by removing the
        // clashing row.
        return "UPDATE OR REPLACE `t_systemconfig` SET `mid` = ?,`id` = ?,`tixianBase` = ?,`tixianMin` = ?,`tixianMax` = ?,`tixianMemo` = ?,`isOpenScoreConfig` = ?,`employLevelType` = ?,`payType` = ? WHERE `mid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemConfig value) {
        stmt.bindLong(1, value.mid);
        stmt.bindLong(2, value.id);
        stmt.bindDouble(3, value.tixianBase);
        stmt.bindDouble(4, value.tixianMin);
        stmt.bindDouble(5, value.tixianMax);
        if (value.tixianMemo == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.tixianMemo);
        }
        final int _tmp;
        _tmp = value.isOpenScoreConfig ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.employLevelType);
        if (value.payType == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.payType);
        }
        // Binds the WHERE key; an object whose mid matches no row changes nothing and adds 0 to
        // the returned count.
        stmt.bindLong(10, value.mid);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches the id column, not mid, so every row sharing the given id is removed.
        final String _query = "DELETE FROM t_systemconfig WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM t_systemconfig";
        return _query;
      }
    };
  }

  @Override
  public void insertConfig(final SystemConfig... configs) {
    // Room raises an error here if this blocking method is called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // All entities in the array are written in one transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSystemConfig.insert(configs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteConfig(final SystemConfig... configs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per element; the row count it returns is dropped here.
      __deletionAdapterOfSystemConfig.handleMultiple(configs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateConfig(final SystemConfig... configs) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Sums the rows changed across all elements. For three configs where one mid is absent from
      // the table, the result is 2.
      _total +=__updateAdapterOfSystemConfig.handleMultiple(configs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // The cached statement is borrowed here and given back in finally, so it can be reused even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The argument is bound before the transaction starts, and the statement is executed inside
    // it.
    _stmt.bindLong(_argIndex, id);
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
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is not reported to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SystemConfig> findAll() {
    final String _sql = "SELECT * FROM t_systemconfig";
    // The query has no arguments, so it is acquired with zero bind slots and released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, with no copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before the loop; a missing column throws here
      // rather than at the first row.
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTixianBase = CursorUtil.getColumnIndexOrThrow(_cursor, "tixianBase");
      final int _cursorIndexOfTixianMin = CursorUtil.getColumnIndexOrThrow(_cursor, "tixianMin");
      final int _cursorIndexOfTixianMax = CursorUtil.getColumnIndexOrThrow(_cursor, "tixianMax");
      final int _cursorIndexOfTixianMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "tixianMemo");
      final int _cursorIndexOfIsOpenScoreConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpenScoreConfig");
      final int _cursorIndexOfEmployLevelType = CursorUtil.getColumnIndexOrThrow(_cursor, "employLevelType");
      final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "payType");
      // Sized from the row count, so an empty table yields an empty list rather than null.
      final List<SystemConfig> _result = new ArrayList<SystemConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SystemConfig _item;
        _item = new SystemConfig();
        _item.mid = _cursor.getInt(_cursorIndexOfMid);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.tixianBase = _cursor.getDouble(_cursorIndexOfTixianBase);
        _item.tixianMin = _cursor.getDouble(_cursorIndexOfTixianMin);
        _item.tixianMax = _cursor.getDouble(_cursorIndexOfTixianMax);
        // Checking isNull keeps a stored NULL distinct from an empty string.
        if (_cursor.isNull(_cursorIndexOfTixianMemo)) {
          _item.tixianMemo = null;
        } else {
          _item.tixianMemo = _cursor.getString(_cursorIndexOfTixianMemo);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOpenScoreConfig);
        _item.isOpenScoreConfig = _tmp != 0;
        _item.employLevelType = _cursor.getLong(_cursorIndexOfEmployLevelType);
        if (_cursor.isNull(_cursorIndexOfPayType)) {
          _item.payType = null;
        } else {
          _item.payType = _cursor.getString(_cursorIndexOfPayType);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SystemConfig findOne() {
    // There is no ORDER BY, so when several rows exist, SQLite decides which one LIMIT 1 returns.
    final String _sql = "SELECT * FROM t_systemconfig LIMIT 1 OFFSET 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTixianBase = CursorUtil.getColumnIndexOrThrow(_cursor, "tixianBase");
      final int _cursorIndexOfTixianMin = CursorUtil.getColumnIndexOrThrow(_cursor, "tixianMin");
      final int _cursorIndexOfTixianMax = CursorUtil.getColumnIndexOrThrow(_cursor, "tixianMax");
      final int _cursorIndexOfTixianMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "tixianMemo");
      final int _cursorIndexOfIsOpenScoreConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpenScoreConfig");
      final int _cursorIndexOfEmployLevelType = CursorUtil.getColumnIndexOrThrow(_cursor, "employLevelType");
      final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "payType");
      final SystemConfig _result;
      // moveToFirst is false for an empty table, and the method then returns null.
      if(_cursor.moveToFirst()) {
        _result = new SystemConfig();
        _result.mid = _cursor.getInt(_cursorIndexOfMid);
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.tixianBase = _cursor.getDouble(_cursorIndexOfTixianBase);
        _result.tixianMin = _cursor.getDouble(_cursorIndexOfTixianMin);
        _result.tixianMax = _cursor.getDouble(_cursorIndexOfTixianMax);
        if (_cursor.isNull(_cursorIndexOfTixianMemo)) {
          _result.tixianMemo = null;
        } else {
          _result.tixianMemo = _cursor.getString(_cursorIndexOfTixianMemo);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOpenScoreConfig);
        _result.isOpenScoreConfig = _tmp != 0;
        _result.employLevelType = _cursor.getLong(_cursorIndexOfEmployLevelType);
        if (_cursor.isNull(_cursorIndexOfPayType)) {
          _result.payType = null;
        } else {
          _result.payType = _cursor.getString(_cursorIndexOfPayType);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, because every field maps straight to a column type and the
   * boolean is converted inline.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
