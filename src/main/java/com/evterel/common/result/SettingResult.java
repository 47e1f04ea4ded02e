package com.evterel.common.result;

import com.evterel.component.result.EmResult;

public class SettingResult extends EmResult {
    /**
     * A JSON array of SubSetting.
     */
    public String appSetting;
}
