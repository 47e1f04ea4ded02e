/*
 * Nested fare layout in which each Times entry pairs a list of fee Rules with a polygon of Layouts
 * points. The field names equal the capitalized keys in the sample JSON, so renaming them would
 * break name-based JSON mapping.
 */
package com.evterel.component.entity;

import java.util.List;

public class Charge2 {
    /**
     * Times : [{"Rules":[{"Start":{"Fee":10}}],"Layouts":[{"lng":113.889831,"lat":22.584193},{"lng":113.890898,"lat":22.577625},{"lng":113.897975,"lat":22.578501},{"lng":113.896517,"lat":22.58289}]}]
     */

    public List<Times> Times;

    /**
     * The fields Rules and Layouts share their names with their nested types, so a declaration
     * names the type while an expression names the field.
     */
    public static class Times {
        /**
         * Rules : [{"Start":{"Fee":10}}]
         * Layouts : [{"lng":113.889831,"lat":22.584193},{"lng":113.890898,"lat":22.577625},{"lng":113.897975,"lat":22.578501},{"lng":113.896517,"lat":22.58289}]
         */

        public List<Rules> Rules;
        public List<Layouts> Layouts;

        public static class Rules {
            /**
             * Start : {"Fee":10}
             */
            public Start Start;

            /**
             * Fee is an int, so only whole amounts fit here.
             */
            public static class Start {
                /**
                 * Fee : 10
                 */
                public int Fee;
            }
        }

        /**
         * Each point gives lng before lat, as in the sample's four-corner polygon.
         */
        public static class Layouts {
            /**
             * lng : 113.889831
             * lat : 22.584193
             */
            public double lng;
            public double lat;
        }
    }
}
