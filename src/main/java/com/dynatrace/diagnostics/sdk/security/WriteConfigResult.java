package com.dynatrace.diagnostics.sdk.security;

/**
 * enum that handles the different cases/status-values of writing a configuration
 *
 */
public enum WriteConfigResult {
	
	/**
	 * Ids are explicit, so they stay fixed even if the constants are reordered. byId maps them
	 * back.
	 */
	Successful(0x0), RevisionMissmatch(0x1), IOError(0x2), UnknownError(0x3), IllegalChangeError(0x4);
	
	private int id = 0x0;
	
	private WriteConfigResult(int id) {
		this.id = id;
	}
	
	/**
	 * @return the id of the Result
	 */
	public int id() {
		return this.id;
	}
	
	/**
	 * Enhanced valueOf-method, selecting the element by the identifier
	 * 
	 * @param id the identifier of the result
	 * @return the result or null if the id does not exist
	 */
	public static WriteConfigResult byId(int id) {
		WriteConfigResult[] values = WriteConfigResult.values();
		for(WriteConfigResult result : values)
			if(result.id == id)
				return result;
		
		// Unknown ids return null rather than throwing, so callers must check the result.
		return null;
	}

}
