package com.dynatrace.diagnostics.core.datacenter.events;

import com.dynatrace.diagnostics.global.ServerAgentRecord;

/**
 * Base type for events received from agents; reset() clears the type and agent record so an
 * instance can be reused.
 */
public abstract class EventRecord {

	public int eventType;

	private ServerAgentRecord agentRecord = null;

	/**
	 * Stays -1 until one of the two setters below assigns it.
	 */
	protected long timestampForRta = -1;

	/**
	 * Returns -1 while no agent record is attached.
	 */
	public int getAgentId() {
		return (agentRecord != null) ? agentRecord.getId() : -1;
	}

	public ServerAgentRecord getAgentRecord() {
		return agentRecord;
	}

	public void setAgentRecord(ServerAgentRecord agentRecord) {
		this.agentRecord = agentRecord;
	}

	/**
	 * takes the timestamp for rta from the agent record
	 */
	public void calculateTimestampForRta() {
		this.timestampForRta = this.agentRecord.getTimestampForRta();
	}

	/**
	 * explicitly set a timestamp for rta.
	 * 
	 * @param timestampForRta
	 */
	public void explicitSetTimestampForRta(long timestampForRta) {
		this.timestampForRta = timestampForRta;
	}

	public ProtocolErrorConsequence getProtocolErrorConsequence() {
		return ProtocolErrorConsequence.NO; // default
	}

	/**
	 * Leaves timestampForRta untouched, so a reused instance keeps its previous value until it is
	 * set again.
	 */
	public void reset() {
		eventType = 0;
		agentRecord = null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName());
		sb.append(", type: ").append(eventType);
		if (agentRecord == null) {
			sb.append(", no agentrecord");
		} else {
			sb.append(",  ").append(agentRecord.toString());
		}
		return sb.toString();
	}

	public long getTimestampForRta() {
		return timestampForRta;
	}

	/**
	 * returns <code>true</code>, if this event is one of the tag propagation or custom link insertion event types,
	 * or <code>false</code> otherwise
	 */
	public boolean isTaggingEvent() {
		// These codes must stay consistent with isInsertCustomLinkEvent, whose 72 and 73 are a
		// subset of this list.
		switch (eventType) {
		case 36:
		case 37:
		case 39:
		case 40:
		case 42:
		case 43:
		case 72:
		case 73:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * returns <code>true</code>, if this is one of the insert custom link event types,
	 * or <code>false</code> otherwise
	 */
	public boolean isInsertCustomLinkEvent() {
		return ((eventType == 72) || (eventType == 73));
	}

}
