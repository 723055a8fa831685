package com.dynatrace.diagnostics.sdk.datamodel;

/**
 * Abstract class to be extended be data models classes
 *
 * @param <T>
 */
public abstract class AbstractDataModel<T> implements DataModelInterface<T> {
	
	private final String identifier;

	/**
	 * Constructor with identifier of data model.
	 * <p>Idendifier should be unique between all data models.
	 */
	protected AbstractDataModel(String identifier) {
		// Uniqueness is not checked here; the value is kept as given, null included.
		this.identifier = identifier;
	}

	/**
	 * Should return data model's unique identifier
	 * @return identifier
	 */
	@Override
	public final String getIdentifier() {
		return identifier;
	}


}
