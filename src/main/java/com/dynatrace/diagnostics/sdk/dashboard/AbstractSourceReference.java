package com.dynatrace.diagnostics.sdk.dashboard;

import java.io.Serializable;

/**
 * Refers to a source of dashboard data (a server, the local machine, ...). Equal when type and id are equal. Its
 * persisted form is <code>&lt;type&gt;:&lt;id&gt;</code> (for example <code>server:localhost:2021</code>), read
 * back by {@link #createFromString(String)}.
 */
public abstract class AbstractSourceReference implements Serializable {

	private static final long serialVersionUID = 1L;

	private final SourceType type;
	private final String id;

	protected AbstractSourceReference(SourceType type, String id) {
		this.type = type;
		this.id = id;
	}

	public SourceType getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	/**
	 * @return the name to show for this source
	 */
	public String getAlias() {
		return id;
	}

	/**
	 * Reads a source reference from the form written by {@link #toString()}.
	 *
	 * @return the reference, or <code>null</code> if the string names no known source type
	 */
	public static AbstractSourceReference createFromString(String persisted) {
		if (persisted == null) {
			return null;
		}
		// Splits at the first colon only, so ids may contain colons: "server:localhost:2021" gives
		// type "server" and id "localhost:2021".
		int colon = persisted.indexOf(':');
		if (colon < 0) {
			return null;
		}
		String typeName = persisted.substring(0, colon);
		String id = persisted.substring(colon + 1);
		if (SourceType.server.name().equals(typeName)) {
			return ServerReference.createFromName(id);
		} else if (SourceType.local.name().equals(typeName)) {
			// Local and unknown references are single instances; any id after the colon is
			// ignored.
			return LocalSourceReference.getInstance();
		} else if (SourceType.unknown.name().equals(typeName)) {
			return NullSourceReference.getInstance();
		}
		// A string with an unknown type name yields null rather than an exception, so callers must
		// check the result.
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AbstractSourceReference)) {
			return false;
		}
		AbstractSourceReference other = (AbstractSourceReference) obj;
		// Kept in step with hashCode: both use type and id, and a null id equals only a null id.
		return type == other.type && (id == null ? other.id == null : id.equals(other.id));
	}

	@Override
	public int hashCode() {
		return 31 * type.hashCode() + (id == null ? 0 : id.hashCode());
	}

	@Override
	public String toString() {
		// The inverse of createFromString; type names must not contain a colon, or reading back
		// would split in the wrong place.
		return type.name() + ':' + id;
	}
}
