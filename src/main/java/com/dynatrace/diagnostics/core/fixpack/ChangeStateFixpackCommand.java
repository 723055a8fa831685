/*
 * Command that switches a fixpack between ignored and active, optionally forced. The static
 * factories build forced commands through the private constructor, while the public constructor
 * lets the caller pick both flags. Equality and hashing cover both flags and the fixpack id.
 */
package com.dynatrace.diagnostics.core.fixpack;

public class ChangeStateFixpackCommand extends FixpackCommand {

	private final boolean ignored;
	private final boolean forced;
	
	static public ChangeStateFixpackCommand fixpackShouldBeIgnored( final String fixpackId )
	{
		return new ChangeStateFixpackCommand( fixpackId, true );
	}
	
	static public ChangeStateFixpackCommand fixpackShouldBeActive( final String fixpackId )
	{
		return new ChangeStateFixpackCommand( fixpackId, false );
	}
	
	/**
	 * Used by both factories, so every factory-made command is forced.
	 */
	private ChangeStateFixpackCommand(final String fixpackId, boolean ignored) 
	{
		this(fixpackId, ignored, true);
	}

	public ChangeStateFixpackCommand(final String fixpackId, boolean ignored, boolean forced) {
		super(fixpackId, FixpackCommandType.CHANGE_STATE);
		this.ignored = ignored;
		this.forced = forced;
	}
	
	
	public boolean shouldFixpackIgnored()
	{
		return ignored;
	}
	
	/**
	 * Always the opposite of shouldFixpackIgnored, since both read the same flag.
	 */
	public boolean shouldActivateFixpack()
	{
		return !ignored;
	}
	
	public boolean isChangeForced()
	{
		return forced;
	}
	
	
	
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (forced ? 1231 : 1237);
		result = prime * result + (ignored ? 1231 : 1237);
		result = prime * result + ((getFixpackId() == null) ? 0 : getFixpackId().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChangeStateFixpackCommand other = (ChangeStateFixpackCommand) obj;
		if (forced != other.forced)
			return false;
		if (ignored != other.ignored)
			return false;
		// The id is never null because the superclass constructor rejects null, so calling equals
		// on it directly does not hit a null here.
		if (!getFixpackId().equals(other.getFixpackId()))
			return false;
		return true;
	}	
	
	
	
	
	
	
}
