package com.dynatrace.diagnostics.infrastructure;

/**
 * Provides generic access to main infrastructure entities like
 * HOST GROUP or LABEL.
 *
 */
public interface InfrastructureComponent {

	/**
	 * @return the description of the infrastructure component
	 */
	public String getDescription();

	/**
	 * @return the unique name of the infrastructure component
	 */
	public String getName();

	/**
	 * @return the unique id of the infrastructure component.
	 */
	public String getId();
	
	/**
	 *
	 * @return the type for this entity. 
	 */
	public InfrastructureType getType();

}
