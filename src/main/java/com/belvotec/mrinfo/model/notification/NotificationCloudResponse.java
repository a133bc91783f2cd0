/*
 * Base for notification responses, holding the integer error code each subclass inherits.
 */
package com.belvotec.mrinfo.model.notification;

public class NotificationCloudResponse {
	int error;

	public int getError() {
		return error;
	}
}
