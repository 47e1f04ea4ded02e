/*
 * Answer of getArticle: the usual code and message, plus the article.
 */
package com.evterel.component.result;

public class ArticleResult extends EmResult {
    public Article article;
}
