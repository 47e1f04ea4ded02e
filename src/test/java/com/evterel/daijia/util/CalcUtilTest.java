/*
 * Unit tests call CalcUtil's static helpers on DJOrder, Coupon and DymOrder objects built by hand.
 * They check the premium, coupon and should-pay sums, then the pixel a latitude and longitude map
 * to on the level-1 map.
 */
package com.evterel.daijia.util;

import com.autonavi.amap.mapcore.IPoint;
import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.entity.Coupon;
import com.evterel.component.entity.DJOrder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The settlement's fee rules, and a map point's pixel.
 */
public class CalcUtilTest {

    /**
     * Every order starts at status 25. As the asserts show, mode 1 uses amount as a fixed premium
     * and mode 2 as a percentage of the fee passed in, capped by max when max is above 0.
     */
    private static DJOrder order(double realPay, int mode, double amount, double max) {
        DJOrder order = new DJOrder();
        order.orderStatus = 25;
        order.realPay = realPay;
        order.mode = mode;
        order.amount = amount;
        order.max_amount = max;
        return order;
    }

    private static Coupon coupon(int type, double discount, double deduction) {
        Coupon coupon = new Coupon();
        coupon.couponType = type;
        coupon.discount = discount;
        coupon.deduction = deduction;
        return coupon;
    }

    @Test
    public void premiumIsFixedOrAShareUpToItsCap() {
        // Mode 1 returns amount as is, while mode 2 takes 10% of 60 = 6, and a max of 4 cuts that
        // to 4.
        assertEquals(8.0, CalcUtil.getPremiumMoney(order(50, 1, 8, 0), 60), 1e-9);
        assertEquals(6.0, CalcUtil.getPremiumMoney(order(50, 2, 10, 0), 60), 1e-9);
        assertEquals(4.0, CalcUtil.getPremiumMoney(order(50, 2, 10, 4), 60), 1e-9);
        // A null order gives 0 from both helpers.
        assertEquals(0.0, CalcUtil.getPremiumMoney(null, 60), 1e-9);
        assertEquals(0.0, CalcUtil.canCouponMoney(null, 5), 1e-9);
    }

    @Test
    public void couponsNeverTakeTheTotalBelowTheMinimum() {
        DJOrder order = order(50, 2, 10, 0);
        order.coupon = coupon(1, 80, 0);
        DymOrder fee = new DymOrder();
        fee.prepay = 0;
        // Coupon type 1 with discount 80 yields a coupon fee of 12 and 59 to pay.
        CalcUtil.calcMoney(order, fee, 10, 5);
        assertEquals(12.0, fee.couponFee, 1e-9);
        assertEquals(59.0, fee.orderShouldPay, 1e-9);

        order.coupon = coupon(2, 0, 40);
        fee.minestMoney = 30;
        // The 40 deduction is cut to 25, the amount that leaves exactly the 30 minimum.
        CalcUtil.calcMoney(order, fee, 0, 0);
        assertEquals(25.0, fee.couponFee, 1e-9);
        assertEquals(30.0, fee.orderShouldPay, 1e-9);

        order.prepay = 40;
        // Prepay is taken off after the minimum is applied, so 30 - 40 gives -10.
        CalcUtil.calcMoney(order, fee, 0, 0);
        assertEquals(-10.0, fee.orderShouldPay, 1e-9);
    }

    @Test
    public void stoppedMeterAddsTheParkingAfterTheCouponAndASettledOrderStays() {
        DJOrder order = order(50, 1, 5, 0);
        order.isStopTable = true;
        order.coupon = coupon(2, 0, 10);
        order.prepay = 20;
        DymOrder fee = new DymOrder();
        CalcUtil.calcMoney(order, fee, 3, 4);
        assertEquals(52.0, fee.orderShouldPay, 1e-9);

        // From status 30, calcMoney returns the same object with orderShouldPay untouched.
        order.orderStatus = 30;
        fee.orderShouldPay = 1;
        assertSame(fee, CalcUtil.calcMoney(order, fee, 3, 4));
        assertEquals(1.0, fee.orderShouldPay, 1e-9);
    }

    @Test
    public void mapPointsArePixelsOfTheLevelsMap() {
        // The level-1 map is 512 pixels across, so 0,0 lands on its middle pixel, 256.
        IPoint centre = CalcUtil.lonlat2Geo(0, 0, 1);
        assertEquals(256, centre.x);
        assertEquals(256, centre.y);
        // Both values lie past the map's edges. The pixels show the first argument on the y axis,
        // clamped to 0, and the second on the x axis, clamped to 511.
        IPoint corner = CalcUtil.lonlat2Geo(89, 190, 1);
        assertEquals(511, corner.x);
        assertEquals(0, corner.y);
    }
}
