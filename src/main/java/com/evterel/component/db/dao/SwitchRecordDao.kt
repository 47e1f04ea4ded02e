/*
 * Room data access for SwitchRecord rows: find one by orderId, insert, update, or clear the table.
 */
package com.evterel.component.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface SwitchRecordDao {

    //orderId可能是long型
    @Query("SELECT * FROM SwitchRecord WHERE orderId = :orderId")
    fun queryData(orderId: Long): SwitchRecord?

    @Insert
    fun insert(vararg swichRecord: SwitchRecord)

    /**
     * The row to update is matched by the mId primary key, not by orderId.
     */
    @Update
    fun updateSwitch(swichRecord: SwitchRecord)

    /**
     * Removes every row, whatever its orderId.
     */
    @Query("DELETE FROM SwitchRecord")
    fun deleteAll()
}
