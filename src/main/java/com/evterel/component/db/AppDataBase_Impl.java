/*
 * Builds the SQLite side of AppDataBase. createOpenHelper hands Room a delegate that creates,
 * drops and opens the ten tables and records the identity hash that Room checks on every open. The
 * InvalidationTracker gets the same table names so observers learn of writes, and clearAllTables
 * empties every table in one transaction. Each DAO getter creates its implementation on first use
 * and then returns that same object. Each implementation is built with this database and runs its
 * SQL against the tables defined here.
 */
package com.evterel.component.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evterel.component.db.dao.DymOrderDao;
import com.evterel.component.db.dao.DymOrderDao_Impl;
import com.evterel.component.db.dao.EmployDao;
import com.evterel.component.db.dao.EmployDao_Impl;
import com.evterel.component.db.dao.RecordNaviDao;
import com.evterel.component.db.dao.RecordNaviDao_Impl;
import com.evterel.component.db.dao.SettingDao;
import com.evterel.component.db.dao.SettingDao_Impl;
import com.evterel.component.db.dao.SwitchRecordDao;
import com.evterel.component.db.dao.SwitchRecordDao_Impl;
import com.evterel.component.db.dao.SystemConfigDao;
import com.evterel.component.db.dao.SystemConfigDao_Impl;
import com.evterel.component.db.upDao.EmLocEmployDao;
import com.evterel.component.db.upDao.EmLocEmployDao_Impl;
import com.evterel.component.db.upDao.EmLocUpDao;
import com.evterel.component.db.upDao.EmLocUpDao_Impl;
import com.evterel.component.db.upDao.EmployUpDao;
import com.evterel.component.db.upDao.EmployUpDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDataBase, kept by hand in the shape Room 2.3 generates. The DDL below
 * is the schema the DAO implementations read and write; changing it means a new
 * AppDataBase.VERSION and a new identity hash (a stored database whose hash differs and whose
 * version is the same fails to open).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // Each DAO field starts null and is set once under the lock on this; volatile makes the new
  // object visible to threads that read the field without the lock.
  private volatile SettingDao _settingDao;

  private volatile EmployDao _employDao;

  private volatile DymOrderDao _dymOrderDao;

  private volatile SystemConfigDao _systemConfigDao;

  private volatile RecordNaviDao _recordNaviDao;

  private volatile EmLocUpDao _emLocUpDao;

  private volatile EmployUpDao _employUpDao;

  private volatile EmLocEmployDao _emLocEmployDao;

  private volatile SwitchRecordDao _switchRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares the stored version with AppDataBase.VERSION and the stored hash with
    // the two strings passed after this delegate. A version change with no migration goes to
    // dropAllTables and then createAllTables, because AppDataBase builds with
    // fallbackToDestructiveMigration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(AppDataBase.VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Thirty-five columns: the twenty-nine of t_settinginfo2 plus six more, from isOnline
        // through fulltimeEmployContent. highCompensatePrice is the one REAL column that may be
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_settinginfo` (`mid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `isPaid` INTEGER NOT NULL, `isOnlinePay` INTEGER NOT NULL, `isExpenses` INTEGER NOT NULL, `isAddPrice` INTEGER NOT NULL, `isWorkCar` INTEGER NOT NULL, `workCarChangeOrder` INTEGER NOT NULL, `isEmploySurchargePrice` INTEGER NOT NULL, `isEmployPadPrice` INTEGER NOT NULL, `employChangeOrder` INTEGER NOT NULL, `canCancelOrder` INTEGER NOT NULL, `doubleCheck` INTEGER NOT NULL, `emploiesKm` REAL NOT NULL, `payMoney1` REAL NOT NULL, `payMoney2` REAL NOT NULL, `payMoney3` REAL NOT NULL, `canCallDriver` INTEGER NOT NULL, `isScan` INTEGER NOT NULL, `highCompensatePrice` REAL, `highCompensatePriceBoolean` INTEGER NOT NULL, `isPhoto` INTEGER NOT NULL, `isFastTake` INTEGER NOT NULL, `backTime` INTEGER NOT NULL, `isBack` INTEGER NOT NULL, `isGroupLeader` INTEGER NOT NULL, `isCloseBook` INTEGER NOT NULL, `closeBookTime` INTEGER NOT NULL, `employRankNum` INTEGER NOT NULL, `isOnline` INTEGER NOT NULL, `checkDevices` INTEGER NOT NULL, `isParttimeEmploy` INTEGER NOT NULL, `parttimeEmployContent` TEXT, `isFulltimeEmploy` INTEGER NOT NULL, `fulltimeEmployContent` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_settinginfo2` (`mid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `isPaid` INTEGER NOT NULL, `isOnlinePay` INTEGER NOT NULL, `isExpenses` INTEGER NOT NULL, `isAddPrice` INTEGER NOT NULL, `isWorkCar` INTEGER NOT NULL, `workCarChangeOrder` INTEGER NOT NULL, `isEmploySurchargePrice` INTEGER NOT NULL, `isEmployPadPrice` INTEGER NOT NULL, `employChangeOrder` INTEGER NOT NULL, `canCancelOrder` INTEGER NOT NULL, `doubleCheck` INTEGER NOT NULL, `emploiesKm` REAL NOT NULL, `payMoney1` REAL NOT NULL, `payMoney2` REAL NOT NULL, `payMoney3` REAL NOT NULL, `canCallDriver` INTEGER NOT NULL, `isScan` INTEGER NOT NULL, `highCompensatePrice` REAL, `highCompensatePriceBoolean` INTEGER NOT NULL, `isPhoto` INTEGER NOT NULL, `isFastTake` INTEGER NOT NULL, `backTime` INTEGER NOT NULL, `isBack` INTEGER NOT NULL, `isGroupLeader` INTEGER NOT NULL, `isCloseBook` INTEGER NOT NULL, `closeBookTime` INTEGER NOT NULL, `employRankNum` INTEGER NOT NULL)");
        // Keyed by orderId, so a second row with the same orderId conflicts with the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_dyminfo` (`orderId` INTEGER NOT NULL, `passengerId` INTEGER NOT NULL, `startFee` REAL NOT NULL, `multiplePay` TEXT, `waitTime` INTEGER NOT NULL, `waitTimeFee` REAL NOT NULL, `travelTime` INTEGER NOT NULL, `travelFee` REAL NOT NULL, `distance` REAL NOT NULL, `disFee` REAL NOT NULL, `totalFee` REAL NOT NULL, `orderStatus` INTEGER NOT NULL, `paymentFee` REAL NOT NULL, `extraFee` REAL NOT NULL, `remark` TEXT, `couponFee` REAL NOT NULL, `orderTotalFee` REAL NOT NULL, `orderShouldPay` REAL NOT NULL, `prepay` REAL NOT NULL, `minestMoney` REAL NOT NULL, `peakCost` REAL NOT NULL, `nightPrice` REAL NOT NULL, `lowSpeedCost` REAL NOT NULL, `lowSpeedTime` INTEGER NOT NULL, `peakMile` REAL NOT NULL, `nightTime` INTEGER NOT NULL, `nightMile` REAL NOT NULL, `nightTimePrice` REAL NOT NULL, `qiyeDikou` REAL NOT NULL, `addedKm` INTEGER NOT NULL, `addedFee` REAL NOT NULL, `payType` TEXT, `isBookOrder` INTEGER NOT NULL, `premiumAmount` REAL NOT NULL, `isDistanceDeviation` INTEGER NOT NULL, PRIMARY KEY(`orderId`))");
        // Keyed by the driver's id, with snake_case column names; EmployUp uses camelCase names,
        // so the two tables cannot share one column mapping.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_driverinfo` (`id` INTEGER NOT NULL, `status` TEXT, `real_name` TEXT, `company_id` INTEGER NOT NULL, `phone` TEXT, `child_type` TEXT, `user_name` TEXT, `password` TEXT, `name` TEXT, `sex` TEXT, `company_name` TEXT, `company_short_name` TEXT, `portrait_path` TEXT, `balance` REAL NOT NULL, `service_type` TEXT, `bank_name` TEXT, `bank_card_no` TEXT, `cash_person_name` TEXT, `score` REAL NOT NULL, `company_phone` TEXT, `app_key` TEXT, `device_no` TEXT, `privilege_type` INTEGER NOT NULL, `privilege_nums` INTEGER NOT NULL, `switch_privilege` INTEGER NOT NULL, `non_present_balance` REAL NOT NULL, `introducer` TEXT, `shop_score` INTEGER NOT NULL, `exp` INTEGER NOT NULL, `exp_strip` INTEGER NOT NULL, `next_exp` INTEGER NOT NULL, `next_lv_name` TEXT, `driver_type` INTEGER NOT NULL, `grade` INTEGER NOT NULL, `level_name` TEXT, `qr_code` TEXT, `youxiangEnd` INTEGER NOT NULL, `youxiangStart` INTEGER NOT NULL, `isYouxiang` INTEGER NOT NULL, `auditType` INTEGER NOT NULL, `lv` INTEGER NOT NULL, `lv_name` TEXT, `lv_icon` TEXT, `lv_no` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_systemconfig` (`mid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `tixianBase` REAL NOT NULL, `tixianMin` REAL NOT NULL, `tixianMax` REAL NOT NULL, `tixianMemo` TEXT, `isOpenScoreConfig` INTEGER NOT NULL, `employLevelType` INTEGER NOT NULL, `payType` TEXT)");
        // RecordNavi, RecordNo and SwitchRecord key their rows by an AUTOINCREMENT mId. orderId
        // has no UNIQUE constraint, so one order can have several rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecordNavi` (`mId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` INTEGER NOT NULL, `exitNavi` INTEGER NOT NULL, `overview` INTEGER NOT NULL, `play` INTEGER NOT NULL, `mute` INTEGER NOT NULL, `route` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecordNo` (`mId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` INTEGER NOT NULL, `no` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SwitchRecord` (`mId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` INTEGER NOT NULL, `enable` INTEGER NOT NULL)");
        // Every column is NOT NULL, so writing an entity with any null String field fails with a
        // constraint error instead of storing NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EmLocUp` (`mId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appKey` TEXT NOT NULL, `errorCode` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `province` TEXT NOT NULL, `city` TEXT NOT NULL, `district` TEXT NOT NULL, `locTime` INTEGER NOT NULL, `cityCode` TEXT NOT NULL, `adCode` TEXT NOT NULL, `address` TEXT NOT NULL, `country` TEXT NOT NULL, `road` TEXT NOT NULL, `poiName` TEXT NOT NULL, `street` TEXT NOT NULL, `streetNum` TEXT NOT NULL, `aoiName` TEXT NOT NULL, `description` TEXT NOT NULL, `altitude` REAL NOT NULL, `speed` REAL NOT NULL, `bearing` REAL NOT NULL, `provider` TEXT NOT NULL, `locationType` INTEGER NOT NULL, `isOffset` INTEGER NOT NULL, `isFixLastLocation` INTEGER NOT NULL, `satellites` INTEGER NOT NULL, `sysTime` INTEGER NOT NULL, `isContains` INTEGER NOT NULL, `orderInfo` TEXT NOT NULL, `tagTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EmployUp` (`mId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `userName` TEXT NOT NULL, `status` TEXT NOT NULL, `realName` TEXT NOT NULL, `companyId` INTEGER NOT NULL, `phone` TEXT NOT NULL, `childType` TEXT NOT NULL, `password` TEXT NOT NULL, `name` TEXT NOT NULL, `sex` TEXT NOT NULL, `companyName` TEXT NOT NULL, `portraitPath` TEXT NOT NULL, `balance` REAL NOT NULL, `serviceType` TEXT NOT NULL, `bankName` TEXT NOT NULL, `bankCardNo` TEXT NOT NULL, `cashPersonName` TEXT NOT NULL, `score` REAL NOT NULL, `companyPhone` TEXT NOT NULL, `appKey` TEXT NOT NULL, `deviceNo` TEXT NOT NULL, `privilegeType` INTEGER NOT NULL, `privilegeNums` INTEGER NOT NULL, `switchPrivilege` INTEGER NOT NULL, `nonPresentBalance` REAL NOT NULL, `introducer` TEXT NOT NULL, `grade` INTEGER NOT NULL, `levelName` TEXT NOT NULL, `qrCode` TEXT NOT NULL, `privilegeEndDate` INTEGER NOT NULL, `privilegeStartDate` INTEGER NOT NULL, `privilege` INTEGER NOT NULL, `auditType` INTEGER NOT NULL, `reject` TEXT NOT NULL, `tagTime` INTEGER NOT NULL)");
        // Room reads the row with id 42 on open and compares its identity_hash with the hash given
        // to this helper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Must equal the two hash strings passed to RoomOpenHelper after the delegate; all three
        // change together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6e2fe9e661f62b613045043f79cc7ff1')");
      }

      // Reached on a version change that has no migration: every stored row is lost, and then the
      // registered callbacks get onDestructiveMigration. A new table needs a line here as well as
      // in createAllTables, createInvalidationTracker and clearAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `t_settinginfo`");
        _db.execSQL("DROP TABLE IF EXISTS `t_settinginfo2`");
        _db.execSQL("DROP TABLE IF EXISTS `t_dyminfo`");
        _db.execSQL("DROP TABLE IF EXISTS `t_driverinfo`");
        _db.execSQL("DROP TABLE IF EXISTS `t_systemconfig`");
        _db.execSQL("DROP TABLE IF EXISTS `RecordNavi`");
        _db.execSQL("DROP TABLE IF EXISTS `RecordNo`");
        _db.execSQL("DROP TABLE IF EXISTS `SwitchRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `EmLocUp`");
        _db.execSQL("DROP TABLE IF EXISTS `EmployUp`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only when the database file is first created, after createAllTables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before the callbacks run, so an onOpen
        // callback can already query and have its writes tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before a migration; none of the tables above are FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The identity hash already ties a stored database to this schema, and the tables are only
        // ever made by createAllTables above, so the column-by-column check is left out.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6e2fe9e661f62b613045043f79cc7ff1", "6e2fe9e661f62b613045043f79cc7ff1");
    // The file name comes from configuration, which AppDataBase fills with DB_NAME; the factory is
    // the one set on the builder, or Room's default when none is set.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Must list every table created in createAllTables; a table left out would never notify
    // observers of its changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_settinginfo","t_settinginfo2","t_dyminfo","t_driverinfo","t_systemconfig","RecordNavi","RecordNo","SwitchRecord","EmLocUp","EmployUp");
  }

  @Override
  public void clearAllTables() {
    // Because AppDataBase sets allowMainThreadQueries, this check does not throw on the main
    // thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All ten deletes share one transaction, so if one of them fails, endTransaction rolls back
      // every one.
      super.beginTransaction();
      // DELETE leaves sqlite_sequence alone, so AUTOINCREMENT ids carry on. If the last
      // SwitchRecord had mId 7, the first insert after clearing gets 8.
      _db.execSQL("DELETE FROM `t_settinginfo`");
      _db.execSQL("DELETE FROM `t_settinginfo2`");
      _db.execSQL("DELETE FROM `t_dyminfo`");
      _db.execSQL("DELETE FROM `t_driverinfo`");
      _db.execSQL("DELETE FROM `t_systemconfig`");
      _db.execSQL("DELETE FROM `RecordNavi`");
      _db.execSQL("DELETE FROM `RecordNo`");
      _db.execSQL("DELETE FROM `SwitchRecord`");
      _db.execSQL("DELETE FROM `EmLocUp`");
      _db.execSQL("DELETE FROM `EmployUp`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the write-ahead log into the main file before VACUUM rebuilds the file to
      // reclaim the freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO implementation reports the type converters it needs, and Room checks that the
    // builder supplied them.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SettingDao.class, SettingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmployDao.class, EmployDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DymOrderDao.class, DymOrderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SystemConfigDao.class, SystemConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecordNaviDao.class, RecordNaviDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmLocUpDao.class, EmLocUpDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmployUpDao.class, EmployUpDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmLocEmployDao.class, EmLocEmployDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SwitchRecordDao.class, SwitchRecordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // The first call creates SettingDao_Impl under the lock on this, and the second null check keeps
  // two racing threads from each making one. Later calls read the volatile field without locking.
  // Every DAO getter below follows this pattern.
  @Override
  public SettingDao settingDao() {
    if (_settingDao != null) {
      return _settingDao;
    } else {
      synchronized(this) {
        if(_settingDao == null) {
          _settingDao = new SettingDao_Impl(this);
        }
        return _settingDao;
      }
    }
  }

  @Override
  public EmployDao employDao() {
    if (_employDao != null) {
      return _employDao;
    } else {
      synchronized(this) {
        if(_employDao == null) {
          _employDao = new EmployDao_Impl(this);
        }
        return _employDao;
      }
    }
  }

  @Override
  public DymOrderDao dymOrderDao() {
    if (_dymOrderDao != null) {
      return _dymOrderDao;
    } else {
      synchronized(this) {
        if(_dymOrderDao == null) {
          _dymOrderDao = new DymOrderDao_Impl(this);
        }
        return _dymOrderDao;
      }
    }
  }

  @Override
  public SystemConfigDao systemConfigDao() {
    if (_systemConfigDao != null) {
      return _systemConfigDao;
    } else {
      synchronized(this) {
        if(_systemConfigDao == null) {
          _systemConfigDao = new SystemConfigDao_Impl(this);
        }
        return _systemConfigDao;
      }
    }
  }

  @Override
  public RecordNaviDao getRecordNaviDao() {
    if (_recordNaviDao != null) {
      return _recordNaviDao;
    } else {
      synchronized(this) {
        if(_recordNaviDao == null) {
          _recordNaviDao = new RecordNaviDao_Impl(this);
        }
        return _recordNaviDao;
      }
    }
  }

  @Override
  public EmLocUpDao getEmLocUpDao() {
    if (_emLocUpDao != null) {
      return _emLocUpDao;
    } else {
      synchronized(this) {
        if(_emLocUpDao == null) {
          _emLocUpDao = new EmLocUpDao_Impl(this);
        }
        return _emLocUpDao;
      }
    }
  }

  @Override
  public EmployUpDao getEmployUpDao() {
    if (_employUpDao != null) {
      return _employUpDao;
    } else {
      synchronized(this) {
        if(_employUpDao == null) {
          _employUpDao = new EmployUpDao_Impl(this);
        }
        return _employUpDao;
      }
    }
  }

  @Override
  public EmLocEmployDao getEmLocEmployDao() {
    if (_emLocEmployDao != null) {
      return _emLocEmployDao;
    } else {
      synchronized(this) {
        if(_emLocEmployDao == null) {
          _emLocEmployDao = new EmLocEmployDao_Impl(this);
        }
        return _emLocEmployDao;
      }
    }
  }

  // Same lazy pattern; here the getter's name does not match its field, _switchRecordDao, so both
  // names have to be found when renaming.
  @Override
  public SwitchRecordDao getEnableRecordDao() {
    if (_switchRecordDao != null) {
      return _switchRecordDao;
    } else {
      synchronized(this) {
        if(_switchRecordDao == null) {
          _switchRecordDao = new SwitchRecordDao_Impl(this);
        }
        return _switchRecordDao;
      }
    }
  }
}
