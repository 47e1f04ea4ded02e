/*
 * Adds a single link string to the shared result fields.
 */
package com.evterel.personal.result;

import com.evterel.component.result.EmResult;

/**
 * 返回充值链接的实体类
 */
public class RechargeLink extends EmResult {

    public String link;
}
