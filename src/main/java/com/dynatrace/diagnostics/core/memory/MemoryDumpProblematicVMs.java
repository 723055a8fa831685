package com.dynatrace.diagnostics.core.memory;

import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.global.VMType;

import java.util.Properties;

/**
 * Contains checks for VMs that may crash during mem dump.
 * 
 * <p> Enumeration of these, if restricted, suggest to exclude these from string values/primitive field values within mem dumps.
 */
public class MemoryDumpProblematicVMs {

	/**
	 * Checks whether the JVM described by the given agent info may crash when string capturing is enabled.
	 * 
	 * @param agentInfo information about the agent's JVM
	 */
	public static boolean isPotentiallyCrashingWhenStringCapturingIsEnabled(AgentInfo agentInfo) {
		return isPotentiallyCrashingWhenStringCapturingIsEnabled(VMType.getJvmType(agentInfo), agentInfo.getProperties());
	}
	
	/**
	 * True only for Sun JVMs whose version starts with 1.6 or 1.7.0_11 and whose vm name contains
	 * "64-Bit"; a missing property gives false.
	 */
	public static boolean isPotentiallyCrashingWhenStringCapturingIsEnabled(VMType jvmType, Properties props) {
		
		// 1.6 and 1.7.0_11 Sun 64 bit
		String jvmVersion = props.getProperty("java.version");
		// Read with get rather than getProperty, and only a String value is accepted, so a
		// non-String entry counts as not 64-bit.
		Object vmName = props.get("java.vm.name");
		boolean b_64_bit = vmName instanceof String && ((String) vmName).contains("64-Bit");
		if (jvmType == VMType.Sun) {
			if (jvmVersion != null && jvmVersion.startsWith("1.6") && b_64_bit) {
				return true;
			} else if (jvmVersion != null && jvmVersion.startsWith("1.7.0_11") && b_64_bit) {
				return true;
			}
		}
		return false;
	}
}
