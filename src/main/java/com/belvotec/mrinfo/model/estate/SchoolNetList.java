/*
 * Wraps a list of SchoolNet entries, returned as is by getSchoolNet.
 */
package com.belvotec.mrinfo.model.estate;

import java.util.List;

public class SchoolNetList {
	List <SchoolNet> school_net;

	/**
	 * @return the school_net
	 */
	public List<SchoolNet> getSchoolNet() {
		return school_net;
	}
}
