/*
 * Holds a public branch list and noOfRecord, a count kept as a string.
 */
package com.belvotec.mrinfo.model.branch;

import java.util.List;

public class BranchData {
	public String noOfRecord;
	public List<Branch> branch;
}
