/*
 * Stores and reads driver-information records as `Employ` objects in the SQLite table
 * `t_driverinfo` through one Room database. The constructor prepares five statement holders on
 * that database: an insert binder, a delete-by-entity binder, an update binder, and two shared
 * delete statements. Each write method wraps its statement in a database transaction, so a batch
 * passed as varargs commits or rolls back as one unit. The two read methods resolve column
 * positions by name and then copy each row field by field into a new `Employ`. The column order in
 * the INSERT and UPDATE strings and the bind indices must always change together.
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
 * Implements `EmployDao`, with every method going through the single `RoomDatabase` given to the
 * constructor. All statement objects are created once per instance and reused across calls.
 */
@SuppressWarnings("unchecked")
public final class EmployDao_Impl implements EmployDao {
  /**
   * Database handle passed to every adapter and shared statement below, so all of their statements
   * and every transaction started here run against the same database.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole `Employ` rows with INSERT OR REPLACE: when a new row clashes with an existing row
   * on a unique or primary-key constraint, SQLite deletes the old row and inserts the new one
   * instead of failing.
   */
  private final EntityInsertionAdapter<Employ> __insertionAdapterOfEmploy;

  /**
   * Deletes rows matching an entity's `id`; no other field of the passed object is used.
   */
  private final EntityDeletionOrUpdateAdapter<Employ> __deletionAdapterOfEmploy;

  /**
   * Rewrites every column of the row whose `id` equals the entity's `id`, using UPDATE OR REPLACE
   * conflict handling.
   */
  private final EntityDeletionOrUpdateAdapter<Employ> __updateAdapterOfEmploy;

  /**
   * Reusable statement for deleting by a bare id value, with no entity object needed; each
   * `acquire` must be paired with a `release`.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Reusable statement that empties the whole table; each `acquire` must be paired with a
   * `release`.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the statement holders; no SQL runs at construction time, so creating this object
   * does not touch the table.
   */
  public EmployDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert binder whose placeholder positions 1 to 44 follow the column list in `createQuery`
    // exactly.
    this.__insertionAdapterOfEmploy = new EntityInsertionAdapter<Employ>(__db) {
      @Override
      public String createQuery() {
        // The 44 column names fix the placeholder numbering used by `bind`. For example, `balance`
        // is the 14th column, so it is bound at index 14, and `lv_no` is the 44th and last. Adding
        // or reordering a column means changing the column list, the `?` count and every bind
        // index after it.
        return "INSERT OR REPLACE INTO `t_driverinfo` (`id`,`status`,`real_name`,`company_id`,`phone`,`child_type`,`user_name`,`password`,`name`,`sex`,`company_name`,`company_short_name`,`portrait_path`,`balance`,`service_type`,`bank_name`,`bank_card_no`,`cash_person_name`,`score`,`company_phone`,`app_key`,`device_no`,`privilege_type`,`privilege_nums`,`switch_privilege`,`non_present_balance`,`introducer`,`shop_score`,`exp`,`exp_strip`,`next_exp`,`next_lv_name`,`driver_type`,`grade`,`level_name`,`qr_code`,`youxiangEnd`,`youxiangStart`,`isYouxiang`,`auditType`,`lv`,`lv_name`,`lv_icon`,`lv_no`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one entity into the compiled statement before each row is executed.
      @Override
      public void bind(SupportSQLiteStatement stmt, Employ value) {
        // Primitive fields cannot be null, so they bind directly. `int` fields widen to the `long`
        // that `bindLong` takes.
        stmt.bindLong(1, value.id);
        // Each reference field is checked first, so a null value is stored as SQL NULL rather than
        // passed to `bindString`.
        if (value.status == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.status);
        }
        if (value.real_name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.real_name);
        }
        stmt.bindLong(4, value.company_id);
        if (value.phone == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.phone);
        }
        if (value.child_type == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.child_type);
        }
        if (value.user_name == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.user_name);
        }
        if (value.password == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.password);
        }
        if (value.name == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.name);
        }
        if (value.sex == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sex);
        }
        if (value.company_name == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.company_name);
        }
        if (value.company_short_name == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.company_short_name);
        }
        if (value.portrait_path == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.portrait_path);
        }
        // `balance` is a floating-point field, so it goes in through `bindDouble` and is stored as
        // a REAL value.
        stmt.bindDouble(14, value.balance);
        if (value.service_type == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.service_type);
        }
        if (value.bank_name == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.bank_name);
        }
        if (value.bank_card_no == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.bank_card_no);
        }
        if (value.cash_person_name == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.cash_person_name);
        }
        // `score` is also bound as a double at position 19, matching its slot in the column list.
        stmt.bindDouble(19, value.score);
        if (value.company_phone == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.company_phone);
        }
        if (value.app_key == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.app_key);
        }
        if (value.device_no == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.device_no);
        }
        // Positions 23 to 25 take three integer fields in a row; their order must match
        // `privilege_type`, `privilege_nums` and `switch_privilege` in the column list.
        stmt.bindLong(23, value.privilege_type);
        stmt.bindLong(24, value.privilege_nums);
        stmt.bindLong(25, value.switch_privilege);
        // `non_present_balance` is bound with `bindDouble` at position 26.
        stmt.bindDouble(26, value.non_present_balance);
        if (value.introducer == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.introducer);
        }
        stmt.bindLong(28, value.shop_score);
        stmt.bindLong(29, value.exp);
        stmt.bindLong(30, value.exp_strip);
        stmt.bindLong(31, value.next_exp);
        if (value.next_lv_name == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.next_lv_name);
        }
        stmt.bindLong(33, value.driver_type);
        stmt.bindLong(34, value.grade);
        if (value.level_name == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.level_name);
        }
        if (value.qr_code == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.qr_code);
        }
        // Positions 37 to 41 are all bound with `bindLong`, in the same order as their column
        // names.
        stmt.bindLong(37, value.youxiangEnd);
        stmt.bindLong(38, value.youxiangStart);
        stmt.bindLong(39, value.isYouxiang);
        stmt.bindLong(40, value.auditType);
        stmt.bindLong(41, value.lv);
        if (value.lv_name == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.lv_name);
        }
        if (value.lv_icon == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.lv_icon);
        }
        // Index 44 is the last placeholder; binding one past the statement's placeholder count
        // would fail.
        stmt.bindLong(44, value.lv_no);
      }
    };
    // Delete binder whose statement has a single placeholder, the row key.
    this.__deletionAdapterOfEmploy = new EntityDeletionOrUpdateAdapter<Employ>(__db) {
      @Override
      public String createQuery() {
        // Matches on `id` only, so an entity whose `id` is not in the table deletes nothing and
        // raises no error.
        return "DELETE FROM `t_driverinfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Employ value) {
        // Only `id` is read from the entity; every other field may hold any value.
        stmt.bindLong(1, value.id);
      }
    };
    // Update binder with 45 placeholders: 44 for the new column values and one for the WHERE key.
    this.__updateAdapterOfEmploy = new EntityDeletionOrUpdateAdapter<Employ>(__db) {
      @Override
      public String createQuery() {
        // `OR REPLACE` applies when the new values clash with another row on a unique constraint:
        // that other row is deleted so this update can go through. The final `?` selects which row
        // is updated.
        return "UPDATE OR REPLACE `t_driverinfo` SET `id` = ?,`status` = ?,`real_name` = ?,`company_id` = ?,`phone` = ?,`child_type` = ?,`user_name` = ?,`password` = ?,`name` = ?,`sex` = ?,`company_name` = ?,`company_short_name` = ?,`portrait_path` = ?,`balance` = ?,`service_type` = ?,`bank_name` = ?,`bank_card_no` = ?,`cash_person_name` = ?,`score` = ?,`company_phone` = ?,`app_key` = ?,`device_no` = ?,`privilege_type` = ?,`privilege_nums` = ?,`switch_privilege` = ?,`non_present_balance` = ?,`introducer` = ?,`shop_score` = ?,`exp` = ?,`exp_strip` = ?,`next_exp` = ?,`next_lv_name` = ?,`driver_type` = ?,`grade` = ?,`level_name` = ?,`qr_code` = ?,`youxiangEnd` = ?,`youxiangStart` = ?,`isYouxiang` = ?,`auditType` = ?,`lv` = ?,`lv_name` = ?,`lv_icon` = ?,`lv_no` = ? WHERE `id` = ?";
      }

      // Positions 1 to 44 use the same field order and null handling as the insert binder; only
      // position 45 is added.
      @Override
      public void bind(SupportSQLiteStatement stmt, Employ value) {
        // Position 1 sets the `id` column to the entity's `id`, the same value that position 45
        // uses to find the row.
        stmt.bindLong(1, value.id);
        if (value.status == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.status);
        }
        if (value.real_name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.real_name);
        }
        stmt.bindLong(4, value.company_id);
        if (value.phone == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.phone);
        }
        if (value.child_type == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.child_type);
        }
        if (value.user_name == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.user_name);
        }
        if (value.password == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.password);
        }
        if (value.name == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.name);
        }
        if (value.sex == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sex);
        }
        if (value.company_name == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.company_name);
        }
        if (value.company_short_name == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.company_short_name);
        }
        if (value.portrait_path == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.portrait_path);
        }
        // `balance` at position 14 and `score` at position 19 use the same double binding as in
        // the insert binder.
        stmt.bindDouble(14, value.balance);
        if (value.service_type == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.service_type);
        }
        if (value.bank_name == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.bank_name);
        }
        if (value.bank_card_no == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.bank_card_no);
        }
        if (value.cash_person_name == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.cash_person_name);
        }
        stmt.bindDouble(19, value.score);
        if (value.company_phone == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.company_phone);
        }
        if (value.app_key == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.app_key);
        }
        if (value.device_no == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.device_no);
        }
        stmt.bindLong(23, value.privilege_type);
        stmt.bindLong(24, value.privilege_nums);
        stmt.bindLong(25, value.switch_privilege);
        stmt.bindDouble(26, value.non_present_balance);
        if (value.introducer == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.introducer);
        }
        stmt.bindLong(28, value.shop_score);
        stmt.bindLong(29, value.exp);
        stmt.bindLong(30, value.exp_strip);
        stmt.bindLong(31, value.next_exp);
        if (value.next_lv_name == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.next_lv_name);
        }
        stmt.bindLong(33, value.driver_type);
        stmt.bindLong(34, value.grade);
        if (value.level_name == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.level_name);
        }
        if (value.qr_code == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.qr_code);
        }
        stmt.bindLong(37, value.youxiangEnd);
        stmt.bindLong(38, value.youxiangStart);
        stmt.bindLong(39, value.isYouxiang);
        stmt.bindLong(40, value.auditType);
        stmt.bindLong(41, value.lv);
        if (value.lv_name == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.lv_name);
        }
        if (value.lv_icon == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.lv_icon);
        }
        // `lv_no` fills the last SET slot, 44, just as in the insert statement.
        stmt.bindLong(44, value.lv_no);
        // Position 45 feeds `WHERE id = ?`. Because it carries the same value as position 1, an
        // update never changes a row's key. For example, an entity with `id` 5 rewrites row 5 and
        // leaves it at 5.
        stmt.bindLong(45, value.id);
      }
    };
    // Deletes by key without needing a full entity. Unlike `deleteEmploy`, the caller passes only
    // the number.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_driverinfo WHERE id = ?";
        return _query;
      }
    };
    // Statement with no WHERE clause and no placeholders, so it removes every row in the table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_driverinfo";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces all given entities inside one transaction. If any row fails, none of the
   * batch is kept. An empty array runs an empty transaction that commits without touching the
   * table. The row ids produced by the insert are not returned.
   */
  @Override
  public void insertEmploy(final Employ... employs) {
    // Room check that stops this blocking call when a suspending transaction is in progress that
    // the call cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the compiled insert once for each element, in array order, binding each element
      // through the insert binder above.
      __insertionAdapterOfEmploy.insert(employs);
      // Marked successful only after every row is written; an exception skips this line and leaves
      // the transaction unmarked.
      __db.setTransactionSuccessful();
    } finally {
      // Ending a transaction that was not marked successful rolls back every row written in it.
      // This runs in `finally`, so the transaction closes on both paths.
      __db.endTransaction();
    }
  }

  /**
   * Deletes each given entity by its `id` inside one transaction; ids with no matching row are
   * skipped silently. `handleMultiple` returns a count of deleted rows, but this method discards
   * it.
   */
  @Override
  public void deleteEmploy(final Employ... employs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete statement once for each element, binding only its `id`.
      __deletionAdapterOfEmploy.handleMultiple(employs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates every given entity inside one transaction and returns the total number of rows
   * changed. For example, three entities of which only two have ids present in the table return 2.
   * If any update throws, the whole batch rolls back and no count is returned.
   */
  @Override
  public int updateEmploy(final Employ... employs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Running total of rows reported as changed by the update statements.
      int _total = 0;
      // `handleMultiple` sums the change count of each single-row update.
      _total += __updateAdapterOfEmploy.handleMultiple(employs);
      __db.setTransactionSuccessful();
      // The value is returned from inside `try`; the `finally` block still ends the transaction
      // before the caller receives the count.
      return _total;
    } finally {
      // Commits here when the transaction was marked successful; otherwise the updates are rolled
      // back.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row with the given key, if present, inside its own transaction. A missing id
   * changes nothing and raises no error.
   */
  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement before the transaction starts. It is handed back in the
    // `finally` block so the next caller can use it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // Placeholder 1 is the only one in `DELETE FROM t_driverinfo WHERE id = ?`.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The number of deleted rows (0 or more) is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, so the statement is never handed to another caller
      // while this delete is still in progress.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Removes every row from `t_driverinfo` in one transaction. Running it on an empty table is
   * harmless.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // No placeholders, so nothing is bound between acquiring the statement and executing it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the shared statement even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Reads every row into a new list in cursor order. An empty table yields an empty list, not
   * null. No transaction is opened for this read.
   */
  @Override
  public List<Employ> findAll() {
    final String _sql = "SELECT * FROM t_driverinfo";
    // Takes a pooled query object with zero argument slots; it goes back to the pool in `finally`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The `false` argument asks `DBUtil` to return the cursor without copying it first, and `null`
    // means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the row loop uses plain
      // indices and does not depend on the column order `SELECT *` produces. A missing column
      // throws here, before any object is built.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "real_name");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfChildType = CursorUtil.getColumnIndexOrThrow(_cursor, "child_type");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
      final int _cursorIndexOfCompanyShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_short_name");
      final int _cursorIndexOfPortraitPath = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait_path");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "service_type");
      final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_name");
      final int _cursorIndexOfBankCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_card_no");
      final int _cursorIndexOfCashPersonName = CursorUtil.getColumnIndexOrThrow(_cursor, "cash_person_name");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfCompanyPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "company_phone");
      final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "app_key");
      final int _cursorIndexOfDeviceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "device_no");
      final int _cursorIndexOfPrivilegeType = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_type");
      final int _cursorIndexOfPrivilegeNums = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_nums");
      final int _cursorIndexOfSwitchPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "switch_privilege");
      final int _cursorIndexOfNonPresentBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "non_present_balance");
      final int _cursorIndexOfIntroducer = CursorUtil.getColumnIndexOrThrow(_cursor, "introducer");
      final int _cursorIndexOfShopScore = CursorUtil.getColumnIndexOrThrow(_cursor, "shop_score");
      final int _cursorIndexOfExp = CursorUtil.getColumnIndexOrThrow(_cursor, "exp");
      final int _cursorIndexOfExpStrip = CursorUtil.getColumnIndexOrThrow(_cursor, "exp_strip");
      final int _cursorIndexOfNextExp = CursorUtil.getColumnIndexOrThrow(_cursor, "next_exp");
      final int _cursorIndexOfNextLvName = CursorUtil.getColumnIndexOrThrow(_cursor, "next_lv_name");
      final int _cursorIndexOfDriverType = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_type");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfLevelName = CursorUtil.getColumnIndexOrThrow(_cursor, "level_name");
      final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code");
      final int _cursorIndexOfYouxiangEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "youxiangEnd");
      final int _cursorIndexOfYouxiangStart = CursorUtil.getColumnIndexOrThrow(_cursor, "youxiangStart");
      final int _cursorIndexOfIsYouxiang = CursorUtil.getColumnIndexOrThrow(_cursor, "isYouxiang");
      final int _cursorIndexOfAuditType = CursorUtil.getColumnIndexOrThrow(_cursor, "auditType");
      final int _cursorIndexOfLv = CursorUtil.getColumnIndexOrThrow(_cursor, "lv");
      final int _cursorIndexOfLvName = CursorUtil.getColumnIndexOrThrow(_cursor, "lv_name");
      final int _cursorIndexOfLvIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "lv_icon");
      final int _cursorIndexOfLvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "lv_no");
      // Presizes the list to the row count reported by the cursor.
      final List<Employ> _result = new ArrayList<Employ>(_cursor.getCount());
      // A fresh cursor sits before the first row, so the first `moveToNext` lands on row one and
      // the loop ends after the last row.
      while(_cursor.moveToNext()) {
        final Employ _item;
        _item = new Employ();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // Text columns are checked with `isNull` so that a stored NULL comes back as a null field,
        // mirroring how the binders wrote it.
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _item.status = null;
        } else {
          _item.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfRealName)) {
          _item.real_name = null;
        } else {
          _item.real_name = _cursor.getString(_cursorIndexOfRealName);
        }
        _item.company_id = _cursor.getLong(_cursorIndexOfCompanyId);
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _item.phone = null;
        } else {
          _item.phone = _cursor.getString(_cursorIndexOfPhone);
        }
        if (_cursor.isNull(_cursorIndexOfChildType)) {
          _item.child_type = null;
        } else {
          _item.child_type = _cursor.getString(_cursorIndexOfChildType);
        }
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _item.user_name = null;
        } else {
          _item.user_name = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _item.password = null;
        } else {
          _item.password = _cursor.getString(_cursorIndexOfPassword);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfSex)) {
          _item.sex = null;
        } else {
          _item.sex = _cursor.getString(_cursorIndexOfSex);
        }
        if (_cursor.isNull(_cursorIndexOfCompanyName)) {
          _item.company_name = null;
        } else {
          _item.company_name = _cursor.getString(_cursorIndexOfCompanyName);
        }
        if (_cursor.isNull(_cursorIndexOfCompanyShortName)) {
          _item.company_short_name = null;
        } else {
          _item.company_short_name = _cursor.getString(_cursorIndexOfCompanyShortName);
        }
        if (_cursor.isNull(_cursorIndexOfPortraitPath)) {
          _item.portrait_path = null;
        } else {
          _item.portrait_path = _cursor.getString(_cursorIndexOfPortraitPath);
        }
        // Numeric columns are read directly with the getter that matches each field's type,
        // without a null check.
        _item.balance = _cursor.getDouble(_cursorIndexOfBalance);
        if (_cursor.isNull(_cursorIndexOfServiceType)) {
          _item.service_type = null;
        } else {
          _item.service_type = _cursor.getString(_cursorIndexOfServiceType);
        }
        if (_cursor.isNull(_cursorIndexOfBankName)) {
          _item.bank_name = null;
        } else {
          _item.bank_name = _cursor.getString(_cursorIndexOfBankName);
        }
        if (_cursor.isNull(_cursorIndexOfBankCardNo)) {
          _item.bank_card_no = null;
        } else {
          _item.bank_card_no = _cursor.getString(_cursorIndexOfBankCardNo);
        }
        if (_cursor.isNull(_cursorIndexOfCashPersonName)) {
          _item.cash_person_name = null;
        } else {
          _item.cash_person_name = _cursor.getString(_cursorIndexOfCashPersonName);
        }
        _item.score = _cursor.getDouble(_cursorIndexOfScore);
        if (_cursor.isNull(_cursorIndexOfCompanyPhone)) {
          _item.company_phone = null;
        } else {
          _item.company_phone = _cursor.getString(_cursorIndexOfCompanyPhone);
        }
        if (_cursor.isNull(_cursorIndexOfAppKey)) {
          _item.app_key = null;
        } else {
          _item.app_key = _cursor.getString(_cursorIndexOfAppKey);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceNo)) {
          _item.device_no = null;
        } else {
          _item.device_no = _cursor.getString(_cursorIndexOfDeviceNo);
        }
        _item.privilege_type = _cursor.getInt(_cursorIndexOfPrivilegeType);
        _item.privilege_nums = _cursor.getInt(_cursorIndexOfPrivilegeNums);
        _item.switch_privilege = _cursor.getInt(_cursorIndexOfSwitchPrivilege);
        // `non_present_balance` is read with `getFloat`.
        _item.non_present_balance = _cursor.getFloat(_cursorIndexOfNonPresentBalance);
        if (_cursor.isNull(_cursorIndexOfIntroducer)) {
          _item.introducer = null;
        } else {
          _item.introducer = _cursor.getString(_cursorIndexOfIntroducer);
        }
        _item.shop_score = _cursor.getInt(_cursorIndexOfShopScore);
        _item.exp = _cursor.getInt(_cursorIndexOfExp);
        _item.exp_strip = _cursor.getInt(_cursorIndexOfExpStrip);
        _item.next_exp = _cursor.getInt(_cursorIndexOfNextExp);
        if (_cursor.isNull(_cursorIndexOfNextLvName)) {
          _item.next_lv_name = null;
        } else {
          _item.next_lv_name = _cursor.getString(_cursorIndexOfNextLvName);
        }
        _item.driver_type = _cursor.getInt(_cursorIndexOfDriverType);
        // `grade` is read with `getLong`, the same width it was bound with.
        _item.grade = _cursor.getLong(_cursorIndexOfGrade);
        if (_cursor.isNull(_cursorIndexOfLevelName)) {
          _item.level_name = null;
        } else {
          _item.level_name = _cursor.getString(_cursorIndexOfLevelName);
        }
        if (_cursor.isNull(_cursorIndexOfQrCode)) {
          _item.qr_code = null;
        } else {
          _item.qr_code = _cursor.getString(_cursorIndexOfQrCode);
        }
        // Positions 37 to 41 are read with the getter matching each field's declared type;
        // `isYouxiang` and `auditType` use `getInt`.
        _item.youxiangEnd = _cursor.getLong(_cursorIndexOfYouxiangEnd);
        _item.youxiangStart = _cursor.getLong(_cursorIndexOfYouxiangStart);
        _item.isYouxiang = _cursor.getInt(_cursorIndexOfIsYouxiang);
        _item.auditType = _cursor.getInt(_cursorIndexOfAuditType);
        _item.lv = _cursor.getLong(_cursorIndexOfLv);
        if (_cursor.isNull(_cursorIndexOfLvName)) {
          _item.lv_name = null;
        } else {
          _item.lv_name = _cursor.getString(_cursorIndexOfLvName);
        }
        if (_cursor.isNull(_cursorIndexOfLvIcon)) {
          _item.lv_icon = null;
        } else {
          _item.lv_icon = _cursor.getString(_cursorIndexOfLvIcon);
        }
        _item.lv_no = _cursor.getInt(_cursorIndexOfLvNo);
        // Rows are appended in the order the cursor returns them; the query sets no ORDER BY.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query object to its pool, even if mapping a row threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by key and returns it, or null when no row has that id. For example,
   * `findById(7)` on a table without id 7 returns null.
   */
  @Override
  public Employ findById(final long id) {
    // `LIMIT 1` caps the result at one row, so at most one object is built even if several rows
    // matched.
    final String _sql = "SELECT * FROM t_driverinfo WHERE id = ? LIMIT 1 OFFSET 0";
    // Pooled query object sized for exactly one argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the key to placeholder 1 before the query runs.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based column lookup as `findAll`; a missing column throws before any row is
      // read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "real_name");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfChildType = CursorUtil.getColumnIndexOrThrow(_cursor, "child_type");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
      final int _cursorIndexOfCompanyShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_short_name");
      final int _cursorIndexOfPortraitPath = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait_path");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "service_type");
      final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_name");
      final int _cursorIndexOfBankCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_card_no");
      final int _cursorIndexOfCashPersonName = CursorUtil.getColumnIndexOrThrow(_cursor, "cash_person_name");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfCompanyPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "company_phone");
      final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "app_key");
      final int _cursorIndexOfDeviceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "device_no");
      final int _cursorIndexOfPrivilegeType = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_type");
      final int _cursorIndexOfPrivilegeNums = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege_nums");
      final int _cursorIndexOfSwitchPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "switch_privilege");
      final int _cursorIndexOfNonPresentBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "non_present_balance");
      final int _cursorIndexOfIntroducer = CursorUtil.getColumnIndexOrThrow(_cursor, "introducer");
      final int _cursorIndexOfShopScore = CursorUtil.getColumnIndexOrThrow(_cursor, "shop_score");
      final int _cursorIndexOfExp = CursorUtil.getColumnIndexOrThrow(_cursor, "exp");
      final int _cursorIndexOfExpStrip = CursorUtil.getColumnIndexOrThrow(_cursor, "exp_strip");
      final int _cursorIndexOfNextExp = CursorUtil.getColumnIndexOrThrow(_cursor, "next_exp");
      final int _cursorIndexOfNextLvName = CursorUtil.getColumnIndexOrThrow(_cursor, "next_lv_name");
      final int _cursorIndexOfDriverType = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_type");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfLevelName = CursorUtil.getColumnIndexOrThrow(_cursor, "level_name");
      final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code");
      final int _cursorIndexOfYouxiangEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "youxiangEnd");
      final int _cursorIndexOfYouxiangStart = CursorUtil.getColumnIndexOrThrow(_cursor, "youxiangStart");
      final int _cursorIndexOfIsYouxiang = CursorUtil.getColumnIndexOrThrow(_cursor, "isYouxiang");
      final int _cursorIndexOfAuditType = CursorUtil.getColumnIndexOrThrow(_cursor, "auditType");
      final int _cursorIndexOfLv = CursorUtil.getColumnIndexOrThrow(_cursor, "lv");
      final int _cursorIndexOfLvName = CursorUtil.getColumnIndexOrThrow(_cursor, "lv_name");
      final int _cursorIndexOfLvIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "lv_icon");
      final int _cursorIndexOfLvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "lv_no");
      final Employ _result;
      // `moveToFirst` returns false on an empty cursor, which selects the null result below.
      if(_cursor.moveToFirst()) {
        _result = new Employ();
        // Field-by-field copy identical to the row mapping in `findAll`, including the `isNull`
        // checks on text columns.
        _result.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _result.status = null;
        } else {
          _result.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfRealName)) {
          _result.real_name = null;
        } else {
          _result.real_name = _cursor.getString(_cursorIndexOfRealName);
        }
        _result.company_id = _cursor.getLong(_cursorIndexOfCompanyId);
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _result.phone = null;
        } else {
          _result.phone = _cursor.getString(_cursorIndexOfPhone);
        }
        if (_cursor.isNull(_cursorIndexOfChildType)) {
          _result.child_type = null;
        } else {
          _result.child_type = _cursor.getString(_cursorIndexOfChildType);
        }
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _result.user_name = null;
        } else {
          _result.user_name = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.password = null;
        } else {
          _result.password = _cursor.getString(_cursorIndexOfPassword);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfSex)) {
          _result.sex = null;
        } else {
          _result.sex = _cursor.getString(_cursorIndexOfSex);
        }
        if (_cursor.isNull(_cursorIndexOfCompanyName)) {
          _result.company_name = null;
        } else {
          _result.company_name = _cursor.getString(_cursorIndexOfCompanyName);
        }
        if (_cursor.isNull(_cursorIndexOfCompanyShortName)) {
          _result.company_short_name = null;
        } else {
          _result.company_short_name = _cursor.getString(_cursorIndexOfCompanyShortName);
        }
        if (_cursor.isNull(_cursorIndexOfPortraitPath)) {
          _result.portrait_path = null;
        } else {
          _result.portrait_path = _cursor.getString(_cursorIndexOfPortraitPath);
        }
        _result.balance = _cursor.getDouble(_cursorIndexOfBalance);
        if (_cursor.isNull(_cursorIndexOfServiceType)) {
          _result.service_type = null;
        } else {
          _result.service_type = _cursor.getString(_cursorIndexOfServiceType);
        }
        if (_cursor.isNull(_cursorIndexOfBankName)) {
          _result.bank_name = null;
        } else {
          _result.bank_name = _cursor.getString(_cursorIndexOfBankName);
        }
        if (_cursor.isNull(_cursorIndexOfBankCardNo)) {
          _result.bank_card_no = null;
        } else {
          _result.bank_card_no = _cursor.getString(_cursorIndexOfBankCardNo);
        }
        if (_cursor.isNull(_cursorIndexOfCashPersonName)) {
          _result.cash_person_name = null;
        } else {
          _result.cash_person_name = _cursor.getString(_cursorIndexOfCashPersonName);
        }
        _result.score = _cursor.getDouble(_cursorIndexOfScore);
        if (_cursor.isNull(_cursorIndexOfCompanyPhone)) {
          _result.company_phone = null;
        } else {
          _result.company_phone = _cursor.getString(_cursorIndexOfCompanyPhone);
        }
        if (_cursor.isNull(_cursorIndexOfAppKey)) {
          _result.app_key = null;
        } else {
          _result.app_key = _cursor.getString(_cursorIndexOfAppKey);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceNo)) {
          _result.device_no = null;
        } else {
          _result.device_no = _cursor.getString(_cursorIndexOfDeviceNo);
        }
        _result.privilege_type = _cursor.getInt(_cursorIndexOfPrivilegeType);
        _result.privilege_nums = _cursor.getInt(_cursorIndexOfPrivilegeNums);
        _result.switch_privilege = _cursor.getInt(_cursorIndexOfSwitchPrivilege);
        _result.non_present_balance = _cursor.getFloat(_cursorIndexOfNonPresentBalance);
        if (_cursor.isNull(_cursorIndexOfIntroducer)) {
          _result.introducer = null;
        } else {
          _result.introducer = _cursor.getString(_cursorIndexOfIntroducer);
        }
        _result.shop_score = _cursor.getInt(_cursorIndexOfShopScore);
        _result.exp = _cursor.getInt(_cursorIndexOfExp);
        _result.exp_strip = _cursor.getInt(_cursorIndexOfExpStrip);
        _result.next_exp = _cursor.getInt(_cursorIndexOfNextExp);
        if (_cursor.isNull(_cursorIndexOfNextLvName)) {
          _result.next_lv_name = null;
        } else {
          _result.next_lv_name = _cursor.getString(_cursorIndexOfNextLvName);
        }
        _result.driver_type = _cursor.getInt(_cursorIndexOfDriverType);
        _result.grade = _cursor.getLong(_cursorIndexOfGrade);
        if (_cursor.isNull(_cursorIndexOfLevelName)) {
          _result.level_name = null;
        } else {
          _result.level_name = _cursor.getString(_cursorIndexOfLevelName);
        }
        if (_cursor.isNull(_cursorIndexOfQrCode)) {
          _result.qr_code = null;
        } else {
          _result.qr_code = _cursor.getString(_cursorIndexOfQrCode);
        }
        _result.youxiangEnd = _cursor.getLong(_cursorIndexOfYouxiangEnd);
        _result.youxiangStart = _cursor.getLong(_cursorIndexOfYouxiangStart);
        _result.isYouxiang = _cursor.getInt(_cursorIndexOfIsYouxiang);
        _result.auditType = _cursor.getInt(_cursorIndexOfAuditType);
        _result.lv = _cursor.getLong(_cursorIndexOfLv);
        if (_cursor.isNull(_cursorIndexOfLvName)) {
          _result.lv_name = null;
        } else {
          _result.lv_name = _cursor.getString(_cursorIndexOfLvName);
        }
        if (_cursor.isNull(_cursorIndexOfLvIcon)) {
          _result.lv_icon = null;
        } else {
          _result.lv_icon = _cursor.getString(_cursorIndexOfLvIcon);
        }
        _result.lv_no = _cursor.getInt(_cursorIndexOfLvNo);
      } else {
        // No row matched the id, so the caller receives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs on every path, including when the mapping above throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every entity field is a primitive or a `String`, which the
   * binders and cursor getters handle directly, so no type converter classes are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
