/*
 * Extends InternalStatus with a map of named numeric measurements and the host's runtime id and
 * key id. Each constructor except the no-argument one sets the outcome from the status code after
 * the superclass has stored it: success and partial success give Outcome.success, and any other
 * code gives failed. Constructors copy the given measurements into a fresh HashMap, while
 * setMeasurements keeps the given map itself. equals and clone cover the added fields; hashCode is
 * the inherited one.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Status;
import com.dynatrace.diagnostics.scheduling.api.Outcome;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds internal information about a monitor execution (diagnostics server internals)
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class InternalMonitorStatus extends InternalStatus {

	private int hostRuntimeId = 0;
	private String hostKeyId = null;
	private Map<String, Number> measurements;

	/** Creates a new instance of this class */
	public InternalMonitorStatus() {
		super();
		this.measurements = new HashMap<String, Number>();
	}

	/**
	 * Constructor
	 * 
	 * @param status
	 * @param baseStatus
	 * @param shortMessage
	 * @param message
	 * @param t
	 * @param measurements
	 */
	public InternalMonitorStatus(int status, int baseStatus, String shortMessage, String message, Throwable t,
			Map<String, Number> measurements) {
		super(status, baseStatus, shortMessage, message, t);
		this.measurements = new HashMap<String, Number>();
		// deriveOutcome reads the status through getStatus, so it must run after super has stored
		// that status.
		deriveOutcome();

		// A null map leaves the measurements empty. Otherwise the entries are copied, so later
		// changes to the caller's map do not show here.
		if (measurements != null) {
			this.measurements.putAll(measurements);
		}
	}

	/**
	 * Constructor
	 * 
	 * @param code
	 * @param shortMessage
	 * @param message
	 * @param t
	 * @param measurements
	 */
	public InternalMonitorStatus(Status.StatusCode code, String shortMessage, String message, Throwable t,
			Map<String, Number> measurements) {
		this(code.getCode(), code.getBaseCode(), shortMessage, message, t, measurements);
	}

	/**
	 * @param internalStatus
	 */
	public InternalMonitorStatus(InternalStatus internalStatus) {
		super(internalStatus);
		this.measurements = new HashMap<String, Number>();
		// Replaces the outcome copied by the superclass constructor with one recomputed from the
		// status code. Measurements start empty because an InternalStatus carries none.
		deriveOutcome();
	}

	/**
	 * @param status
	 * @param baseStatus
	 * @param shortMessage
	 * @param message
	 * @param stackTrace
	 * @param exceptionMessage
	 * @param exceptionClassName
	 * @param measurements
	 */
	public InternalMonitorStatus(int status, int baseStatus, String shortMessage, String message, String stackTrace,
			String exceptionMessage, String exceptionClassName, Map<String, Number> measurements) {
		super(status, baseStatus, shortMessage, message, stackTrace, exceptionMessage, exceptionClassName);
		this.measurements = new HashMap<String, Number>();
		deriveOutcome();
		if (measurements != null) {
			this.measurements.putAll(measurements);
		}

	}

	/**
	 * Deriving a correct Outcome enum value from the status code severity info
	 */
	private void deriveOutcome() {
		// For example, a status equal to PartialSuccess's code gives Outcome.success, and any
		// other code gives Outcome.failed. The base status is not consulted.
		if (Status.StatusCode.Success.getCode() == getStatus() || Status.StatusCode.PartialSuccess.getCode() == getStatus()) {
			super.setOutcome(Outcome.success);
		} else {
			super.setOutcome(Outcome.failed);
		}
	}

	/**
	 * gets the measurements data portion
	 * 
	 * @return the measurements data portion
	 */
	public Map<String, Number> getMeasurements() {
		return measurements;
	}

	/**
	 * sets the measurements data portion
	 * 
	 * @param measurements
	 *            - the measurements data portion to be set
	 */
	public void setMeasurements(Map<String, Number> measurements) {
		// Stores the reference without copying it and accepts null; clone and equals both handle a
		// null map.
		this.measurements = measurements;
	}

	@Override
	public TaskResult.TaskResultType getTaskResultType() {
		return TaskResult.TaskResultType.InternalMonitorStatusResult;
	}

	@Override
	public InternalMonitorStatus clone() throws CloneNotSupportedException {
		InternalMonitorStatus internalMonitorStatus = (InternalMonitorStatus) super.clone();
		// The inherited clone copies fields shallowly, so the map is duplicated here to give the
		// clone its own measurements. The Number values themselves are still shared, and a null
		// map stays null.
		if (measurements != null) {
			if (measurements instanceof HashMap<?, ?>) {
				internalMonitorStatus.measurements = (Map<String, Number>) ((HashMap<String, Number>) measurements)
						.clone();
			} else {
				internalMonitorStatus.measurements = new HashMap<String, Number>(measurements);
			}
		}
		return internalMonitorStatus;
	}

	public void setHostRuntimeId(int runtimeId) {
		this.hostRuntimeId = runtimeId;
	}

	public int getHostRuntimeId() {
		return this.hostRuntimeId;
	}

	public void setHostKeyId(String keyId) {
		this.hostKeyId = keyId;
	}

	public String getHostKeyId() {
		return this.hostKeyId;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (!(object instanceof InternalMonitorStatus)) {
			return false;
		}
		final InternalMonitorStatus other = (InternalMonitorStatus) object;
        if (this.getHostRuntimeId() != other.getHostRuntimeId()) {
            return false;
        }
        // These checks treat two null host key ids as equal and a null against a non-null id as
        // different. The measurement checks below follow the same rule.
        if (this.getHostKeyId() != null && other.getHostKeyId() != null && !this.getHostKeyId().equals(other.getHostKeyId())) {
            return false;
        }
        if (this.getHostKeyId() != null && other.getHostKeyId() == null) {
            return false;
        }
        if (this.getHostKeyId() == null && other.getHostKeyId() != null) {
            return false;
        }
		if (this.getMeasurements() != null && other.getMeasurements() != null && !this.getMeasurements().equals(other.getMeasurements())) {
			return false;
		}
		if (this.getMeasurements() != null && other.getMeasurements() == null) {
			return false;
		}
		if (this.getMeasurements() == null && other.getMeasurements() != null) {
			return false;
		}
		return super.equals(object);
	}

	@Override
	public int hashCode() {
		// Delegates to the inherited hash, so host ids and measurements do not affect it.
		return super.hashCode();
	}


}
