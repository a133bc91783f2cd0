/*
 * One paragraph of news content with id, title, text and a NewsPhoto image, all read-only.
 */
package com.belvotec.mrinfo.model.news;

public class NewsParagraph {
	String id;
	String title;
	String text;
	NewsPhoto image;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public NewsPhoto getImage() {
		return image;
	}
}
