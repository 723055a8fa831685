/*
 * Defines server sizing tiers. Each tier holds frontend and backend heap sizes, agent, client and
 * transaction limits, recommended physical memory, cores and clock speed, a storage thread count,
 * a time-series store target and a garbage collector setting. verifyMemory, verifyCPUCores and
 * verifyCPUClockSpeed compare a machine against one tier and return a VerificationResult built
 * from ServerSetupMessages texts. getBestMatchingCategory walks values() in declaration order and
 * stops at the first Error, so the constants must stay ordered from smallest to largest.
 * fromSerializationString maps stored names back to constants.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.units.CommonUnit;
import com.dynatrace.diagnostics.util.modern.GarbageCollectorConfiguration;

import javax.annotation.Nullable;

public enum MemoryCategory {
	/**
	 * Holds -1 sizes and null limits; each verify method returns early for it and
	 * getBestMatchingCategory skips it.
	 */
	Unsupported("unsupported", -1, -1, null, null, null, 2048, -1, -1, -1, TimeSeriesStoreOptimizationTarget.LOW_MEMORY_FOOTPRINT, GarbageCollectorConfiguration.USER_DEFINED),
	Demo("demo", 512, 1024, Limit.end(5), Limit.end(1), Limit.end(120), 2048, 2, 2000, 1, TimeSeriesStoreOptimizationTarget.LOW_MEMORY_FOOTPRINT, GarbageCollectorConfiguration.CMS),
	Small("small", 768, 2304, Limit.end(10), Limit.end(3), Limit.end(200), 3584, 4, 2000, 1, TimeSeriesStoreOptimizationTarget.LOW_MEMORY_FOOTPRINT, GarbageCollectorConfiguration.CMS),
	Medium("medium", 2048, 4096, Limit.end(100), Limit.end(5), Limit.end(1200), 7168, 8, 2600, 1, TimeSeriesStoreOptimizationTarget.LOW_MEMORY_FOOTPRINT, GarbageCollectorConfiguration.CMS),
	Large("large", 4096, 8192, Limit.end(750), Limit.end(10), Limit.end(3000), 15360, 16, 2600, 2, TimeSeriesStoreOptimizationTarget.HIGH_PERFORMANCE, GarbageCollectorConfiguration.G1),
	xLarge("xlarge", 8192, 14336, Limit.end(1600), Limit.end(20), Limit.end(4500), 30720, 24, 2600, 2, TimeSeriesStoreOptimizationTarget.HIGH_PERFORMANCE, GarbageCollectorConfiguration.G1),
	xLarge64("xlarge64", 16384, 32768, Limit.end(1600), Limit.end(20), Limit.end(5000), 57344, 24, 2600, 3, TimeSeriesStoreOptimizationTarget.HIGH_PERFORMANCE, GarbageCollectorConfiguration.G1),
	xLarge96("xlarge96", 32768, 49152, Limit.end(1600), Limit.end(20), Limit.end(5500), 57344, 24, 2600, 3, TimeSeriesStoreOptimizationTarget.HIGH_PERFORMANCE, GarbageCollectorConfiguration.G1);
	
	public static final String MEMORY_MODEL_NATIVE_LAUNCHER_PARAM = "memory";
	public static final String MEMORY_MODEL_VM_ARGUMENTS = "com.dynatrace.diagnostics.memorymodel";
	
	public static int INCREASED_PERM_SIZE_THRESHOLD = 3022;
	public static int AVERAGE_NODES_FOR_TRANSACTION_LIMITS = 100;
	/**
	 * Marks an unknown core count or clock speed; the CPU checks then report Information with null
	 * text.
	 */
	public static int UNDEFINED = -1;
	/**
	 * Pairs a MessageType with display text. isValid accepts Information and Warning and rejects
	 * only Error. The text is null when a CPU check is skipped.
	 */
	public static class VerificationResult {
		
		
		private final MessageType type;
		private final String text;

		public VerificationResult(MessageType type, String text) {
			this.type = type;
			this.text = text;
		}

		public String getText() {
			return text;
		}	

		public MessageType getType() {
			return type;
		}
		
		public boolean isValid() {
			return type == MessageType.Information || type == MessageType.Warning;
		}

	}

	public enum TimeSeriesStoreOptimizationTarget {
		LOW_MEMORY_FOOTPRINT, HIGH_PERFORMANCE
	}

	// largest frontend or backend heap a 32-bit server may use
	private final int MEM_MAX_PHYSICAL_MB_CLIENT = 1280;
	
	
	private final long totalHeapInMB;
	private final int frontendHeapInMB;
	private final int backendHeapInMB;
	
	private final Limit agentLimit;
	private final Limit clientLimit;
	private final Limit transactionLimit;
	
	private final int recommendedPhysicalMemoryInMB;
	private final int recommendedPhysicalCores;

	private final int recommendedCpuClockSpeed;
	private final int numberOfStorageThreads;
	
	private final String serializationString;
	private final TimeSeriesStoreOptimizationTarget timeSeriesStoreTarget;
	private GarbageCollectorConfiguration gc;
	
	/**
	 * An extra accepted name, not any constant's own serialization string; fromSerializationString
	 * maps it to xLarge96.
	 */
	public static String xxLargeName = "xxLarge";
	
	MemoryCategory(String serializationString, int frontendHeapInMB, int backendHeapInMB, Limit agentLimit, Limit clientLimit, Limit transactionLimit, int recommendedPhysicalMemoryInMB, int recommendedPhysicalCores, int recommendedCpuClockSpeed, int numberOfStorageThreads, TimeSeriesStoreOptimizationTarget timeSeriesStoreTarget, GarbageCollectorConfiguration gc) {
		this.frontendHeapInMB = frontendHeapInMB;
		this.backendHeapInMB = backendHeapInMB;
		this.serializationString = serializationString;
		this.timeSeriesStoreTarget = timeSeriesStoreTarget;
		this.gc = gc;
		
		// The cast makes the addition happen in long, e.g. xLarge96 gives 32768 + 49152 = 81920.
		this.totalHeapInMB = (long) frontendHeapInMB + backendHeapInMB;
		this.recommendedPhysicalMemoryInMB = recommendedPhysicalMemoryInMB;
		this.recommendedPhysicalCores = recommendedPhysicalCores;
		this.recommendedCpuClockSpeed = recommendedCpuClockSpeed;
		
		this.agentLimit = agentLimit;
		this.clientLimit = clientLimit;
		this.transactionLimit = transactionLimit;
		
		this.numberOfStorageThreads = numberOfStorageThreads;
	}
	
	public static MemoryCategory getDefault() {
		return Demo;
	}
	
	public int getRecommendedPhysicalCores() {
		return recommendedPhysicalCores;
	}
	
	public int getRecommendedCpuClockSpeed() {
		return recommendedCpuClockSpeed;
	}
	
	public int getRecommendedPhysicalMemoryInMB() {
		return recommendedPhysicalMemoryInMB;
	}

	public long getTotalHeapInMB() {
		return totalHeapInMB;
	}
	
	public int getBackendHeapInMB() {
		return backendHeapInMB;
	}
	
	public int getFrontendHeapInMB() {
		return frontendHeapInMB;
	}
	
	@Nullable
	public Limit getAgentLimit() {
		return agentLimit;
	}
	
	@Nullable 
	public Limit getClientLimit() {
		return clientLimit;
	}
	
	@Nullable 
	public Limit getTransactionLimit() {
		return transactionLimit;
	}
	
	public int getNumberStorageThreads() {
		return numberOfStorageThreads;
	}
	
	public String getSerializationString() {
		return serializationString;
	}

	public GarbageCollectorConfiguration getCollectorConfiguration() {
		return gc;
	}
	
	public TimeSeriesStoreOptimizationTarget getTimeSeriesStoreOptimizationTarget() {
		return timeSeriesStoreTarget;
	}

	/**
	 * The match ignores case, so "MEDIUM" gives Medium. A null or unmatched input returns null, so
	 * callers must handle null.
	 */
	public static MemoryCategory fromSerializationString(String serializationString) {
		if (serializationString == null)
			return null;
		for (MemoryCategory category : values()) {
			if (category.getSerializationString().equalsIgnoreCase(serializationString)) {
				return category;
			}
		}
		
		if (MemoryCategory.xxLargeName.equalsIgnoreCase(serializationString)) {
			return MemoryCategory.xLarge96;
		}
		return null;
	}

	/**
	 * The checks run in a fixed order. Unsupported gives a Warning. Then a 32-bit server with
	 * either heap above 1280 MB gives an Error. Then physical memory at or below the total heap
	 * gives an Error. Then memory below the recommendation gives a Warning. Otherwise the result
	 * is Information. For Small (total 3072, recommended 3584), 3072 MB is an Error, 3400 MB is a
	 * Warning with 328 MB left, and 4096 MB is Information.
	 */
	public VerificationResult verifyMemory(long physicalMB, ServerSetupMessages messages, boolean is64Bit) {
		if (this == Unsupported) {
			return new VerificationResult(MessageType.Warning,
					messages.unsupportedMemorySetupWarning());
		}
		// a 32-bit server cannot hold heaps above the client limit
		if (!is64Bit &&
				(this.getBackendHeapInMB() > MEM_MAX_PHYSICAL_MB_CLIENT || this.getFrontendHeapInMB() > MEM_MAX_PHYSICAL_MB_CLIENT)) {
			return new VerificationResult(MessageType.Error,
					messages.tooLessMemoryOn32BitServerForSmall());

		}
		if (physicalMB <= this.totalHeapInMB) {
			String totalHeapString = formatInGigabyte(this.totalHeapInMB);
			String physicalMemoryString = formatInGigabyte(physicalMB);
			return new VerificationResult(MessageType.Error,
					messages.tooLessPhysicalMemory(totalHeapString, physicalMemoryString));
		}
		
		if (physicalMB < this.recommendedPhysicalMemoryInMB) {
			long operatingSystemMemory = physicalMB - this.totalHeapInMB;
			String operatingSystemMemoryString;
			// Leftover memory below 1024 MB is shown in megabytes, so a small remainder such as
			// 328 MB isn't rounded to 0.3 GB.
			if (operatingSystemMemory < 1024) {				
				operatingSystemMemoryString = TextUtils.formatValueWithUnit(operatingSystemMemory, CommonUnit.Megabyte);
			} else {
				operatingSystemMemoryString = formatInGigabyte(operatingSystemMemory);
			}
			
			return new VerificationResult(MessageType.Warning,
					messages.tooLessMemoryForOperatingSystem(operatingSystemMemoryString));
		}
		return new VerificationResult(MessageType.Information,
				messages.memorySetupOk());
	}

	/**
	 * Converts megabytes to gigabytes by dividing by 1024 and formats with one decimal; 3072
	 * becomes 3.0.
	 */
	public static String formatInGigabyte(long value) {
		return TextUtils.formatValueWithUnit(value/1024d, 1, CommonUnit.Gigabyte);
	}

	/**
	 * Converts megahertz to gigahertz by dividing by 1000, so 2600 becomes 2.6; UNDEFINED gives
	 * "-" rather than -0.001.
	 */
	public static String formatInGigaHertz(long value) {
		if(value == UNDEFINED)
			return "-";
		return TextUtils.formatValueWithUnit(value/1000d, 1, CommonUnit.Gigahertz);
	}

	/**
	 * An unknown core count counts as passing, so getBestMatchingCategory then decides on memory
	 * alone.
	 */
	public VerificationResult verifyCPUCores(int numberCPUCores, ServerSetupMessages messages) {
		if (this == Unsupported || numberCPUCores == UNDEFINED) {
			return new VerificationResult(MessageType.Information, null);
		}
		if (numberCPUCores < this.recommendedPhysicalCores) {
			return new VerificationResult(MessageType.Warning,
					messages.tooLessCPUCores(this.recommendedPhysicalCores, numberCPUCores));
		} else {
			return new VerificationResult(MessageType.Information,
					messages.cpuCoresOk());
		}
	}
	
	/**
	 * getBestMatchingCategory does not call this check, so clock speed never affects which tier it
	 * picks.
	 */
	public VerificationResult verifyCPUClockSpeed(int cpuClockSpeed, ServerSetupMessages messages) {
		if (cpuClockSpeed == UNDEFINED || this == MemoryCategory.Unsupported) {
			return new VerificationResult(MessageType.Information, null);
		}
		if (cpuClockSpeed < this.recommendedCpuClockSpeed) {
			return new VerificationResult(MessageType.Warning,
					messages.tooLowCPUClockSpeed(this.recommendedCpuClockSpeed, cpuClockSpeed));
		} else {
			return new VerificationResult(MessageType.Information,
					messages.cpuClockSpeedOk());
		}
	}
	
	/**
	 * True when the heap is at most Demo's backend heap (1024) and physical memory is at least
	 * Small's recommendation (3584); a 1024 MB heap on 4096 MB gives true.
	 */
	public static boolean checkIfPotentiallyUndersized(int javaHeapSize, long physicalMemorySize) {
		return javaHeapSize <= MemoryCategory.getDefault().getBackendHeapInMB() && physicalMemorySize >= Small.getRecommendedPhysicalMemoryInMB();
	}
	
	/**
	 * Each tier that passes both checks with Information becomes the candidate, a Warning only
	 * records lastCategory, and the first Error ends the loop. The method returns the largest
	 * passing tier, else the last warning tier, else null. For a 64-bit machine with 8 cores and
	 * 16000 MB, Demo, Small and Medium pass. Large warns on cores (16), and xLarge's 22528 MB heap
	 * is an Error, so Medium is returned.
	 */
	public static MemoryCategory getBestMatchingCategory(long physicalMemoryInMB, int numberOfCpuCores, boolean is64Bit) {
		MemoryCategory bestWarningCategory = null;
		MemoryCategory lastCategory = null;
		for (MemoryCategory category : MemoryCategory.values()) {
			if (category != MemoryCategory.Unsupported) {
				// Only the result types are read here, never the texts, so any ServerSetupMessages
				// implementation serves.
				ServerSetupMessages messages = new DummyServerSetupMessage();
				MemoryCategory.VerificationResult cpuVerification = category.verifyCPUCores(numberOfCpuCores, messages);
				MemoryCategory.VerificationResult memoryVerification = 
					category.verifyMemory(physicalMemoryInMB, messages, is64Bit);
				
				if (cpuVerification.getType() == MessageType.Information &&
						memoryVerification.getType() == MessageType.Information) {
					bestWarningCategory = category;
				} else if (cpuVerification.getType() == MessageType.Error || memoryVerification.getType() == MessageType.Error) {
					break;
				} else { //cpuVerification.type == MessageType.Warning || memoryVerification.type == MessageType.Warning
					lastCategory = category;
				}
			}
		}
		
		if (bestWarningCategory != null) {
			return bestWarningCategory;
		} else {
			return lastCategory;
		}
	}

}
