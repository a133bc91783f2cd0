/*
 * Wraps a list of Logo entries, read through getLogo.
 */
package com.belvotec.mrinfo.model.estate;

import java.util.List;

public class LogoList {
	List<Logo> logo;

	public List<Logo> getLogo() {
		return logo;
	}
}
