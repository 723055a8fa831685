package com.dynatrace.diagnostics.sdk.units;

/**
 * {@link DisplayableSpaceUnit} provides alternative representations for units of type {@link UnitType#space} in the
 * rate <b>per second</b>.
 * 
 * @see DisplayableUnits
 */
public final class DisplayableSpaceUnit extends DefaultDisplayableUnit {

	private static final long serialVersionUID = -4360705389197752995L;
	
	/**
	 * The per-second strings are kept only for display and are not linked to any DisplayRate.
	 */
	private final String unitPerSecond;
	private final String shortUnitPerSecond;
	
	/**
	 * Creates a unit of type {@link UnitType#space}.
	 */
	public DisplayableSpaceUnit(String name, String shortName, Unit displayUnit, String unitPerSecond, String shortUnitPerSecond){
		// The unit type is always space, so these units are returned by
		// getSpacebasedDisplayableUnits.
		super(name, shortName, displayUnit, UnitType.space);
		this.unitPerSecond = unitPerSecond;
		this.shortUnitPerSecond = shortUnitPerSecond;
	}

	/**
	 * Returns the unit representation in the human-readable rate <b>per second</b>.
	 */
	public String getUnitPerSecond() {
		return this.unitPerSecond;
	}

	/**
	 * Returns the unit's short name representation in the human-readable rate <b>per second</b>.
	 */
	public String getShortUnitPerSecond() {
		return this.shortUnitPerSecond;
	}

}
