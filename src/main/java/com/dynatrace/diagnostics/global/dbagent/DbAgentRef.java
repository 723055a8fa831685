/*
 * Identifies a database agent configuration by agent name and database type, and supports memento
 * persistence, equality, hashing and ordering on those two fields. saveState writes the name and
 * the type's ordinal as a byte, and restoreValidatedState reads them back, turning the byte into a
 * type with fromByte. compareTo orders by name and then by type.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Entity to identify a {@link DbAgentConfig} by its agent name and database
 * type
 * 
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class DbAgentRef extends AbstractStatefulObject implements Comparable<DbAgentRef> {

	/**
	 * See {@link #getMementoTypeId()}
	 */
	public static final String MEMENTO_TYPE_ID = "dbagentref";

	private static final String NAME_KEY = "name";
	private static final String TYPE_KEY = "type";

	private String name;
	private DbMonitoringDatabaseType type;

	public DbAgentRef() {
		super();
	}

	public DbAgentRef(String name, DbMonitoringDatabaseType type) {
		super();
		this.name = name;
		this.type = type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.memento.StatefulObject#getMementoTypeId()
	 */
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject#
	 * restoreValidatedState
	 * (com.dynatrace.diagnostics.sdk.memento.MementoInterface,
	 * com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface)
	 */
	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// A missing name restores as null; a missing type reads as Byte.MIN_VALUE and is passed to
		// fromByte as it stands.
		name = memento.getString(NAME_KEY, null);
		type = DbMonitoringDatabaseType.fromByte(memento.getByte(TYPE_KEY, Byte.MIN_VALUE));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject#saveState(com
	 * .dynatrace.diagnostics.sdk.memento.MementoInterface,
	 * com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface)
	 */
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(NAME_KEY, name);
		// The type is stored by ordinal, so reordering the DbMonitoringDatabaseType constants
		// changes what saved mementos mean; a null type throws a NullPointerException here.
		memento.putByte(TYPE_KEY, (byte) type.ordinal());
	}

	public String getName() {
		return name;
	}

	public DbMonitoringDatabaseType getType() {
		return type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Whatever the inherited equals decides is tried first; when it returns false, any
		// DbAgentRef, including a subclass, still counts as equal if its name and type match.
		boolean result = super.equals(obj);
		if (!result && obj instanceof DbAgentRef) {
			DbAgentRef other = (DbAgentRef) obj;
			result = new EqualsBuilder().append(name, other.name).append(type, other.type).build();
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes the same two fields that the fallback comparison in equals uses.
		return new HashCodeBuilder().append(name).append(type).build();
	}

	@Override
	public int compareTo(DbAgentRef o) {
		// Orders by name and then by the enum's declaration order, and a null name sorts first;
		// for example ("a", any type) comes before ("b", any type).
		return new CompareToBuilder().append(name, o.name).append(type, o.type).build();
	}

	/* (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString() */
	@Override
	public String toString() {
		return DbAgentRef.class.getSimpleName() + ": " + name + " " + type;
	}

}
