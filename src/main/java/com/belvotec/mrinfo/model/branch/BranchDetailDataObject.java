/*
 * Pairs one Branch with its DepartmentHead, each read through a getter.
 */
package com.belvotec.mrinfo.model.branch;

public class BranchDetailDataObject {
	Branch branch;
	DepartmentHead depthead;
	
	public Branch getBranch() {
		return branch;
	}
	
	public DepartmentHead getDepthead() {
		return depthead;
	}
}
