package com.dynatrace.diagnostics.sdk.types;

/**
 * HostType holds a host name or address.
 */
public class HostType extends StringType {

	private static final long serialVersionUID = 1L;

	/**
	 * Type id in the factory class.
	 * 
	 * @see com.dynatrace.diagnostics.sdk.types.factory.TypeFactory
	 */
	public static final String TYPE_ID = "host";

	/**
	 * This reads the same field as getString and getValue.
	 */
	public String getHost() {
		return getString();
	}

	public void setHost(String host) {
		setString(host);
	}

	public String getDefaultHost() {
		return getDefaultString();
	}

	public void setDefaultHost(String host) {
		setDefaultString(host);
	}

	@Override
	public boolean isMultiLine() {
		// A host is always single line, whatever setMultiLine was given.
		return false;
	}

	@Override
	public String getTypeId() {
		return TYPE_ID;
	}
}
