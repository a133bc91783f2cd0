/*
 * Holds a public list of schools; the three constants give the school type codes PS, KG and SS.
 */
package com.belvotec.mrinfo.model.estate.school;

import java.util.List;

public class SchoolData {
	
	public static final String TYPE_SCHOOL_PS = "PS";
	public static final String TYPE_SCHOOL_KG = "KG";
	public static final String TYPE_SCHOOL_SS = "SS";
	
	public List <School> school;
}
