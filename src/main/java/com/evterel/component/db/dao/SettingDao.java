package com.evterel.component.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The driver's settings (t_settinginfo) and the current order's settings (t_settinginfo2). findOne
 * and findOne2 return null while their table is empty.
 */
@Dao
public interface SettingDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSetting(Setting... setting);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSetting2(Setting2... setting);

    @Query("DELETE FROM t_settinginfo")
    void deleteAll();

    @Query("DELETE FROM t_settinginfo2")
    void deleteAll2();

    @Query("SELECT * FROM t_settinginfo")
    List<Setting> findAll();

    @Query("SELECT * FROM t_settinginfo2")
    List<Setting2> findAll2();

    @Query("SELECT * FROM t_settinginfo LIMIT 1 OFFSET 0")
    Setting findOne();

    @Query("SELECT * FROM t_settinginfo2 LIMIT 1 OFFSET 0")
    Setting2 findOne2();
}
