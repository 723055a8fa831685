/*
 * Holds a fixed set of counts and a weight for one license reservation technology; every field is
 * final, is set once by the constructor, and is read back through plain getters with no further
 * logic.
 */
package com.dynatrace.diagnostics.sdk.license;

import com.dynatrace.diagnostics.global.configuration.LicenseReservationTechnology;

import java.math.BigDecimal;

public class LicenseTechnologyInfo {

	private final LicenseReservationTechnology technology;
	private final int licenseCount;
	private final int connectedUnits;
	private final int regularUnits;
	private final int consumptionBasedUnits;
	/**
	 * BigDecimal keeps the weight's exact decimal value as passed, without floating-point
	 * rounding.
	 */
	private final BigDecimal weight;
	private final int unlicensedUnits;

	/**
	 * Arguments are stored as given, with no checks, so negative counts or null references pass
	 * through; the five int parameters are adjacent, so swapped arguments still compile.
	 */
	public LicenseTechnologyInfo(LicenseReservationTechnology technology, int licenseCount, int connectedUnits, int regularUnits, int consumptionBasedUnits, BigDecimal weight, int unlicensedUnits) {
		this.technology = technology;
		this.licenseCount = licenseCount;
		this.connectedUnits = connectedUnits;
		this.consumptionBasedUnits = consumptionBasedUnits;
		this.weight = weight;
		this.regularUnits = regularUnits;
		this.unlicensedUnits = unlicensedUnits;
	}

	public LicenseReservationTechnology getTechnology() {
		return technology;
	}

	public int getLicenseCount() {
		return licenseCount;
	}

	public int getConnectedUnits() {
		return connectedUnits;
	}

	public int getConsumptionBasedUnits() {
		return consumptionBasedUnits;
	}

	public BigDecimal getWeight() {
		return weight;
	}

	public int getRegularUnits() {
		return regularUnits;
	}

	public int getUnlicensedUnits() {
		return unlicensedUnits;
	}

}
