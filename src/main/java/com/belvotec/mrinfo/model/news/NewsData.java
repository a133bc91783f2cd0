/*
 * Wraps a list of News items in a public field named news.
 */
package com.belvotec.mrinfo.model.news;

import java.util.List;

public class NewsData {
	public List<News> news;
}
