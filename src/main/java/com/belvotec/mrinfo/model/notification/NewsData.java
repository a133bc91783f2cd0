package com.belvotec.mrinfo.model.notification;

/**
 * One message-history entry. Every value, including the external-browser flag, is kept as a
 * String.
 */
public class NewsData {
	String title;
	String id;
	String create_date;
	// field name matches the response key; flag for opening in an external browser
	String c;

	/**
	 * The fourth argument goes into the field c.
	 */
	public NewsData(String title, String id, String createDate, String externalBrowser) {
		this.title = title;
		this.id = id;
		this.create_date = createDate;
		this.c = externalBrowser;
	}

	public String getCreateDate() {
		return create_date;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the raw string. It is not converted to a boolean here.
	 */
	public String getIfExternalBrowser() {
		return c;
	}

	public String getTitle() {
		return title;
	}
}
