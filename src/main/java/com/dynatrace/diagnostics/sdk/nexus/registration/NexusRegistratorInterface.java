package com.dynatrace.diagnostics.sdk.nexus.registration;

import com.dynatrace.diagnostics.sdk.nexus.core.NexusDetail;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusId;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusMaster;

/**
 * Interface definition for a NexusRegistrator.
 */
public interface NexusRegistratorInterface {

    /**
     * Method used to register the provided detail for interaction with the selected master.
     * 
     * @param detail
     *            detail we want to register
     * @param masterId
     *            ID of the Master we want to receive data from
     * @return registration object (can be used to unregister etc.)
     */
    <Dataset> DetailRegistration registerDetail(NexusDetail<Dataset> detail, NexusId masterId);

    /**
     * Method used to register the provided master for interaction.
     * 
     * @param master
     *            master we want to register
     * @return registration object (can be used to unregister etc.)
     */
    <Dataset> MasterRegistration<Dataset> registerMaster(NexusMaster<Dataset> master);

}
