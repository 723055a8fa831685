/*
 * Describes a single agent as a plugin source by name, host and optional group. The constructor
 * requires name and host but lets group be null. equals and hashCode compare all three fields, so
 * agents that differ only in group are distinct. toString builds a text form once and caches it.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.AgentSource;
import com.dynatrace.diagnostics.pdk.SourceType;

public class AgentSource30Impl implements AgentSource {

	private final String name;
	private final String host;
	private final String group;
	
	/**
	 * Built lazily by toString and cached, since the fields it reads are final and never change.
	 */
	private String description;

	public AgentSource30Impl(String name, String host, String group) {
		if (name == null) {
			throw new IllegalArgumentException("name must not be null");
		}
		if (host == null) {
			throw new IllegalArgumentException("host must not be null");
		} else {
			this.name = name;
			this.host = host;
			this.group = group;
		}
	}

	@Override
	public SourceType getSourceType() {
		return SourceType.Agent;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public String getGroup() {
		return group;
	}
	
	@Override
	public String toString() {
		if (description == null) {
			// Example: name a, host h and group g give "a@h (group: g)"; with no group the result
			// is just "a@h".
			StringBuilder sb = new StringBuilder();
			sb.append(name);
			sb.append('@');
			sb.append(host);
			if (group != null) {
				sb.append(" (group: ");
				sb.append(group);
				sb.append(")");
			}
			description = sb.toString();
		}
		return description;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null group hashes as 0, which matches equals treating two null groups as equal.
		result = prime * result + ((group == null) ? 0 : group.hashCode());
		result = prime * result + ((host == null) ? 0 : host.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		} else {
			// The class check above guarantees this cast succeeds, and an instance of a subclass
			// is never equal.
			AgentSource30Impl other = (AgentSource30Impl) obj;
			if (group == null) {
				if (other.group != null) {
					return false;
				} else {
					// fall through
				}
			} else {
				if (!group.equals(other.group)) {
					return false;
				} else {
					// fall through
				}
			}
			if (host == null) {
				if (other.host != null) {
					return false;
				} else {
					// fall through
				}
			} else {
				if (!host.equals(other.host)) {
					return false;
				} else {
					// fall through
				}
			}
			if (name == null) {
				if (other.name != null) {
					return false;
				} else {
					// fall through
				}
			} else {
				if (!name.equals(other.name)) {
					return false;
				} else {
					// fall through
				}
			}
			return true;
		}
	}
}
