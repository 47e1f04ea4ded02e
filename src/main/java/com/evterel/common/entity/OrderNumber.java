/*
 * Wraps a grade object that holds a single-order count.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

public class OrderNumber extends EmResult {
    public Grade grade;
    /**
     * Grade is a non-static inner class, so each instance needs an enclosing OrderNumber.
     */
    public class Grade{
        public int single_order;
    }
}
