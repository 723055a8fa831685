/*
 * Holds one integer tagging mode for a messaging sensor, starting at TAG_EXTENSION. getAttributes
 * shows the mode as a localized attribute, saveState and restoreState persist it under a single
 * memento key, and equals and hashCode compare it. The mode is never checked against the three
 * constants, so any integer can be set, saved and restored; only the display text falls back to a
 * generic option for unknown values.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Sensor property holding the tagging mode of .NET messaging sensors.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class DotNetMessagingSensorProperty extends SensorProperty {

	private static final long serialVersionUID = 1L;

	/**
	 * Memento key that saveState writes and restoreState reads; renaming it makes state saved
	 * under the old key fall back to the current mode.
	 */
	private static final String tagMementoKey = "tagproperty";

	/** No tagging */
	public static final int TAG_NOTHING = 0;

	/** Tag via the extension property */
	public static final int TAG_EXTENSION = 1;

	/** Tag via the label property */
	public static final int TAG_LABEL = 2;

	private int tag = TAG_EXTENSION;

	public int getTag() {
		return this.tag;
	}

	public void setTag(final int tag) {
		this.tag = tag;
	}

	/**
	 * Returns the display text of the tagging mode.
	 */
	private String describeTagging() {
		// Values outside 0..2, for example 7 passed to setTag or restored from a memento, map to
		// the generic other-option text rather than causing an error.
		switch (tag) {
		case TAG_NOTHING:
			return Messages.DotNetMessagingSensorProperty_TAGGING_OPTION_NO;
		case TAG_EXTENSION:
			return Messages.DotNetMessagingSensorProperty_TAGGING_OPTION_USE_EXTENSION_PROPERTY;
		case TAG_LABEL:
			return Messages.DotNetMessagingSensorProperty_TAGGING_OPTION_USE_LABEL_PROPERTY;
		default:
			return Messages.DotNetMessagingSensorProperty_TAGGING_OPTION_OTHER;
		}
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.MSMQSensorProperty;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		final SensorAttributeIndex attrs = new SensorAttributeIndex(getType());
		attrs.put(Messages.DotNetMessagingSensorProperty_TAGGING_MODE, describeTagging());
		return attrs;
	}

	@Override
	public void restoreState(final MementoInterface mi, final StatefulObjectCacheInterface soci) throws IllegalArgumentException {
		// The current mode is passed as the fallback, so a memento without this key leaves a fresh
		// instance at TAG_EXTENSION.
		tag = mi.getInteger(tagMementoKey, tag);
	}

	@Override
	public void saveState(final MementoInterface mi, final MementoCacheInterface mci) {
		mi.putInteger(tagMementoKey, tag);
	}

	@Override
	public DotNetMessagingSensorProperty clone() {
		return (DotNetMessagingSensorProperty) super.clone();
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		// Superclass state is compared before the tag, so objects with different base
		// configuration are unequal even when their tags match.
		if (!super.equals(o)) {
			return false;
		}

		final DotNetMessagingSensorProperty that = (DotNetMessagingSensorProperty) o;

		if (tag != that.tag) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Only the tag feeds the hash; equal objects must have equal tags, so they also share a
		// hash.
		return tag;
	}
}
