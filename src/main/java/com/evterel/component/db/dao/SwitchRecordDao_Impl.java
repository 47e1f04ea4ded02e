/*
 * Keeps a per-order recording switch, an integer enable flag, in a Room database passed in by the
 * caller. The constructor builds an insert adapter, an update adapter and one shared delete
 * statement, and all three are reused across calls; queryData builds and releases a fresh query
 * each time. Inserts let the database choose mId, updates match on mId, and lookups match on
 * orderId. An object must therefore come back through queryData before updateSwitch can find its
 * row.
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

import java.util.Collections;
import java.util.List;

/**
 * Room implementation of SwitchRecordDao over the SwitchRecord table: whether recording is enabled
 * for an order. Every write runs in its own transaction, and every read closes its cursor and
 * releases its query before returning.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SwitchRecordDao_Impl implements SwitchRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SwitchRecord> __insertionAdapterOfSwitchRecord;

  private final EntityDeletionOrUpdateAdapter<SwitchRecord> __updateAdapterOfSwitchRecord;

  // One compiled DELETE is reused by deleteAll: each call acquires it and then releases it, which
  // hands it back for the next call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SwitchRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSwitchRecord = new EntityInsertionAdapter<SwitchRecord>(__db) {
      @Override
      public String createQuery() {
        // An mId of 0 goes in as NULL, so the database assigns the key. A clashing key throws.
        return "INSERT OR ABORT INTO `SwitchRecord` (`mId`,`orderId`,`enable`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SwitchRecord value) {
        stmt.bindLong(1, value.getMId());
        stmt.bindLong(2, value.getOrderId());
        stmt.bindLong(3, value.getEnable());
      }
    };
    this.__updateAdapterOfSwitchRecord = new EntityDeletionOrUpdateAdapter<SwitchRecord>(__db) {
      @Override
      public String createQuery() {
        // Matched by mId; index 4 is the WHERE key and takes the same value as index 1.
        return "UPDATE OR ABORT `SwitchRecord` SET `mId` = ?,`orderId` = ?,`enable` = ? WHERE `mId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SwitchRecord value) {
        stmt.bindLong(1, value.getMId());
        stmt.bindLong(2, value.getOrderId());
        stmt.bindLong(3, value.getEnable());
        stmt.bindLong(4, value.getMId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SwitchRecord";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SwitchRecord... swichRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A new SwitchRecord with mId 0 gets a database key but the object itself keeps 0, so
      // passing it to updateSwitch afterwards changes no row.
      __insertionAdapterOfSwitchRecord.insert(swichRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSwitch(final SwitchRecord swichRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is dropped, so an mId with no row makes this a silent
      // no-op.
      __updateAdapterOfSwitchRecord.handle(swichRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in the finally block
    // after it ends. It therefore goes back even if the delete throws and the transaction is
    // rolled back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // No WHERE clause: the switch records of every order go.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public SwitchRecord queryData(final long orderId) {
    final String _sql = "SELECT * FROM SwitchRecord WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "mId");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final SwitchRecord _result;
      // Only the first matching row is mapped; an order with no row gives null.
      if(_cursor.moveToFirst()) {
        _result = new SwitchRecord();
        final int _tmpMId;
        // mId is read back so this object can be handed to updateSwitch and match its row.
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _result.setMId(_tmpMId);
        final long _tmpOrderId;
        _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
        _result.setOrderId(_tmpOrderId);
        final int _tmpEnable;
        _tmpEnable = _cursor.getInt(_cursorIndexOfEnable);
        _result.setEnable(_tmpEnable);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because all three columns are plain integers that need no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
