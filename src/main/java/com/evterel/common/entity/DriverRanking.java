/*
 * Holds a driver ranking page: the ranked entries, the caller's own entry and a total count. The
 * list entries and self_rank share the Rank shape.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

import java.util.List;

public class DriverRanking extends EmResult {
    public List<Rank> rank;
    public Rank self_rank;
    public int total;


    public static class Rank {
        public int rank;
        public double id;
        public String icon;
        public String name;
        public double score;
    }
}
