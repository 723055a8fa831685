package com.dynatrace.diagnostics.sdk.types;

/**
 * PasswordType holds a password in plain text; it is encrypted where it is stored.
 */
public class PasswordType extends StringType {

	private static final long serialVersionUID = 1L;

	/**
	 * Type id in the factory class.
	 * 
	 * @see com.dynatrace.diagnostics.sdk.types.factory.TypeFactory
	 */
	public static final String TYPE_ID = "password";

	/**
	 * getString and getValue return the same plain text.
	 */
	public String getPassword() {
		return getString();
	}

	public void setPassword(String password) {
		setString(password);
	}

	public String getDefaultPassword() {
		return getDefaultString();
	}

	public void setDefaultPassword(String password) {
		setDefaultString(password);
	}

	@Override
	public boolean isMultiLine() {
		// A password is always single line, whatever setMultiLine was given.
		return false;
	}

	@Override
	public String getTypeId() {
		return TYPE_ID;
	}
}
