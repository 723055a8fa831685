/*
 * Defines the license table, which has one row per LicenseTechnologyInfo. initializeColumns always
 * creates technology, licensed units and unit. When withUsageColumns is set it also creates
 * current usage, a hidden deprecated "Remaining" column, ok, consumption based, weight and not ok.
 * getValueForColumn switches on the COLUMN_ constants, so their values must match the order of the
 * setColumn calls. Counts of zero or less become null, which leaves those cells empty. Icons,
 * detail text and sorting are adjusted per column in the overrides that follow.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.global.configuration.LicenseReservationTechnology;
import com.dynatrace.diagnostics.sdk.license.LicenseTechnologyInfo;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

public class TechCountTableConfig extends TableConfiguration<LicenseTechnologyInfo> {

	private static final String tableName = "techCountTable";

	// columns
	private static final int COLUMN_TECHNOLOGY = 0;
	public static final int COLUMN_LICENSE_COUNT = 1;
	private static final int COLUMN_UNIT = 2;
	public static final int COLUMN_CONNECTED_UNITS = 3;
	public static final int COLUMN_REMAINING_VOLUME = 4;
	private static final int COLUMN_OK_COUNT = 5;
	private static final int COLUMN_CONSUMPTION_BASED_COUNT = 6;
	private static final int COLUMN_WEIGHT = 7;
	private static final int COLUMN_NOT_OK_COUNT = 8;

	/**
	 * Not final, because it is assigned through the initializer that is cast back to this class,
	 * not by a plain field assignment.
	 */
	private boolean withUsageColumns;

	/**
	 * @param withUsageColumns if usage columns should be added or not
	 */
	public TechCountTableConfig(final boolean withUsageColumns) {
		// The flag reaches the field only when the superclass invokes this initializer, and that
		// must happen before initializeColumns reads it, or the usage columns would never be
		// created.
		super(new TableConfigurationInitializer() {
			public void initialize(TableConfiguration<?> tableConfiguration) {
				((TechCountTableConfig) tableConfiguration).withUsageColumns = withUsageColumns;
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValueForColumn(final LicenseTechnologyInfo object, final int column) {
		switch (column) {
			case COLUMN_TECHNOLOGY:
				// A null technology stands for the universal license type and is shown with that
				// label.
				if (object.getTechnology() == null) {
					return Messages.TechCountTableConfig_TECH_TYPE_UNIVERSAL;
				}
				return object.getTechnology().getDisplayName();

			case COLUMN_LICENSE_COUNT:
				// A count of 0 or less yields null, so the cell stays blank instead of showing 0.
				return object.getLicenseCount() > 0 ? Integer.valueOf(object.getLicenseCount()) : null;

			case COLUMN_UNIT:
				if (object.getTechnology() == null) {
					return Messages.TechCountTableConfig_UNIT_AGENT_UNITS;
				}
				// Only three technologies have their own unit label; every other enum value falls
				// to the default.
				switch (object.getTechnology()) {
					case WOSIS:
						return Messages.TechCountTableConfig_UNIT_WOSIS;
					case WEBSERVER:
						return Messages.TechCountTableConfig_UNIT_WEBSERVER;
					case DATABASE:
						return Messages.TechCountTableConfig_UNIT_DATABASE;
					default:
						return Messages.TechCountTableConfig_UNIT_AGENTS;
				}

			// COLUMN_REMAINING_VOLUME (4) has no case here, so it falls to default and the hidden
			// "Remaining" column gets null.
			case COLUMN_CONNECTED_UNITS:
				return toNullableInteger(object.getConnectedUnits());

			case COLUMN_OK_COUNT:
				return toNullableInteger(object.getRegularUnits());

			case COLUMN_NOT_OK_COUNT:
				return toNullableInteger(object.getUnlicensedUnits());

			case COLUMN_CONSUMPTION_BASED_COUNT:
				return toNullableInteger(object.getConsumptionBasedUnits());

			case COLUMN_WEIGHT:
				return object.getWeight().toString();

			default:
				return null;
		}
	}

	/**
	 * Maps positive counts to boxed values and the rest to null; 3 gives 3, while 0 or -2 gives
	 * null.
	 */
	private Integer toNullableInteger(int value) {
		return value > 0 ? Integer.valueOf(value) : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImageReference getImageReferenceForColumn(final LicenseTechnologyInfo object, final int column) {
		switch (column) {
			case COLUMN_CONNECTED_UNITS:
				// The current usage cell carries a warning icon whenever at least one unit is
				// unlicensed; every other column has no icon.
				return (object.getUnlicensedUnits() > 0) ? ImageManager.instance().getImageReference("warning.gif") : null;
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getDetailValueForColumn(final LicenseTechnologyInfo object, final int columnIndex) {
		switch (columnIndex) {
			case COLUMN_UNIT:
				// Only database rows get special detail text in the unit column; everything else
				// uses the superclass behaviour.
				if (object.getTechnology() == LicenseReservationTechnology.DATABASE) {
					return Messages.TechCountTableConfig_UNIT_DATABASE_DETAILS;
				}
				return super.getDetailValueForColumn(object, columnIndex);

			default:
				return super.getDetailValueForColumn(object, columnIndex);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initializeTable() {
		// Pairs the fixed internal name "techCountTable" with the localized display name.
		setTableParameters(tableName, Messages.TechCountTableConfig_TECH_COUNT_TABLE_DISPLAY_NAME, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initializeColumns() {
		// Arguments are the title, width, a flag, the value format and an identifier; the order of
		// these calls fixes the column indices used above.
		setColumn(Messages.TechCountTableConfig_COLUMN_TECHNOLOGY, 175, false, TableColumnComponent.ColumnFormat.None, "technology");
		setColumn(Messages.TechCountTableConfig_COLUMN_LICENSED_UNITS, 110, false, TableColumnComponent.ColumnFormat.Integer, "licensecount")
				.setAlign(TableColumnComponent.ColumnAlign.Right);
		setColumn(Messages.TechCountTableConfig_COLUMN_UNIT, 125, false, TableColumnComponent.ColumnFormat.None, "unit");

		if (withUsageColumns) {
			setColumn(Messages.TechCountTableConfig_COLUMN_CURRENT_USAGE, 100, true, TableColumnComponent.ColumnFormat.Integer, "connectedagents")
					.setAlign(TableColumnComponent.ColumnAlign.Right);

			// The deprecated column is still registered, with a literal title, so that later
			// columns keep indices 5 to 8.
			TableColumnComponent remaining = setColumn("Remaining", 100, true, TableColumnComponent.ColumnFormat.Integer, "remainingvolume");
			remaining.setDeprecated(true);
			remaining.setHidden(true);

			setColumn(Messages.TechCountTableConfig_COLUMN_OK_COUNT, 75, false, TableColumnComponent.ColumnFormat.Integer, "ok");
			setColumn(Messages.TechCountTableConfig_COLUMN_CONSUMPTION_BASED_COUNT, 75, true, TableColumnComponent.ColumnFormat.Integer, "consumptionbased");
			setColumn(Messages.TechCountTableConfig_COLUMN_WEIGHT, 75, true, TableColumnComponent.ColumnFormat.Decimal, "weight");
			setColumn(Messages.TechCountTableConfig_COLUMN_NOT_OK_COUNT, 75, true, TableColumnComponent.ColumnFormat.Integer, "notok");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isColumnSortable(int column) {
		// Sorting is turned off for every column.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		// No instance is provided for copying; the caller receives null.
		return null;
	}
}
