/*
 * Value object describing one monitored agent process: identity, host, health, availability,
 * lifecycle times, instrumentation state and technology details, exposed through the Process
 * interface. Both constructors end in the twelve-argument one, which fills every final field; the
 * shorter one omits the agent name, which then defaults to the process name. Equality and hashing
 * cover only part of the fields, so two instances that differ only in agent name, GC health, stop
 * time or instrumentation state compare equal.
 */
package com.dynatrace.diagnostics.infrastructure;

import com.dynatrace.diagnostics.core.status.Availability;
import com.dynatrace.diagnostics.core.status.Health;
import com.dynatrace.diagnostics.sdk.resources.BaseConstants;

import java.util.Objects;

public class AgentProcess implements Process{

	private final int pid;
	private final String name;
	private final String agentName;
	private final byte techType;
	private final String hostAddress;
	private final Health processHealth;
	private final Health gcHealth;
	private final Availability availability;
	private final long startUpTime;
	private final long stopTime;
	private final BaseConstants.InstrumentationState instrumentationState;
	private final TechnologyDetails technologyDetails;

	/**
	 * Passes null as the agent name, so getAgentName returns the same value as getName for
	 * processes built this way.
	 */
	public AgentProcess(
			int pid, 
			String name, 
			byte techType,
			String hostAddress,
			Health processHealth, 
			Health gcHealth,
			Availability availability, 
			long startUpTime, 
			long stopTime,
			BaseConstants.InstrumentationState instrumentationState,
			TechnologyDetails technologyDetails) {
		this(
				pid, 
				name, 
				techType,
				hostAddress,
				processHealth, 
				gcHealth, 
				availability,
				startUpTime, 
				stopTime, 
				null, 
				instrumentationState, 
				technologyDetails);
	}

	public AgentProcess(
			int pid,
			String name,
			byte techType, 
			String hostAddress, 
			Health processHealth, 
			Health gcHealth, 
			Availability availability,
			long startUpTime, 
			long stopTime,
			String agentName,
			BaseConstants.InstrumentationState instrumentationState,
			TechnologyDetails technologyDetails) {
		super();
		this.pid = pid;
		this.name = name;
		this.techType = techType;
		this.hostAddress = hostAddress;
		this.processHealth = processHealth;
		this.availability = availability;
		this.startUpTime = startUpTime;
		// A null agentName falls back to name; for example a process named "app" built without an
		// agent name reports "app" from getAgentName.
		this.agentName = 
				agentName == null	? 
						name 	:
							agentName;
		this.technologyDetails = technologyDetails;
		this.instrumentationState = instrumentationState;
		this.gcHealth = gcHealth;
		this.stopTime = stopTime;
	}

	@Override
	public int getPid() {
		return pid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getAgentName() {
		return agentName;
	}

	@Override
	public byte getTechType() {
		return techType;
	}

	@Override
	public String getHostAddress() {
		return hostAddress;
	}

	@Override
	public Health getHealth() {
		return processHealth;
	}

	@Override
	public Availability getAvailability() {
		return availability;
	}

	@Override
	public long getStartUpTime() {
		return startUpTime;
	}

	/**
	 * Hashes the same eight fields that equals compares, keeping the two consistent; a field left
	 * out here must also stay out of equals.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(
				pid,
				name,
				techType,
				hostAddress,
				processHealth,
				availability,
				startUpTime,
				technologyDetails);
	}

	/**
	 * Health and availability are compared by reference, the strings and technology details with
	 * null-tolerant Objects.equals; the getClass check means an instance of a subclass never
	 * equals a plain AgentProcess.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AgentProcess other = (AgentProcess) obj;

		if (availability != other.availability) {
			return false;
		}
		if (processHealth != other.processHealth) {
			return false;
		}
		if (pid != other.pid) {
			return false;
		}
		if (techType != other.techType) {
			return false;
		}
		if (startUpTime != other.startUpTime) {
			return false;
		}
		if (!Objects.equals(hostAddress, other.hostAddress)) {
			return false;
		}
		if (!Objects.equals(name, other.name)) {
			return false;
		}
		if (!Objects.equals(technologyDetails, other.technologyDetails)) {
			return false;
		}
		return true;
	}

	/**
	 * Lists the same fields that take part in equals, ending with the technology details' own
	 * text.
	 */
	@Override
	public String toString() {
		return "AgentProcess [pid=" + pid + ", name=" + name + ", techType="
				+ techType + ", hostAddress=" + hostAddress + ", processHealth="
				+ processHealth + ", availability="
				+ availability + ", startUpTime="
				+ startUpTime + ", " + technologyDetails.toString() +"]";
	}

	@Override
	public TechnologyDetails getTechnologyDetails() {
		return technologyDetails;
	}

	@Override
	public BaseConstants.InstrumentationState getInstrumentationState() {
		return instrumentationState;
	}

	@Override
	public Health getGcHealth() {
		return gcHealth;
	}

	@Override
	public long getStopTime() {
		return stopTime;
	}
}
