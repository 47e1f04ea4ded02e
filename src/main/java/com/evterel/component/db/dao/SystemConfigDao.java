package com.evterel.component.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * The company's system configuration (t_systemconfig). findOne returns null while it is empty.
 */
@Dao
public interface SystemConfigDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertConfig(SystemConfig... configs);

    /**
     * Matches by mid.
     */
    @Delete
    void deleteConfig(SystemConfig... configs);

    /**
     * Matches by mid and returns the number of rows changed.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateConfig(SystemConfig... configs);

    /**
     * Matches the server's id column, not mid.
     */
    @Query("DELETE FROM t_systemconfig WHERE id = :id")
    void deleteById(long id);

    @Query("DELETE FROM t_systemconfig")
    void deleteAll();

    @Query("SELECT * FROM t_systemconfig")
    List<SystemConfig> findAll();

    @Query("SELECT * FROM t_systemconfig LIMIT 1 OFFSET 0")
    SystemConfig findOne();
}
