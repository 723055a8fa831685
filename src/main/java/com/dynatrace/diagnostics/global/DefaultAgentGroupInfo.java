/*
 * Collects source infos for one agent group, together with a group name and a system profile id
 * that stay null until their setters run.
 */
package com.dynatrace.diagnostics.global;

import java.util.ArrayList;
import java.util.List;

public class DefaultAgentGroupInfo implements SourceGroupInfoInterface {
	private final List<SourceInfoInterface> sources = new ArrayList<SourceInfoInterface>();
	private String systemProfileId;
	private String sourceGroupName;

	public DefaultAgentGroupInfo() {
    }

	public void addSource(SourceInfoInterface source) {
		sources.add(source);
	}

	public String getSourceGroupName() {
		return sourceGroupName;
	}

	public List<SourceInfoInterface> getSourceList() {
		// Returns the live list, so callers see and can change what addSource added.
		return sources;
	}

	public String getSystemProfileId() {
		return systemProfileId;
	}

	public boolean matchPattern(SourceInfoInterface info) {
		// Accepts any source info.
		return true;
	}

	public void setSourceGroupName(String sourceGroupName) {
		this.sourceGroupName = sourceGroupName;
	}

	public void setSystemProfileId(String systemProfileId) {
		this.systemProfileId = systemProfileId;
	}
}
