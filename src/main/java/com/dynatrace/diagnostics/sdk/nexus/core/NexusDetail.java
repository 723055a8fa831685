package com.dynatrace.diagnostics.sdk.nexus.core;

import com.dynatrace.diagnostics.sdk.nexus.common.ActivationEventHandler;
import com.dynatrace.diagnostics.sdk.nexus.common.ShiftEventHandler;

/**
 * The Nexus detail interface to identify those components which are consuming datasets from
 * masters so they need to take care of the lifecycle of the Nexus registration. Clients who
 * want to register as detail for a Nexus shall implement this interface.
 * 
 * @param <Dataset> The type of data which the master is broadcasting to its details.
 */
public interface NexusDetail<Dataset> extends ActivationEventHandler, ShiftEventHandler<Dataset>, NexusSubscriber
{

}
