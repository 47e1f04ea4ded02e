/*
 * Response holding the list of booked orders, each a BookData with its id, status, book time,
 * addresses, distance and c_name.
 */
package com.evterel.common.result;

import com.evterel.component.result.EmResult;

import java.util.List;

public class BookOrder extends EmResult {

    public List<BookData> book_order;

    public static class BookData {
        public long id;
        public int orderStatus;
        /**
         * Seconds.
         */
        public long book_time;
        public String book_address;
        public String destination;
        /**
         * Km from the driver.
         */
        public double distance;
        public String c_name;

        /**
         * Defaults to false; nothing in this class sets it or the two strings after it.
         */
        public boolean isRunningBookOrder;
        public String realTime;
        public String dinstanceStr;
    }
}
