package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * <p>
 * This class is a serializable {@link WebAttributeCapturingProperty} for capturing web (server) attributes. Besides the inherited data it holds a
 * {@link #source} indicating the source type of the attribute to capture.
 * </p>
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory" })
public class WebserverAttributeCapturingProperty extends WebAttributeCapturingProperty {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * <p>
	 * Types of possible source for capturing a web server attribute.
	 * </p>
	 */
	@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory" })
	public static enum SourceType implements SourceTypeInterface {
		// Ordinals follow declaration order and are exposed through getOrdinal and fromOrdinal, so
		// reordering or inserting constants changes what existing ordinals resolve to.
		requestHeader(Messages.WebserverAttributeCapturingProperty_SOURCE_TYPE_REQUEST_HEADER),
		responseHeader(Messages.WebserverAttributeCapturingProperty_SOURCE_TYPE_RESPONSE_HEADER),
		parameter(Messages.WebserverAttributeCapturingProperty_SOURCE_TYPE_REQUEST_PARAMETER);
		
		private final String description;
		
		SourceType(String description) {
			this.description = description;
		}
		
		/**
		 * <p>
		 * A readable description of this property.
		 * </p>
		 * 
		 * @return a readable description of this property.
		 */
		@Override
		public String getDisplayName() {
			return description;
		}
		
		/**
		 * @return the ordinal
		 */
		@Override
		public int getOrdinal() {
			return this.ordinal();
		}
		
		public static SourceType fromOrdinal(int ordinal) {
			// Only ordinals 0 to 2 map to a constant; any other value, including negative ones,
			// throws instead of returning null.
			if (ordinal >= 0 && ordinal < SourceType.values().length) {
				return SourceType.values()[ordinal];
			}
			throw new IndexOutOfBoundsException("Invalid ordinal");
		}
	}
	
	@Override
	public SourceTypeInterface[] getSourceTypes() {
		// Returns a fresh array from values() on each call, so callers can modify it without
		// affecting the enum.
		return SourceType.values();
	}
	
	@Override
	public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {
		super.restoreState(mi, soci);
		// The current source is passed as the default, so a memento without a "source" entry
		// leaves the field unchanged; the cast assumes source holds a SourceType.
		this.source = mi.getEnum("source", (SourceType) source);
	}
	
	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		super.saveState(mi, mci);
		mi.putEnum("source", (SourceType) source);
		// The "type" entry is written as the fixed value "attribute" on every save and is not read
		// back in restoreState.
		mi.putString("type", "attribute");
	}
	
	@Override
	public WebserverAttributeCapturingProperty clone() {
		return (WebserverAttributeCapturingProperty) super.clone();
	}
	
	@Override
	public SensorProperty.SensorPropertyType getType() {
		return SensorProperty.SensorPropertyType.WebserverAttributeProperty;
	}
	
}
