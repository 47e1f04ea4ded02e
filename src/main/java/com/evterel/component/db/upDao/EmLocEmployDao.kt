/*
 * Room query that reads one joined EmLocUp and Employ row by sysTime, and a delete that empties
 * the EmLocUp table only.
 */
package com.evterel.component.db.upDao

import androidx.room.Dao
import androidx.room.Query

@Dao
interface EmLocEmployDao {

    /**
     * Returns null when no EmLocUp row has exactly this sysTime.
     */
    @Query("SELECT * FROM EmLocUp inner join Employ ON EmLocUp.sysTime = :sysTime limit 1")
    fun queryData(sysTime: Long): EmLocAndEmploy?

    @Query("DELETE FROM EmLocUp")
    fun deleteAll()
}
