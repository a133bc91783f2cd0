/*
 * Notification response carrying the inherited error code plus a list of criteria strings.
 */
package com.belvotec.mrinfo.model.notification;

import java.util.List;

public class CriteriaListResponseData extends NotificationCloudResponse {
	List<String> criterias;

	public List<String> getCriterias() {
		return criterias;
	}
}
