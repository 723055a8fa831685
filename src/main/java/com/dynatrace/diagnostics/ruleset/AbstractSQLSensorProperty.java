/*
 * Adds a maximum SQL command capture length, 512 by default, to a sensor property. The value is
 * written to and read from the memento under "maxquerylength", published in the attribute index,
 * and takes part in equals and hashCode. The setter accepts any int without checking it.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/**
 * Base class for SQL-Sensor Properties
 */
public abstract class AbstractSQLSensorProperty extends SensorProperty {
	private static final long serialVersionUID=1L;

	/** default maximum length of sql command */
	public static final int DEFAULT_MAX_QUERY_LENGTH = 512;

	private static final String MAX_QUERY_LENGTH_KEY = "maxquerylength"; //$NON-NLS-1$

	private int maxQueryLength = DEFAULT_MAX_QUERY_LENGTH;

	public AbstractSQLSensorProperty() {
	}

	public void setMaxQueryLength(int maxQueryLength) {
		this.maxQueryLength = maxQueryLength;
	}

	public int getMaxQueryLength() {
		return maxQueryLength;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		// The index is built for this property's type and holds the capture length as its one
		// entry.
		SensorAttributeIndex res = new SensorAttributeIndex(getType());
		res.put(Messages.AbstractSQLSensorProperty_MAX_SQL_COMMAND_CAPTURE_LENGTH, getMaxQueryLength());
		return res;
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.ruleset.SensorProperty#saveState(com.dynatrace.diagnostics.sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface)
	 */
	@Override
	public void saveState(MementoInterface memento,
			MementoCacheInterface mementoCache) {
		memento.putInteger(MAX_QUERY_LENGTH_KEY, this.maxQueryLength);
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.ruleset.SensorProperty#restoreState(com.dynatrace.diagnostics.sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface)
	 */
	@Override
	public void restoreState(MementoInterface memento,
			StatefulObjectCacheInterface statefulCache)
			throws IllegalArgumentException {
		// A missing key falls back to 512, not to the current value, so restoring an older memento
		// resets a length set earlier.
		this.maxQueryLength = memento.getInteger(MAX_QUERY_LENGTH_KEY, DEFAULT_MAX_QUERY_LENGTH);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// With a superclass hash h and the default length, this gives 31 * h + 512.
		return prime * result + this.maxQueryLength;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Exact class comparison makes two different subclasses unequal even with the same length.
		if (getClass() != obj.getClass())
			return false;
		AbstractSQLSensorProperty other = (AbstractSQLSensorProperty) obj;
		if (this.maxQueryLength != other.maxQueryLength) {
			return false;
		}
		return true;
	}

}
