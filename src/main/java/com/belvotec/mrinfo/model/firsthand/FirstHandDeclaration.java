/*
 * Holds a declaration: darList rows of FirstHandDeclarationDarList, a remark, a set of label
 * strings, and the employee, company licence and current-date values. The two item builders pair
 * each label with its value as an Item, and every pair passes through addToList, which drops pairs
 * with no text on either side. getDeclarationInnerItem takes its values from a caller-supplied row
 * list rather than from darList.
 */
package com.belvotec.mrinfo.model.firsthand;

import java.util.ArrayList;
import java.util.List;

public class FirstHandDeclaration {
	List <FirstHandDeclarationDarList> darList;
	String remark;
	String table_desc_label;
	String report_date_label;
	String num_person_label;
	String num_intention_label;
	String num_cheque_label;
	String sale_date_label;
	String employee;
	String employee_label;
	String company_license_no;
	String company_license_label;
	String curr_date;
	String curr_date_label;
	
	public List <FirstHandDeclarationDarList> getDarList(){
		return darList;	
	}
	
	public String getRemark(){
		return remark;
	}
	
	public String getTable_desc_label(){
		return table_desc_label;
	}
	
	public String getReport_date_label() {
		return report_date_label;
	}
	
	public String getNum_person_label() {
		return num_person_label;
	}
	
	public String getNum_intention_label() {
		return num_intention_label;
	}
	
	public String getNum_cheque_label() {
		return num_cheque_label;
	}
	
	public String getSale_date_label() {
		return sale_date_label;
	}
	
	
	public String getEmployee(){
		return employee;
	}
	
	public String getEmployee_label() {
		return employee_label;
	}
	
	public String getCompany_license_no(){
		return company_license_no;
	}
	
	public String getCompany_license_label() {
		return company_license_label;
	}
	
	public String getCurr_date(){
		return curr_date;
	}
	
	public String getCurr_date_label() {
		return curr_date_label;
	}
	
	// Adds the pair unless both key and value are null or empty
	private void addToList(List <Item> list, String key, String value) {
		// Keeps the pair if either side has text, so a label with a null value still yields an
		// Item whose value is null.
		if ((key != null && !key.isEmpty()) || (value != null && !value.isEmpty())) {
			list.add(new Item(key, value));
		}
	}
	
	/**
	 * Builds the footer in a fixed order: employee, company licence, current date. For example,
	 * with employee_label null and employee "", that pair is dropped and the list holds two items.
	 * Each call returns a new list.
	 */
	public ArrayList <Item> getFooterDeclarationItemList() {
		ArrayList <Item> ret = new ArrayList<FirstHandDeclaration.Item>();
		addToList(ret, getEmployee_label(), getEmployee());
		addToList(ret, getCompany_license_label(), getCompany_license_no());
		addToList(ret, getCurr_date_label(), getCurr_date());
		return ret;
	}
	
	/**
	 * Reads list.get(index) four times, for report date, persons, intentions and cheques in that
	 * order. An index outside the list throws IndexOutOfBoundsException, and a null list or null
	 * element throws on first use.
	 */
	public ArrayList <Item> getDeclarationInnerItem(List <FirstHandDeclarationDsrList> list, int index) {
		ArrayList <Item> ret = new ArrayList<FirstHandDeclaration.Item>();
		addToList(ret, getReport_date_label(), list.get(index).getReport_date());
		addToList(ret, getNum_person_label(), list.get(index).getNo_of_person());
		addToList(ret, getNum_intention_label(), list.get(index).getNo_of_intention());
		addToList(ret, getNum_cheque_label(), list.get(index).getNo_of_cheque());
		return ret;
	}
	
	/**
	 * Item is a non-static inner class, so each Item belongs to a FirstHandDeclaration instance;
	 * code outside this class must create one with outer.new Item(key, value).
	 */
	public class Item {
		public String key;
		public String value;
		
		public Item(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
