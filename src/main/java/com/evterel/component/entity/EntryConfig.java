/*
 * Entry tariff of a fence, made of a free amount and a fee, both whole numbers.
 */
package com.evterel.component.entity;

public class EntryConfig {
    public int free;
    public int fee;
}
