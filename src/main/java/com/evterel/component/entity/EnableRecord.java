/*
 * Result inside the EmResult envelope that carries an on/off state and the highest sort value.
 */
package com.evterel.component.entity;

import com.evterel.component.result.EmResult;

public class EnableRecord extends EmResult {
    public boolean state;
    public int max_sort;
}
