package com.dynatrace.diagnostics.sdk.nexus.core;

import com.dynatrace.diagnostics.sdk.nexus.common.ActivationEventHandler;
import com.dynatrace.diagnostics.sdk.nexus.common.DatasetProvider;

/**
 * The Nexus master interface to identify those components which are providing datasets to
 * drive the contents of the details so they need to take care of the lifecycle of the Nexus
 * registration. Clients who want to register as master for a Nexus shall implement this
 * interface.
 * 
 * @param <Dataset> The type of data which the master is broadcasting to its details.
 */
public interface NexusMaster<Dataset> extends ActivationEventHandler, DatasetProvider<Dataset>, NexusSubscriber
{

}
