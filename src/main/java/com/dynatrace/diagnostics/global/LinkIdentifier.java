/*
 * Identifies a link by agent id, tag id, link id and a fallback flag. equals and hashCode both use
 * all four fields, so instances can serve as hash keys. There are no setters, so the values only
 * come from the constructor.
 */
package com.dynatrace.diagnostics.global;

public class LinkIdentifier {
	private int agentId;
	private int tagId;
	private int linkId;
	private boolean isFallbackLink;

	public LinkIdentifier(int agentId, int tagId, int linkId, boolean isFallbackLink) {
		// Checked only when assertions are enabled; otherwise a link id of -1 is accepted.
		assert (linkId != -1);
		this.agentId = agentId;
		this.tagId = tagId;
		this.linkId = linkId;
		this.isFallbackLink = isFallbackLink;
	}

	public int getAgentId() {
		return agentId;
	}

	public int getTagId() {
		return tagId;
	}

	public int getLinkId() {
		return linkId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + agentId;
		// Uses the same 1231 and 1237 constants as Boolean.hashCode for true and false.
		result = prime * result + (isFallbackLink ? 1231 : 1237);
		result = prime * result + linkId;
		result = prime * result + tagId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing classes means a subclass instance is never equal to a plain LinkIdentifier.
		if (getClass() != obj.getClass()) {
			return false;
		}
		LinkIdentifier other = (LinkIdentifier) obj;
		if (agentId != other.agentId) {
			return false;
		}
		if (isFallbackLink != other.isFallbackLink) {
			return false;
		}
		if (linkId != other.linkId) {
			return false;
		}
		if (tagId != other.tagId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "LinkIdentifier [agentId=" + agentId + ", tagId=" + tagId + ", linkId=" + linkId + ", isFallbackLink=" + isFallbackLink + "]";
	}
}
