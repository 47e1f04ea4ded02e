package com.evterel.component.db.dao;

import androidx.room.Entity;

/**
 * The driver's settings, one row in t_settinginfo: Setting2's 29 fields and six that exist only
 * here.
 */
@Entity(tableName = "t_settinginfo")
public class Setting extends Setting2 {

    public int isOnline;
    public boolean checkDevices;
    public boolean isParttimeEmploy;
    public String parttimeEmployContent;
    public boolean isFulltimeEmploy;
    public String fulltimeEmployContent;
}
