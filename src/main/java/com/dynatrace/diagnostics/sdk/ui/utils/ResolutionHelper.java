/*
 * Builds a resolution label from a prefix, an amount and a time unit, such as prefix "x" with a
 * 300000 ms interval giving "x/5 " plus the Minute abbreviation. updateChartInterval sets the
 * amount and unit, and toString reads them.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.units.CommonUnit;

public class ResolutionHelper {

	private String prefix;
	private long amount;
	private CommonUnit unit = CommonUnit.Minute;

	public ResolutionHelper(final String prefix) {
		this.prefix = prefix;
	}

	/**
	 * The unit's abbreviation becomes the prefix, while the unit field keeps Minute until
	 * updateChartInterval runs.
	 */
	public ResolutionHelper(final CommonUnit unit) {
		this.prefix = unit.getAbbreviation();
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		if (this.prefix != null) {
			buffer.append(this.prefix);
		}
		buffer.append("/"); //$NON-NLS-1$
		// Amounts of 0 or 1 are omitted, so a 1000 ms interval prints only "/" and the Second
		// abbreviation after the prefix.
		if (amount > 1) {
			buffer.append(this.amount);
			buffer.append(" "); //$NON-NLS-1$
		}
		buffer.append(this.unit.getAbbreviation());
		return buffer.toString();
	}

	/**
	 * Picks the largest unit the interval reaches and truncates: 90000 ms gives 1 Minute, and
	 * 86400000 * 7 fits in int.
	 */
	public void updateChartInterval(long chartInterval) {
		if (chartInterval < 60000) {
			this.amount = chartInterval / 1000;
			this.unit = CommonUnit.Second;
		} else if (chartInterval < 3600000) {
			this.amount = chartInterval / 60000;
			this.unit = CommonUnit.Minute;
		} else if (chartInterval < 86400000) {
			this.amount = chartInterval / 3600000;
			this.unit = CommonUnit.Hour;
		} else if (chartInterval < (86400000 * 7)) {
			this.amount = chartInterval / 86400000;
			this.unit = CommonUnit.Day;
		} else {
			this.amount = chartInterval / (86400000 * 7);
			this.unit = CommonUnit.Week;
		}

	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

}
