/*
 * Exposes a public, initially null list of Branch records named department.
 */
package com.belvotec.mrinfo.model.branch;

import java.util.List;

public class NearestBranchData {
	public List<Branch> department;
}
