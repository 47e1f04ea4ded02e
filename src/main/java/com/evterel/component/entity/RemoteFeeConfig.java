/*
 * Remote-travel tariff of a fence, with fee, start threshold, unit and calculation unit as
 * integers.
 */
package com.evterel.component.entity;

import java.io.Serializable;

public class RemoteFeeConfig implements Serializable {
    public int fee;
    public int start;
    public int unit;
    public int calc_unit;
}
