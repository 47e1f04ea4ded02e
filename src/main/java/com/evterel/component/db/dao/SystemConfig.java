package com.evterel.component.db.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The company's system configuration, one row in t_systemconfig.
 */
@Entity(tableName = "t_systemconfig")
public class SystemConfig {

    /**
     * While this is 0, an insert lets the database pick the key.
     */
    @PrimaryKey(autoGenerate = true)
    public int mid;

    /**
     * The server's id; deleteById matches this, not mid.
     */
    public long id;
    public double tixianBase;
    public double tixianMin;
    public double tixianMax;
    public String tixianMemo;
    public boolean isOpenScoreConfig;
    /**
     * 1 when the member level system is on.
     */
    public long employLevelType;
    public String payType;
}
