/*
 * Fare scheme with a display name, point and charge type, plus a list of time-windowed ChargeRule
 * entries whose fences carry the actual fees.
 */
package com.evterel.component.entity;

import java.io.Serializable;
import java.util.List;

public class Charge implements Serializable {

    /**
     * name : 设计
     * point : 6
     * rules : [{"start_time":1546272343000,"end_time":1546790743000,"fences":[{"start_fee":5,"min_fee":5,"free_distance":5,"remark":"无位置","layouts":[{"lng":121.202964,"lat":31.195886},{"lng":121.699652,"lat":31.492485},{"lng":121.744454,"lat":31.147396},{"lng":121.186064,"lat":31.051151}],"distance_configs":[{"fee":5,"end":5,"start":0}]}]}]
     * charge_type : 2
     * is_fence : false
     */

    public String name;
    public Integer point;
    public Integer charge_type;
    /**
     * This field is primitive, so an unset value reads as false, while the Integer fields above
     * read as null when unset.
     */
    public boolean is_fence;
    public List<ChargeRule> rules;
}
