/*
 * Enumerates infrastructure object kinds, pairing each lowercase tag name with a localized
 * readable name, and resolves tag names back to kinds.
 */
package com.dynatrace.diagnostics.infrastructure;

/**
 * Infrastructure object types available.
 * 
 */
public enum InfrastructureType {
	
	/**
	 * Each readable name is read from a Messages field while this enum initializes, and that read
	 * first runs the NLS loading in Messages.
	 */
	Alert("alert", Messages.InfrastructureType_LABEL_ALERT), Exclusion("exclusion", Messages.InfrastructureType_LABEL_EXCLUSION), Host("host", Messages.InfrastructureType_LABEL_HOST), HostGroup("hostgroup", Messages.InfrastructureType_LABEL_HOSTGROUP),
	
	Label("label", Messages.InfrastructureType_LABEL_LABEL), Pattern("pattern", Messages.InfrastructureType_LABEL_PATTERN), Site("site", Messages.InfrastructureType_LABEL_SITE), Unknown("unknown", Messages.InfrastructureType_LABEL_UNKNOWN);
	
	/**
	 * Both fields are set once by the constructor and never changed afterwards.
	 */
	private String tagName;
	private String readableName;

	private InfrastructureType(String tagName, String readableName) {
		this.tagName = tagName;
		this.readableName = readableName;
	}

	public String getTagName() {
		return tagName;
	}

	public String getReadableName() {
		return readableName;
	}
	
	/**
	 * Any unmatched tag gives Unknown. A null tagName throws a NullPointerException.
	 */
	public static InfrastructureType resolveName(final String tagName) {
		
		// Matching is exact and case-sensitive, so "hostgroup" gives HostGroup while "HostGroup"
		// falls through to Unknown.
		if (tagName.equals(InfrastructureType.HostGroup.getTagName()))
			return InfrastructureType.HostGroup;
		
		if (tagName.equals(InfrastructureType.Host.getTagName()))
			return InfrastructureType.Host;
		
		if (tagName.equals(InfrastructureType.Label.getTagName()))
			return InfrastructureType.Label;
		
		if (tagName.equals(InfrastructureType.Site.getTagName()))
			return InfrastructureType.Site;
		
		if (tagName.equals(InfrastructureType.Alert.getTagName()))
			return InfrastructureType.Alert;
		
		if (tagName.equals(InfrastructureType.Exclusion.getTagName()))
			return InfrastructureType.Exclusion;

		if (tagName.equals(InfrastructureType.Pattern.getTagName()))
			return InfrastructureType.Pattern;
					
		// The tag "unknown" is not tested above, but it still ends up here.
		return InfrastructureType.Unknown;
		
	}

}
