/*
 * Identifies a target set of agents by up to three references and stores them in a memento. The
 * three is* methods rank the references: a mapping id wins over a group id, and a group id wins
 * over a session, so at most one of them is true whatever is set. getPresentableLabel picks its
 * text by the same ranking. The two ids are saved as plain strings, while the session is saved and
 * restored as a child memento. clone, equals and hashCode cover all three fields.
 */
package com.dynatrace.diagnostics.global;

import java.util.Objects;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Names a set of agents: an agent mapping, a whole agent group, or all agents of a session.
 * The most specific part that is set decides which of the three it is.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class GlobalAgentMappingIdentifier extends AbstractEditableConfig {

	public static final String MEMENTO_TYPE_ID = "agentmapping";
	private static final String GROUP_KEY = "agentgroup";
	private static final String MAPPING_KEY = "agentmapping";
	private static final String SESSION_TYPE = "session";

	private SessionReference sessionReference;
	private String agentGroupReferenceKeyId;
	private String agentMappingReferenceKeyId;

	public SessionReference getSessionReference() {
		return sessionReference;
	}

	public void setSessionReference(SessionReference sessionReference) {
		this.sessionReference = sessionReference;
	}

	public String getAgentGroupReferenceKeyId() {
		return agentGroupReferenceKeyId;
	}

	public void setAgentGroupReferenceKeyId(String agentGroupReferenceKeyId) {
		this.agentGroupReferenceKeyId = agentGroupReferenceKeyId;
	}

	public String getAgentMappingReferenceKeyId() {
		return agentMappingReferenceKeyId;
	}

	public void setAgentMappingReferenceKeyId(String agentMappingReferenceKeyId) {
		this.agentMappingReferenceKeyId = agentMappingReferenceKeyId;
	}

	public boolean isAgentMapping() {
		return agentMappingReferenceKeyId != null;
	}

	public boolean isAgentGroup() {
		// Example: group "g1" with mapping "m1" makes isAgentMapping true and this false. With the
		// mapping null, this is true.
		return agentMappingReferenceKeyId == null && agentGroupReferenceKeyId != null;
	}

	public boolean isSessionReference() {
		// When all three references are null, this is false too, and getPresentableLabel returns
		// "-".
		return agentMappingReferenceKeyId == null && agentGroupReferenceKeyId == null && sessionReference != null;
	}

	/**
	 * Takes the agent group and agent mapping of the given agent.
	 */
	public void setValuesByAgent(AgentInfo agent) {
		// Both ids are overwritten, with null too if the agent gives null, while sessionReference
		// is left as it was.
		agentGroupReferenceKeyId = agent.getAgentGroupId();
		agentMappingReferenceKeyId = agent.getAgentMappingId();
	}

	/**
	 * Takes the agent group and agent mapping of the given agent and the session (may be null).
	 */
	public void setValuesByAgent(AgentInfo agent, SessionReference session) {
		setValuesByAgent(agent);
		// Assigned even when null, which clears a previous session.
		sessionReference = session;
	}

	/** Like {@link #getPresentableLabel(String)} without a label. */
	public String getPresentableLabel() {
		return getPresentableLabel(null);
	}

	/**
	 * @return the given label if there is one, else the id of the mapping, group or session this
	 *         identifier stands for, or "-"
	 */
	public String getPresentableLabel(String label) {
		// A given label wins even when it is empty.
		if (label != null) {
			return label;
		}
		if (isAgentMapping()) {
			return agentMappingReferenceKeyId;
		}
		if (isAgentGroup()) {
			return agentGroupReferenceKeyId;
		}
		if (isSessionReference()) {
			return sessionReference.toString();
		}
		return "-";
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		mi.putString(GROUP_KEY, agentGroupReferenceKeyId);
		mi.putString(MAPPING_KEY, agentMappingReferenceKeyId);
		// Without a session no child is added, and restoreValidatedState then finds no child and
		// sets the field to null.
		if (sessionReference != null) {
			mci.addMementoChild(mi, sessionReference);
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface soci) {
		agentGroupReferenceKeyId = mi.getString(GROUP_KEY, null);
		agentMappingReferenceKeyId = mi.getString(MAPPING_KEY, null);
		// Looks the child up by SESSION_TYPE, and SessionReference.restoreStateStatically rebuilds
		// it using the same object cache.
		MementoInterface session = mi.getChild(SESSION_TYPE);
		sessionReference = session == null ? null : SessionReference.restoreStateStatically(session, soci);
	}

	@Override
	public GlobalAgentMappingIdentifier clone() {
		GlobalAgentMappingIdentifier copy = (GlobalAgentMappingIdentifier) super.clone();
		// The copy gets its own SessionReference.clone() result instead of the reference
		// super.clone produced. The two id strings need no copy because String is immutable.
		copy.sessionReference = sessionReference == null ? null : sessionReference.clone();
		return copy;
	}

	@Override
	public int hashCode() {
		return Objects.hash(sessionReference, agentGroupReferenceKeyId, agentMappingReferenceKeyId);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		GlobalAgentMappingIdentifier other = (GlobalAgentMappingIdentifier) obj;
		return Objects.equals(sessionReference, other.sessionReference)
				&& Objects.equals(agentGroupReferenceKeyId, other.agentGroupReferenceKeyId)
				&& Objects.equals(agentMappingReferenceKeyId, other.agentMappingReferenceKeyId);
	}

	@Override
	public String toString() {
		// Example: group g1 with no mapping or session prints group='g1' mapping='null'
		// session=null.
		return "group='" + agentGroupReferenceKeyId + "' mapping='" + agentMappingReferenceKeyId + "' session="
				+ sessionReference;
	}
}
