/*
 * Like AgentData, wraps a list of Agent records, here read through getAgent.
 */
package com.belvotec.mrinfo.model.agent;

import java.util.List;

public class AgentDetailData {
	List<Agent> agent;
	
	public List<Agent> getAgent() {
		return agent;
	}
}
