/*
 * Wraps a list of Branch records under the name department, read-only.
 */
package com.belvotec.mrinfo.model.branch;

import java.util.List;

public class EstateBranchData {
	List<Branch> department;

	public List<Branch> getDepartment() {
		return department;
	}
}
