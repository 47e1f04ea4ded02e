package com.evterel.component.db.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * The running fees of one order, one row in t_dyminfo keyed by the order id. The server's orderFee
 * is parsed into this class with Gson, so the field names are its keys.
 */
@Entity(tableName = "t_dyminfo")
public class DymOrder implements Serializable {

    @PrimaryKey
    public long orderId;

    public long passengerId;
    public double startFee;
    public String multiplePay;
    public int waitTime;
    public double waitTimeFee;
    public int travelTime;
    public double travelFee;
    public double distance;
    public double disFee;
    public double totalFee;
    public int orderStatus;
    public double paymentFee;
    public double extraFee;
    public String remark;
    public double couponFee;
    public double orderTotalFee;
    public double orderShouldPay;
    public double prepay;
    public double minestMoney;
    public double peakCost;
    public double nightPrice;
    public double lowSpeedCost;
    public int lowSpeedTime;
    public double peakMile;
    public int nightTime;
    public double nightMile;
    public double nightTimePrice;
    public double qiyeDikou;
    public long addedKm;
    public double addedFee;
    public String payType;
    public int isBookOrder;
    /**
     * Stored as a REAL but read back as a float.
     */
    public float premiumAmount;
    public boolean isDistanceDeviation;

    public DymOrder() {
    }

    @Ignore
    public DymOrder(long orderId, long passengerId, int orderStatus) {
        this.orderId = orderId;
        this.passengerId = passengerId;
        this.orderStatus = orderStatus;
    }
}
