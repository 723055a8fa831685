package com.dynatrace.diagnostics.sdk.types;

/**
 * FileType holds the text of a file path.
 */
public class FileType extends StringType {

	private static final long serialVersionUID = 1L;

	/**
	 * Type id in the factory class.
	 * 
	 * @see com.dynatrace.diagnostics.sdk.types.factory.TypeFactory
	 */
	public static final String TYPE_ID = "file";

	@Override
	public boolean isMultiLine() {
		// A path is always single line, whatever the inherited multiLine field holds.
		return false;
	}

	@Override
	public String getTypeId() {
		return TYPE_ID;
	}
}
