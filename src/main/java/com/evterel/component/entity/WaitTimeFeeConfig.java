package com.evterel.component.entity;

import java.io.Serializable;

/**
 * Gson ignores field order; calc_unit holds one of the three codes listed above.
 */
public class WaitTimeFeeConfig implements Serializable {
    /**
     * free : 1
     * min_fee : 5
     * fee : 5
     * unit : 10
     * 1 按等待时间计费 * 2 按里程定价 * 3 按等待次数计费
     */
    public int calc_unit;
    public int free;
    public int min_fee;
    public int fee;
    public int unit;

}
