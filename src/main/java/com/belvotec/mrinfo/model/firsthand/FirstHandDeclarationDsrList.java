/*
 * Holds one report row: the report date and the counts of persons, intentions and cheques, all
 * kept as strings. getDeclarationInnerItem in FirstHandDeclaration reads these four getters.
 */
package com.belvotec.mrinfo.model.firsthand;

public class FirstHandDeclarationDsrList {
	String report_date;
	String no_of_person;
	String no_of_intention;
	String no_of_cheque;
	
	public String getReport_date(){
		return report_date;
	}
	
	public String getNo_of_person(){
		return no_of_person;
	}
	
	public String getNo_of_intention(){
		return no_of_intention;
	}
	
	public String getNo_of_cheque(){
		return no_of_cheque;
	}
}
