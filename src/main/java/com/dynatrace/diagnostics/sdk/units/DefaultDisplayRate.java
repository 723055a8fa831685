package com.dynatrace.diagnostics.sdk.units;

import com.dynatrace.diagnostics.sdk.resources.BaseConstants;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

/**
 * A lightweight implementation of {@link DisplayRate}.
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class DefaultDisplayRate implements DisplayRate, Serializable {

	private static final long serialVersionUID = 1L;

	// /////////////////////////////////////////////////////////////////////////

	private final String id;
	private final String name;
	private final long factor;
	private final Rate rate;

	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a new instance of {@link DefaultDisplayRate} with given
	 * parameters.
	 * 
	 * @param id
	 *            a definite identifier. Can be displayed to the user also.
	 * @param name
	 *            a descriptive name of the rate e.g <code>1/s</code>.
	 * @param factor
	 *            the internal factor in milliseconds, e.g. 1000
	 *            (equals the main factor 1/s)
	 * @param rate
	 *            the {@link Rate} of this {@link DefaultDisplayRate}.
	 */
	public DefaultDisplayRate(String id, String name, long factor, Rate rate) {
		this.id = id;
		this.name = name;
		this.factor = factor;
		this.rate = rate;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(DisplayRate that) {
		// Rates are ordered by factor, so a shorter period sorts first, e.g. 1000 for 1/s before
		// 60000 for 1/min. The id is not used, so this ordering does not match equals.
		return Long.valueOf(this.factor).compareTo(that.getFactor());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		DefaultDisplayRate that = (DefaultDisplayRate) obj;

		// Equality uses only the id, so the factor, name and rate are ignored; compareTo can
		// return 0 for rates that are not equal.
		if (id.equals(that.id)) {
			return true;
		}

		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Deprecated
	public double convert(double value) {
		// This divides by a fixed 10000 ms interval. With factor 60000 (1/min), a value of 10
		// becomes 10 * 6 = 60.
		return value * (factor / 10000d);
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public double convert(double value, ChartResolution resolution) {
		// This scales by the rate period over the resolution interval. With factor 3600000 (1/h)
		// and a 300000 ms interval, a value of 10 becomes 10 * 12 = 120. An interval of 0 gives an
		// infinite result or NaN.
		return value * (factor / (double) resolution.getIntervalDurationInMillis());
	}

	/**
	 * Formats the rate for displaying to the user.
	 * 
	 * @param value
	 *            the value to format. {@link Double#NaN} leads to a "-"
	 *            as the return-{@link String}
	 * @return the formatted rate. Typically of the form 
	 * {@code value [id]}
	 */
	@Override
	public String formatValue(double value) {
		if(Double.isNaN(value)) {
			return "-";
		}
		// The id, not the name, is placed in the brackets, e.g. "5 [min]".
		return BaseConstants.FORMAT_INTERNAL_DECIMAL.format(value) + " "
		+ "[" + id + "]";
	}


	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getRateAsString() {
		return id;
	}

	@Override
	public long getFactor() {
		return factor;
	}

	@Override
	public Rate getRate() {
		return rate;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
