/*
 * Article text published by a company, together with that company's logo, website and phone. Each
 * field is bound to an explicit JSON key, so renaming a Java field does not change the wire
 * format.
 */
package com.evterel.component.entity;

import com.google.gson.annotations.SerializedName;

public class Article {

    @SerializedName("id")
    public long id;

    @SerializedName("company_id")
    public long companyId;

    @SerializedName("contents")
    public String contents;

    @SerializedName("company_logo")
    public String logo;

    @SerializedName("company_web_address")
    public String url;

    @SerializedName("company_phone")
    public String phone;
}
