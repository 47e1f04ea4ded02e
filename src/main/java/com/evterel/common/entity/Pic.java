package com.evterel.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of a Qiniu form upload.
 */
public class Pic {
    @SerializedName("hash")
    public String hashCode;
    public String key;
}
