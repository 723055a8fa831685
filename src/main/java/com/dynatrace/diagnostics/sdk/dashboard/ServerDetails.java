package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.FrontendInformation;
import com.dynatrace.diagnostics.sdk.LicenseInfo;
import com.dynatrace.diagnostics.sdk.MemoryCategory;

import java.util.Map;

/**
 * Simple container class for server details.
 */
public class ServerDetails extends AbstractSourceDetails {

	/**
	 * In bytes, as passed to the constructor.
	 */
	private final long maxHeapMemory;

	private final long maxPermMemory;

	/**
	 * Amount of physical memory available to the JVM, as reported by the server.
	 */
	private final long availablePhysicalMemory;

	private final String serverName;

	private final boolean sizingConfigured;

	private final String editionId;

	private final LicenseInfo licenseInfo;

	/**
	 * Memory category for this server.
	 *
	 * @see MemoryCategory
	 */
	private final MemoryCategory memoryCategory;

	/**
	 * Number of processors the JVM may use.
	 */
	private final int availableProcessors;

	/**
	 * May be null; callers of getFrontendInformation must check.
	 */
	private final FrontendInformation frontendInformation;

	private final boolean validMemorySettings;

	/** Determines if the JVM is 64 bit. */
	private final boolean is64BitVM;

	/**
	 * Stored as given without copying, so changes to the caller's map are visible here.
	 */
	private final Map<String, String> serverProperties;

	/**
	 * Create new server details instance.
	 *
	 * @param sourceName
	 *            the name of the source (i.e. eServer)
	 * @param sourceId
	 *            the id of the source
	 * @param maxHeapMemory
	 *            the maximum amount of heap memory in byte
	 * @param maxPermMemory
	 *            the maximum amount of perm memory in byte
	 * @param availablePhysicalMemory
	 *            the available amount of physical for the JVM
	 * @param sizingConfigured
	 *            flag defining if sizing is already configured
	 * @param validMemorySettings
	 *            flag determining whether the memory settings are valid.
	 * @param serverName
	 *            the name of the server
	 * @param editionId
	 *            the edition ID of the server
	 * @param licenseInfo
	 *            the license info instance
	 * @param memoryCategory
	 *            the memory category (@see {@link MemoryCategory}).
	 * @param availableProcessors
	 *            the amount of available system processors for the JVM to
	 *            utilize
	 * @param frontendInformation
	 *            the frontendinformation for this server, may be null!
	 * @param is64BitVM
	 *            whether this jvm is a 64bit environment
	 * @param serverProperties
	 *            server's Java properties.
	 */
	public ServerDetails(String sourceName, String sourceId, long maxHeapMemory, long maxPermMemory,
			long availablePhysicalMemory, boolean sizingConfigured, boolean validMemorySettings, String serverName,
			String editionId, LicenseInfo licenseInfo, MemoryCategory memoryCategory, int availableProcessors,
			FrontendInformation frontendInformation, boolean is64BitVM, Map<String, String> serverProperties) {
		// All values are fixed at construction; the class has no setters.
		super(sourceName, sourceId);
		this.maxHeapMemory = maxHeapMemory;
		this.maxPermMemory = maxPermMemory;
		this.availablePhysicalMemory = availablePhysicalMemory;
		this.serverName = serverName;
		this.editionId = editionId;
		this.sizingConfigured = sizingConfigured;
		this.validMemorySettings = validMemorySettings;
		this.licenseInfo = licenseInfo;
		this.memoryCategory = memoryCategory;
		this.availableProcessors = availableProcessors;
		this.frontendInformation = frontendInformation;
		this.is64BitVM = is64BitVM;
		this.serverProperties = serverProperties;
	}

	/**
	 * Gets the frontendinformation for this server. May return null!
	 * 
	 * @return the frontendinformation
	 */
	public FrontendInformation getFrontendInformation() {
		return frontendInformation;
	}

	/**
	 * Returns the number of cores the JVM can use for computing.
	 */
	public int getAvailableProcessors() {
		return availableProcessors;
	}

	/**
	 * Returns the memory category for this server.
	 *
	 * @return the memory category
	 */
	public MemoryCategory getMemoryCategory() {
		return memoryCategory;
	}

	/**
	 * Returns if sizing is already configured.
	 *
	 * @return the sizingConfigured
	 */
	public boolean isSizingConfigured() {
		return sizingConfigured;
	}

	/**
	 * @return the validMemorySettings
	 */
	public boolean hasValidMemorySettings() {
		return validMemorySettings;
	}

	/**
	 * Returns the max heap memory in byte.
	 *
	 * @return the maxHeapMemory
	 */
	public long getMaxHeapMemory() {
		return maxHeapMemory;
	}

	/**
	 * Returns the max perm gen memory in byte.
	 *
	 * @return the maxPermMemory
	 */
	public long getMaxPermMemory() {
		return maxPermMemory;
	}

	/**
	 * Return the available physical memory.
	 *
	 * @return the available physical memory
	 */
	public long getAvailablePysicalMemory() {
		// The getter name is misspelled; keep it as is for existing callers.
		return availablePhysicalMemory;
	}

	/**
	 * Returns the server name.
	 *
	 * @return server name
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * Returns the server edition id.
	 *
	 * @return the edition id
	 */
	public String getEditionId() {
		return editionId;
	}

	/**
	 * Returns the license information of the server.
	 *
	 * @return the license info
	 */
	public LicenseInfo getLicenseInfo() {
		return licenseInfo;
	}

	/**
	 * Returns whether the server runs in a 64 bit JVM.
	 *
	 * @return whether the JVM is a 64 bit JVM.
	 */
	public boolean is64BitVM() {
		return is64BitVM;
	}

	/**
	 * Server's Java properties.
	 */
	public Map<String, String> getServerProperties() {
		// Returns the stored map itself, not a copy.
		return serverProperties;
	}

	@Override
	public boolean isReferencedBy(AbstractSourceReference sourceReference) {
		// Only ServerReference instances can match; the reference's id is compared with the server
		// name. A null serverName throws here.
		if (sourceReference instanceof ServerReference) {
			return serverName.equals(((ServerReference) sourceReference).getId());
		}
		return false;
	}

	@Override
	public boolean comesFromSameSourceAs(AbstractSourceDetails sourceDetails) {
		// Two details come from the same source when their server names are equal; other source
		// detail types never match.
		if (sourceDetails instanceof ServerDetails) {
			return serverName.equals(((ServerDetails) sourceDetails).getServerName());
		}
		return false;
	}
}
