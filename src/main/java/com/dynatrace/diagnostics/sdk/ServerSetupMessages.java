/*
 * Supplies the texts for server hardware checks: memory, CPU core count and CPU clock speed each
 * have a shortfall message and an acceptable-setup message, plus further memory warnings.
 */
package com.dynatrace.diagnostics.sdk;

public interface ServerSetupMessages {

	public String tooLessPhysicalMemory(String memory, String minimumMemory);
	
	public String tooLessMemoryForOperatingSystem(String memory); 
	
	public String memorySetupOk();
	
	public String unsupportedMemorySetupWarning(); 

	public String tooLessCPUCores(int cpucores, int mincpucores);

	public String cpuCoresOk();

	public String tooLowCPUClockSpeed(int cpuspeed, int mincpuspeed); 

	public String cpuClockSpeedOk();
	
	public String tooLessMemoryOn32BitServerForSmall();
}
