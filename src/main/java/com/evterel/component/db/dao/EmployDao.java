package com.evterel.component.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * The driver profile (t_driverinfo), keyed by the driver id.
 */
@Dao
public interface EmployDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEmploy(Employ... employs);

    @Delete
    void deleteEmploy(Employ... employs);

    /**
     * Returns the number of rows changed.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateEmploy(Employ... employs);

    @Query("DELETE FROM t_driverinfo WHERE id = :id")
    void deleteById(long id);

    @Query("DELETE FROM t_driverinfo")
    void deleteAll();

    @Query("SELECT * FROM t_driverinfo")
    List<Employ> findAll();

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM t_driverinfo WHERE id = :id LIMIT 1 OFFSET 0")
    Employ findById(long id);
}
