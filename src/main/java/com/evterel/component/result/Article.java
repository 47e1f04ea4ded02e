package com.evterel.component.result;

import com.google.gson.annotations.SerializedName;

public class Article {

    @SerializedName("id")
    public long id;

    @SerializedName("company_id")
    public long companyId;

    @SerializedName("contents")
    public String contents;
}
