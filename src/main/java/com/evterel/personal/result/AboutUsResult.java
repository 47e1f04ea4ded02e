/*
 * Response model that adds one article to the shared result fields.
 */
package com.evterel.personal.result;

import com.evterel.component.result.Article;
import com.evterel.component.result.EmResult;

public class AboutUsResult extends EmResult {

    public Article article;

}
