/*
 * Notification response whose messages are notification.NewsData entries, not the news package's
 * NewsData.
 */
package com.belvotec.mrinfo.model.notification;

import java.util.List;

public class MessageHistoryResponse extends NotificationCloudResponse {
	List<NewsData> messages;

	public List<NewsData> getMessage() {
		return messages;
	}
}
