/*
 * Implements ServerSetupMessages by returning localized texts from Messages. Where a text has
 * placeholders, TextUtils.merge fills them with the arguments in the order they are passed.
 * MemoryCategory's verify methods call these methods to build the text of each VerificationResult.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.compatible.Version;

public final class LocalizedServerSetupMessages implements ServerSetupMessages {
	
	public LocalizedServerSetupMessages() {
	}
	
	/**
	 * The total heap fills the template's first placeholder and the physical memory its second, so
	 * swapping the arguments swaps the numbers in the message.
	 */
	public String tooLessPhysicalMemory(String totalHeap, String physicalMemory) {
		return TextUtils.merge(
			Messages.LocalizedServerSetupMessages_tooLessPhysicalMemory,
			totalHeap, physicalMemory);
	}
	
	public String tooLessMemoryForOperatingSystem(String memory) {
		return TextUtils.merge(
			Messages.LocalizedServerSetupMessages_tooLessMemoryForOperatingSystem,
			memory);
	}
	
	
	public String memorySetupOk() {
		return Messages.LocalizedServerSetupMessages_memorySetupOk;
	}
	
	public String unsupportedMemorySetupWarning() {
		return Messages.LocalizedServerSetupMessages_unsupportedMemorySetupWarning;
	}
	
	/**
	 * The recommended count is passed before the actual count, matching the template's placeholder
	 * order.
	 */
	public String tooLessCPUCores(int recommendedCores, int cores) {
		return TextUtils.merge(
				Messages.LocalizedServerSetupMessages_tooLessCPUCores,
				recommendedCores, cores);
	}
	
	public String cpuCoresOk() {
		return Messages.LocalizedServerSetupMessages_cpuCoresSetupOk;
	}

	@Override
	public String tooLessMemoryOn32BitServerForSmall() {
		// Takes no parameters; the server name from Version is the only value merged into the
		// template.
		return TextUtils.merge(
				Messages.LocalizedServerSetupMessages_tooLessMemoryOn32BitServerForSmall,
				Version.getServerName());
	}
	
	/**
	 * Like tooLessCPUCores, the recommended value comes first and the measured value second.
	 */
	public String tooLowCPUClockSpeed(int recommendedClockSpeed, int clockSpeed) {
		return TextUtils.merge(Messages.LocalizedServerSetupMessages_TOO_LOW_CPU_CLOCK_SPEED, recommendedClockSpeed, clockSpeed);
	}
	
	public String cpuClockSpeedOk() {
		return Messages.LocalizedServerSetupMessages_cpuClockSpeedSetupOk;
	}

}
