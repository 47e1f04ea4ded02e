package com.evterel.component.loc;

import com.evterel.component.entity.EmLoc;

public interface LocObserver {
    /**
     * A merged fix and the metres driven since the last accepted one.
     */
    void receiveLoc(EmLoc loc, double mileage);
}
