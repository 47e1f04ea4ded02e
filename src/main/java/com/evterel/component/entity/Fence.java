/*
 * Fee zone of a ChargeRule: a polygon of layouts points, plus the start, minimum and distance-band
 * fees and the tariff objects for driver time, remote travel, waiting, premium, return, free
 * allowances and entry. The sample zone is a four-corner polygon with one distance band.
 */
package com.evterel.component.entity;

import java.util.List;

public class Fence {

    /**
     * driver_time_config : {"free":0,"fee":1,"unit":1}
     * remote_config : {"start":100,"fee":5,"unit":10}
     * start_fee : 10
     * min_fee : 5
     * wait_time_config : {"free":1,"min_fee":5,"fee":5,"unit":10}
     * free_distance : 5
     * premium_config : {"open":true,"ratio":0.3,"model":1,"fee":1}
     * return_config : {"free":0,"fee":0,"ratio":0,"model":1}
     * remark : 无位置
     * layouts : [{"lng":121.202964,"lat":31.195886},{"lng":121.699652,"lat":31.492485},{"lng":121.744454,"lat":31.147396},{"lng":121.186064,"lat":31.051151}]
     * distance_configs : [{"fee":5,"end":5,"start":0}]
     */

    public DriverTimeFeeConfig driver_time_config;
    public RemoteFeeConfig remote_config;
    public WaitTimeFeeConfig wait_time_config;
    public int start_fee;
    public int min_fee;
    public int free_distance;
    public PremiumConfig premium_config;
    public ReturnConfig return_config;
    /**
     * The field named free holds a FreeConfig object, unlike the int free fields inside the other
     * tariff types.
     */
    public FreeConfig free;
    public String remark;
    public EntryConfig entry_config;
    /**
     * Polygon vertices given as lng/lat Points.
     */
    public List<Point> layouts;

    /**
     * Bands ordered by range; the sample has one band from 0 to 5 at fee 5.
     */
    public List<DistanceFeeConfig> distance_configs;
}
