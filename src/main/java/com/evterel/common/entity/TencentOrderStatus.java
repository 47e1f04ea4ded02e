/*
 * Carries a single status string alongside the fields of EmResult.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

public class TencentOrderStatus extends EmResult {
    public String status;
}
