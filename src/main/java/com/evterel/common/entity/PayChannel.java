/*
 * Returns the pay channel string, which Gson reads from the JSON key pay_channel through
 * SerializedName.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;
import com.google.gson.annotations.SerializedName;

public class PayChannel extends EmResult {
    @SerializedName("pay_channel")
    public String payChannel;
}
