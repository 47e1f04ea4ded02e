/*
 * Returns the real and privacy phone numbers, whether a call was made, and which number type
 * applies.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

public class MyPhone extends EmResult {
    public String privacy_phone;
    public String phone;
    public boolean called;
    public int type;    // 0 代表司机手机号 1 录入手机号 2 隐私手机号
}
