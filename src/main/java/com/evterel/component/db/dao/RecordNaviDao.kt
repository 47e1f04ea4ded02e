/*
 * Room data access for RecordNavi rows: look one up by orderId, insert some, or update one.
 */
package com.evterel.component.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface RecordNaviDao {

    //orderId可能是long型
    @Query("SELECT * FROM RecordNavi WHERE orderId = :orderId")
    fun queryData(orderId: Long): RecordNavi?

    @Insert
    fun insertRecordNavi(vararg recordNavi: RecordNavi)

    /**
     * Room finds the row to update by the entity's primary key, not by orderId.
     */
    @Update
    fun updateRecordNavi(recordNavi: RecordNavi)
}
