package com.dynatrace.diagnostics.infrastructure;

import com.dynatrace.diagnostics.global.ProcessTechnology;

/**
 * provides information about the process technology, name of the VM (e.g. name and technology of corresponding used JVM), ...
 * 
 */
public interface TechnologyDetails {
	
	/**
	 * Technology of the monitored process itself, as opposed to getVmTechnology, which names the
	 * VM it runs on.
	 */
	public ProcessTechnology.ProcessTechnologyId getProcessTechnology();
	
	public ProcessTechnology.ProcessTechnologyId getVmTechnology();
	
	public String getName();
	
	public String getVendor();

	public String getVersion();
}
