/*
 * Plain news record whose public fields nest author, content, category, photo and post date-time
 * objects.
 */
package com.belvotec.mrinfo.model.news;

public class News {
	public String id;
	public String title;
	public NewsAuthor author;
	public NewsContent content;
	public NewsCategory category;
	public NewsPhotoDataObject photos;
	public NewsDateTime post_datetime;
}
