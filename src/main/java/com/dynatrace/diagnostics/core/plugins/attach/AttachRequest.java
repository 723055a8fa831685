package com.dynatrace.diagnostics.core.plugins.attach;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Command class holding values needed to attach to a java vm.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class AttachRequest {
    /**
     * All fields are final and set only in the constructor; none are checked for null here.
     */
    private final AttachSource source;
    private final String id;
    private final String agentPath;
    private final String agentName;
    private final String collector;
    private final boolean retransformClasses;

    /**
     * Create an attach request for a given jvm identified by the given id.
     * 
     * @param source
     * @param id
     * @param agentPath
     * @param agentName
     * @param collector
     * @param retransformClasses
     */
    public AttachRequest(AttachSource source, String id, String agentPath, String agentName, String collector, boolean retransformClasses) {
        this.source = source;
        this.id = id;
        this.agentPath = agentPath;
        this.agentName = agentName;
        this.collector = collector;
        this.retransformClasses = retransformClasses;
    }

    /**
     * Get the id of the jvm to attach to.
     * 
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Get the source on which the jvm with the given id is running.
     * 
     * @return the source
     */
    public AttachSource getSource() {
        return source;
    }

    /**
     * Get the path of the agent to load into the given jvm.
     * 
     * @return the agentPath
     */
    public String getAgentPath() {
        return agentPath;
    }

    /**
     * Get the name of the collector, the agent should connect to after it is
     * loaded.
     * 
     * @return the name of the collector
     */
    public String getCollector() {
        return collector;
    }
    
    /**
     * Get the name of the agent.
     * @return The name of the agent.
     */
    public String getAgentName() {
    	return agentName;
    }

    /**
     * @return true if the agent should support retransformation of class files.
     */
	public boolean isRetransformClasses() {
		return retransformClasses;
	}
}
