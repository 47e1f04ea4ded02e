/*
 * Implements the EmLocEmployDao data-access interface on top of a Room database, for the EmLocUp
 * table and its EmployUp rows. deleteAll empties EmLocUp with one prepared DELETE that is reused
 * across calls. queryData finds the EmLocUp row whose sysTime matches the argument and pairs it
 * with the EmployUp row that has the same tagTime. It works in a fixed order: it collects tagTime
 * keys from every matched row, then fills a LongSparseArray keyed by tagTime through the private
 * relationship fetcher, then maps only the first row. Both queries run inside one transaction.
 */
package com.evterel.component.db.upDao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room-backed implementation of the DAO. Every method goes through the single RoomDatabase passed
 * to the constructor, and none of them keeps per-call state in fields.
 */
@SuppressWarnings("unchecked")
public final class EmLocEmployDao_Impl implements EmLocEmployDao {
  /**
   * Database that every query and transaction in this class runs against. It also owns the pool
   * behind the shared delete statement.
   */
  private final RoomDatabase __db;

  /**
   * Reused compiled statement for deleteAll. It is acquired and released around each call, so the
   * SQL is compiled at most once rather than on every delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EmLocEmployDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous SharedSQLiteStatement only supplies its SQL text; compiling and caching the
    // statement are left to Room.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The DELETE has no WHERE clause, so every EmLocUp row is removed and no arguments need
        // binding.
        final String _query = "Delete FROM EmLocUp";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // Room's guard that throws when a blocking DAO call is made from inside a suspending
    // transaction. It runs before any statement is acquired.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // The delete runs in its own transaction, which joins any transaction the caller already has
    // open on this thread.
    __db.beginTransaction();
    try {
      // The affected-row count returned here is discarded, so callers cannot tell an empty table
      // from a cleared one.
      _stmt.executeUpdateDelete();
      // Marks the transaction for commit. If executeUpdateDelete throws, this line is skipped and
      // endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends. Leaving out this release would
      // keep the shared statement checked out, so the next deleteAll would compile a new one.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns null when no EmLocUp row has this sysTime. When several rows match, only the first one
   * in cursor order is returned, although tagTime keys are gathered from all of them.
   */
  @Override
  public EmLocAndEmploy queryData(final long sysTime) {
    final String _sql = "SELECT * FROM EmLocUp WHERE sysTime=?";
    // Acquires a pooled query object sized for one bind argument. It is released in the inner
    // finally once the cursor has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind indexes start at 1, matching the single "?" in the SQL.
    _statement.bindLong(_argIndex, sysTime);
    __db.assertNotSuspendingTransaction();
    // Opens a transaction so that this SELECT and the EmployUp SELECTs issued by the relationship
    // fetcher read the same database state.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        // Column positions are looked up once before iterating. getColumnIndexOrThrow fails
        // immediately if the table lacks any expected column, which keeps bad data from being read
        // silently.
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
        // Map keyed by tagTime. At first every value is null, and the relationship fetcher later
        // replaces each null with the matching EmployUp. Duplicate tagTime values across rows
        // collapse into one key.
        final LongSparseArray<EmployUp> _collectionEmployUp = new LongSparseArray<EmployUp>();
        // First pass over all rows, used only to gather the distinct non-null tagTime keys for the
        // batched lookup. Rows with a null tagTime add nothing.
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          if (! _cursor.isNull(_cursorIndexOfTagTime)) {
            _tmpKey = _cursor.getLong(_cursorIndexOfTagTime);
            _collectionEmployUp.put(_tmpKey, null);
          }
        }
        // Rewinds the cursor after the key-gathering pass. The mapping step below positions it
        // again with moveToFirst.
        _cursor.moveToPosition(-1);
        // Fills _collectionEmployUp in place. This must run before the mapping below, which reads
        // the filled map instead of querying again.
        __fetchRelationshipEmployUpAscomEvterelComponentDbUpDaoEmployUp(_collectionEmployUp);
        final EmLocAndEmploy _result;
        // An empty result skips mapping and yields a null result. Only the first row is converted
        // even if more rows matched.
        if(_cursor.moveToFirst()) {
          final EmLocUp _emLocUp;
          // The EmLocUp entity is left null only when every one of its columns is null in this
          // row. A single non-null column is enough to build it.
          if ( ! (_cursor.isNull(_cursorIndexOfMId) && _cursor.isNull(_cursorIndexOfAppKey) && _cursor.isNull(_cursorIndexOfErrorCode) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfAccuracy) && _cursor.isNull(_cursorIndexOfProvince) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfDistrict) && _cursor.isNull(_cursorIndexOfLocTime) && _cursor.isNull(_cursorIndexOfCityCode) && _cursor.isNull(_cursorIndexOfAdCode) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfRoad) && _cursor.isNull(_cursorIndexOfPoiName) && _cursor.isNull(_cursorIndexOfStreet) && _cursor.isNull(_cursorIndexOfStreetNum) && _cursor.isNull(_cursorIndexOfAoiName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfAltitude) && _cursor.isNull(_cursorIndexOfSpeed) && _cursor.isNull(_cursorIndexOfBearing) && _cursor.isNull(_cursorIndexOfProvider) && _cursor.isNull(_cursorIndexOfLocationType) && _cursor.isNull(_cursorIndexOfIsOffset) && _cursor.isNull(_cursorIndexOfIsFixLastLocation) && _cursor.isNull(_cursorIndexOfSatellites) && _cursor.isNull(_cursorIndexOfSysTime) && _cursor.isNull(_cursorIndexOfIsContains) && _cursor.isNull(_cursorIndexOfOrderInfo) && _cursor.isNull(_cursorIndexOfTagTime))) {
            _emLocUp = new EmLocUp();
            // Primitive-typed columns such as mId, errorCode, latitude and locTime are read
            // without a null check. String columns are checked first so SQL NULL becomes a Java
            // null.
            _emLocUp.setMId(_cursor.getInt(_cursorIndexOfMId));
            if (_cursor.isNull(_cursorIndexOfAppKey)) {
              _emLocUp.setAppKey(null);
            } else {
              _emLocUp.setAppKey(_cursor.getString(_cursorIndexOfAppKey));
            }
            _emLocUp.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
            _emLocUp.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
            _emLocUp.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
            _emLocUp.setAccuracy(_cursor.getFloat(_cursorIndexOfAccuracy));
            if (_cursor.isNull(_cursorIndexOfProvince)) {
              _emLocUp.setProvince(null);
            } else {
              _emLocUp.setProvince(_cursor.getString(_cursorIndexOfProvince));
            }
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _emLocUp.setCity(null);
            } else {
              _emLocUp.setCity(_cursor.getString(_cursorIndexOfCity));
            }
            if (_cursor.isNull(_cursorIndexOfDistrict)) {
              _emLocUp.setDistrict(null);
            } else {
              _emLocUp.setDistrict(_cursor.getString(_cursorIndexOfDistrict));
            }
            _emLocUp.setLocTime(_cursor.getLong(_cursorIndexOfLocTime));
            if (_cursor.isNull(_cursorIndexOfCityCode)) {
              _emLocUp.setCityCode(null);
            } else {
              _emLocUp.setCityCode(_cursor.getString(_cursorIndexOfCityCode));
            }
            if (_cursor.isNull(_cursorIndexOfAdCode)) {
              _emLocUp.setAdCode(null);
            } else {
              _emLocUp.setAdCode(_cursor.getString(_cursorIndexOfAdCode));
            }
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _emLocUp.setAddress(null);
            } else {
              _emLocUp.setAddress(_cursor.getString(_cursorIndexOfAddress));
            }
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _emLocUp.setCountry(null);
            } else {
              _emLocUp.setCountry(_cursor.getString(_cursorIndexOfCountry));
            }
            if (_cursor.isNull(_cursorIndexOfRoad)) {
              _emLocUp.setRoad(null);
            } else {
              _emLocUp.setRoad(_cursor.getString(_cursorIndexOfRoad));
            }
            if (_cursor.isNull(_cursorIndexOfPoiName)) {
              _emLocUp.setPoiName(null);
            } else {
              _emLocUp.setPoiName(_cursor.getString(_cursorIndexOfPoiName));
            }
            if (_cursor.isNull(_cursorIndexOfStreet)) {
              _emLocUp.setStreet(null);
            } else {
              _emLocUp.setStreet(_cursor.getString(_cursorIndexOfStreet));
            }
            if (_cursor.isNull(_cursorIndexOfStreetNum)) {
              _emLocUp.setStreetNum(null);
            } else {
              _emLocUp.setStreetNum(_cursor.getString(_cursorIndexOfStreetNum));
            }
            if (_cursor.isNull(_cursorIndexOfAoiName)) {
              _emLocUp.setAoiName(null);
            } else {
              _emLocUp.setAoiName(_cursor.getString(_cursorIndexOfAoiName));
            }
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _emLocUp.setDescription(null);
            } else {
              _emLocUp.setDescription(_cursor.getString(_cursorIndexOfDescription));
            }
            _emLocUp.setAltitude(_cursor.getDouble(_cursorIndexOfAltitude));
            _emLocUp.setSpeed(_cursor.getFloat(_cursorIndexOfSpeed));
            _emLocUp.setBearing(_cursor.getFloat(_cursorIndexOfBearing));
            if (_cursor.isNull(_cursorIndexOfProvider)) {
              _emLocUp.setProvider(null);
            } else {
              _emLocUp.setProvider(_cursor.getString(_cursorIndexOfProvider));
            }
            // locationType is copied as a raw int with no translation.
            _emLocUp.setLocationType(_cursor.getInt(_cursorIndexOfLocationType));
            final int _tmp;
            // Boolean columns are stored as integers, and any non-zero value maps to true. For
            // example, 0 gives false while 1 or 2 both give true. The same rule applies to
            // isFixLastLocation and isContains below.
            _tmp = _cursor.getInt(_cursorIndexOfIsOffset);
            _emLocUp.setOffset(_tmp != 0);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFixLastLocation);
            _emLocUp.setFixLastLocation(_tmp_1 != 0);
            _emLocUp.setSatellites(_cursor.getInt(_cursorIndexOfSatellites));
            _emLocUp.setSysTime(_cursor.getLong(_cursorIndexOfSysTime));
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsContains);
            _emLocUp.setContains(_tmp_2 != 0);
            if (_cursor.isNull(_cursorIndexOfOrderInfo)) {
              _emLocUp.setOrderInfo(null);
            } else {
              _emLocUp.setOrderInfo(_cursor.getString(_cursorIndexOfOrderInfo));
            }
            // tagTime is the join key. It is stored on the entity and also used just below to look
            // up the related EmployUp.
            _emLocUp.setTagTime(_cursor.getLong(_cursorIndexOfTagTime));
          }  else  {
            _emLocUp = null;
          }
          final EmployUp _tmpEmployUp;
          // The related EmployUp is looked up by this row's tagTime. It stays null when tagTime is
          // null or when no EmployUp row had that tagTime, because the map value for that key is
          // never replaced.
          if ( ! _cursor.isNull(_cursorIndexOfTagTime)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfTagTime);
            _tmpEmployUp = _collectionEmployUp.get(_tmpKey_1);
          }  else  {
            _tmpEmployUp = null;
          }
          // The pair is built even when one side is null, so a non-null result can still hold a
          // null EmLocUp or a null EmployUp.
          _result = new EmLocAndEmploy(_emLocUp,_tmpEmployUp);
        } else {
          _result = null;
        }
        // Nothing is written, so committing only ends the read transaction normally. The outer
        // finally ends it even if mapping throws.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor and pooled query are released before the transaction ends, because this inner
        // finally runs before the outer one.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Fills the values of _map, keyed by tagTime, with EmployUp rows from one IN query. The map is
   * mutated in place and nothing is returned. Keys with no matching row keep their null value. If
   * two EmployUp rows share a tagTime, the one read last overwrites the earlier one.
   */
  private void __fetchRelationshipEmployUpAscomEvterelComponentDbUpDaoEmployUp(
      final LongSparseArray<EmployUp> _map) {
    // An empty key set returns without querying, since an IN list with no placeholders would be
    // invalid SQL.
    if (_map.isEmpty()) {
      return;
    }
    // split oversized maps into batches that fit the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Batching path. Keys are copied in order into sub-maps of at most MAX_BIND_PARAMETER_CNT
      // entries, and each sub-map is fetched by a recursive call that takes the direct query path.
      // With a limit of 999, 2500 keys would run as three queries of 999, 999 and 502 keys.
      LongSparseArray<EmployUp> _tmpInnerMap = new LongSparseArray<EmployUp>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        final long _item = _map.keyAt(_mapIndex);
        _tmpInnerMap.put(_item, null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipEmployUpAscomEvterelComponentDbUpDaoEmployUp(_tmpInnerMap);
          // Copies the filled sub-map back into the caller's map, replacing the null placeholders
          // for those keys with the fetched EmployUp objects.
          _map.putAll(_tmpInnerMap);
          // A fresh sub-map is started so the next batch does not query keys again that have
          // already been fetched.
          _tmpInnerMap = new LongSparseArray<EmployUp>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the final partial batch, which exists whenever the key count is not an exact
      // multiple of the limit.
      if (_tmpIndex > 0) {
        __fetchRelationshipEmployUpAscomEvterelComponentDbUpDaoEmployUp(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      // Returns so that the full oversized map is not also sent through the direct query below.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Every EmployUp column is listed explicitly, and rows are filtered by tagTime against the
    // placeholder list appended next.
    _stringBuilder.append("SELECT `mId`,`id`,`userName`,`status`,`realName`,`companyId`,`phone`,`childType`,`password`,`name`,`sex`,`companyName`,`portraitPath`,`balance`,`serviceType`,`bankName`,`bankCardNo`,`cashPersonName`,`score`,`companyPhone`,`appKey`,`deviceNo`,`privilegeType`,`privilegeNums`,`switchPrivilege`,`nonPresentBalance`,`introducer`,`grade`,`levelName`,`qrCode`,`privilegeEndDate`,`privilegeStartDate`,`privilege`,`auditType`,`reject`,`tagTime` FROM `EmployUp` WHERE `tagTime` IN (");
    final int _inputSize = _map.size();
    // Appends one comma-separated "?" per key. For three keys, the SQL ends with "IN (?,?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bind argument per key, with no other parameters in the query. Three keys give an
    // argument count of 3.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's key order to indexes 1 to n, matching the placeholder count
    // built above.
    for (int i = 0; i < _map.size(); i++) {
      final long _item_1 = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item_1);
      _argIndex ++;
    }
    // This query is made on the caller's thread and inside any transaction the caller holds. In
    // queryData that is the open read transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The key column is located with the non-throwing lookup. If it is absent, the method
      // returns and every map value stays null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "tagTime");
      if (_itemKeyIndex == -1) {
        return;
      }
      // The remaining columns must all be present, because a missing one throws here before any
      // row is mapped.
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "mId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "realName");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfChildType = CursorUtil.getColumnIndexOrThrow(_cursor, "childType");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyName");
      final int _cursorIndexOfPortraitPath = CursorUtil.getColumnIndexOrThrow(_cursor, "portraitPath");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankName");
      final int _cursorIndexOfBankCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "bankCardNo");
      final int _cursorIndexOfCashPersonName = CursorUtil.getColumnIndexOrThrow(_cursor, "cashPersonName");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfCompanyPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "companyPhone");
      final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "appKey");
      final int _cursorIndexOfDeviceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceNo");
      final int _cursorIndexOfPrivilegeType = CursorUtil.getColumnIndexOrThrow(_cursor, "privilegeType");
      final int _cursorIndexOfPrivilegeNums = CursorUtil.getColumnIndexOrThrow(_cursor, "privilegeNums");
      final int _cursorIndexOfSwitchPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "switchPrivilege");
      final int _cursorIndexOfNonPresentBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "nonPresentBalance");
      final int _cursorIndexOfIntroducer = CursorUtil.getColumnIndexOrThrow(_cursor, "introducer");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfLevelName = CursorUtil.getColumnIndexOrThrow(_cursor, "levelName");
      final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCode");
      final int _cursorIndexOfPrivilegeEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "privilegeEndDate");
      final int _cursorIndexOfPrivilegeStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "privilegeStartDate");
      final int _cursorIndexOfPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "privilege");
      final int _cursorIndexOfAuditType = CursorUtil.getColumnIndexOrThrow(_cursor, "auditType");
      final int _cursorIndexOfReject = CursorUtil.getColumnIndexOrThrow(_cursor, "reject");
      final int _cursorIndexOfTagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tagTime");
      // Each row is matched back to the map by its tagTime. Rows with a null tagTime are skipped.
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Rows whose tagTime is not one of the requested keys are ignored, so only requested
          // keys are ever filled.
          if (_map.containsKey(_tmpKey)) {
            final EmployUp _item_2;
            _item_2 = new EmployUp();
            // As with EmLocUp, numeric columns are read directly and String columns go through a
            // null check.
            _item_2.setMId(_cursor.getInt(_cursorIndexOfMId));
            _item_2.setId(_cursor.getLong(_cursorIndexOfId));
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _item_2.setUserName(null);
            } else {
              _item_2.setUserName(_cursor.getString(_cursorIndexOfUserName));
            }
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _item_2.setStatus(null);
            } else {
              _item_2.setStatus(_cursor.getString(_cursorIndexOfStatus));
            }
            if (_cursor.isNull(_cursorIndexOfRealName)) {
              _item_2.setRealName(null);
            } else {
              _item_2.setRealName(_cursor.getString(_cursorIndexOfRealName));
            }
            _item_2.setCompanyId(_cursor.getLong(_cursorIndexOfCompanyId));
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _item_2.setPhone(null);
            } else {
              _item_2.setPhone(_cursor.getString(_cursorIndexOfPhone));
            }
            if (_cursor.isNull(_cursorIndexOfChildType)) {
              _item_2.setChildType(null);
            } else {
              _item_2.setChildType(_cursor.getString(_cursorIndexOfChildType));
            }
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _item_2.setPassword(null);
            } else {
              _item_2.setPassword(_cursor.getString(_cursorIndexOfPassword));
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item_2.setName(null);
            } else {
              _item_2.setName(_cursor.getString(_cursorIndexOfName));
            }
            if (_cursor.isNull(_cursorIndexOfSex)) {
              _item_2.setSex(null);
            } else {
              _item_2.setSex(_cursor.getString(_cursorIndexOfSex));
            }
            if (_cursor.isNull(_cursorIndexOfCompanyName)) {
              _item_2.setCompanyName(null);
            } else {
              _item_2.setCompanyName(_cursor.getString(_cursorIndexOfCompanyName));
            }
            if (_cursor.isNull(_cursorIndexOfPortraitPath)) {
              _item_2.setPortraitPath(null);
            } else {
              _item_2.setPortraitPath(_cursor.getString(_cursorIndexOfPortraitPath));
            }
            _item_2.setBalance(_cursor.getDouble(_cursorIndexOfBalance));
            if (_cursor.isNull(_cursorIndexOfServiceType)) {
              _item_2.setServiceType(null);
            } else {
              _item_2.setServiceType(_cursor.getString(_cursorIndexOfServiceType));
            }
            final String _tmpBankName;
            if (_cursor.isNull(_cursorIndexOfBankName)) {
              _tmpBankName = null;
            } else {
              _tmpBankName = _cursor.getString(_cursorIndexOfBankName);
            }
            _item_2.setBankName(_tmpBankName);
            final String _tmpBankCardNo;
            if (_cursor.isNull(_cursorIndexOfBankCardNo)) {
              _tmpBankCardNo = null;
            } else {
              _tmpBankCardNo = _cursor.getString(_cursorIndexOfBankCardNo);
            }
            _item_2.setBankCardNo(_tmpBankCardNo);
            final String _tmpCashPersonName;
            if (_cursor.isNull(_cursorIndexOfCashPersonName)) {
              _tmpCashPersonName = null;
            } else {
              _tmpCashPersonName = _cursor.getString(_cursorIndexOfCashPersonName);
            }
            _item_2.setCashPersonName(_tmpCashPersonName);
            _item_2.setScore(_cursor.getDouble(_cursorIndexOfScore));
            if (_cursor.isNull(_cursorIndexOfCompanyPhone)) {
              _item_2.setCompanyPhone(null);
            } else {
              _item_2.setCompanyPhone(_cursor.getString(_cursorIndexOfCompanyPhone));
            }
            final String _tmpAppKey;
            if (_cursor.isNull(_cursorIndexOfAppKey)) {
              _tmpAppKey = null;
            } else {
              _tmpAppKey = _cursor.getString(_cursorIndexOfAppKey);
            }
            _item_2.setAppKey(_tmpAppKey);
            final String _tmpDeviceNo;
            if (_cursor.isNull(_cursorIndexOfDeviceNo)) {
              _tmpDeviceNo = null;
            } else {
              _tmpDeviceNo = _cursor.getString(_cursorIndexOfDeviceNo);
            }
            _item_2.setDeviceNo(_tmpDeviceNo);
            _item_2.setPrivilegeType(_cursor.getInt(_cursorIndexOfPrivilegeType));
            _item_2.setPrivilegeNums(_cursor.getInt(_cursorIndexOfPrivilegeNums));
            _item_2.setSwitchPrivilege(_cursor.getInt(_cursorIndexOfSwitchPrivilege));
            // nonPresentBalance is read as a float, whereas balance and score are read as doubles.
            _item_2.setNonPresentBalance(_cursor.getFloat(_cursorIndexOfNonPresentBalance));
            final String _tmpIntroducer;
            if (_cursor.isNull(_cursorIndexOfIntroducer)) {
              _tmpIntroducer = null;
            } else {
              _tmpIntroducer = _cursor.getString(_cursorIndexOfIntroducer);
            }
            _item_2.setIntroducer(_tmpIntroducer);
            _item_2.setGrade(_cursor.getLong(_cursorIndexOfGrade));
            if (_cursor.isNull(_cursorIndexOfLevelName)) {
              _item_2.setLevelName(null);
            } else {
              _item_2.setLevelName(_cursor.getString(_cursorIndexOfLevelName));
            }
            final String _tmpQrCode;
            if (_cursor.isNull(_cursorIndexOfQrCode)) {
              _tmpQrCode = null;
            } else {
              _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
            }
            _item_2.setQrCode(_tmpQrCode);
            _item_2.setPrivilegeEndDate(_cursor.getLong(_cursorIndexOfPrivilegeEndDate));
            _item_2.setPrivilegeStartDate(_cursor.getLong(_cursorIndexOfPrivilegeStartDate));
            _item_2.setPrivilege(_cursor.getInt(_cursorIndexOfPrivilege));
            _item_2.setAuditType(_cursor.getInt(_cursorIndexOfAuditType));
            if (_cursor.isNull(_cursorIndexOfReject)) {
              _item_2.setReject(null);
            } else {
              _item_2.setReject(_cursor.getString(_cursorIndexOfReject));
            }
            // tagTime is read again through its OrThrow index and stored on the entity, so the
            // object carries the same key it is filed under.
            _item_2.setTagTime(_cursor.getLong(_cursorIndexOfTagTime));
            // Overwrites the map entry for this key. A later row with the same tagTime would
            // replace this object.
            _map.put(_tmpKey, _item_2);
          }
        }
      }
    } finally {
      // Only the cursor is closed here. The pooled query acquired above is not released in this
      // method.
      _cursor.close();
    }
  }

  /**
   * Returns an empty list because none of this DAO's columns needs a custom type converter: every
   * value is read as a primitive or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
