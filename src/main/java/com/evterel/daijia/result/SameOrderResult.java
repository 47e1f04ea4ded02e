/*
 * Extends EmResult with a list of GroupDrivers that Gson binds to the groupDrivers key.
 */
package com.evterel.daijia.result;

import com.evterel.component.entity.GroupDrivers;
import com.evterel.component.result.EmResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SameOrderResult extends EmResult {

    @SerializedName("groupDrivers")
    public List<GroupDrivers> groupDrivers;
}
