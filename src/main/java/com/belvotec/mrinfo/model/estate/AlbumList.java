/*
 * Album photos with their count, which is kept as a string.
 */
package com.belvotec.mrinfo.model.estate;

import java.util.List;

public class AlbumList {
	String noOfPhoto;
	List<Photo> photo;
	
	public String getNoOfPhoto() {
		return noOfPhoto;
	}
	
	public List<Photo> getPhoto() {
		return photo;
	}
}
