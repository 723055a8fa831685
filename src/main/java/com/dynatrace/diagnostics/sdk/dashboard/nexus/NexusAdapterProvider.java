/*
 * Lets an object hand out the NexusAdapter it works with.
 */
package com.dynatrace.diagnostics.sdk.dashboard.nexus;

public interface NexusAdapterProvider {

	NexusAdapter getNexusAdapter();
}
