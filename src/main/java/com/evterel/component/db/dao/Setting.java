package com.evterel.component.db.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The driver's settings, one row in t_settinginfo. The first 29 fields are the ones Setting2 also
 * has; the last six exist only here.
 */
@Entity(tableName = "t_settinginfo")
public class Setting {

    /**
     * While this is 0, an insert lets the database pick the key.
     */
    @PrimaryKey(autoGenerate = true)
    public int mid;

    public long id;
    public int isPaid;
    public int isOnlinePay;
    public int isExpenses;
    public int isAddPrice;
    public int isWorkCar;
    public int workCarChangeOrder;
    public int isEmploySurchargePrice;
    public int isEmployPadPrice;
    public int employChangeOrder;
    public int canCancelOrder;
    public int doubleCheck;
    public double emploiesKm;
    public double payMoney1;
    public double payMoney2;
    public double payMoney3;
    public int canCallDriver;
    public int isScan;
    public Double highCompensatePrice;
    public boolean highCompensatePriceBoolean;
    public boolean isPhoto;
    public boolean isFastTake;
    public int backTime;
    public boolean isBack;
    public boolean isGroupLeader;
    public boolean isCloseBook;
    /**
     * In seconds.
     */
    public long closeBookTime;
    public int employRankNum;

    public int isOnline;
    public boolean checkDevices;
    public boolean isParttimeEmploy;
    public String parttimeEmployContent;
    public boolean isFulltimeEmploy;
    public String fulltimeEmployContent;
}
