/*
 * Describes one news photo with an id, a URL and header and footer captions; getCaption picks one
 * caption to display and getUrl trims the URL.
 */
package com.belvotec.mrinfo.model.news;

public class NewsPhoto {
	String id;
	String url;
	String caption_header;
	String caption_footer;
	
	/**
	 * Footer takes priority over header; a null or empty field is skipped, and when both are, the
	 * result is an empty string, never null.
	 */
	public String getCaption() {
		String caption = "";
		if (caption_footer != null && !caption_footer.isEmpty())
			caption = caption_footer;
		else if (caption_header != null && !caption_header.isEmpty())
			caption = caption_header;
		
		return caption;
	}

	public String getCaption_footer() {
		return caption_footer;
	}

	public String getCaption_header() {
		return caption_header;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url.trim();
	}

}
