package com.evterel.component.db.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * How often the driver used each navigation control during one order.
 */
@Entity
public class RecordNavi {

    /**
     * While this is 0, an insert lets the database pick the key; an update matches by it.
     */
    @PrimaryKey(autoGenerate = true)
    public int mId;

    public long orderId;

    public int exitNavi;
    public int overview;
    public int play;
    public int mute;
    public int route;
}
