package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Request for collecting CollectorIMap Entries from Collectors in the SystemProfile of the passed SystemProfileId
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class CollectorIMapCollectionRequestInfo
{
	/**
	 * Use this SystemProfileId to get all Collectors which are assigned to the specified SystemProfile
	 */
	public SystemProfileIdentifier systemProfileId;
	
	/**
	 * The id may be null; the constructor stores it unchecked.
	 */
	public CollectorIMapCollectionRequestInfo(SystemProfileIdentifier systemProfileId)
	{
		this.systemProfileId = systemProfileId;
	}
}
