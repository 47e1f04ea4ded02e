/*
 * Registry of location observers; notifyObserver passes each fix and its mileage to them.
 */
package com.evterel.component.loc;

import com.evterel.component.entity.EmLoc;

public interface LocSubject {
    void addObserver(LocObserver obj);

    void deleteObserver(LocObserver obj);

    void notifyObserver(EmLoc loc, double mileage);
}
