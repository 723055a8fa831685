package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.global.configuration.LicenseReservationTechnology;

/**
 * A record that carries license information about a certain technology.
 */
public class TechRecord {

	/**
	 * Fields are final and set only in the constructor, so a record never changes after creation;
	 * no range check is made on the counts.
	 */
	private final LicenseReservationTechnology technology;
	private final int licenseCount;
	private final int usedCount;

	/**
	 * Creates a new technology record for a specific technology with an given used and license count.
	 * 
	 * @param technology
	 *            the selected technology.
	 * @param licenseCount
	 *            the licenses.
	 * @param usedCount
	 *            the used licenses
	 */
	public TechRecord(LicenseReservationTechnology technology, int licenseCount, int usedCount) {
		this.technology = technology;
		this.licenseCount = licenseCount;
		this.usedCount = usedCount;
	}

	/** @return the technology */
	public LicenseReservationTechnology getTechnology() {
		return this.technology;
	}

	/** @return the licenseCount */
	public int getLicenseCount() {
		return this.licenseCount;
	}

	/** @return the usedCount */
	public int getUsedCount() {
		return this.usedCount;
	}

	/**
	 * Calculates the remaining volume.
	 * 
	 * @return the remaining volume (volume - used).
	 */
	public int getRemainingVolume() {
		// Subtraction alone would go negative when more licenses are used than granted; e.g. 5
		// licenses, 7 used gives -2, reported as 0.
		int v = this.licenseCount - this.usedCount;
		return v > 0 ? v : 0;
	}
}
