/*
 * Wraps a list of NewsCategory objects in the public field category.
 */
package com.belvotec.mrinfo.model.news;

import java.util.List;

public class NewsCategoryData {
	public List<NewsCategory> category;
}
