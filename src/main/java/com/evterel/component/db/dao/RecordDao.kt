/*
 * Room data access for RecordNo rows, found by orderId.
 */
package com.evterel.component.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface RecordDao {

    //orderId可能是long型
    @Query("SELECT * FROM RecordNo WHERE orderId = :orderId")
    fun queryData(orderId: Long): RecordNo?

    @Insert
    fun insertRecord(vararg recordNo: RecordNo)

    /**
     * Room picks the row to rewrite by the mId primary key, not by orderId.
     */
    @Update
    fun updateRecord(recordNo: RecordNo)

}
