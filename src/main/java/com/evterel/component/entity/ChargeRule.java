/*
 * One time-windowed rule of a Charge, with fences listing the fee zones for that window. The
 * sample bounds are 518400000 apart, which is six days if read as milliseconds.
 */
package com.evterel.component.entity;

import java.io.Serializable;
import java.util.List;

public class ChargeRule implements Serializable {

    /**
     * start_time : 1546272343000
     * end_time : 1546790743000
     * fences : [{"start_fee":5,"min_fee":5,"free_distance":5,"remark":"无位置","layouts":[{"lng":121.202964,"lat":31.195886},{"lng":121.699652,"lat":31.492485},{"lng":121.744454,"lat":31.147396},{"lng":121.186064,"lat":31.051151}],"distance_configs":[{"fee":5,"end":5,"start":0}]}]
     */
    public long start_time;
    public long end_time;
    public List<Fence> fences;
}
