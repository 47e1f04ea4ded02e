/*
 * Stores and reads two settings records in SQLite through Room: Setting objects in table
 * t_settinginfo (35 columns) and Setting2 objects in t_settinginfo2 (29 columns, the same leading
 * columns without the last six). The constructor builds, from the given RoomDatabase, one insert
 * adapter and one shared DELETE statement per table. The insert and delete methods run those
 * inside a transaction. The find methods build a one-off SELECT, map each cursor row to a new
 * object field by field, and close the cursor and release the query in a finally block. Booleans
 * travel as 0/1 integers, and the nullable Double and String fields travel as SQL NULL.
 */
package com.evterel.component.db.dao;

import android.database.Cursor;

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

/**
 * Implements SettingDao. Each instance is tied to the one RoomDatabase passed to its constructor,
 * and every method and helper below works through that database.
 */
@SuppressWarnings("unchecked")
public final class SettingDao_Impl implements SettingDao {
  /**
   * Database every method runs against. It supplies transactions, the suspending-transaction check
   * and query execution, and is passed to each insert adapter and shared statement below.
   */
  private final RoomDatabase __db;

  /**
   * Writes Setting objects into t_settinginfo. Its SQL column list and its bind positions must
   * stay in step, because bind position n fills the n-th listed column.
   */
  private final EntityInsertionAdapter<Setting> __insertionAdapterOfSetting;

  /**
   * Writes Setting2 objects into t_settinginfo2, with the same rule that SQL column order and bind
   * positions must match one for one.
   */
  private final EntityInsertionAdapter<Setting2> __insertionAdapterOfSetting2;

  /**
   * Reusable DELETE statement for t_settinginfo. deleteAll acquires it for each call and releases
   * it afterwards, so the same statement object can serve later calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable DELETE statement for t_settinginfo2, acquired and released by deleteAll2 in the same
   * way.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll2;

  /**
   * Stores the database and builds the four helpers. Nothing here touches the database: each
   * anonymous class only supplies SQL text and binding code, which the library uses when a
   * statement is later acquired.
   */
  public SettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSetting = new EntityInsertionAdapter<Setting>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that an incoming row which clashes with an existing row on a unique or
        // primary key deletes the old row before the new one is inserted. The first placeholder is
        // wrapped in nullif(?, 0), so a mid of 0 is written as NULL rather than 0.
        return "INSERT OR REPLACE INTO `t_settinginfo` (`mid`,`id`,`isPaid`,`isOnlinePay`,`isExpenses`,`isAddPrice`,`isWorkCar`,`workCarChangeOrder`,`isEmploySurchargePrice`,`isEmployPadPrice`,`employChangeOrder`,`canCancelOrder`,`doubleCheck`,`emploiesKm`,`payMoney1`,`payMoney2`,`payMoney3`,`canCallDriver`,`isScan`,`highCompensatePrice`,`highCompensatePriceBoolean`,`isPhoto`,`isFastTake`,`backTime`,`isBack`,`isGroupLeader`,`isCloseBook`,`closeBookTime`,`employRankNum`,`isOnline`,`checkDevices`,`isParttimeEmploy`,`parttimeEmployContent`,`isFulltimeEmploy`,`fulltimeEmployContent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Setting value) {
        // Bound through nullif, so mid 0 becomes NULL while a mid of 7 is stored as 7. Under OR
        // REPLACE, a stored 7 that clashes with an existing key replaces that row.
        stmt.bindLong(1, value.mid);
        stmt.bindLong(2, value.id);
        stmt.bindLong(3, value.isPaid);
        stmt.bindLong(4, value.isOnlinePay);
        stmt.bindLong(5, value.isExpenses);
        stmt.bindLong(6, value.isAddPrice);
        stmt.bindLong(7, value.isWorkCar);
        stmt.bindLong(8, value.workCarChangeOrder);
        stmt.bindLong(9, value.isEmploySurchargePrice);
        stmt.bindLong(10, value.isEmployPadPrice);
        stmt.bindLong(11, value.employChangeOrder);
        stmt.bindLong(12, value.canCancelOrder);
        stmt.bindLong(13, value.doubleCheck);
        // The distance and three money values are bound as SQL REAL. The other numeric fields here
        // are bound with bindLong, which widens int fields without changing their values.
        stmt.bindDouble(14, value.emploiesKm);
        stmt.bindDouble(15, value.payMoney1);
        stmt.bindDouble(16, value.payMoney2);
        stmt.bindDouble(17, value.payMoney3);
        stmt.bindLong(18, value.canCallDriver);
        stmt.bindLong(19, value.isScan);
        // highCompensatePrice is a nullable object. Checking for null first binds SQL NULL instead
        // of unboxing a null Double, which would throw a NullPointerException.
        if (value.highCompensatePrice == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.highCompensatePrice);
        }
        final int _tmp;
        // Booleans are stored as integers: true binds 1 and false binds 0. The find methods turn
        // them back with != 0.
        _tmp = value.highCompensatePriceBoolean ? 1 : 0;
        stmt.bindLong(21, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isPhoto ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isFastTake ? 1 : 0;
        stmt.bindLong(23, _tmp_2);
        // backTime is bound as a plain integer, not converted the way the boolean fields around it
        // are.
        stmt.bindLong(24, value.backTime);
        final int _tmp_3;
        _tmp_3 = value.isBack ? 1 : 0;
        stmt.bindLong(25, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isGroupLeader ? 1 : 0;
        stmt.bindLong(26, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isCloseBook ? 1 : 0;
        stmt.bindLong(27, _tmp_5);
        stmt.bindLong(28, value.closeBookTime);
        stmt.bindLong(29, value.employRankNum);
        // isOnline is bound as its integer value unchanged. checkDevices, next, is a boolean and
        // goes through the 1/0 conversion.
        stmt.bindLong(30, value.isOnline);
        final int _tmp_6;
        _tmp_6 = value.checkDevices ? 1 : 0;
        stmt.bindLong(31, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isParttimeEmploy ? 1 : 0;
        stmt.bindLong(32, _tmp_7);
        // A null part-time content string is stored as SQL NULL, and findAll and findOne read it
        // back as null.
        if (value.parttimeEmployContent == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.parttimeEmployContent);
        }
        final int _tmp_8;
        _tmp_8 = value.isFulltimeEmploy ? 1 : 0;
        stmt.bindLong(34, _tmp_8);
        // Same null handling for the full-time content, the 35th and last bound column.
        if (value.fulltimeEmployContent == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.fulltimeEmployContent);
        }
      }
    };
    // Same pattern as the Setting adapter, but for the 29-column Setting2 shape. It stops at
    // employRankNum and has no online, device-check or employment-content columns.
    this.__insertionAdapterOfSetting2 = new EntityInsertionAdapter<Setting2>(__db) {
      @Override
      public String createQuery() {
        // The 29 placeholders must match the 29 bind calls below. Adding a column means extending
        // both the column list and the bind positions.
        return "INSERT OR REPLACE INTO `t_settinginfo2` (`mid`,`id`,`isPaid`,`isOnlinePay`,`isExpenses`,`isAddPrice`,`isWorkCar`,`workCarChangeOrder`,`isEmploySurchargePrice`,`isEmployPadPrice`,`employChangeOrder`,`canCancelOrder`,`doubleCheck`,`emploiesKm`,`payMoney1`,`payMoney2`,`payMoney3`,`canCallDriver`,`isScan`,`highCompensatePrice`,`highCompensatePriceBoolean`,`isPhoto`,`isFastTake`,`backTime`,`isBack`,`isGroupLeader`,`isCloseBook`,`closeBookTime`,`employRankNum`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Setting2 value) {
        // Positions 1 to 29 use exactly the same rules as the Setting adapter: nullif on mid, REAL
        // for the doubles, NULL for a null price, and 1/0 for booleans.
        stmt.bindLong(1, value.mid);
        stmt.bindLong(2, value.id);
        stmt.bindLong(3, value.isPaid);
        stmt.bindLong(4, value.isOnlinePay);
        stmt.bindLong(5, value.isExpenses);
        stmt.bindLong(6, value.isAddPrice);
        stmt.bindLong(7, value.isWorkCar);
        stmt.bindLong(8, value.workCarChangeOrder);
        stmt.bindLong(9, value.isEmploySurchargePrice);
        stmt.bindLong(10, value.isEmployPadPrice);
        stmt.bindLong(11, value.employChangeOrder);
        stmt.bindLong(12, value.canCancelOrder);
        stmt.bindLong(13, value.doubleCheck);
        stmt.bindDouble(14, value.emploiesKm);
        stmt.bindDouble(15, value.payMoney1);
        stmt.bindDouble(16, value.payMoney2);
        stmt.bindDouble(17, value.payMoney3);
        stmt.bindLong(18, value.canCallDriver);
        stmt.bindLong(19, value.isScan);
        // A null Double is bound as NULL to avoid the NullPointerException that unboxing it would
        // throw.
        if (value.highCompensatePrice == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.highCompensatePrice);
        }
        final int _tmp;
        _tmp = value.highCompensatePriceBoolean ? 1 : 0;
        stmt.bindLong(21, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isPhoto ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isFastTake ? 1 : 0;
        stmt.bindLong(23, _tmp_2);
        stmt.bindLong(24, value.backTime);
        final int _tmp_3;
        _tmp_3 = value.isBack ? 1 : 0;
        stmt.bindLong(25, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isGroupLeader ? 1 : 0;
        stmt.bindLong(26, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isCloseBook ? 1 : 0;
        stmt.bindLong(27, _tmp_5);
        stmt.bindLong(28, value.closeBookTime);
        // Last bound position. Its index must equal the number of placeholders in createQuery.
        stmt.bindLong(29, value.employRankNum);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of t_settinginfo is removed.
        final String _query = "DELETE FROM t_settinginfo";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties t_settinginfo2 without touching t_settinginfo.
        final String _query = "DELETE FROM t_settinginfo2";
        return _query;
      }
    };
  }

  /**
   * Inserts every given Setting inside one transaction, so either all of them are written or, if
   * any insert throws, none are. An empty argument array writes nothing and commits an empty
   * transaction. The row ids produced by the inserts are not returned.
   */
  @Override
  public void insertSetting(final Setting... setting) {
    // Throws if called from inside a suspending transaction, which this blocking method must not
    // join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the same INSERT OR REPLACE once per element, in array order. A later element with the
      // same key as an earlier one therefore replaces it.
      __insertionAdapterOfSetting.insert(setting);
      // Marks the transaction for commit. If the insert throws, this step is skipped and
      // endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing only when it was marked successful.
      __db.endTransaction();
    }
  }

  /**
   * Same all-or-nothing transactional insert as insertSetting, applied to Setting2 objects and
   * t_settinginfo2.
   */
  @Override
  public void insertSetting2(final Setting2... setting) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSetting2.insert(setting);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row of t_settinginfo inside a transaction, using the shared statement so
   * repeated calls reuse it.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and is released only after the
    // transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, which is discarded. An already empty table simply
      // deletes zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in the finally block after endTransaction, so the shared statement is handed back
      // for reuse even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Same transactional delete-all as deleteAll, but for t_settinginfo2 and its own shared
   * statement.
   */
  @Override
  public void deleteAll2() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll2.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll2.release(_stmt);
    }
  }

  /**
   * Returns every row of t_settinginfo as a new Setting object, in the order SQLite returns them,
   * since no ORDER BY is given. An empty table yields an empty list, never null.
   */
  @Override
  public List<Setting> findAll() {
    final String _sql = "SELECT * FROM t_settinginfo";
    // A query object with zero bind arguments, since the SQL has no placeholders. It is released
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the SELECT and returns a cursor, which the finally block closes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row loop, because SELECT * gives
      // no fixed order. If any named column is missing, this lookup throws before any row is
      // mapped.
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaid");
      final int _cursorIndexOfIsOnlinePay = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnlinePay");
      final int _cursorIndexOfIsExpenses = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpenses");
      final int _cursorIndexOfIsAddPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddPrice");
      final int _cursorIndexOfIsWorkCar = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorkCar");
      final int _cursorIndexOfWorkCarChangeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "workCarChangeOrder");
      final int _cursorIndexOfIsEmploySurchargePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmploySurchargePrice");
      final int _cursorIndexOfIsEmployPadPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmployPadPrice");
      final int _cursorIndexOfEmployChangeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "employChangeOrder");
      final int _cursorIndexOfCanCancelOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "canCancelOrder");
      final int _cursorIndexOfDoubleCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "doubleCheck");
      final int _cursorIndexOfEmploiesKm = CursorUtil.getColumnIndexOrThrow(_cursor, "emploiesKm");
      final int _cursorIndexOfPayMoney1 = CursorUtil.getColumnIndexOrThrow(_cursor, "payMoney1");
      final int _cursorIndexOfPayMoney2 = CursorUtil.getColumnIndexOrThrow(_cursor, "payMoney2");
      final int _cursorIndexOfPayMoney3 = CursorUtil.getColumnIndexOrThrow(_cursor, "payMoney3");
      final int _cursorIndexOfCanCallDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "canCallDriver");
      final int _cursorIndexOfIsScan = CursorUtil.getColumnIndexOrThrow(_cursor, "isScan");
      final int _cursorIndexOfHighCompensatePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "highCompensatePrice");
      final int _cursorIndexOfHighCompensatePriceBoolean = CursorUtil.getColumnIndexOrThrow(_cursor, "highCompensatePriceBoolean");
      final int _cursorIndexOfIsPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoto");
      final int _cursorIndexOfIsFastTake = CursorUtil.getColumnIndexOrThrow(_cursor, "isFastTake");
      final int _cursorIndexOfBackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "backTime");
      final int _cursorIndexOfIsBack = CursorUtil.getColumnIndexOrThrow(_cursor, "isBack");
      final int _cursorIndexOfIsGroupLeader = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroupLeader");
      final int _cursorIndexOfIsCloseBook = CursorUtil.getColumnIndexOrThrow(_cursor, "isCloseBook");
      final int _cursorIndexOfCloseBookTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closeBookTime");
      final int _cursorIndexOfEmployRankNum = CursorUtil.getColumnIndexOrThrow(_cursor, "employRankNum");
      final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCheckDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "checkDevices");
      final int _cursorIndexOfIsParttimeEmploy = CursorUtil.getColumnIndexOrThrow(_cursor, "isParttimeEmploy");
      final int _cursorIndexOfParttimeEmployContent = CursorUtil.getColumnIndexOrThrow(_cursor, "parttimeEmployContent");
      final int _cursorIndexOfIsFulltimeEmploy = CursorUtil.getColumnIndexOrThrow(_cursor, "isFulltimeEmploy");
      final int _cursorIndexOfFulltimeEmployContent = CursorUtil.getColumnIndexOrThrow(_cursor, "fulltimeEmployContent");
      // The list is pre-sized to the cursor's row count. For example, a table with 3 rows gives
      // capacity 3, and an empty table gives an empty list.
      final List<Setting> _result = new ArrayList<Setting>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Setting _item;
        _item = new Setting();
        // mid is read as an int and id as a long, mirroring the widths used for each field.
        _item.mid = _cursor.getInt(_cursorIndexOfMid);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.isPaid = _cursor.getInt(_cursorIndexOfIsPaid);
        _item.isOnlinePay = _cursor.getInt(_cursorIndexOfIsOnlinePay);
        _item.isExpenses = _cursor.getInt(_cursorIndexOfIsExpenses);
        _item.isAddPrice = _cursor.getInt(_cursorIndexOfIsAddPrice);
        _item.isWorkCar = _cursor.getInt(_cursorIndexOfIsWorkCar);
        _item.workCarChangeOrder = _cursor.getInt(_cursorIndexOfWorkCarChangeOrder);
        _item.isEmploySurchargePrice = _cursor.getInt(_cursorIndexOfIsEmploySurchargePrice);
        _item.isEmployPadPrice = _cursor.getInt(_cursorIndexOfIsEmployPadPrice);
        _item.employChangeOrder = _cursor.getInt(_cursorIndexOfEmployChangeOrder);
        _item.canCancelOrder = _cursor.getInt(_cursorIndexOfCanCancelOrder);
        _item.doubleCheck = _cursor.getInt(_cursorIndexOfDoubleCheck);
        _item.emploiesKm = _cursor.getDouble(_cursorIndexOfEmploiesKm);
        _item.payMoney1 = _cursor.getDouble(_cursorIndexOfPayMoney1);
        _item.payMoney2 = _cursor.getDouble(_cursorIndexOfPayMoney2);
        _item.payMoney3 = _cursor.getDouble(_cursorIndexOfPayMoney3);
        _item.canCallDriver = _cursor.getInt(_cursorIndexOfCanCallDriver);
        _item.isScan = _cursor.getInt(_cursorIndexOfIsScan);
        // A NULL price is kept as null, and only a non-NULL value is read as a double. Reading a
        // NULL with getDouble would not give back a null.
        if (_cursor.isNull(_cursorIndexOfHighCompensatePrice)) {
          _item.highCompensatePrice = null;
        } else {
          _item.highCompensatePrice = _cursor.getDouble(_cursorIndexOfHighCompensatePrice);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHighCompensatePriceBoolean);
        // Any nonzero integer reads as true. For example, a stored 1 or 2 gives true and 0 gives
        // false, so the 1/0 written by the insert adapter round-trips exactly.
        _item.highCompensatePriceBoolean = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPhoto);
        _item.isPhoto = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFastTake);
        _item.isFastTake = _tmp_2 != 0;
        // backTime is read as an int, unlike closeBookTime below, which is read as a long.
        _item.backTime = _cursor.getInt(_cursorIndexOfBackTime);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsBack);
        _item.isBack = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsGroupLeader);
        _item.isGroupLeader = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsCloseBook);
        _item.isCloseBook = _tmp_5 != 0;
        _item.closeBookTime = _cursor.getLong(_cursorIndexOfCloseBookTime);
        _item.employRankNum = _cursor.getInt(_cursorIndexOfEmployRankNum);
        // isOnline comes back as the raw integer, matching how it was bound, while checkDevices
        // and isParttimeEmploy on the next lines are converted to booleans.
        _item.isOnline = _cursor.getInt(_cursorIndexOfIsOnline);
        _item.checkDevices = _cursor.getInt(_cursorIndexOfCheckDevices) != 0;
        _item.isParttimeEmploy = _cursor.getInt(_cursorIndexOfIsParttimeEmploy) != 0;
        // A NULL content column becomes null on the object, the reverse of the bindNull used when
        // inserting.
        if (_cursor.isNull(_cursorIndexOfParttimeEmployContent)) {
          _item.parttimeEmployContent = null;
        } else {
          _item.parttimeEmployContent = _cursor.getString(_cursorIndexOfParttimeEmployContent);
        }
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFulltimeEmploy);
        _item.isFulltimeEmploy = _tmp_6 != 0;
        if (_cursor.isNull(_cursorIndexOfFulltimeEmployContent)) {
          _item.fulltimeEmployContent = null;
        } else {
          _item.fulltimeEmployContent = _cursor.getString(_cursorIndexOfFulltimeEmployContent);
        }
        _result.add(_item);
      }
      // Returned only after every row has been mapped. An exception part way through propagates,
      // but the finally block still runs.
      return _result;
    } finally {
      // Closes the cursor first, then returns the query object to Room. Both run whether mapping
      // succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row of t_settinginfo2 as Setting2 objects, with the same mapping rules as
   * findAll but only for the 29 shared columns. An empty table gives an empty list.
   */
  @Override
  public List<Setting2> findAll2() {
    final String _sql = "SELECT * FROM t_settinginfo2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaid");
      final int _cursorIndexOfIsOnlinePay = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnlinePay");
      final int _cursorIndexOfIsExpenses = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpenses");
      final int _cursorIndexOfIsAddPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddPrice");
      final int _cursorIndexOfIsWorkCar = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorkCar");
      final int _cursorIndexOfWorkCarChangeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "workCarChangeOrder");
      final int _cursorIndexOfIsEmploySurchargePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmploySurchargePrice");
      final int _cursorIndexOfIsEmployPadPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmployPadPrice");
      final int _cursorIndexOfEmployChangeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "employChangeOrder");
      final int _cursorIndexOfCanCancelOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "canCancelOrder");
      final int _cursorIndexOfDoubleCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "doubleCheck");
      final int _cursorIndexOfEmploiesKm = CursorUtil.getColumnIndexOrThrow(_cursor, "emploiesKm");
      final int _cursorIndexOfPayMoney1 = CursorUtil.getColumnIndexOrThrow(_cursor, "payMoney1");
      final int _cursorIndexOfPayMoney2 = CursorUtil.getColumnIndexOrThrow(_cursor, "payMoney2");
      final int _cursorIndexOfPayMoney3 = CursorUtil.getColumnIndexOrThrow(_cursor, "payMoney3");
      final int _cursorIndexOfCanCallDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "canCallDriver");
      final int _cursorIndexOfIsScan = CursorUtil.getColumnIndexOrThrow(_cursor, "isScan");
      final int _cursorIndexOfHighCompensatePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "highCompensatePrice");
      final int _cursorIndexOfHighCompensatePriceBoolean = CursorUtil.getColumnIndexOrThrow(_cursor, "highCompensatePriceBoolean");
      final int _cursorIndexOfIsPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoto");
      final int _cursorIndexOfIsFastTake = CursorUtil.getColumnIndexOrThrow(_cursor, "isFastTake");
      final int _cursorIndexOfBackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "backTime");
      final int _cursorIndexOfIsBack = CursorUtil.getColumnIndexOrThrow(_cursor, "isBack");
      final int _cursorIndexOfIsGroupLeader = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroupLeader");
      final int _cursorIndexOfIsCloseBook = CursorUtil.getColumnIndexOrThrow(_cursor, "isCloseBook");
      final int _cursorIndexOfCloseBookTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closeBookTime");
      final int _cursorIndexOfEmployRankNum = CursorUtil.getColumnIndexOrThrow(_cursor, "employRankNum");
      // Pre-sized to the row count, exactly as in findAll.
      final List<Setting2> _result = new ArrayList<Setting2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Setting2 _item;
        _item = new Setting2();
        _item.mid = _cursor.getInt(_cursorIndexOfMid);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.isPaid = _cursor.getInt(_cursorIndexOfIsPaid);
        _item.isOnlinePay = _cursor.getInt(_cursorIndexOfIsOnlinePay);
        _item.isExpenses = _cursor.getInt(_cursorIndexOfIsExpenses);
        _item.isAddPrice = _cursor.getInt(_cursorIndexOfIsAddPrice);
        _item.isWorkCar = _cursor.getInt(_cursorIndexOfIsWorkCar);
        _item.workCarChangeOrder = _cursor.getInt(_cursorIndexOfWorkCarChangeOrder);
        _item.isEmploySurchargePrice = _cursor.getInt(_cursorIndexOfIsEmploySurchargePrice);
        _item.isEmployPadPrice = _cursor.getInt(_cursorIndexOfIsEmployPadPrice);
        _item.employChangeOrder = _cursor.getInt(_cursorIndexOfEmployChangeOrder);
        _item.canCancelOrder = _cursor.getInt(_cursorIndexOfCanCancelOrder);
        _item.doubleCheck = _cursor.getInt(_cursorIndexOfDoubleCheck);
        _item.emploiesKm = _cursor.getDouble(_cursorIndexOfEmploiesKm);
        _item.payMoney1 = _cursor.getDouble(_cursorIndexOfPayMoney1);
        _item.payMoney2 = _cursor.getDouble(_cursorIndexOfPayMoney2);
        _item.payMoney3 = _cursor.getDouble(_cursorIndexOfPayMoney3);
        _item.canCallDriver = _cursor.getInt(_cursorIndexOfCanCallDriver);
        _item.isScan = _cursor.getInt(_cursorIndexOfIsScan);
        // Same NULL-to-null handling for the optional price as in findAll.
        if (_cursor.isNull(_cursorIndexOfHighCompensatePrice)) {
          _item.highCompensatePrice = null;
        } else {
          _item.highCompensatePrice = _cursor.getDouble(_cursorIndexOfHighCompensatePrice);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHighCompensatePriceBoolean);
        // Same nonzero-is-true rule as findAll, so any nonzero value becomes true.
        _item.highCompensatePriceBoolean = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPhoto);
        _item.isPhoto = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFastTake);
        _item.isFastTake = _tmp_2 != 0;
        _item.backTime = _cursor.getInt(_cursorIndexOfBackTime);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsBack);
        _item.isBack = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsGroupLeader);
        _item.isGroupLeader = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsCloseBook);
        _item.isCloseBook = _tmp_5 != 0;
        _item.closeBookTime = _cursor.getLong(_cursorIndexOfCloseBookTime);
        // Last column for Setting2. There are no further columns to map, unlike Setting.
        _item.employRankNum = _cursor.getInt(_cursorIndexOfEmployRankNum);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed, then the query released, on every path out of the try block.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a single Setting from t_settinginfo, or null when the table is empty. Without ORDER
   * BY, when several rows exist the one returned is simply the first SQLite yields.
   */
  @Override
  public Setting findOne() {
    // LIMIT 1 OFFSET 0 makes SQLite stop after the first row, so at most one object is built.
    final String _sql = "SELECT * FROM t_settinginfo LIMIT 1 OFFSET 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaid");
      final int _cursorIndexOfIsOnlinePay = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnlinePay");
      final int _cursorIndexOfIsExpenses = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpenses");
      final int _cursorIndexOfIsAddPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddPrice");
      final int _cursorIndexOfIsWorkCar = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorkCar");
      final int _cursorIndexOfWorkCarChangeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "workCarChangeOrder");
      final int _cursorIndexOfIsEmploySurchargePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmploySurchargePrice");
      final int _cursorIndexOfIsEmployPadPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmployPadPrice");
      final int _cursorIndexOfEmployChangeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "employChangeOrder");
      final int _cursorIndexOfCanCancelOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "canCancelOrder");
      final int _cursorIndexOfDoubleCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "doubleCheck");
      final int _cursorIndexOfEmploiesKm = CursorUtil.getColumnIndexOrThrow(_cursor, "emploiesKm");
      final int _cursorIndexOfPayMoney1 = CursorUtil.getColumnIndexOrThrow(_cursor, "payMoney1");
      final int _cursorIndexOfPayMoney2 = CursorUtil.getColumnIndexOrThrow(_cursor, "payMoney2");
      final int _cursorIndexOfPayMoney3 = CursorUtil.getColumnIndexOrThrow(_cursor, "payMoney3");
      final int _cursorIndexOfCanCallDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "canCallDriver");
      final int _cursorIndexOfIsScan = CursorUtil.getColumnIndexOrThrow(_cursor, "isScan");
      final int _cursorIndexOfHighCompensatePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "highCompensatePrice");
      final int _cursorIndexOfHighCompensatePriceBoolean = CursorUtil.getColumnIndexOrThrow(_cursor, "highCompensatePriceBoolean");
      final int _cursorIndexOfIsPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoto");
      final int _cursorIndexOfIsFastTake = CursorUtil.getColumnIndexOrThrow(_cursor, "isFastTake");
      final int _cursorIndexOfBackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "backTime");
      final int _cursorIndexOfIsBack = CursorUtil.getColumnIndexOrThrow(_cursor, "isBack");
      final int _cursorIndexOfIsGroupLeader = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroupLeader");
      final int _cursorIndexOfIsCloseBook = CursorUtil.getColumnIndexOrThrow(_cursor, "isCloseBook");
      final int _cursorIndexOfCloseBookTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closeBookTime");
      final int _cursorIndexOfEmployRankNum = CursorUtil.getColumnIndexOrThrow(_cursor, "employRankNum");
      final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCheckDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "checkDevices");
      final int _cursorIndexOfIsParttimeEmploy = CursorUtil.getColumnIndexOrThrow(_cursor, "isParttimeEmploy");
      final int _cursorIndexOfParttimeEmployContent = CursorUtil.getColumnIndexOrThrow(_cursor, "parttimeEmployContent");
      final int _cursorIndexOfIsFulltimeEmploy = CursorUtil.getColumnIndexOrThrow(_cursor, "isFulltimeEmploy");
      final int _cursorIndexOfFulltimeEmployContent = CursorUtil.getColumnIndexOrThrow(_cursor, "fulltimeEmployContent");
      final Setting _result;
      // moveToFirst is false when the query returned no rows, which leads to the null branch
      // below.
      if (_cursor.moveToFirst()) {
        _result = new Setting();
        _result.mid = _cursor.getInt(_cursorIndexOfMid);
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.isPaid = _cursor.getInt(_cursorIndexOfIsPaid);
        _result.isOnlinePay = _cursor.getInt(_cursorIndexOfIsOnlinePay);
        _result.isExpenses = _cursor.getInt(_cursorIndexOfIsExpenses);
        _result.isAddPrice = _cursor.getInt(_cursorIndexOfIsAddPrice);
        _result.isWorkCar = _cursor.getInt(_cursorIndexOfIsWorkCar);
        _result.workCarChangeOrder = _cursor.getInt(_cursorIndexOfWorkCarChangeOrder);
        _result.isEmploySurchargePrice = _cursor.getInt(_cursorIndexOfIsEmploySurchargePrice);
        _result.isEmployPadPrice = _cursor.getInt(_cursorIndexOfIsEmployPadPrice);
        _result.employChangeOrder = _cursor.getInt(_cursorIndexOfEmployChangeOrder);
        _result.canCancelOrder = _cursor.getInt(_cursorIndexOfCanCancelOrder);
        _result.doubleCheck = _cursor.getInt(_cursorIndexOfDoubleCheck);
        _result.emploiesKm = _cursor.getDouble(_cursorIndexOfEmploiesKm);
        _result.payMoney1 = _cursor.getDouble(_cursorIndexOfPayMoney1);
        _result.payMoney2 = _cursor.getDouble(_cursorIndexOfPayMoney2);
        _result.payMoney3 = _cursor.getDouble(_cursorIndexOfPayMoney3);
        _result.canCallDriver = _cursor.getInt(_cursorIndexOfCanCallDriver);
        _result.isScan = _cursor.getInt(_cursorIndexOfIsScan);
        // A NULL price stays null, as in findAll.
        if (_cursor.isNull(_cursorIndexOfHighCompensatePrice)) {
          _result.highCompensatePrice = null;
        } else {
          _result.highCompensatePrice = _cursor.getDouble(_cursorIndexOfHighCompensatePrice);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHighCompensatePriceBoolean);
        _result.highCompensatePriceBoolean = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPhoto);
        _result.isPhoto = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFastTake);
        _result.isFastTake = _tmp_2 != 0;
        _result.backTime = _cursor.getInt(_cursorIndexOfBackTime);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsBack);
        _result.isBack = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsGroupLeader);
        _result.isGroupLeader = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsCloseBook);
        _result.isCloseBook = _tmp_5 != 0;
        _result.closeBookTime = _cursor.getLong(_cursorIndexOfCloseBookTime);
        _result.employRankNum = _cursor.getInt(_cursorIndexOfEmployRankNum);
        _result.isOnline = _cursor.getInt(_cursorIndexOfIsOnline);
        // checkDevices and isParttimeEmploy use the same nonzero-is-true rule, written inline.
        _result.checkDevices = _cursor.getInt(_cursorIndexOfCheckDevices) != 0;
        _result.isParttimeEmploy = _cursor.getInt(_cursorIndexOfIsParttimeEmploy) != 0;
        if (_cursor.isNull(_cursorIndexOfParttimeEmployContent)) {
          _result.parttimeEmployContent = null;
        } else {
          _result.parttimeEmployContent = _cursor.getString(_cursorIndexOfParttimeEmployContent);
        }
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFulltimeEmploy);
        _result.isFulltimeEmploy = _tmp_6 != 0;
        if (_cursor.isNull(_cursorIndexOfFulltimeEmployContent)) {
          _result.fulltimeEmployContent = null;
        } else {
          _result.fulltimeEmployContent = _cursor.getString(_cursorIndexOfFulltimeEmployContent);
        }
      } else {
        // An empty table gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and releases the query whether a row was found or not.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row SQLite yields from t_settinginfo2 as a Setting2, or null if that table
   * is empty. The mapping matches findAll2.
   */
  @Override
  public Setting2 findOne2() {
    final String _sql = "SELECT * FROM t_settinginfo2 LIMIT 1 OFFSET 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaid");
      final int _cursorIndexOfIsOnlinePay = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnlinePay");
      final int _cursorIndexOfIsExpenses = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpenses");
      final int _cursorIndexOfIsAddPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddPrice");
      final int _cursorIndexOfIsWorkCar = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorkCar");
      final int _cursorIndexOfWorkCarChangeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "workCarChangeOrder");
      final int _cursorIndexOfIsEmploySurchargePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmploySurchargePrice");
      final int _cursorIndexOfIsEmployPadPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmployPadPrice");
      final int _cursorIndexOfEmployChangeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "employChangeOrder");
      final int _cursorIndexOfCanCancelOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "canCancelOrder");
      final int _cursorIndexOfDoubleCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "doubleCheck");
      final int _cursorIndexOfEmploiesKm = CursorUtil.getColumnIndexOrThrow(_cursor, "emploiesKm");
      final int _cursorIndexOfPayMoney1 = CursorUtil.getColumnIndexOrThrow(_cursor, "payMoney1");
      final int _cursorIndexOfPayMoney2 = CursorUtil.getColumnIndexOrThrow(_cursor, "payMoney2");
      final int _cursorIndexOfPayMoney3 = CursorUtil.getColumnIndexOrThrow(_cursor, "payMoney3");
      final int _cursorIndexOfCanCallDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "canCallDriver");
      final int _cursorIndexOfIsScan = CursorUtil.getColumnIndexOrThrow(_cursor, "isScan");
      final int _cursorIndexOfHighCompensatePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "highCompensatePrice");
      final int _cursorIndexOfHighCompensatePriceBoolean = CursorUtil.getColumnIndexOrThrow(_cursor, "highCompensatePriceBoolean");
      final int _cursorIndexOfIsPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoto");
      final int _cursorIndexOfIsFastTake = CursorUtil.getColumnIndexOrThrow(_cursor, "isFastTake");
      final int _cursorIndexOfBackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "backTime");
      final int _cursorIndexOfIsBack = CursorUtil.getColumnIndexOrThrow(_cursor, "isBack");
      final int _cursorIndexOfIsGroupLeader = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroupLeader");
      final int _cursorIndexOfIsCloseBook = CursorUtil.getColumnIndexOrThrow(_cursor, "isCloseBook");
      final int _cursorIndexOfCloseBookTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closeBookTime");
      final int _cursorIndexOfEmployRankNum = CursorUtil.getColumnIndexOrThrow(_cursor, "employRankNum");
      final Setting2 _result;
      // False for an empty table, which sends control to the null result.
      if (_cursor.moveToFirst()) {
        _result = new Setting2();
        _result.mid = _cursor.getInt(_cursorIndexOfMid);
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.isPaid = _cursor.getInt(_cursorIndexOfIsPaid);
        _result.isOnlinePay = _cursor.getInt(_cursorIndexOfIsOnlinePay);
        _result.isExpenses = _cursor.getInt(_cursorIndexOfIsExpenses);
        _result.isAddPrice = _cursor.getInt(_cursorIndexOfIsAddPrice);
        _result.isWorkCar = _cursor.getInt(_cursorIndexOfIsWorkCar);
        _result.workCarChangeOrder = _cursor.getInt(_cursorIndexOfWorkCarChangeOrder);
        _result.isEmploySurchargePrice = _cursor.getInt(_cursorIndexOfIsEmploySurchargePrice);
        _result.isEmployPadPrice = _cursor.getInt(_cursorIndexOfIsEmployPadPrice);
        _result.employChangeOrder = _cursor.getInt(_cursorIndexOfEmployChangeOrder);
        _result.canCancelOrder = _cursor.getInt(_cursorIndexOfCanCancelOrder);
        _result.doubleCheck = _cursor.getInt(_cursorIndexOfDoubleCheck);
        _result.emploiesKm = _cursor.getDouble(_cursorIndexOfEmploiesKm);
        _result.payMoney1 = _cursor.getDouble(_cursorIndexOfPayMoney1);
        _result.payMoney2 = _cursor.getDouble(_cursorIndexOfPayMoney2);
        _result.payMoney3 = _cursor.getDouble(_cursorIndexOfPayMoney3);
        _result.canCallDriver = _cursor.getInt(_cursorIndexOfCanCallDriver);
        _result.isScan = _cursor.getInt(_cursorIndexOfIsScan);
        if (_cursor.isNull(_cursorIndexOfHighCompensatePrice)) {
          _result.highCompensatePrice = null;
        } else {
          _result.highCompensatePrice = _cursor.getDouble(_cursorIndexOfHighCompensatePrice);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHighCompensatePriceBoolean);
        // Same 1/0-to-boolean conversion as in the other find methods.
        _result.highCompensatePriceBoolean = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPhoto);
        _result.isPhoto = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFastTake);
        _result.isFastTake = _tmp_2 != 0;
        _result.backTime = _cursor.getInt(_cursorIndexOfBackTime);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsBack);
        _result.isBack = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsGroupLeader);
        _result.isGroupLeader = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsCloseBook);
        _result.isCloseBook = _tmp_5 != 0;
        _result.closeBookTime = _cursor.getLong(_cursorIndexOfCloseBookTime);
        _result.employRankNum = _cursor.getInt(_cursorIndexOfEmployRankNum);
      } else {
        // No row found, so null is returned rather than an empty Setting2.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and query are freed on every exit, including after an exception while mapping.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that this DAO needs no type converters. That holds because every field maps directly
   * to an SQLite integer, real, text or NULL value, with booleans converted inline.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
