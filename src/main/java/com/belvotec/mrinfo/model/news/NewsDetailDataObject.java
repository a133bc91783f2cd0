/*
 * Wraps exactly one News item, where NewsData holds a list.
 */
package com.belvotec.mrinfo.model.news;

public class NewsDetailDataObject {
	public News news;
}
