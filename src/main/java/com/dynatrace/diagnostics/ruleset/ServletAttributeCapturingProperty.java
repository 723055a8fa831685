/*
 * Captures servlet values through the web attribute capturing base, and its SourceType enum names
 * the four sources a value can come from: request parameter, request attribute, session attribute
 * and request header, each with a display text from Messages. The inherited source field is cast
 * to SourceType and stored under the memento key "source" after the superclass has saved or
 * restored its own state. A source holding another SourceTypeInterface implementation fails that
 * cast with ClassCastException.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ServletAttributeCapturingProperty extends WebAttributeCapturingProperty {

	private static final long serialVersionUID = 1L;

	@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	public static enum SourceType implements SourceTypeInterface {
		parameter(Messages.ServletAttributeCapturingProperty_SOURCE_TYPE_REQUEST_PARAMETER),
		requestAttribute(Messages.ServletAttributeCapturingProperty_SOURCE_TYPE_REQUEST_ATTRIBUTE),
		sessionAttribute(Messages.ServletAttributeCapturingProperty_SOURCE_TYPE_SESSION_ATTRIBUTE),
		requestHeader(Messages.ServletAttributeCapturingProperty_SOURCE_TYPE_REQUEST_HEADER);

		private final String description;

		private SourceType(String description) {
			this.description = description;
		}

		public static SourceType fromOrdinal(int ordinal) {
			// There are four constants, so valid ordinals are 0 to 3: 3 gives requestHeader, and 4
			// throws.
			if (ordinal < 0 || ordinal >= SourceType.values().length) {
				throw new IndexOutOfBoundsException("Invalid ordinal");
			}
			return SourceType.values()[ordinal];
		}

		@Override
		public String getDisplayName() {
			return description;
		}

		@Override
		public int getOrdinal() {
			// Uses the enum's own ordinal, so getOrdinal and fromOrdinal round-trip:
			// fromOrdinal(sessionAttribute.getOrdinal()) returns sessionAttribute.
			return ordinal();
		}
	};

	@Override
	public SourceTypeInterface[] getSourceTypes() {
		return SourceType.values();
	}

	public ServletAttributeCapturingProperty() {
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.ServletAttributeCapturingProperty;
	}

	@Override
	public void restoreState(final MementoInterface memento, final StatefulObjectCacheInterface objectCache)
			throws IllegalArgumentException {
		super.restoreState(memento, objectCache);

		// The current source is passed as the fallback argument, the same pattern as getString
		// with a default.
		source = memento.getEnum("source", (SourceType)source);
	}

	@Override
	public void saveState(final MementoInterface memento, final MementoCacheInterface cache) {
		super.saveState(memento, cache);
		memento.putEnum("source", (SourceType)source);
		// Writes the fixed value "attribute" under the shared "type" key defined in
		// SensorProperty.
		memento.putString(ATTRIBUTE_TYPE, "attribute");
	}

	@Override
	public ServletAttributeCapturingProperty clone() {
		// Uses SensorProperty's shallow clone; the copy shares the source reference, which holds
		// an enum constant.
		return (ServletAttributeCapturingProperty)super.clone();
	}
}
