/*
 * Wraps a public list of Award entries, the inner level of Agent.logo_awards.
 */
package com.belvotec.mrinfo.model.agent;

import java.util.List;

public class LogoAwardData {
	public List<Award> logo_award;
}
