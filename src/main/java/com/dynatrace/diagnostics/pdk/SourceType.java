package com.dynatrace.diagnostics.pdk;

/**
 * The enumeration of the possible types of topology elements that are translated into sources when used in the API. Each
 * element type has a topological parent (which will be <code>null</code>, if it is the most abstract element type such
 * as <code>Server</code>).
 * 
 */
public enum SourceType {
	/**
	 * Each parent must be declared before its children. The constructor argument refers to an
	 * earlier constant, and a forward reference does not compile.
	 */
	Server,
	Collector(Server),
	AgentGroup(Server),
	Agent(AgentGroup),
	Monitor(Collector);
	
	private final SourceType topologicalParent;
	
	/**
	 * Constructor
	 */
	SourceType() {
		this.topologicalParent = null;
	}
	
	/**
	 * Constructor
	 * @param topologicalParent the topological parent element type
	 */
	SourceType(final SourceType topologicalParent) {
		this.topologicalParent = topologicalParent;
	}
	
	/**
	 * Returns whether this <code>SourceType</code> has the provided <code>SourceType</code> as a topological parent
	 * either directly or indirectly through other topological parents.
	 * @param parent the provided <code>SourceType</code>
	 * @return true if this <code>SourceType</code> has the provided <code>SourceType</code> as a topological parent; 
	 *  false otherwise
	 */
	public boolean hasTopologicalParent(final SourceType parent) {
		// A type is never its own parent. Otherwise the chain is walked upward, so Agent goes to
		// AgentGroup and then Server: Agent.hasTopologicalParent(Server) is true and
		// Server.hasTopologicalParent(Agent) is false.
		if (this == parent) {
			return false;
		} else if (null == topologicalParent) {
			// Only the root type reaches here, so X.hasTopologicalParent(null) is true for every
			// type except Server itself.
			return null == parent;
		} else if (topologicalParent == parent) {
			return true;
		} else {
			return topologicalParent.hasTopologicalParent(parent);
		}
	}
}
