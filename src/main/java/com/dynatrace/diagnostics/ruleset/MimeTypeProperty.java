/*
 * Wraps one MIME type string as a serializable, stateful value. The string is stored in a memento
 * under the attribute "type". Instances are compared for equality by that string and sorted by it
 * through compareTo.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.CompareUtils;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class MimeTypeProperty implements StatefulObjectInterface, Serializable, Comparable<MimeTypeProperty> {
	private static final long serialVersionUID = 3895776528152202609L;

	public static final String MEMENTO_TYPE_ID = "mimetype"; //$NON-NLS-1$
	
	public static final String ATTRIBUTE_TYPE = "type"; //$NON-NLS-1$

	// Empty by default. setType and the one-argument constructor can set null, which hashCode maps
	// to 0.
	private String type = ""; //$NON-NLS-1$

	public MimeTypeProperty() {
		
	}
	
	public MimeTypeProperty(String type) {
		this.type = type;
	}
	
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {
		// Unlike the neighbouring property classes, the fallback here is the literal "" rather
		// than the current value. A type set before the call is therefore not what the fallback
		// keeps.
		this.type = memento.getString(ATTRIBUTE_TYPE, ""); //$NON-NLS-1$
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putString(ATTRIBUTE_TYPE, this.type);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}

	@Override
	public MimeTypeProperty clone() {
		try {
			// Object.clone's field copy suffices, since the only field is an immutable String.
			return (MimeTypeProperty)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	@Override
	public int hashCode() {
		if (this.type == null) {
			return 0;
		}
		return this.type.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;

		MimeTypeProperty other = (MimeTypeProperty)obj;
		return CompareUtils.compareString(this.getType(), other.getType()) == 0;
	}

	@Override
	public int compareTo(MimeTypeProperty other) {
		// Natural String order, which compares UTF-16 code units and is case-sensitive. Example:
		// "Zip" sorts before "app" because 'Z' (90) is less than 'a' (97).
		return this.type.compareTo(other.type);
	}

}
