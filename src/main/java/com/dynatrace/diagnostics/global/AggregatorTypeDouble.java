/*
 * Pairs a Double value with the aggregator used for it. Only the value has a setter, so the
 * aggregator is fixed once constructed. equals and hashCode cover both fields.
 */
package com.dynatrace.diagnostics.global;

public final class AggregatorTypeDouble {
	/**
	 * The only constructor overwrites both defaults, even when it is given null.
	 */
	private Double doubleValue = Double.NaN;
	private AggregatorType aggregator = AggregatorType.last;

	public AggregatorTypeDouble(final Double dbl, final AggregatorType aggr) {
		this.doubleValue = dbl;
		this.aggregator = aggr;
	}

	public Double getDbl() {
		return this.doubleValue;
	}

	public AggregatorType getAggr() {
		return this.aggregator;
	}

	public void setDbl(final Double newDouble) {
		this.doubleValue = newDouble;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.aggregator == null) ? 0 : this.aggregator.hashCode());
		result = prime * result + ((this.doubleValue == null) ? 0 : this.doubleValue.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final AggregatorTypeDouble other = (AggregatorTypeDouble) obj;

		if ( this.aggregator != other.aggregator) {
			return false;
		}

		// Double.equals compares bit patterns, so two NaN values are equal while 0.0 and -0.0 are
		// not.
		if (this.doubleValue == null) {
			if (other.doubleValue != null) {
				return false;
			}
		}
		else if (!this.doubleValue.equals(other.doubleValue)) {
			return false;
		}
		return true;
	}
}
