package com.dynatrace.diagnostics.sdk.security;

/**
 * Singleton {@link Permission} under which custom permissions can be
 * registered via {@link #addCustomPermission(String, String)}.
 */
public final class CustomPermission extends Permission {
	/**
	 * Eagerly created singleton.
	 */
	private static final CustomPermission instance = new CustomPermission();

	
	protected CustomPermission(){
		// Registered under the class name with the value 4, the same value that custom entries
		// use.
		super(CustomPermission.class.getName(), 4);
	}

	public Permission addCustomPermission(String key, String description) {
		return addCustom(key, description, 4);
	}
	
	public static CustomPermission instance(){
		return instance;
	}
	
}
