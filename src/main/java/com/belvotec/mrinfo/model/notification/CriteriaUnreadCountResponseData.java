/*
 * Notification response with the inherited error code plus a list of CriteriaData entries.
 */
package com.belvotec.mrinfo.model.notification;

import java.util.List;

public class CriteriaUnreadCountResponseData extends NotificationCloudResponse {
	List<CriteriaData> criteria;

	public List<CriteriaData> getCriteria() {
		return criteria;
	}
}
