/*
 * Carries only the privacy phone number on top of EmResult.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

public class PrivacyPhone extends EmResult {
    public String privacy_phone; // 隐私手机号
}
