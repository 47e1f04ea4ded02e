/*
 * Stores, removes and lists EmLocUp rows for the EmLocUpDao interface on a Room database. The
 * constructor builds two reusable adapters: one binds all 32 columns of an EmLocUp for insertion,
 * and one binds only mId for deletion. insertEmLoc and deleteEmloc each run their adapter inside a
 * transaction on the shared database. queryData reads the whole table sorted by sysTime and maps
 * every row back to a new EmLocUp object. Each of the three operations first checks that it is not
 * being called from a suspending transaction's coroutine context.
 */
package com.evterel.component.db.upDao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EmLocUpDao_Impl implements EmLocUpDao {
  // Database shared by all three operations. It supplies the transaction calls and is passed to
  // both adapters so they compile their statements against it.
  private final RoomDatabase __db;

  // Built once and reused. insertEmLoc hands it the whole varargs array, and it binds and executes
  // its statement once for each element.
  private final EntityInsertionAdapter<EmLocUp> __insertionAdapterOfEmLocUp;

  // Keyed only on mId, so the other fields of the passed object play no part in which row is
  // removed.
  private final EntityDeletionOrUpdateAdapter<EmLocUp> __deletionAdapterOfEmLocUp;

  public EmLocUpDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmLocUp = new EntityInsertionAdapter<EmLocUp>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an mId of 0 into NULL, so an object that was never given an id is
        // stored without an explicit key value, while a non-zero mId is written as is. OR ABORT
        // makes a constraint conflict, such as a duplicate key, throw instead of replacing or
        // skipping the row.
        return "INSERT OR ABORT INTO `EmLocUp` (`mId`,`appKey`,`errorCode`,`latitude`,`longitude`,`accuracy`,`province`,`city`,`district`,`locTime`,`cityCode`,`adCode`,`address`,`country`,`road`,`poiName`,`street`,`streetNum`,`aoiName`,`description`,`altitude`,`speed`,`bearing`,`provider`,`locationType`,`isOffset`,`isFixLastLocation`,`satellites`,`sysTime`,`isContains`,`orderInfo`,`tagTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmLocUp value) {
        // Placeholders are numbered from 1 in the column order of the INSERT text. Every index
        // below must match that order, or values land in the wrong columns.
        stmt.bindLong(1, value.getMId());
        // Each nullable string is bound as SQL NULL when absent, because bindString rejects null.
        // The primitive fields never need this check.
        if (value.getAppKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppKey());
        }
        stmt.bindLong(3, value.getErrorCode());
        stmt.bindDouble(4, value.getLatitude());
        stmt.bindDouble(5, value.getLongitude());
        // Accuracy, speed and bearing are bound as doubles, but queryData reads them back with
        // getFloat. Any precision beyond a float is lost on the round trip.
        stmt.bindDouble(6, value.getAccuracy());
        if (value.getProvince() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCity());
        }
        if (value.getDistrict() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDistrict());
        }
        stmt.bindLong(10, value.getLocTime());
        if (value.getCityCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCityCode());
        }
        if (value.getAdCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAdCode());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAddress());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCountry());
        }
        if (value.getRoad() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRoad());
        }
        if (value.getPoiName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPoiName());
        }
        if (value.getStreet() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getStreet());
        }
        if (value.getStreetNum() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getStreetNum());
        }
        if (value.getAoiName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAoiName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDescription());
        }
        stmt.bindDouble(21, value.getAltitude());
        stmt.bindDouble(22, value.getSpeed());
        stmt.bindDouble(23, value.getBearing());
        if (value.getProvider() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getProvider());
        }
        stmt.bindLong(25, value.getLocationType());
        final int _tmp;
        // SQLite has no boolean type, so isOffset, isFixLastLocation and isContains are stored as
        // 1 for true and 0 for false.
        _tmp = value.isOffset() ? 1 : 0;
        stmt.bindLong(26, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFixLastLocation() ? 1 : 0;
        stmt.bindLong(27, _tmp_1);
        stmt.bindLong(28, value.getSatellites());
        stmt.bindLong(29, value.getSysTime());
        final int _tmp_2;
        _tmp_2 = value.isContains() ? 1 : 0;
        stmt.bindLong(30, _tmp_2);
        if (value.getOrderInfo() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getOrderInfo());
        }
        stmt.bindLong(32, value.getTagTime());
      }
    };
    this.__deletionAdapterOfEmLocUp = new EntityDeletionOrUpdateAdapter<EmLocUp>(__db) {
      @Override
      public String createQuery() {
        // Only mId identifies the row. If no row has that mId, the statement removes nothing.
        return "DELETE FROM `EmLocUp` WHERE `mId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmLocUp value) {
        stmt.bindLong(1, value.getMId());
      }
    };
  }

  @Override
  public void insertEmLoc(final EmLocUp... emLoc) {
    // Room throws here, before any work starts, if this blocking call is made from a coroutine
    // context that belongs to a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction makes a multi-object insert all-or-nothing. If any row throws,
    // setTransactionSuccessful is skipped and endTransaction in the finally block rolls back every
    // row this call already wrote. An empty array commits a transaction that writes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmLocUp.insert(emLoc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteEmloc(final EmLocUp emlocUp) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows the DELETE affected, so the result is 0 when no row
      // carries this object's mId.
      _total +=__deletionAdapterOfEmLocUp.handle(emlocUp);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally block, so the transaction is committed before
      // the count reaches the caller.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EmLocUp> queryData() {
    // Rows come back in ascending sysTime order. Rows that share a sysTime have no defined order
    // among themselves.
    final String _sql = "SELECT * FROM EmLocUp ORDER BY sysTime";
    // The query has no arguments, so the statement is acquired with zero bind slots. It comes from
    // a pool and must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No copied cursor and no cancellation signal are requested, so the cursor reads straight from
    // the database and must be closed here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop rather than for each row. Each
      // lookup throws if the result lacks that column, so a table whose columns do not match these
      // names fails at once.
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "mId");
      final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "appKey");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
      final int _cursorIndexOfLocTime = CursorUtil.getColumnIndexOrThrow(_cursor, "locTime");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfAdCode = CursorUtil.getColumnIndexOrThrow(_cursor, "adCode");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfRoad = CursorUtil.getColumnIndexOrThrow(_cursor, "road");
      final int _cursorIndexOfPoiName = CursorUtil.getColumnIndexOrThrow(_cursor, "poiName");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _cursorIndexOfStreetNum = CursorUtil.getColumnIndexOrThrow(_cursor, "streetNum");
      final int _cursorIndexOfAoiName = CursorUtil.getColumnIndexOrThrow(_cursor, "aoiName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "locationType");
      final int _cursorIndexOfIsOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "isOffset");
      final int _cursorIndexOfIsFixLastLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "isFixLastLocation");
      final int _cursorIndexOfSatellites = CursorUtil.getColumnIndexOrThrow(_cursor, "satellites");
      final int _cursorIndexOfSysTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sysTime");
      final int _cursorIndexOfIsContains = CursorUtil.getColumnIndexOrThrow(_cursor, "isContains");
      final int _cursorIndexOfOrderInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderInfo");
      final int _cursorIndexOfTagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tagTime");
      // The list is sized to the row count up front. An empty table gives an empty list, never
      // null.
      final List<EmLocUp> _result = new ArrayList<EmLocUp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmLocUp _item;
        // Every row gets a fresh object filled through its setters, so no state is shared between
        // list items.
        _item = new EmLocUp();
        _item.setMId(_cursor.getInt(_cursorIndexOfMId));
        final String _tmpAppKey;
        // Each string column is tested with isNull first, so a stored NULL becomes a Java null
        // rather than depending on what getString returns for NULL.
        if (_cursor.isNull(_cursorIndexOfAppKey)) {
          _tmpAppKey = null;
        } else {
          _tmpAppKey = _cursor.getString(_cursorIndexOfAppKey);
        }
        _item.setAppKey(_tmpAppKey);
        _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setAccuracy(_cursor.getFloat(_cursorIndexOfAccuracy));
        final String _tmpProvince;
        if (_cursor.isNull(_cursorIndexOfProvince)) {
          _tmpProvince = null;
        } else {
          _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        }
        _item.setProvince(_tmpProvince);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.setCity(_tmpCity);
        final String _tmpDistrict;
        if (_cursor.isNull(_cursorIndexOfDistrict)) {
          _tmpDistrict = null;
        } else {
          _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
        }
        _item.setDistrict(_tmpDistrict);
        _item.setLocTime(_cursor.getLong(_cursorIndexOfLocTime));
        final String _tmpCityCode;
        if (_cursor.isNull(_cursorIndexOfCityCode)) {
          _tmpCityCode = null;
        } else {
          _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
        }
        _item.setCityCode(_tmpCityCode);
        final String _tmpAdCode;
        if (_cursor.isNull(_cursorIndexOfAdCode)) {
          _tmpAdCode = null;
        } else {
          _tmpAdCode = _cursor.getString(_cursorIndexOfAdCode);
        }
        _item.setAdCode(_tmpAdCode);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _item.setAddress(_tmpAddress);
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        _item.setCountry(_tmpCountry);
        final String _tmpRoad;
        if (_cursor.isNull(_cursorIndexOfRoad)) {
          _tmpRoad = null;
        } else {
          _tmpRoad = _cursor.getString(_cursorIndexOfRoad);
        }
        _item.setRoad(_tmpRoad);
        final String _tmpPoiName;
        if (_cursor.isNull(_cursorIndexOfPoiName)) {
          _tmpPoiName = null;
        } else {
          _tmpPoiName = _cursor.getString(_cursorIndexOfPoiName);
        }
        _item.setPoiName(_tmpPoiName);
        final String _tmpStreet;
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _tmpStreet = null;
        } else {
          _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        }
        _item.setStreet(_tmpStreet);
        final String _tmpStreetNum;
        if (_cursor.isNull(_cursorIndexOfStreetNum)) {
          _tmpStreetNum = null;
        } else {
          _tmpStreetNum = _cursor.getString(_cursorIndexOfStreetNum);
        }
        _item.setStreetNum(_tmpStreetNum);
        final String _tmpAoiName;
        if (_cursor.isNull(_cursorIndexOfAoiName)) {
          _tmpAoiName = null;
        } else {
          _tmpAoiName = _cursor.getString(_cursorIndexOfAoiName);
        }
        _item.setAoiName(_tmpAoiName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        _item.setAltitude(_cursor.getDouble(_cursorIndexOfAltitude));
        _item.setSpeed(_cursor.getFloat(_cursorIndexOfSpeed));
        _item.setBearing(_cursor.getFloat(_cursorIndexOfBearing));
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        _item.setProvider(_tmpProvider);
        _item.setLocationType(_cursor.getInt(_cursorIndexOfLocationType));
        final boolean _tmpIsOffset;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOffset);
        // Any non-zero integer reads as true. For example, a stored 1 gives true, 0 gives false,
        // and a row written elsewhere with 2 would also read as true.
        _tmpIsOffset = _tmp != 0;
        _item.setOffset(_tmpIsOffset);
        final boolean _tmpIsFixLastLocation;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFixLastLocation);
        _tmpIsFixLastLocation = _tmp_1 != 0;
        _item.setFixLastLocation(_tmpIsFixLastLocation);
        _item.setSatellites(_cursor.getInt(_cursorIndexOfSatellites));
        _item.setSysTime(_cursor.getLong(_cursorIndexOfSysTime));
        final boolean _tmpIsContains;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsContains);
        _tmpIsContains = _tmp_2 != 0;
        _item.setContains(_tmpIsContains);
        final String _tmpOrderInfo;
        if (_cursor.isNull(_cursorIndexOfOrderInfo)) {
          _tmpOrderInfo = null;
        } else {
          _tmpOrderInfo = _cursor.getString(_cursorIndexOfOrderInfo);
        }
        _item.setOrderInfo(_tmpOrderInfo);
        _item.setTagTime(_cursor.getLong(_cursorIndexOfTagTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if mapping a row throws, so a
      // failed read leaks neither.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps directly to a SQLite type, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
