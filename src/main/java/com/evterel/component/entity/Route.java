/*
 * Routing result holding a total duration and distance as ints and an ordered list of Steps, each
 * with a polyline string and its own duration and distance.
 */
package com.evterel.component.entity;

import java.util.List;

public class Route {
    public int duration;
    public int distance;
    public List<Step> steps;

    @Override
    public String toString() {
        // Concatenating the list calls each Step's toString, so one call prints the whole route,
        // and a null steps prints as null.
        return "Route{" +
                "duration=" + duration +
                ", distance=" + distance +
                ", steps=" + steps +
                '}';
    }

    public static class Step {
        public String polyline;
        public int duration;
        public int distance;

        @Override
        public String toString() {
            return "Step{" +
                    "polyline='" + polyline + '\'' +
                    ", duration=" + duration +
                    ", distance=" + distance +
                    '}';
        }
    }
}
