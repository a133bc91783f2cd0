/*
 * Wraps a public list of Agent records, null until assigned.
 */
package com.belvotec.mrinfo.model.agent;

import java.util.List;

public class AgentData {
	public List<Agent> agent;
}
