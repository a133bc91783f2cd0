/*
 * Holds a news body as a NewsParagraphDataObject of paragraphs.
 */
package com.belvotec.mrinfo.model.news;

public class NewsContent {
	public NewsParagraphDataObject paragraphs;
}
