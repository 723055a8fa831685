/*
 * Value key that pairs a tag id with a tag agent id; two keys are equal when both ints match.
 */
package com.dynatrace.diagnostics.global;

import java.io.Serializable;

public class ExecPathKey implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int tagId;
	private int tagAgentId;
	
	public ExecPathKey(int tagId, int tagAgentId) {
		this.tagId = tagId;
		this.tagAgentId = tagAgentId;
	}

	/**
	 * @return the tagAgentId
	 */
	public int getTagAgentId() {
		return tagAgentId;
	}
	/**
	 * @param tagAgentId the tagAgentId to set
	 */
	public void setTagAgentId(int tagAgentId) {
		this.tagAgentId = tagAgentId;
	}	
	
	/**
	 * @return the tagId
	 */
	public int getTagId() {
		return tagId;
	}
	/**
	 * @param tagId the tagId to set
	 */
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	
	public boolean equals(Object o) {
		if(! (o instanceof ExecPathKey)) {
			return false;
		}
		ExecPathKey k = (ExecPathKey) o;
		return (tagId == k.tagId) && 
				(tagAgentId == k.tagAgentId);
	}
	
	public int hashCode() {
		// Multiplication binds first, so this is tagAgentId XOR (17381 * tagId); for tagId 1 and
		// tagAgentId 0 it gives 17381. Both fields have setters, so a key must not be changed
		// while it sits in a hashed collection.
		return tagAgentId ^ 17381 * tagId;
	}
	
}
