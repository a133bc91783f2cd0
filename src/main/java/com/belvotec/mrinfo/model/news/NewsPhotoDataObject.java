/*
 * Wraps the list of NewsPhoto entries that News exposes as photos.
 */
package com.belvotec.mrinfo.model.news;

import java.util.List;

public class NewsPhotoDataObject {
	List<NewsPhoto> photo;

	public List<NewsPhoto> getPhoto() {
		return photo;
	}
}
