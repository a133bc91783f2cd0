/*
 * Read state for one criteria: its id, unread count and last read time.
 */
package com.belvotec.mrinfo.model.notification;

public class CriteriaData {
	String id;
	long last_read_date;
	int unread_count;

	public String getId() {
		return id;
	}

	/**
	 * Returns the stored value times 1000 in long arithmetic, e.g. 1700 becomes 1700000.
	 */
	public long getLastReadDate() {
		return last_read_date * 1000;
	}

	public int getUnreadCount() {
		return unread_count;
	}
}
