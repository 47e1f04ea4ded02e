package com.evterel.common.result;

import com.evterel.component.result.EmResult;

/**
 * Any of the codes may be blank; code 100004 means ordering from the work card is off.
 */
public class QrResult extends EmResult {
    public String quickpass_qr_code;
    public String tencent_qr_code;
    public String qr_code;
}
