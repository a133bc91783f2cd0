/*
 * Holds one estate price trend row as strings. The two formatted getters turn a change value whose
 * inner characters are exactly "0" into "0.0%".
 */
package com.belvotec.mrinfo.model.estate;

public class Trend {
	String dist18_id;
	String estate_price;
	String estate_change;
	String estate_net_price;
	String estate_net_change;
	String has_price_chart;
	String has_rent_chart;
	
	public String getDist18_id(){
		return dist18_id;
	}
	
	public String getEstate_price(){
		return estate_price;
	}
	
	public String getEstate_change(){
		return estate_change;
	}
	
	public String getEstate_net_price(){
		return estate_net_price;
	}
	
	public String getEstate_net_change(){
		return estate_net_change;
	}
	
	/**
	 * Drops the first and last characters and compares the rest with "0": "+0%" gives "0.0%",
	 * while "+1.5%" is returned unchanged. A null value or one shorter than two characters makes
	 * the call throw.
	 */
	public String getFormattedNetChange(){
		String net_change = getEstate_net_change();
		if(net_change.substring(1, net_change.length()-1).equals("0")){
			return "0.0%";
		}else{
			return estate_net_change;
		}
	}
	
	/**
	 * Same rule applied to estate_change instead of estate_net_change.
	 */
	public String getFormattedChange(){
		String net_change = getEstate_change();
		if(net_change.substring(1, net_change.length()-1).equals("0")){
			return "0.0%";
		}else{
			return estate_change;
		}
	}
	
	public String getHas_price_chart(){
		return has_price_chart;
	}
	
	public String getHas_rent_chart(){
		return has_rent_chart;
	}
}
