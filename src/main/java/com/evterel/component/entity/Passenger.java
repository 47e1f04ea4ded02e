/*
 * Passenger profile with phone, name, gender, company and grade; the field names are the JSON keys
 * themselves, as the grade sample shows.
 */
package com.evterel.component.entity;

public class Passenger {
    public long id;
    public String phone;
    public long company_id;
    public String company_name;
    public String name;
    public int gender;
    /**
     * grade_id : 4
     * grade_name : 普通乘客
     */

    public long grade_id;
    public String grade_name;
}
