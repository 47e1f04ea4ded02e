/*
 * Prices an order and projects coordinates onto map pixels. calcMoney adds the surge premium from
 * getPremiumMoney to the fare and highway fee, subtracts an enterprise deduction or coupon bounded
 * by the record's minestMoney, and writes the figures into the DymOrder it returns. canCouponMoney
 * gives the base that discount coupons and percentage premiums are taken from. lonlat2Geo turns
 * latitude and longitude into Web Mercator pixel coordinates for a zoom level, using clip on
 * inputs and outputs.
 */
package com.evterel.daijia.util;

import com.autonavi.amap.mapcore.IPoint;
import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.entity.DJOrder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CalcUtil {

    public static final int EARTHRADIUSINMETERS = 6378137;
    /**
     * Twice pi times the radius, so 6378137 m gives about 40075016.69 m.
     */
    public static final double EarthCircumferenceInMeters = 4.007501668557849E07;// Meters
    public static final int PIXELSPERTILE = 256;// this is a convention

    /**
     * Latitude limits at which a Web Mercator map becomes square; inputs outside them are clamped.
     */
    public static final double MINLATITUDE = -85.0511287798;
    public static final double MAXLATITUDE = 85.0511287798;
    public static final double MINLONGITUDE = -180.0;
    public static final double MAXLONGITUDE = 180.0;

    /**
     * Status 30 returns the record untouched; otherwise its fee fields are overwritten and
     * orderShouldPay rebuilt. couponFee is only set when a coupon is present, so without one the
     * record's earlier value is used.
     */
    public static DymOrder calcMoney(DJOrder djOrder, DymOrder dymOrder, double extraFee, double paymentFee) {//extraFee高速费。paymentFee停车费

        DecimalFormat df = new DecimalFormat("#0.0");
        df.setRoundingMode(RoundingMode.HALF_UP);

        if (djOrder.orderStatus == 30) {
            return dymOrder;
        } else {
            double premium = getPremiumMoney(djOrder, canCouponMoney(djOrder, extraFee));//基础费用里的峰动费用

            dymOrder.orderShouldPay = djOrder.realPay + premium + extraFee;//应该支付的金额
            if (djOrder.isStopTable) {
                dymOrder.extraFee = extraFee;
                dymOrder.paymentFee = paymentFee;
                dymOrder.prepay = djOrder.prepay;

                if (djOrder.coupon != null) {
                    if (djOrder.qiyeDikou > 0) {//说明做的企业抵扣
                        dymOrder.couponFee = djOrder.qiyeDikou;
                        // Caps the deduction so the payable stays at minestMoney: gross 35,
                        // minimum 30, deduction 10 gives couponFee 5; a gross already under the
                        // minimum gives 0.
                        if (dymOrder.orderShouldPay - djOrder.qiyeDikou < dymOrder.minestMoney) {//如果低于最小金额我们只抵扣这么多
                            dymOrder.couponFee = (djOrder.realPay + premium + extraFee) - dymOrder.minestMoney;
                            if (dymOrder.couponFee < 0) {
                                dymOrder.couponFee = 0;
                            }
                        }
                    } else {
                        if (djOrder.coupon.couponType == 2) {//现金抵用卷
                            if (djOrder.coupon.deduction > 0) {//特殊处理一下
                                dymOrder.couponFee = djOrder.coupon.deduction;
                            } else {
                                dymOrder.couponFee = djOrder.coupon.deductible;
                            }
                        } else if (djOrder.coupon.couponType == 1) {//折扣
                            // Discount is the percent still paid: base 60 with discount 80 gives
                            // 60 × 20 / 100 = 12.0 off.
                            dymOrder.couponFee = Double.parseDouble(df.format((canCouponMoney(djOrder, extraFee)) * (100 - djOrder.coupon.discount) / 100));
                        }

                        if (dymOrder.orderShouldPay - dymOrder.couponFee < dymOrder.minestMoney) {//如果最后价格已经低于最低金额，依然要收取
                            dymOrder.couponFee = (djOrder.realPay + premium + extraFee) - dymOrder.minestMoney;
                            if (dymOrder.couponFee < 0) {
                                dymOrder.couponFee = 0;
                            }
                        }
                    }
                }

                // In this path prepay is stored but not subtracted, and premiumAmount is set only
                // here.
                dymOrder.orderShouldPay -= dymOrder.couponFee;
                dymOrder.orderShouldPay += paymentFee;
                dymOrder.premiumAmount = (float) premium;
                return dymOrder;
            }
            dymOrder.extraFee = extraFee;
            dymOrder.paymentFee = paymentFee;
            dymOrder.prepay = djOrder.prepay;

            if (djOrder.coupon != null) {
                if (djOrder.qiyeDikou > 0) {//说明做的企业抵扣
                    dymOrder.couponFee = djOrder.qiyeDikou;
                } else {
                    if (djOrder.coupon.couponType == 2) {//现金抵用卷
                        if (djOrder.coupon.deduction > 0) {//特殊处理一下
                            dymOrder.couponFee = djOrder.coupon.deduction;
                        } else {
                            dymOrder.couponFee = djOrder.coupon.deductible;
                        }
                    } else if (djOrder.coupon.couponType == 1) {//折扣
                        dymOrder.couponFee = Double.parseDouble(df.format((canCouponMoney(djOrder, extraFee)) * (100 - djOrder.coupon.discount) / 100));
                    }
                }
                if (djOrder.realPay + premium + extraFee - dymOrder.couponFee < dymOrder.minestMoney) {//如果最后价格已经低于最低金额，依然要收取
                    dymOrder.couponFee = (djOrder.realPay + premium + extraFee) - dymOrder.minestMoney;
                    if (dymOrder.couponFee < 0) {
                        dymOrder.couponFee = 0;
                    }
                }
            }

            // Net from base, coupon, the record's own qiyeDikou and premium: base 60, coupon 12,
            // qiyeDikou 0, premium 5 gives 53.0.
            double limiteMoney = Double.parseDouble(df.format(canCouponMoney(djOrder, extraFee) - dymOrder.couponFee - dymOrder.qiyeDikou + getPremiumMoney(djOrder, canCouponMoney(djOrder, extraFee))));

            if (limiteMoney < 0) {
                limiteMoney = 0;
            }

            // This floor comes last, so minestMoney overrides the zero floor when larger.
            if (limiteMoney < dymOrder.minestMoney) {
                limiteMoney = dymOrder.minestMoney;
            }

            // Parking is added and prepay removed: 53 + 5 − 20 gives 38.0, which can fall below
            // the minimum or zero.
            dymOrder.orderShouldPay = Double.parseDouble(df.format((limiteMoney + paymentFee - dymOrder.prepay)));
        }

        return dymOrder;
    }

    /**
     * Fare plus highway fee; a null order gives 0 and ignores extraFee.
     */
    public static double canCouponMoney(DJOrder djOrder, double extraFee) {
        if (djOrder == null) {
            return 0;
        }
        return djOrder.realPay + extraFee;
    }

    /**
     * Mode 1 uses amount as a fixed sum; mode 2 takes amount percent of the base, rounded to one
     * decimal and capped by a positive max_amount; other modes or a null order give 0. Base 60,
     * amount 10 gives 6.0, cut to 5 when max_amount is 5.
     */
    public static double getPremiumMoney(DJOrder djOrder, double canCouponMoney) {//峰动费用
        if (djOrder == null) {
            return 0;
        }
        double premiumMoney = 0.0d;
        DecimalFormat df = new DecimalFormat("#0.0");
        df.setRoundingMode(RoundingMode.HALF_UP);

        if (1 == djOrder.mode) {//固定金额
            premiumMoney = djOrder.amount;
        } else if (2 == djOrder.mode) {//按比例
            premiumMoney = Double.parseDouble(df.format(canCouponMoney * djOrder.amount / 100));
            if (djOrder.max_amount > 0) {
                if (premiumMoney > djOrder.max_amount) {
                    premiumMoney = djOrder.max_amount;
                }
            }
        }
        return premiumMoney;
    }

    /**
     * Pixels on a square map 256 shifted left by level wide, with north at y 0.
     */
    public static IPoint lonlat2Geo(double latitude, double longitude, int level) {

        IPoint point = new IPoint();
        latitude = clip(latitude, MINLATITUDE, MAXLATITUDE) * Math.PI / 180;
        longitude = clip(longitude, MINLONGITUDE, MAXLONGITUDE) * Math.PI / 180;

        double sinLatitude = Math.sin(latitude);
        // Mercator northing in meters, zero at the equator and growing northward.
        double y = Math.log((1 + sinLatitude) / (1 - sinLatitude)) * (EARTHRADIUSINMETERS / 2);

        long mapSize = (long) PIXELSPERTILE << level;

        double groundResolution = EarthCircumferenceInMeters / mapSize;
        // Half the circumference is added so longitude −180 maps to 0, and 0.5 makes the int cast
        // round to nearest: longitude 0 at level 0 gives 128.
        point.x = (int) clip((longitude * EARTHRADIUSINMETERS + EarthCircumferenceInMeters / 2.0) / groundResolution + 0.5, 0, mapSize - 1);
        // Northing is subtracted so north is up; the long cast drops fractional meters before
        // scaling.
        point.y = (int) clip((long) (EarthCircumferenceInMeters / 2.0 - y) / groundResolution + 0.5, 0, mapSize - 1);
        return point;
    }

    /**
     * Clamps n into the range; clip(90, MINLATITUDE, MAXLATITUDE) returns 85.0511287798.
     */
    public static double clip(double n, double minValue, double maxValue) {
        return Math.min(Math.max(n, minValue), maxValue);
    }
}
