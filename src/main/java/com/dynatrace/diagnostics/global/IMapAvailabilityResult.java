/*
 * Carries the outcome of an IMap availability check: an availability flag, a class inheritance
 * count and a connected agents count.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class IMapAvailabilityResult
{
	private boolean imapAvailable;
	
	private long classInheritanceCount;
	
	private int connectedAgentsCount;
	
	public boolean isImapAvailable()
	{
		return imapAvailable;
	}
	
	public void setImapAvailable(boolean imapAvailable)
	{
		this.imapAvailable = imapAvailable;
	}
	
	public long getClassInheritanceCount()
	{
		return classInheritanceCount;
	}
	
	public void setClassInheritanceCount(long classInheritanceCount)
	{
		this.classInheritanceCount = classInheritanceCount;
	}
	
	/**
	 * There is no matching setter, so the agent count is fixed once the constructor has run.
	 */
	public int getConnectedAgentsCount()
	{
		return connectedAgentsCount;
	}
	
	/**
	 * Shorthand that records zero connected agents.
	 */
	public IMapAvailabilityResult(boolean imapAvailable, long classInheritanceCount)
	{
		this(imapAvailable, classInheritanceCount, 0);
	}
	
	public IMapAvailabilityResult(boolean imapAvailable, long classInheritanceCount, int connectedAgentsCount)
	{
		this.imapAvailable = imapAvailable;
		this.classInheritanceCount = classInheritanceCount;
		this.connectedAgentsCount = connectedAgentsCount;
	}
}
