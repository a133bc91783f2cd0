/*
 * Wraps the list of NewsParagraph entries that NewsContent holds.
 */
package com.belvotec.mrinfo.model.news;

import java.util.List;

public class NewsParagraphDataObject {
	public List<NewsParagraph> paragraph;
}
