/*
 * Photo entry for an order that is identified and ordered by tag alone. equals, hashCode and
 * compareTo all read only tag, so path, type and timestamp never affect set membership or sorting.
 */
package com.evterel.component.entity;

import java.io.Serializable;
import java.util.Objects;

public class CarInfo implements Serializable, Comparable<CarInfo> {
    public String path;
    public String type;
    public Long timestamp;
    public int tag;

    public CarInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CarInfo carInfo = (CarInfo) o;
        // Two entries with the same tag are equal even when their paths differ, so a HashSet keeps
        // only the first one added.
        return tag == carInfo.tag;
    }

    @Override
    public int hashCode() {
        return Objects.hash(tag);
    }

    @Override
    public int compareTo(CarInfo info) {
        // Subtraction gives ascending tag order; for example, tags 3 and 1 yield 2, so the tag 1
        // entry sorts first.
        return this.tag - info.tag;
    }
}
