/*
 * Mutable record of one monitored process: its pid, the rule patterns it matched, its command line
 * and its state. It has a setter for each field, and equality and hashing cover all four.
 */
package com.dynatrace.diagnostics.infrastructure;

import java.util.Objects;
import java.util.Set;

/**
 * A monitored process refers to those processes, that are explicitly specified
 * in a monitoring process rule. This execution of these processes are monitored
 * on the host machine.
 * 
 */
public class MonitoredProcesses implements MonitoredProcess {

	/**
	 * Stored by reference from the constructor or setter; null is accepted, and equals handles it.
	 */
	private Set<String> patterns;
	private int pid;
	private String commandLine;
	private ProcessState state;

	public MonitoredProcesses(int pid, Set<String> patterns,
			String commandLine, ProcessState state) {
		this.pid = pid;
		this.patterns = patterns;
		this.commandLine = commandLine;
		this.state = state;
	}

	@Override
	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	@Override
	public Set<String> getPatterns() {
		return patterns;
	}

	public void setPatterns(Set<String> patterns) {
		this.patterns = patterns;
	}

	@Override
	public String getCommandLine() {
		return commandLine;
	}

	public void setCommandLine(String commandLine) {
		this.commandLine = commandLine;
	}

	@Override
	public ProcessState getState() {
		return state;
	}

	public void setState(ProcessState state) {
		this.state = state;
	}
	
	@Override
	public int hashCode() {
		// Covers the same four fields as equals; changing one through a setter while the object
		// sits in a hash-based collection changes its hash, so it can no longer be found there.
		return Objects.hash(commandLine, patterns, pid, state);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MonitoredProcesses other = (MonitoredProcesses) obj;
		if (commandLine == null) {
			if (other.commandLine != null)
				return false;
		} else if (!commandLine.equals(other.commandLine))
			return false;
		// Set equality ignores order, so patterns {a, b} and {b, a} match.
		if (patterns == null) {
			if (other.patterns != null)
				return false;
		} else if (!patterns.equals(other.patterns))
			return false;
		if (pid != other.pid)
			return false;
		if (state != other.state)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// For example, pid 42, patterns {java}, command line "java -jar x.jar" and a null state
		// print as ProcessInfo [patterns=[java], pid=42, commandLine=java -jar x.jar, state=null].
		builder.append("ProcessInfo [patterns=");
		builder.append(patterns);
		builder.append(", pid=");
		builder.append(pid);
		builder.append(", commandLine=");
		builder.append(commandLine);
		builder.append(", state=");
		builder.append(state);
		builder.append("]");
		return builder.toString();
	}
}
