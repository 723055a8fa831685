package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.core.memory.MemoryDumpType;
import com.dynatrace.diagnostics.core.sampling.SamplingMode;
import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.scheduling.MaximumOperationsExeededException;
import com.dynatrace.diagnostics.sdk.security.LicenseRestrictionException;
import com.dynatrace.diagnostics.sdk.security.PermissionDeniedException;
import com.dynatrace.diagnostics.sdk.sessions.PurePathSessionInfo;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionType;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * A ServerAccessWarrant serves to control access to the Server via the Service API.
 * It can be regarded as an office token which was obtained by a server-side authority.
 */
public interface ServerAccessWarrant {

	/**
	 * Creates a memory dump of a java process of a host connected to the dynatrace server.
	 * 
	 * @param sessionId
	 * @param agentId
	 * @param agentName
	 * @param hostname
	 * @param memoryDumpType
	 * @param withLocks
	 * @param withStackTraces
	 * @param withHeap
	 * @param compress
	 * @param waitForComplection
	 * @return A task id that can be used in the isTaskDone method to check if the task has been done or not.
	 * @throws PermissionDeniedException 
	 * @throws LicenseRestrictionException 
	 * @throws MaximumOperationsExeededException 
	 * @throws NotFoundException 
	 */
	public String createMemoryDump(String sessionId, String agentId, String agentName, String hostname, MemoryDumpType memoryDumpType, boolean withLocks, boolean withStackTraces, boolean withHeap, boolean compress,
								 boolean waitForComplection) throws PermissionDeniedException, LicenseRestrictionException, MaximumOperationsExeededException, NotFoundException;
	
	/**
	 * Creates a thread dump of a java process of a host connected to the dynatrace server.
	 * 
	 * @param sessionId
	 * @param agentId
	 * @param agentName
	 * @param hostname
	 * @param includeStackTraces
	 * @return A task id that can be used in the isTaskDone method to check if the task has been done or not.
	 * @throws MaximumOperationsExeededException
	 * @throws LicenseRestrictionException
	 * @throws PermissionDeniedException
	 * @throws NotFoundException 
	 */
	public String createThreadDump(String sessionId, String agentId, String agentName, String hostname, boolean includeStackTraces)
		throws PermissionDeniedException, LicenseRestrictionException, MaximumOperationsExeededException, NotFoundException;
	
	/**
	 * Creates a Sampling session for a java agent connected to the dynatrace server.
	 * 
	 * @param sessionId
	 * @param agentId
	 * @param agentName
	 * @param hostname
	 * @param samplingMode
	 * @param forced
	 * @return A task id that can be used in the isTaskDone method to check if the task has been done or not.
	 * @throws PermissionDeniedException
	 * @throws LicenseRestrictionException
	 * @throws MaximumOperationsExeededException
	 * @throws NotFoundException 
	 */
	public String createSampling(String sessionId, String agentId, String agentName, String hostname, SamplingMode samplingMode, boolean forced)
	throws PermissionDeniedException, LicenseRestrictionException, MaximumOperationsExeededException, NotFoundException;

	/**
	 * requestHandle is the task id returned by createMemoryDump, createThreadDump or
	 * createSampling.
	 */
	public boolean isTaskDone(String sessionId, String requestHandle);
	
	/**
	 * Throws PermissionDeniedException when the warrant does not allow changing the application
	 * profile configuration.
	 */
	public void activateApplicationProfileConfig(String servergroup, String appProfile) throws PermissionDeniedException;
	
	/**
	 * Stores part of the given live session, limited to the timeframe, as a new session with the
	 * given name, description, tags and recording option; progressInfo receives progress reports.
	 */
	public PurePathSessionInfo storeSession(SessionReference live, LocationIndependentTimeframe timeframe, String name, String description, Set<String> tags,
										   ClientServerConstants.SessionRecordingOption recordOption, ProgressInfoInterface progressInfo, boolean removeInvisibleBranches, boolean deletionLocked) throws PermissionDeniedException;
	
	/**
	 * Lists the sessions known to the server of the given type.
	 */
	public List<SessionReference> getSessionReferences(SessionType sessionType);
	
	/**
	 * The second and third arguments are named as ignored; callers pass placeholder values.
	 */
	public List<String> getConnectedAgents(String profileId, String ignored1, boolean ignored2) throws IOException;

}
