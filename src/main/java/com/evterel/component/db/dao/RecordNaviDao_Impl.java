/*
 * Keeps one set of navigation-control counters per order in a Room database passed in by the
 * caller. The constructor builds one insert adapter and one update adapter, and the two write
 * methods reuse them, while queryData builds and releases a fresh query on each call. Rows are
 * written by generated key but looked up by orderId. The usual cycle is therefore: insert a new
 * object, read it back with queryData to learn its mId, change the counters, then call
 * updateRecordNavi.
 */
package com.evterel.component.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room implementation of RecordNaviDao over the RecordNavi table: the navigation-control counters
 * of each order. Every write runs in its own transaction, and every read closes its cursor and
 * releases its query before returning.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordNaviDao_Impl implements RecordNaviDao {
  // Each method calls assertNotSuspendingTransaction on it first, so a blocking call made inside a
  // suspending transaction fails at once instead of running.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecordNavi> __insertionAdapterOfRecordNavi;

  // updateRecordNavi drops the changed-row count that handle returns, so an object whose mId
  // matches no row updates nothing and gives the caller no sign.
  private final EntityDeletionOrUpdateAdapter<RecordNavi> __updateAdapterOfRecordNavi;

  public RecordNaviDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordNavi = new EntityInsertionAdapter<RecordNavi>(__db) {
      @Override
      public String createQuery() {
        // An mId of 0 goes in as NULL, so the database assigns the key. A clashing key throws.
        return "INSERT OR ABORT INTO `RecordNavi` (`mId`,`orderId`,`exitNavi`,`overview`,`play`,`mute`,`route`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordNavi value) {
        stmt.bindLong(1, value.mId);
        stmt.bindLong(2, value.orderId);
        stmt.bindLong(3, value.exitNavi);
        stmt.bindLong(4, value.overview);
        stmt.bindLong(5, value.play);
        stmt.bindLong(6, value.mute);
        stmt.bindLong(7, value.route);
      }
    };
    this.__updateAdapterOfRecordNavi = new EntityDeletionOrUpdateAdapter<RecordNavi>(__db) {
      @Override
      public String createQuery() {
        // Matched by mId, not orderId; index 8 is the WHERE key and takes the same value as index 1.
        return "UPDATE OR ABORT `RecordNavi` SET `mId` = ?,`orderId` = ?,`exitNavi` = ?,`overview` = ?,`play` = ?,`mute` = ?,`route` = ? WHERE `mId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordNavi value) {
        stmt.bindLong(1, value.mId);
        stmt.bindLong(2, value.orderId);
        stmt.bindLong(3, value.exitNavi);
        stmt.bindLong(4, value.overview);
        stmt.bindLong(5, value.play);
        stmt.bindLong(6, value.mute);
        stmt.bindLong(7, value.route);
        stmt.bindLong(8, value.mId);
      }
    };
  }

  // The inserted objects are not given their new keys: a fresh RecordNavi keeps mId 0, and since
  // nullif never lets 0 into the table, passing that object to updateRecordNavi afterwards matches
  // no row.
  @Override
  public void insertRecordNavi(final RecordNavi... recordNavi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecordNavi.insert(recordNavi);
      // This is reached only if every element went in; otherwise endTransaction rolls back. With
      // two objects where the second clashes on its key, the first is undone too.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecordNavi(final RecordNavi recordNavi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRecordNavi.handle(recordNavi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RecordNavi queryData(final long orderId) {
    final String _sql = "SELECT * FROM RecordNavi WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if its column is absent, so a table that lacks a field fails before any
      // row is mapped.
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "mId");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfExitNavi = CursorUtil.getColumnIndexOrThrow(_cursor, "exitNavi");
      final int _cursorIndexOfOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "overview");
      final int _cursorIndexOfPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "play");
      final int _cursorIndexOfMute = CursorUtil.getColumnIndexOrThrow(_cursor, "mute");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final RecordNavi _result;
      // Only the first matching row is mapped; no row gives null.
      if(_cursor.moveToFirst()) {
        _result = new RecordNavi();
        // The key is read back so this object can be passed straight to updateRecordNavi and find
        // its row.
        _result.mId = _cursor.getInt(_cursorIndexOfMId);
        _result.orderId = _cursor.getLong(_cursorIndexOfOrderId);
        _result.exitNavi = _cursor.getInt(_cursorIndexOfExitNavi);
        _result.overview = _cursor.getInt(_cursorIndexOfOverview);
        _result.play = _cursor.getInt(_cursorIndexOfPlay);
        _result.mute = _cursor.getInt(_cursorIndexOfMute);
        _result.route = _cursor.getInt(_cursorIndexOfRoute);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column is a plain integer that needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
