/*
 * Carries the outcome of checking a database connection: a DbConnectionState plus an optional
 * exception message. Both fields are public and mutable. equals, hashCode and toString are all
 * built from the same two fields, so two results with the same state and message compare equal.
 */
package com.dynatrace.diagnostics.global.dbagent;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Contains result of database connection validation.
 */
public class ConnectionValidationResult {
	
	/**
	 * Same as the no-argument constructor: state CONNECTED_OK and a null message.
	 */
	public static ConnectionValidationResult createResultOK() {
		return new ConnectionValidationResult();
	}
	
	/**
	 * State of connection.
	 */
	public DbConnectionState connectionState;
	
	/**
	 * Text of exception (if connection failed)
	 */
	public String exceptionMessage;
    
    public ConnectionValidationResult(DbConnectionState connectionState,
            String exceptionMessage) {
        super();
        this.connectionState = connectionState;
        this.exceptionMessage = exceptionMessage;
    }
    
    /**
     * Creates {@link ConnectionValidationResult} with {@link DbConnectionState#CONNECTED_OK} and
     * no exception message.
     */
    public ConnectionValidationResult() {
        this(DbConnectionState.CONNECTED_OK, null);
    }
	
	/**
	 * Maps the name through DbConnectionState.fromString, so how that method handles unknown or
	 * null names decides the stored state.
	 */
	public ConnectionValidationResult(String connectionStateName, String exceptionMessage) {
		this(DbConnectionState.fromString(connectionStateName), exceptionMessage);
	}
	
	public boolean isConnectionOk() {
		return (connectionState == DbConnectionState.CONNECTED_OK);
	}
	
	/**
	 * Because the fields are public, changing one after the object is put into a hash-based
	 * collection changes this hash.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(connectionState).append(exceptionMessage).build();
	}
	
	@Override
	public boolean equals(Object o) {
	    if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Exact class comparison: an instance of a subclass never equals an instance of this
        // class.
        if (getClass() != o.getClass()) {
            return false;
        }
        
        ConnectionValidationResult cvr = (ConnectionValidationResult) o;
        return new EqualsBuilder()
                .append(connectionState, cvr.connectionState)
                .append(exceptionMessage, cvr.exceptionMessage)
                .build();
	}
	
	@Override
	public String toString() {
	    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
	            .append(connectionState).append(exceptionMessage).build();
	}
	
}
