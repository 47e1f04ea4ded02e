/*
 * Lists payment options inside an EmResult, each an alias paired with its balance.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

import java.util.List;

public class OrderPay extends EmResult {

    public List<Pays> pays;

    public static class Pays {
        public double balance;
        public String alias;
    }
}
