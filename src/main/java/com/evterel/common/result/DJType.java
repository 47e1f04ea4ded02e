/*
 * A plain id and name pair, the element type of DJTypeResult's businesses.
 */
package com.evterel.common.result;

public class DJType {
    public long id;
    public String name;
}
