package com.evterel.component.result;

/**
 * The article an about-us reply carries: the same fields as the entity's Article.
 */
public class Article extends com.evterel.component.entity.Article {
}
