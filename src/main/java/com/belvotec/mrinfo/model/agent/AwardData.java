/*
 * Wraps a public list of Award entries, the inner level of Agent.awards.
 */
package com.belvotec.mrinfo.model.agent;

import java.util.List;

public class AwardData {
	public List<Award> award;
}
