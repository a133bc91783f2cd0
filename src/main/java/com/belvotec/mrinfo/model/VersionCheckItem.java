/*
 * Holds a status string and a message string, read-only.
 */
package com.belvotec.mrinfo.model;

public class VersionCheckItem {
	
	String status;
	String message;
	
	public String getMessage() {
		return message;
	}
	public String getStatus() {
		return status;
	}
}
