/*
 * Stores DymOrder records in the SQLite table t_dyminfo through Room. Writes bind the 35 entity
 * fields to columns by position; reads look columns up by name. The constructor prepares one
 * insertion adapter, two adapters keyed on orderId (delete and full update) and four reusable
 * statements for targeted updates and deletes. Each write method binds its arguments and runs in
 * its own transaction, which commits only if execution reaches setTransactionSuccessful. The two
 * readers acquire a pooled RoomSQLiteQuery on each call, walk the cursor and rebuild DymOrder
 * objects field by field, then close the cursor and release the query.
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

/**
 * Implements DymOrderDao against one RoomDatabase. Every field is final and set once in the
 * constructor, so one instance's adapters and statements are shared by every call made through it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DymOrderDao_Impl implements DymOrderDao {
  // The database handle behind every transaction, statement and cursor in this class.
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE, so a row that collides with an existing one on a unique or
  // primary key replaces it instead of raising a constraint error.
  private final EntityInsertionAdapter<DymOrder> __insertionAdapterOfDymOrder;

  // Deletes by orderId only; all other fields of the passed entity are ignored.
  private final EntityDeletionOrUpdateAdapter<DymOrder> __deletionAdapterOfDymOrder;

  // Rewrites every column of the row whose orderId matches the entity's orderId.
  private final EntityDeletionOrUpdateAdapter<DymOrder> __updateAdapterOfDymOrder;

  // Reusable statement for deleting one order by id without building a DymOrder.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOrderByIdStatement;

  // Reusable statement that changes only orderStatus, leaving the other 34 columns untouched.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusStatement;

  // Reusable statement that changes only distance for one order.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDistanceStatement;

  // Reusable statement that empties the whole table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds the adapters and shared statements but runs no SQL. Each one supplies its SQL text
  // through createQuery, and Room asks for that text when it needs the statement.
  public DymOrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDymOrder = new EntityInsertionAdapter<DymOrder>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 35 in bind below. Adding, removing or
        // reordering a column means changing both together, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `t_dyminfo` (`orderId`,`passengerId`,`startFee`,`multiplePay`,`waitTime`,`waitTimeFee`,`travelTime`,`travelFee`,`distance`,`disFee`,`totalFee`,`orderStatus`,`paymentFee`,`extraFee`,`remark`,`couponFee`,`orderTotalFee`,`orderShouldPay`,`prepay`,`minestMoney`,`peakCost`,`nightPrice`,`lowSpeedCost`,`lowSpeedTime`,`peakMile`,`nightTime`,`nightMile`,`nightTimePrice`,`qiyeDikou`,`addedKm`,`addedFee`,`payType`,`isBookOrder`,`premiumAmount`,`isDistanceDeviation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DymOrder value) {
        // SQLite placeholders are 1-based, so orderId takes index 1 and isDistanceDeviation takes
        // index 35.
        stmt.bindLong(1, value.orderId);
        stmt.bindLong(2, value.passengerId);
        stmt.bindDouble(3, value.startFee);
        // The three String fields (multiplePay, remark, payType) may be null. They go through
        // bindNull so the column stores SQL NULL, which the readers turn back into a Java null.
        if (value.multiplePay == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.multiplePay);
        }
        // waitTime is bound as a 64-bit integer but read back with getInt, so it round-trips only
        // for values within int range. travelTime, lowSpeedTime and nightTime follow the same
        // pattern.
        stmt.bindLong(5, value.waitTime);
        stmt.bindDouble(6, value.waitTimeFee);
        stmt.bindLong(7, value.travelTime);
        stmt.bindDouble(8, value.travelFee);
        stmt.bindDouble(9, value.distance);
        stmt.bindDouble(10, value.disFee);
        stmt.bindDouble(11, value.totalFee);
        stmt.bindLong(12, value.orderStatus);
        stmt.bindDouble(13, value.paymentFee);
        stmt.bindDouble(14, value.extraFee);
        if (value.remark == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.remark);
        }
        stmt.bindDouble(16, value.couponFee);
        stmt.bindDouble(17, value.orderTotalFee);
        stmt.bindDouble(18, value.orderShouldPay);
        stmt.bindDouble(19, value.prepay);
        stmt.bindDouble(20, value.minestMoney);
        stmt.bindDouble(21, value.peakCost);
        stmt.bindDouble(22, value.nightPrice);
        stmt.bindDouble(23, value.lowSpeedCost);
        stmt.bindLong(24, value.lowSpeedTime);
        stmt.bindDouble(25, value.peakMile);
        stmt.bindLong(26, value.nightTime);
        stmt.bindDouble(27, value.nightMile);
        stmt.bindDouble(28, value.nightTimePrice);
        stmt.bindDouble(29, value.qiyeDikou);
        stmt.bindLong(30, value.addedKm);
        stmt.bindDouble(31, value.addedFee);
        if (value.payType == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.payType);
        }
        stmt.bindLong(33, value.isBookOrder);
        stmt.bindDouble(34, value.premiumAmount);
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false. The
        // readers treat any nonzero value as true.
        final int _tmp;
        _tmp = value.isDistanceDeviation ? 1 : 0;
        stmt.bindLong(35, _tmp);
      }
    };
    this.__deletionAdapterOfDymOrder = new EntityDeletionOrUpdateAdapter<DymOrder>(__db) {
      @Override
      public String createQuery() {
        // A single placeholder, filled from the entity's orderId in bind below.
        return "DELETE FROM `t_dyminfo` WHERE `orderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DymOrder value) {
        stmt.bindLong(1, value.orderId);
      }
    };
    this.__updateAdapterOfDymOrder = new EntityDeletionOrUpdateAdapter<DymOrder>(__db) {
      @Override
      public String createQuery() {
        // The UPDATE OR REPLACE conflict clause means that if the new values break a uniqueness
        // constraint, the conflicting row is deleted rather than the update failing. The SET list
        // uses the same 35-column order as the insert.
        return "UPDATE OR REPLACE `t_dyminfo` SET `orderId` = ?,`passengerId` = ?,`startFee` = ?,`multiplePay` = ?,`waitTime` = ?,`waitTimeFee` = ?,`travelTime` = ?,`travelFee` = ?,`distance` = ?,`disFee` = ?,`totalFee` = ?,`orderStatus` = ?,`paymentFee` = ?,`extraFee` = ?,`remark` = ?,`couponFee` = ?,`orderTotalFee` = ?,`orderShouldPay` = ?,`prepay` = ?,`minestMoney` = ?,`peakCost` = ?,`nightPrice` = ?,`lowSpeedCost` = ?,`lowSpeedTime` = ?,`peakMile` = ?,`nightTime` = ?,`nightMile` = ?,`nightTimePrice` = ?,`qiyeDikou` = ?,`addedKm` = ?,`addedFee` = ?,`payType` = ?,`isBookOrder` = ?,`premiumAmount` = ?,`isDistanceDeviation` = ? WHERE `orderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DymOrder value) {
        stmt.bindLong(1, value.orderId);
        stmt.bindLong(2, value.passengerId);
        stmt.bindDouble(3, value.startFee);
        if (value.multiplePay == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.multiplePay);
        }
        stmt.bindLong(5, value.waitTime);
        stmt.bindDouble(6, value.waitTimeFee);
        stmt.bindLong(7, value.travelTime);
        stmt.bindDouble(8, value.travelFee);
        stmt.bindDouble(9, value.distance);
        stmt.bindDouble(10, value.disFee);
        stmt.bindDouble(11, value.totalFee);
        stmt.bindLong(12, value.orderStatus);
        stmt.bindDouble(13, value.paymentFee);
        stmt.bindDouble(14, value.extraFee);
        if (value.remark == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.remark);
        }
        stmt.bindDouble(16, value.couponFee);
        stmt.bindDouble(17, value.orderTotalFee);
        stmt.bindDouble(18, value.orderShouldPay);
        stmt.bindDouble(19, value.prepay);
        stmt.bindDouble(20, value.minestMoney);
        stmt.bindDouble(21, value.peakCost);
        stmt.bindDouble(22, value.nightPrice);
        stmt.bindDouble(23, value.lowSpeedCost);
        stmt.bindLong(24, value.lowSpeedTime);
        stmt.bindDouble(25, value.peakMile);
        stmt.bindLong(26, value.nightTime);
        stmt.bindDouble(27, value.nightMile);
        stmt.bindDouble(28, value.nightTimePrice);
        stmt.bindDouble(29, value.qiyeDikou);
        stmt.bindLong(30, value.addedKm);
        stmt.bindDouble(31, value.addedFee);
        if (value.payType == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.payType);
        }
        stmt.bindLong(33, value.isBookOrder);
        stmt.bindDouble(34, value.premiumAmount);
        final int _tmp;
        _tmp = value.isDistanceDeviation ? 1 : 0;
        stmt.bindLong(35, _tmp);
        // The 36th argument is the WHERE key. It holds the same orderId as index 1, so the matched
        // row's orderId is rewritten to itself.
        stmt.bindLong(36, value.orderId);
      }
    };
    this.__preparedStmtOfDeleteOrderByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Used by deleteOrderbyId, which binds the id as argument 1.
        final String _query = "DELETE FROM t_dyminfo WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Argument 1 is the new status and argument 2 is the orderId. updateStatus binds them in
        // that order.
        final String _query = "UPDATE t_dyminfo SET orderStatus = ? WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDistanceStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Argument 1 is the new distance and argument 2 is the orderId, matching the binding order
        // in updateDistance.
        final String _query = "UPDATE t_dyminfo SET distance = ? WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row goes.
        final String _query = "DELETE FROM t_dyminfo";
        return _query;
      }
    };
  }

  // Inserts all given orders in one transaction. If any insert throws, setTransactionSuccessful is
  // skipped and endTransaction rolls back the whole batch, so none of the orders are kept. An
  // empty array commits an empty transaction.
  @Override
  public void insertOrder(final DymOrder... dymOrders) {
    // Room's guard against running this blocking call inside a suspending transaction; it throws
    // before any database work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDymOrder.insert(dymOrders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each order by its orderId in one transaction. Orders with no matching row are skipped
  // silently. The affected-row count from handleMultiple is discarded.
  @Override
  public void deleteOrder(final DymOrder... dymOrders) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDymOrder.handleMultiple(dymOrders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Applies a full-row update for each order in one transaction and returns the total number of
  // rows changed. For example, three orders of which only two exist in the table returns 2. An
  // empty array returns 0.
  @Override
  public int updateOrder(final DymOrder... dymOrders) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per entity and sums the per-row counts that
      // executeUpdateDelete reports.
      _total +=__updateAdapterOfDymOrder.handleMultiple(dymOrders);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally block, so the commit in endTransaction happens
      // before the caller receives the count.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the given orderId. An id with no matching row is a no-op, and no count is
  // returned.
  @Override
  public void deleteOrderbyId(final long orderId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired for this call and must be released in finally so the next
    // call can reuse it. Its argument is bound before the transaction opens.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOrderByIdStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, orderId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOrderByIdStatement.release(_stmt);
    }
  }

  // Sets orderStatus for the given orderId and returns the number of rows changed, which is 0 when
  // no row has that id.
  @Override
  public int updateStatus(final long orderId, final int orderStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusStatement.acquire();
    int _argIndex = 1;
    // The status fills the first placeholder (SET) and the id the second (WHERE). Swapping them
    // would compare orderId against the status value and usually change nothing.
    _stmt.bindLong(_argIndex, orderStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports rows changed by this statement only, which becomes the
      // method's return value.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusStatement.release(_stmt);
    }
  }

  // Sets distance for the given orderId and returns the number of rows changed, which is 0 when
  // the id is absent.
  @Override
  public int updateDistance(final long orderId, final double distance) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDistanceStatement.acquire();
    int _argIndex = 1;
    // The distance is bound as a double to the SET placeholder. The id goes to the second
    // placeholder, the WHERE clause.
    _stmt.bindDouble(_argIndex, distance);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDistanceStatement.release(_stmt);
    }
  }

  // Removes every row in one transaction and returns nothing, even when the table is already
  // empty.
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

  // Returns every stored order, rebuilt field by field from the cursor. An empty table yields an
  // empty list rather than null.
  @Override
  public List<DymOrder> findAll() {
    final String _sql = "SELECT * FROM t_dyminfo";
    // Acquires a pooled query object declared with zero arguments. It is released in finally once
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag tells DBUtil not to copy the cursor into memory first, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before the loop, so reads don't depend on the
      // table's physical column order. A missing column throws here, before any row is read.
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfPassengerId = CursorUtil.getColumnIndexOrThrow(_cursor, "passengerId");
      final int _cursorIndexOfStartFee = CursorUtil.getColumnIndexOrThrow(_cursor, "startFee");
      final int _cursorIndexOfMultiplePay = CursorUtil.getColumnIndexOrThrow(_cursor, "multiplePay");
      final int _cursorIndexOfWaitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "waitTime");
      final int _cursorIndexOfWaitTimeFee = CursorUtil.getColumnIndexOrThrow(_cursor, "waitTimeFee");
      final int _cursorIndexOfTravelTime = CursorUtil.getColumnIndexOrThrow(_cursor, "travelTime");
      final int _cursorIndexOfTravelFee = CursorUtil.getColumnIndexOrThrow(_cursor, "travelFee");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfDisFee = CursorUtil.getColumnIndexOrThrow(_cursor, "disFee");
      final int _cursorIndexOfTotalFee = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFee");
      final int _cursorIndexOfOrderStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "orderStatus");
      final int _cursorIndexOfPaymentFee = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentFee");
      final int _cursorIndexOfExtraFee = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFee");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfCouponFee = CursorUtil.getColumnIndexOrThrow(_cursor, "couponFee");
      final int _cursorIndexOfOrderTotalFee = CursorUtil.getColumnIndexOrThrow(_cursor, "orderTotalFee");
      final int _cursorIndexOfOrderShouldPay = CursorUtil.getColumnIndexOrThrow(_cursor, "orderShouldPay");
      final int _cursorIndexOfPrepay = CursorUtil.getColumnIndexOrThrow(_cursor, "prepay");
      final int _cursorIndexOfMinestMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "minestMoney");
      final int _cursorIndexOfPeakCost = CursorUtil.getColumnIndexOrThrow(_cursor, "peakCost");
      final int _cursorIndexOfNightPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "nightPrice");
      final int _cursorIndexOfLowSpeedCost = CursorUtil.getColumnIndexOrThrow(_cursor, "lowSpeedCost");
      final int _cursorIndexOfLowSpeedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lowSpeedTime");
      final int _cursorIndexOfPeakMile = CursorUtil.getColumnIndexOrThrow(_cursor, "peakMile");
      final int _cursorIndexOfNightTime = CursorUtil.getColumnIndexOrThrow(_cursor, "nightTime");
      final int _cursorIndexOfNightMile = CursorUtil.getColumnIndexOrThrow(_cursor, "nightMile");
      final int _cursorIndexOfNightTimePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "nightTimePrice");
      final int _cursorIndexOfQiyeDikou = CursorUtil.getColumnIndexOrThrow(_cursor, "qiyeDikou");
      final int _cursorIndexOfAddedKm = CursorUtil.getColumnIndexOrThrow(_cursor, "addedKm");
      final int _cursorIndexOfAddedFee = CursorUtil.getColumnIndexOrThrow(_cursor, "addedFee");
      final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "payType");
      final int _cursorIndexOfIsBookOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookOrder");
      final int _cursorIndexOfPremiumAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "premiumAmount");
      final int _cursorIndexOfIsDistanceDeviation = CursorUtil.getColumnIndexOrThrow(_cursor, "isDistanceDeviation");
      // The list is presized to the cursor's row count, so it never has to grow while rows are
      // added.
      final List<DymOrder> _result = new ArrayList<DymOrder>(_cursor.getCount());
      // moveToNext starts before the first row, so each iteration reads exactly one row and the
      // loop ends after the last.
      while(_cursor.moveToNext()) {
        final DymOrder _item;
        _item = new DymOrder();
        _item.orderId = _cursor.getLong(_cursorIndexOfOrderId);
        _item.passengerId = _cursor.getLong(_cursorIndexOfPassengerId);
        _item.startFee = _cursor.getDouble(_cursorIndexOfStartFee);
        // The isNull check keeps a stored NULL as a Java null instead of passing it through
        // getString.
        if (_cursor.isNull(_cursorIndexOfMultiplePay)) {
          _item.multiplePay = null;
        } else {
          _item.multiplePay = _cursor.getString(_cursorIndexOfMultiplePay);
        }
        // Read with getInt, the 32-bit counterpart of the bindLong used on write.
        _item.waitTime = _cursor.getInt(_cursorIndexOfWaitTime);
        _item.waitTimeFee = _cursor.getDouble(_cursorIndexOfWaitTimeFee);
        _item.travelTime = _cursor.getInt(_cursorIndexOfTravelTime);
        _item.travelFee = _cursor.getDouble(_cursorIndexOfTravelFee);
        _item.distance = _cursor.getDouble(_cursorIndexOfDistance);
        _item.disFee = _cursor.getDouble(_cursorIndexOfDisFee);
        _item.totalFee = _cursor.getDouble(_cursorIndexOfTotalFee);
        _item.orderStatus = _cursor.getInt(_cursorIndexOfOrderStatus);
        _item.paymentFee = _cursor.getDouble(_cursorIndexOfPaymentFee);
        _item.extraFee = _cursor.getDouble(_cursorIndexOfExtraFee);
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _item.remark = null;
        } else {
          _item.remark = _cursor.getString(_cursorIndexOfRemark);
        }
        _item.couponFee = _cursor.getDouble(_cursorIndexOfCouponFee);
        _item.orderTotalFee = _cursor.getDouble(_cursorIndexOfOrderTotalFee);
        _item.orderShouldPay = _cursor.getDouble(_cursorIndexOfOrderShouldPay);
        _item.prepay = _cursor.getDouble(_cursorIndexOfPrepay);
        _item.minestMoney = _cursor.getDouble(_cursorIndexOfMinestMoney);
        _item.peakCost = _cursor.getDouble(_cursorIndexOfPeakCost);
        _item.nightPrice = _cursor.getDouble(_cursorIndexOfNightPrice);
        _item.lowSpeedCost = _cursor.getDouble(_cursorIndexOfLowSpeedCost);
        _item.lowSpeedTime = _cursor.getInt(_cursorIndexOfLowSpeedTime);
        _item.peakMile = _cursor.getDouble(_cursorIndexOfPeakMile);
        _item.nightTime = _cursor.getInt(_cursorIndexOfNightTime);
        _item.nightMile = _cursor.getDouble(_cursorIndexOfNightMile);
        _item.nightTimePrice = _cursor.getDouble(_cursorIndexOfNightTimePrice);
        _item.qiyeDikou = _cursor.getDouble(_cursorIndexOfQiyeDikou);
        // addedKm is read with getLong, matching its 64-bit write, unlike the int-typed time
        // fields.
        _item.addedKm = _cursor.getLong(_cursorIndexOfAddedKm);
        _item.addedFee = _cursor.getDouble(_cursorIndexOfAddedFee);
        if (_cursor.isNull(_cursorIndexOfPayType)) {
          _item.payType = null;
        } else {
          _item.payType = _cursor.getString(_cursorIndexOfPayType);
        }
        _item.isBookOrder = _cursor.getInt(_cursorIndexOfIsBookOrder);
        // premiumAmount is written as a double but read with getFloat, so it comes back at float
        // precision. A value such as 0.1 returns as the float nearest 0.1, not the exact double
        // written.
        _item.premiumAmount = _cursor.getFloat(_cursorIndexOfPremiumAmount);
        final int _tmp;
        // Any nonzero integer becomes true, so 1 from the writers reads as true and 0 as false.
        _tmp = _cursor.getInt(_cursorIndexOfIsDistanceDeviation);
        _item.isDistanceDeviation = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both happen even if a column lookup
      // or read throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one order by id. LIMIT 1 caps the result at a single row, and the method returns null
  // when no row matches.
  @Override
  public DymOrder findById(final long orderId) {
    final String _sql = "SELECT * FROM t_dyminfo WHERE orderId = ? LIMIT 1 OFFSET 0";
    // The pooled query is declared with one argument, which the next lines bind to the orderId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfPassengerId = CursorUtil.getColumnIndexOrThrow(_cursor, "passengerId");
      final int _cursorIndexOfStartFee = CursorUtil.getColumnIndexOrThrow(_cursor, "startFee");
      final int _cursorIndexOfMultiplePay = CursorUtil.getColumnIndexOrThrow(_cursor, "multiplePay");
      final int _cursorIndexOfWaitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "waitTime");
      final int _cursorIndexOfWaitTimeFee = CursorUtil.getColumnIndexOrThrow(_cursor, "waitTimeFee");
      final int _cursorIndexOfTravelTime = CursorUtil.getColumnIndexOrThrow(_cursor, "travelTime");
      final int _cursorIndexOfTravelFee = CursorUtil.getColumnIndexOrThrow(_cursor, "travelFee");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfDisFee = CursorUtil.getColumnIndexOrThrow(_cursor, "disFee");
      final int _cursorIndexOfTotalFee = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFee");
      final int _cursorIndexOfOrderStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "orderStatus");
      final int _cursorIndexOfPaymentFee = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentFee");
      final int _cursorIndexOfExtraFee = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFee");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfCouponFee = CursorUtil.getColumnIndexOrThrow(_cursor, "couponFee");
      final int _cursorIndexOfOrderTotalFee = CursorUtil.getColumnIndexOrThrow(_cursor, "orderTotalFee");
      final int _cursorIndexOfOrderShouldPay = CursorUtil.getColumnIndexOrThrow(_cursor, "orderShouldPay");
      final int _cursorIndexOfPrepay = CursorUtil.getColumnIndexOrThrow(_cursor, "prepay");
      final int _cursorIndexOfMinestMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "minestMoney");
      final int _cursorIndexOfPeakCost = CursorUtil.getColumnIndexOrThrow(_cursor, "peakCost");
      final int _cursorIndexOfNightPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "nightPrice");
      final int _cursorIndexOfLowSpeedCost = CursorUtil.getColumnIndexOrThrow(_cursor, "lowSpeedCost");
      final int _cursorIndexOfLowSpeedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lowSpeedTime");
      final int _cursorIndexOfPeakMile = CursorUtil.getColumnIndexOrThrow(_cursor, "peakMile");
      final int _cursorIndexOfNightTime = CursorUtil.getColumnIndexOrThrow(_cursor, "nightTime");
      final int _cursorIndexOfNightMile = CursorUtil.getColumnIndexOrThrow(_cursor, "nightMile");
      final int _cursorIndexOfNightTimePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "nightTimePrice");
      final int _cursorIndexOfQiyeDikou = CursorUtil.getColumnIndexOrThrow(_cursor, "qiyeDikou");
      final int _cursorIndexOfAddedKm = CursorUtil.getColumnIndexOrThrow(_cursor, "addedKm");
      final int _cursorIndexOfAddedFee = CursorUtil.getColumnIndexOrThrow(_cursor, "addedFee");
      final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "payType");
      final int _cursorIndexOfIsBookOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookOrder");
      final int _cursorIndexOfPremiumAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "premiumAmount");
      final int _cursorIndexOfIsDistanceDeviation = CursorUtil.getColumnIndexOrThrow(_cursor, "isDistanceDeviation");
      final DymOrder _result;
      // moveToFirst returns false on an empty result, which sends control to the null branch.
      // Otherwise the single row is mapped with the same rules as findAll.
      if(_cursor.moveToFirst()) {
        _result = new DymOrder();
        _result.orderId = _cursor.getLong(_cursorIndexOfOrderId);
        _result.passengerId = _cursor.getLong(_cursorIndexOfPassengerId);
        _result.startFee = _cursor.getDouble(_cursorIndexOfStartFee);
        if (_cursor.isNull(_cursorIndexOfMultiplePay)) {
          _result.multiplePay = null;
        } else {
          _result.multiplePay = _cursor.getString(_cursorIndexOfMultiplePay);
        }
        _result.waitTime = _cursor.getInt(_cursorIndexOfWaitTime);
        _result.waitTimeFee = _cursor.getDouble(_cursorIndexOfWaitTimeFee);
        _result.travelTime = _cursor.getInt(_cursorIndexOfTravelTime);
        _result.travelFee = _cursor.getDouble(_cursorIndexOfTravelFee);
        _result.distance = _cursor.getDouble(_cursorIndexOfDistance);
        _result.disFee = _cursor.getDouble(_cursorIndexOfDisFee);
        _result.totalFee = _cursor.getDouble(_cursorIndexOfTotalFee);
        _result.orderStatus = _cursor.getInt(_cursorIndexOfOrderStatus);
        _result.paymentFee = _cursor.getDouble(_cursorIndexOfPaymentFee);
        _result.extraFee = _cursor.getDouble(_cursorIndexOfExtraFee);
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _result.remark = null;
        } else {
          _result.remark = _cursor.getString(_cursorIndexOfRemark);
        }
        _result.couponFee = _cursor.getDouble(_cursorIndexOfCouponFee);
        _result.orderTotalFee = _cursor.getDouble(_cursorIndexOfOrderTotalFee);
        _result.orderShouldPay = _cursor.getDouble(_cursorIndexOfOrderShouldPay);
        _result.prepay = _cursor.getDouble(_cursorIndexOfPrepay);
        _result.minestMoney = _cursor.getDouble(_cursorIndexOfMinestMoney);
        _result.peakCost = _cursor.getDouble(_cursorIndexOfPeakCost);
        _result.nightPrice = _cursor.getDouble(_cursorIndexOfNightPrice);
        _result.lowSpeedCost = _cursor.getDouble(_cursorIndexOfLowSpeedCost);
        _result.lowSpeedTime = _cursor.getInt(_cursorIndexOfLowSpeedTime);
        _result.peakMile = _cursor.getDouble(_cursorIndexOfPeakMile);
        _result.nightTime = _cursor.getInt(_cursorIndexOfNightTime);
        _result.nightMile = _cursor.getDouble(_cursorIndexOfNightMile);
        _result.nightTimePrice = _cursor.getDouble(_cursorIndexOfNightTimePrice);
        _result.qiyeDikou = _cursor.getDouble(_cursorIndexOfQiyeDikou);
        _result.addedKm = _cursor.getLong(_cursorIndexOfAddedKm);
        _result.addedFee = _cursor.getDouble(_cursorIndexOfAddedFee);
        if (_cursor.isNull(_cursorIndexOfPayType)) {
          _result.payType = null;
        } else {
          _result.payType = _cursor.getString(_cursorIndexOfPayType);
        }
        _result.isBookOrder = _cursor.getInt(_cursorIndexOfIsBookOrder);
        // Read at float precision here as well, the same as in findAll.
        _result.premiumAmount = _cursor.getFloat(_cursorIndexOfPremiumAmount);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDistanceDeviation);
        _result.isDistanceDeviation = _tmp != 0;
      } else {
        // No matching row: the caller receives null, not an empty DymOrder.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup matches findAll: close the cursor, then release the query, on both the found and
      // not-found paths.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every mapped field is a primitive, a boolean or a String, so no
  // type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
