/*
 * Holds an author's name as a single public string field.
 */
package com.belvotec.mrinfo.model.news;

public class NewsAuthor {
	public String name;
}
