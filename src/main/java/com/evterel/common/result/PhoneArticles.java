/*
 * Response listing phone_brand_articles entries, each holding only an id and a title, with no
 * content.
 */
package com.evterel.common.result;

import com.evterel.component.result.EmResult;

import java.util.List;

public class PhoneArticles extends EmResult {

    public List<childList> phone_brand_articles;

    public static class childList {
        public long id;
        public String title;
    }
}
