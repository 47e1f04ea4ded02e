/*
 * Reports a rebinding count and the passenger call number on top of EmResult.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

public class ChangeChannel extends EmResult {
    public int code; // 换绑次数
    public String privacy_phone; // 乘客叫车电话
}
