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
 * Room implementation of RecordDao over the RecordNo table: one recording sequence number per
 * order. Every write runs in its own transaction, and every read closes its cursor and releases its
 * query before returning.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordDao_Impl implements RecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecordNo> __insertionAdapterOfRecordNo;

  private final EntityDeletionOrUpdateAdapter<RecordNo> __updateAdapterOfRecordNo;

  public RecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordNo = new EntityInsertionAdapter<RecordNo>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an mId of 0 into NULL, so the database assigns the key. OR ABORT makes a
        // clashing key throw instead of replacing the stored row.
        return "INSERT OR ABORT INTO `RecordNo` (`mId`,`orderId`,`no`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordNo value) {
        stmt.bindLong(1, value.getMId());
        stmt.bindLong(2, value.getOrderId());
        stmt.bindLong(3, value.getNo());
      }
    };
    this.__updateAdapterOfRecordNo = new EntityDeletionOrUpdateAdapter<RecordNo>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by mId, so only an object read back from the table (or one carrying
        // its mId) changes anything.
        return "UPDATE OR ABORT `RecordNo` SET `mId` = ?,`orderId` = ?,`no` = ? WHERE `mId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordNo value) {
        stmt.bindLong(1, value.getMId());
        stmt.bindLong(2, value.getOrderId());
        stmt.bindLong(3, value.getNo());
        stmt.bindLong(4, value.getMId());
      }
    };
  }

  @Override
  public void insertRecord(final RecordNo... recordNo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecordNo.insert(recordNo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecord(final RecordNo recordNo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRecordNo.handle(recordNo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RecordNo queryData(final long orderId) {
    final String _sql = "SELECT * FROM RecordNo WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "mId");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
      final RecordNo _result;
      // Only the first matching row is mapped; no row gives null.
      if(_cursor.moveToFirst()) {
        _result = new RecordNo();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _result.setMId(_tmpMId);
        final long _tmpOrderId;
        _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
        _result.setOrderId(_tmpOrderId);
        final int _tmpNo;
        _tmpNo = _cursor.getInt(_cursorIndexOfNo);
        _result.setNo(_tmpNo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
