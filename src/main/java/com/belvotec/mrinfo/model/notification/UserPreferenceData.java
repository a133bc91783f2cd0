/*
 * Notification response adding two integer values, one for unread criteria and one for unread
 * stock, to the inherited error code.
 */
package com.belvotec.mrinfo.model.notification;

public class UserPreferenceData extends NotificationCloudResponse {
	int has_unead_criteria;
	int has_unead_stock;

	public int getHas_unread_criteria() {
		return has_unead_criteria;
	}

	public int getHas_unread_stock() {
		return has_unead_stock;
	}
}
