/*
 * Writes and deletes EmployUp rows for the EmployUpDao interface on a Room database, with no read
 * path. The constructor prepares a 36-column insertion adapter and two reusable delete statements:
 * one filtered by tagTime and one that clears the whole table. Each public method first checks
 * that it is not called from a suspending transaction's coroutine context. It then does its single
 * write inside a transaction that commits only if the statement finishes without throwing.
 */
package com.evterel.component.db.upDao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EmployUpDao_Impl implements EmployUpDao {
  private final RoomDatabase __db;

  // Reused for every insertEmploy call. It binds and executes its statement once for each object
  // in the array.
  private final EntityInsertionAdapter<EmployUp> __insertionAdapterOfEmployUp;

  // Each shared statement is compiled once and handed out through acquire. The caller must release
  // it afterwards so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEmploy;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EmployUpDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmployUp = new EntityInsertionAdapter<EmployUp>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an mId of 0 as NULL, so no explicit key value is written for it. OR
        // ABORT throws on a constraint conflict rather than overwriting an existing row.
        return "INSERT OR ABORT INTO `EmployUp` (`mId`,`id`,`userName`,`status`,`realName`,`companyId`,`phone`,`childType`,`password`,`name`,`sex`,`companyName`,`portraitPath`,`balance`,`serviceType`,`bankName`,`bankCardNo`,`cashPersonName`,`score`,`companyPhone`,`appKey`,`deviceNo`,`privilegeType`,`privilegeNums`,`switchPrivilege`,`nonPresentBalance`,`introducer`,`grade`,`levelName`,`qrCode`,`privilegeEndDate`,`privilegeStartDate`,`privilege`,`auditType`,`reject`,`tagTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmployUp value) {
        // Positions follow the INSERT column list exactly, from mId at 1 to tagTime at 36. Null
        // strings are bound as SQL NULL, because bindString rejects null.
        stmt.bindLong(1, value.getMId());
        stmt.bindLong(2, value.getId());
        if (value.getUserName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserName());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStatus());
        }
        if (value.getRealName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRealName());
        }
        stmt.bindLong(6, value.getCompanyId());
        if (value.getPhone() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPhone());
        }
        if (value.getChildType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getChildType());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPassword());
        }
        if (value.getName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getName());
        }
        if (value.getSex() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSex());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCompanyName());
        }
        if (value.getPortraitPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPortraitPath());
        }
        stmt.bindDouble(14, value.getBalance());
        if (value.getServiceType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getServiceType());
        }
        if (value.getBankName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBankName());
        }
        if (value.getBankCardNo() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getBankCardNo());
        }
        if (value.getCashPersonName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCashPersonName());
        }
        stmt.bindDouble(19, value.getScore());
        if (value.getCompanyPhone() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCompanyPhone());
        }
        if (value.getAppKey() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getAppKey());
        }
        if (value.getDeviceNo() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getDeviceNo());
        }
        stmt.bindLong(23, value.getPrivilegeType());
        stmt.bindLong(24, value.getPrivilegeNums());
        stmt.bindLong(25, value.getSwitchPrivilege());
        stmt.bindDouble(26, value.getNonPresentBalance());
        if (value.getIntroducer() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getIntroducer());
        }
        stmt.bindLong(28, value.getGrade());
        if (value.getLevelName() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getLevelName());
        }
        if (value.getQrCode() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getQrCode());
        }
        stmt.bindLong(31, value.getPrivilegeEndDate());
        stmt.bindLong(32, value.getPrivilegeStartDate());
        stmt.bindLong(33, value.getPrivilege());
        stmt.bindLong(34, value.getAuditType());
        if (value.getReject() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getReject());
        }
        stmt.bindLong(36, value.getTagTime());
      }
    };
    this.__preparedStmtOfDeleteEmploy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose tagTime is at or below the bound. With 1000, rows tagged 999 and
        // 1000 are deleted and a row tagged 1001 stays.
        final String _query = "Delete FROM EmployUp WHERE tagTime<=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM EmployUp";
        return _query;
      }
    };
  }

  @Override
  public void insertEmploy(final EmployUp... employ) {
    __db.assertNotSuspendingTransaction();
    // All objects of one call share one transaction, so a conflict on any of them rolls back the
    // whole batch. An empty array commits a transaction that writes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmployUp.insert(employ);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteEmploy(final long tagTime) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the shared compiled statement, and its single placeholder is then set to the
    // tagTime bound.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEmploy.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, tagTime);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows were removed, so the caller gets 0 when no row
      // was at or below the bound.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release sits in the finally block after endTransaction, so the statement goes back for
      // reuse even when the delete throws.
      __preparedStmtOfDeleteEmploy.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The removed-row count is dropped because deleteAll returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Empty because every EmployUp column binds as a plain string, long or double, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
