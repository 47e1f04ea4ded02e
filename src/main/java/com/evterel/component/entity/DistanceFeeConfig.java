/*
 * One distance band of a fence tariff; the sample charges fee 5 for the band from 0 to 5, with
 * unit and calc_unit selecting the measure.
 */
package com.evterel.component.entity;

import java.io.Serializable;

public class DistanceFeeConfig implements Serializable {
    /**
     * fee : 5
     * end : 5
     * start : 0
     * 1 按公里计费
     * 2 按海里计费
     */

    public int fee;
    public int end;
    public int start;
    public int unit;
    public int calc_unit;//按公里数/海里数计费
}
