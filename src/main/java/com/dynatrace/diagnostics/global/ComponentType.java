package com.dynatrace.diagnostics.global;

/**
 * Types of components.
 *
 */
public enum ComponentType 
{

	/**
	 * Default component type.
	 */
	unknown("[Unknown Component]")
	,
	
	/**
	 * Component type Server
	 */
	server("Server")
	,
	
	/**
	 * Component type Collector
	 */
	collector("Collector")
	,
	
	/**
	 * Component type Agent
	 */
	agent("Agent")
	,
	
	/**
	 * Component type Client
	 */
	client("Client")
	,
	
	/**
	 * Component type OOPAnalyzer
	 */
	oopanalyzer("OOPAnalyzer")
	,
	
	/**
	 * Component type CollectorGroup
	 */
	collectorGroup("CollectorGroup");
	
	
	/**
	 * Display text returned by toString; the constant name, not this text, is what valueOf
	 * expects.
	 */
	private final String asString;
	
	private ComponentType(String asString)
	{
		this.asString = asString;
	}
	
	@Override
	public String toString() {
		return asString;
	}
	
	/**
	 * Maps a stored ordinal back to a constant, so constants may only be appended; out-of-range
	 * values throw.
	 */
	public static ComponentType fromOrd(int ord){
		if( ord >= 0 && ord < values().length ){
			return values()[ ord ];
		} else {
			throw new IndexOutOfBoundsException("Invalid ordinal: " + ord);
		}
	}
	
}
