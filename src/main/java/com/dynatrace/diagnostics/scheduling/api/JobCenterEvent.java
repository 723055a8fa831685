/*
 * Base for events that name a target and a kind of change, coded as one of the CHANGE_ byte
 * constants. Subclasses pass both values up through the protected constructor. clone returns a
 * field-by-field shallow copy, typed as JobCenterEvent.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory")
public abstract class JobCenterEvent implements Cloneable {
	/**
	 * The codes run from 0 to 4. setChange does not check its byte, so any value can be stored.
	 */
	public static final byte CHANGE_UNKNOWN = 0;
	public static final byte CHANGE_ADD = 1;
	public static final byte CHANGE_DELETE = 2;
	public static final byte CHANGE_UPDATE = 3;
	public static final byte CHANGE_UNSCHEDULE = 4;
	/**
	 * The constructor always overwrites this default.
	 */
	private byte change = CHANGE_UNKNOWN;
	private String target;
	
	protected JobCenterEvent(String target, byte change) {
		this.change=change;
		this.target=target;
	}

	public byte getChange() {
		return change;
	}

	@SuppressWarnings({})
	public void setChange(byte change) {
		this.change = change;
	}

  public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	public JobCenterEvent clone() {
		Object clone=null;
		
		try {
			clone=super.clone();
		} catch(CloneNotSupportedException e) {
			// Cannot be reached, because this class implements Cloneable; the checked exception is
			// turned into an error so that callers need not catch it.
			throw new InternalError(e.getMessage());
		}
		
		return (JobCenterEvent)clone;
	}
}
