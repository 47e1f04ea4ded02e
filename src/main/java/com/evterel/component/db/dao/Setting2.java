package com.evterel.component.db.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The order's own settings, one row in t_settinginfo2, parsed with Gson from the order's JSON, so
 * the field names are its keys. The fields are the first 29 of Setting.
 */
@Entity(tableName = "t_settinginfo2")
public class Setting2 {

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
}
