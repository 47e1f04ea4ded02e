/*
 * Response carrying one phone_brand_article as a Detail with its title and content text.
 */
package com.evterel.common.result;

import com.evterel.component.result.EmResult;

public class PhoneBrandArticle extends EmResult {

    public Detail phone_brand_article;

    public static class Detail {
        public String title;
        public String content;
    }
}
