package com.evterel.component.entity;

/**
 * One entry of SettingResult.appSetting, a JSON array: the business it applies to ("daijia") and
 * its own settings as a JSON string, parsed again by the caller.
 */
public class SubSetting {

    public String businessType;

    public String subJson;
}
