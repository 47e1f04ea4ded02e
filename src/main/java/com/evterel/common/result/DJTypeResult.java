/*
 * Response carrying the businesses list, where each entry is a DJType with an id and a name.
 */
package com.evterel.common.result;

import com.evterel.component.result.EmResult;

import java.util.List;

public class DJTypeResult extends EmResult {
    public List<DJType> businesses;
}
