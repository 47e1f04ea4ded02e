/*
 * Extends EmResult with one public Article field for a response.
 */
package com.evterel.daijia.result;

import com.evterel.component.entity.Article;
import com.evterel.component.result.EmResult;

public class ArticleResult extends EmResult {

    public Article article;
}
