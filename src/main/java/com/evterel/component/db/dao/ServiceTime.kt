package com.evterel.component.db.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class ServiceTime {
    /**
     * While this is 0, Room assigns a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var type: String = ""
    var locationServiceTime: Long = 0
}
