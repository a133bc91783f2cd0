/*
 * A label and value pair, each read through its own getter.
 */
package com.belvotec.mrinfo.model.estate.school;

public class Info {
	String label;
	String value;
	
	public String getLabel(){
		return label;
	}
	
	public String getValue(){
		return value;
	}
}
