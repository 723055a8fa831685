package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Used to identify an agent group with both system profile id, agent group id. 
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class AgentGroupIdentifier {
	/**
	 * Both fields are set once in the constructor and never changed, so instances can serve as map
	 * keys.
	 */
	private String systemProfileKeyId;
	private String agentGroupId;

	/**
	 * Constructor
	 * 
	 * @param systemProfileKeyId
	 * @param agentGroupId
	 */
	public AgentGroupIdentifier(String systemProfileKeyId, String agentGroupId) {
		this.systemProfileKeyId = systemProfileKeyId;
		this.agentGroupId = agentGroupId;
	}

	/**
	 * Returns the system profile id.
	 * 
	 * @return system profile id
	 */
	public String getSystemProfileKeyId() {
		return systemProfileKeyId;
	}

	/**
	 * Returns the agent group id.
	 * 
	 * @return agent group id
	 */
	public String getAgentGroupId() {
		return agentGroupId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Both fields are folded in with the usual 31-multiplier scheme and a null field counts as
		// 0, so two identifiers equal under equals() always hash alike.
		result = prime * result + ((agentGroupId == null) ? 0 : agentGroupId.hashCode());
		result = prime * result + ((systemProfileKeyId == null) ? 0 : systemProfileKeyId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AgentGroupIdentifier other = (AgentGroupIdentifier) obj;
		// Nulls compare equal to nulls, so two identifiers with null fields are equal; the class
		// check above keeps subclasses from matching.
		if (agentGroupId == null) {
			if (other.agentGroupId != null)
				return false;
		} else if (!agentGroupId.equals(other.agentGroupId))
			return false;
		if (systemProfileKeyId == null) {
			if (other.systemProfileKeyId != null)
				return false;
		} else if (!systemProfileKeyId.equals(other.systemProfileKeyId))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// A null field prints as "null", e.g. "profile/null"; the text is not meant to be parsed
		// back.
		return systemProfileKeyId + "/" + agentGroupId;
	}
}
