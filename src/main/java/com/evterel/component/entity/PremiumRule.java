/*
 * Premium rule delivered with an order result in DJOrderResult, with a mode, a coefficient and a
 * cap.
 */
package com.evterel.component.entity;

public class PremiumRule {
    public int mode;  //计算规则
    public double amount; //溢价系数
    public double max_amount; //封顶金额
}
