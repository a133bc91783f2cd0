/*
 * Groups a sale date with its list of FirstHandDeclarationDsrList report rows.
 */
package com.belvotec.mrinfo.model.firsthand;

import java.util.List;

public class FirstHandDeclarationDarList {
	String sale_date;
	List <FirstHandDeclarationDsrList> dsrList;
	
	public List <FirstHandDeclarationDsrList> getDsrList(){
		return dsrList;
	}
	
	public String getSale_date() {
		return sale_date;
	}
}
