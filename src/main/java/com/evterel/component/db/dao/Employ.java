package com.evterel.component.db.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in driver's profile, one row in t_driverinfo keyed by the driver id. The login reply
 * is parsed into this class with Gson; the four privilege and audit fields take the keys EmployUp
 * uses for the same values.
 */
@Entity(tableName = "t_driverinfo")
public class Employ {

    @PrimaryKey
    public long id;

    public String status;
    public String real_name;
    public long company_id;
    public String phone;
    public String child_type;
    public String user_name;
    public String password;
    public String name;
    public String sex;
    public String company_name;
    public String company_short_name;
    public String portrait_path;
    public double balance;
    public String service_type;
    public String bank_name;
    public String bank_card_no;
    public String cash_person_name;
    public double score;
    public String company_phone;
    public String app_key;
    public String device_no;
    public int privilege_type;
    public int privilege_nums;
    public int switch_privilege;
    public float non_present_balance;
    public String introducer;
    public int shop_score;
    public int exp;
    public int exp_strip;
    public int next_exp;
    public String next_lv_name;
    public int driver_type;
    public long grade;
    public String level_name;
    public String qr_code;
    @SerializedName("privilege_end_date")
    public long youxiangEnd;
    @SerializedName("privilege_start_date")
    public long youxiangStart;
    @SerializedName("is_privilege")
    public int isYouxiang;
    @SerializedName("audit_type")
    public int auditType;
    public long lv;
    public String lv_name;
    public String lv_icon;
    public int lv_no;

    /**
     * Why the car was rejected; not stored, so a row read back has "" (EmployUp takes it as a
     * non-null string).
     */
    @Ignore
    public String reject = "";
}
