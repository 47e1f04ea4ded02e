/*
 * Extends EmResult with a ConsumerInfo that Gson binds to the passengerInfo key.
 */
package com.evterel.daijia.result;

import com.evterel.component.entity.ConsumerInfo;
import com.evterel.component.result.EmResult;
import com.google.gson.annotations.SerializedName;

public class ConsumerResult extends EmResult {

    @SerializedName("passengerInfo")
    public ConsumerInfo consumerInfo;

}
