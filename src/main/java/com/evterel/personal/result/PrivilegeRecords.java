/*
 * Response model holding a list of privilege records and an integer total. Each record is an order
 * number with an integer creation value.
 */
package com.evterel.personal.result;

import com.evterel.component.result.EmResult;

import java.util.List;

public class PrivilegeRecords extends EmResult {
    public List<PrivilegeRecord> privilege_records;
    public int total;

    //拥有特权日期
    public static class PrivilegeRecord {
        public String order_no;
        public int created;
    }
}
