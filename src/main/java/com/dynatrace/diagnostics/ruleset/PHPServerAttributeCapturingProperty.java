/*
 * Adapts web attribute capturing to PHP servers, where the only source a captured attribute can
 * come from is a session variable. The nested SourceType enum is what getSourceTypes offers and
 * what restoreState and saveState store under the "source" key. The inherited source field is
 * written after the superclass state.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * PHP Server Attribute Capturing Properties
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class PHPServerAttributeCapturingProperty extends WebAttributeCapturingProperty {

  private static final long serialVersionUID = 1L;

  @Override
	public Version availableSince() {
    return Version.version_5_6_0_release;
  }

	// ================================= source type ===================================

	@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	public enum SourceType implements SourceTypeInterface {
		/**
		 * This is the only constant, so fromOrdinal accepts ordinal 0 alone.
		 */
		sessionVariable(Messages.PHPServerAttributeCapturingProperty_SOURCE_TYPE_SESSION_VARIABLE);

		private final String description;

		private SourceType(String description) {
			this.description = description;
		}

		@Override
		public String getDisplayName() {
			return description;
		}

		@Override
		public int getOrdinal() {
			return ordinal();
		}

		public static SourceType fromOrdinal(int ordinal) {
			// Rejects anything outside 0 to values().length - 1, so with one constant,
			// fromOrdinal(1) or fromOrdinal(-1) throws instead of indexing out of the array.
			if (ordinal < 0 || ordinal >= values().length)
				throw new IndexOutOfBoundsException("Invalid ordinal");
			return values()[ordinal];
		}
	}

	@Override
	public SourceTypeInterface[] getSourceTypes() {
		return SourceType.values();
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {
		super.restoreState(memento, objectCache);
    // Runs after super.restoreState, and passes the current source as the default, so a memento
    // without "source" keeps that value. The cast expects source to hold a SourceType or null.
    source = memento.getEnum("source", (SourceType) source);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
    super.saveState(memento, mementoCache);
    memento.putEnum("source", (SourceType) source);
    // Also writes "type" as "attribute" alongside the superclass fields and the source.
    memento.putString("type", "attribute");
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.PHPServerSensorProperty;
	}

	@Override
	public PHPServerAttributeCapturingProperty clone() {
		return (PHPServerAttributeCapturingProperty) super.clone();
	}
}
