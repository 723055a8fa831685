/*
 * Base for fixpack commands: it holds a non-null id and a command type, and it orders commands
 * first by type, then by id.
 */
package com.dynatrace.diagnostics.core.fixpack;

import org.apache.commons.lang3.Validate;

public abstract class FixpackCommand implements Comparable<FixpackCommand>{
	
	/**
	 * compareTo follows declaration order, so INSTALL commands sort before CHANGE_STATE ones.
	 */
	public enum FixpackCommandType {
		INSTALL, CHANGE_STATE // the order of values is important!
	}
	
	private FixpackCommandType type;
	private String fixpackId;
	
	
	FixpackCommand( final String fixpackId, FixpackCommandType type )
	{
		// Validate.notNull throws NullPointerException with this message for a null id; the type
		// is not checked.
		this.fixpackId = Validate.notNull( fixpackId, "The FixPack ID must not be null" ); //$NON-NLS-1$
		this.type = type;
		
	}
	
	public FixpackCommandType getFixpackCommandType()
	{
		return type;
	}
	public String getFixpackId()
	{
		return fixpackId;
	}

	
	@Override
	public String toString() {
		return "FixpackCommand [fixpackType=" + type + ", fixpackId=" + fixpackId //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "]"; //$NON-NLS-1$
	}

	@Override
	public int compareTo(FixpackCommand o) {
		// INSTALL "b" sorts before CHANGE_STATE "a"; within the same type, ordering falls back to
		// String order of the ids. Subclass fields such as the change flags take no part.
		final int result = getFixpackCommandType().compareTo( o.getFixpackCommandType() );
		if( result == 0 )
		{
			return getFixpackId().compareTo( o.getFixpackId() );
		}
		return result;
	}	
}
