/*
 * Response whose only field of its own is the string wechat_qr_code.
 */
package com.evterel.common.result;

import com.evterel.component.result.EmResult;

public class WxDriverCode extends EmResult {
    public String wechat_qr_code;
}
