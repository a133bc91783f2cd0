/*
 * Keeps a post's date and time as two separate strings.
 */
package com.belvotec.mrinfo.model.news;

public class NewsDateTime {
	public String date;
	public String time;
}
