package com.evterel.component.result;

public class YinsiResult extends EmResult {
    /**
     * The policy as an html body.
     */
    public String privacy_content;
}
