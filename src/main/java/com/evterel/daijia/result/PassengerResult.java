/*
 * Extends EmResult with one public Passenger field named passenger.
 */
package com.evterel.daijia.result;

import com.evterel.component.entity.Passenger;
import com.evterel.component.result.EmResult;

public class PassengerResult extends EmResult {

    public Passenger passenger;
}
