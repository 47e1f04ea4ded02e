/*
 * Room data access to the whole EmLocUp table: read every row, insert rows, or delete one.
 */
package com.evterel.component.db.upDao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface EmLocUpDao {

    @Query("SELECT * FROM EmLocUp")
    fun queryData(): MutableList<EmLocUp>

    @Insert
    fun insertEmLoc(vararg emLoc: EmLocUp)

    /**
     * The row is matched by its mId primary key, and the result is the count removed, which is 0
     * when none matched.
     */
    @Delete
    fun deleteEmloc(emlocUp: EmLocUp): Int
}
