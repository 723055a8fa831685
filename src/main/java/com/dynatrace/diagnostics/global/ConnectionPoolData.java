/*
 * Holds the identifying attributes of one connection pool (pool, database and host names, URL,
 * type, user name, path) as character sequences and hands them back as Strings. Serializer
 * annotations mark fields to exclude or treat as confidential, and the transient fields id, path
 * and poolSize are also skipped by Java serialization. Equality and hashing use only the seven
 * descriptive fields, so instances that differ only in id, path or pool size are interchangeable
 * as keys.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.serializer.Confidential;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory")
public class ConnectionPoolData {

	/**
	 * Stays -1 until setId is called; it is excluded from serialization and left out of equals and
	 * hashCode, so copies with different ids still compare equal.
	 */
	@ExcludeFromSerializer("ANY")
	private transient int id = -1;

	@Confidential
	private CharSequence poolName;

	@Confidential
	private CharSequence dbName;

	@Confidential
	private CharSequence url;

	@Confidential
	private CharSequence dbHost;

	private CharSequence dbType;

	@Confidential
	private CharSequence username;

	private int type;

	/**
	 * Carried by the copy constructor and toString, but it is transient and ignored by equals and
	 * hashCode.
	 */
	@Confidential
	private transient CharSequence path;

	/**
	 * Like id, -1 means not set, and it takes no part in serialization or equality.
	 */
	@ExcludeFromSerializer("ANY")
	private transient int poolSize = -1;

	public ConnectionPoolData() {
	}

	/**
	 * Assigns every field, the transient ones included; only references are copied, so the
	 * CharSequence instances are shared with the source.
	 */
	protected ConnectionPoolData(ConnectionPoolData connectionData) {
		this.id = connectionData.id;
		this.poolName = connectionData.poolName;
		this.dbName = connectionData.dbName;
		this.url = connectionData.url;
		this.dbHost = connectionData.dbHost;
		this.dbType = connectionData.dbType;
		this.username = connectionData.username;
		this.path = connectionData.path;
		this.type = connectionData.type;
		this.poolSize = connectionData.poolSize;
	}

	/**
	 * Always yields a plain ConnectionPoolData, even when called on a subclass, because it calls
	 * this class's constructor directly.
	 */
	public ConnectionPoolData copy() {
		return new ConnectionPoolData(this);
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Each getter goes through toStringOrNull, so an unset field gives null rather than the text
	 * "null", and every call runs toString on the stored sequence again.
	 */
	public String getPoolName() {
		return toStringOrNull(poolName);
	}

	public String getDbName() {
		return toStringOrNull(dbName);
	}

	public String getUrl() {
		return toStringOrNull(url);
	}

	public int getPoolSize() {
		return poolSize;
	}

	public String getDbHost() {
		return toStringOrNull(dbHost);
	}

	public String getDbType() {
		return toStringOrNull(dbType);
	}

	public String getUsername() {
		return toStringOrNull(username);
	}

	public void setPoolName(CharSequence poolName) {
		this.poolName = poolName;
	}

	public void setDbName(CharSequence dbName) {
		this.dbName = dbName;
	}

	public void setUrl(CharSequence url) {
		this.url = url;
	}

	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	public void setDbHost(CharSequence dbHost) {
		this.dbHost = dbHost;
	}

	public void setDbType(CharSequence dbType) {
		this.dbType = dbType;
	}

	public void setUsername(CharSequence username) {
		this.username = username;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPath() {
		return toStringOrNull(path);
	}

	public void setPath(CharSequence path) {
		this.path = path;
	}

	/**
	 * Mixes the same seven fields that equals compares, with 31 as multiplier and 0 for a null
	 * field, keeping equal objects on equal hash codes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.dbHost == null) ? 0 : this.dbHost.hashCode());
		result = prime * result + ((this.dbName == null) ? 0 : this.dbName.hashCode());
		result = prime * result + ((this.dbType == null) ? 0 : this.dbType.hashCode());
		result = prime * result + ((this.poolName == null) ? 0 : this.poolName.hashCode());
		result = prime * result + this.type;
		result = prime * result + ((this.url == null) ? 0 : this.url.hashCode());
		result = prime * result + ((this.username == null) ? 0 : this.username.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same class, so a subclass instance never equals a base instance even
		// with identical fields.
		if (getClass() != obj.getClass()) {
			return false;
		}

		ConnectionPoolData other = (ConnectionPoolData) obj;

		// Each field check follows one pattern: both null counts as a match, otherwise the stored
		// CharSequence's own equals decides.
		if (this.poolName == null) {
			if (other.poolName != null) {
				return false;
			}
		} else if (!this.poolName.equals(other.poolName)) {
			return false;
		}

		if (this.dbHost == null) {
			if (other.dbHost != null) {
				return false;
			}
		} else if (!this.dbHost.equals(other.dbHost)) {
			return false;
		}


		if (this.dbName == null) {
			if (other.dbName != null) {
				return false;
			}
		} else if (!this.dbName.equals(other.dbName)) {
			return false;
		}

		if (this.dbType == null) {
			if (other.dbType != null) {
				return false;
			}
		} else if (!this.dbType.equals(other.dbType)) {
			return false;
		}

		if (this.type != other.type) {
			return false;
		}

		if (this.url == null) {
			if (other.url != null) {
				return false;
			}
		} else if (!this.url.equals(other.url)) {
			return false;
		}

		if (this.username == null) {
			if (other.username != null) {
				return false;
			}
		} else if (!this.username.equals(other.username)) {
			return false;
		}

		return true;
	}

	/**
	 * Prints every field, including id, path and poolSize, which equality ignores.
	 */
	@Override
	public String toString() {
		return "ConnectionPoolData[" +
				"id=" + id +
				", url=" + url +
				", dbHost=" + dbHost +
				", dbName=" + dbName +
				", dbType=" + dbType +
				", type=" + type +
				", username=" + username +
				", path=" + path +
				", poolName=" + poolName +
				", poolSize=" + poolSize + "]";
	}

	/**
	 * Null in gives null out, so the getters never throw on unset fields.
	 */
	private static String toStringOrNull(CharSequence seq) {
		return seq == null ? null : seq.toString();
	}
}
