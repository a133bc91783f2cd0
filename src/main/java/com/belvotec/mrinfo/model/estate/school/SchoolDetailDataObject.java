/*
 * Wraps a single School in a public field named school.
 */
package com.belvotec.mrinfo.model.estate.school;

public class SchoolDetailDataObject {
	public School school;
}
