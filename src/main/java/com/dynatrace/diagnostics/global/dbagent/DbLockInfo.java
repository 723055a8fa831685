package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Database lock information stored in a database.
 */
@SerializedBy("com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory")
public class DbLockInfo implements DbLiveItem {
	
	/**
	 * The session ID.
	 */
	public String sessionId;
	/**
	 * The database user. 
	 */
	public String user;
	/**
	 * The locked object name.
	 */
	public String objectName;
	/**
	 * The locked object type.
	 */
	public String objectType;
	/**
	 * The lock mode.
	 */
	public String lockMode;
	/**
	 * The status of the lock.
	 */
	public String status;
	/**
	 * The last DDL information.
	 */
	public String lastDdl;
	
	/**
	 * A no-argument constructor with public fields, kept for the serializer named in the
	 * annotation.
	 */
	public DbLockInfo() {
	}
	
	/**
	 * Every argument is stored as given. Null values are allowed and print as "null".
	 */
	public DbLockInfo(String sessionId, String user, String objectName, String objectType, String lockMode, String status, String lastDdl) {
		this.sessionId = sessionId;
		this.user = user;
		this.objectName = objectName;
		this.objectType = objectType;
		this.lockMode = lockMode;
		this.status = status;
		this.lastDdl = lastDdl;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DbLockInfo [sessionId=");
		builder.append(sessionId);
		builder.append(", user=");
		builder.append(user);
		builder.append(", objectName=");
		builder.append(objectName);
		builder.append(", objectType=");
		builder.append(objectType);
		builder.append(", lockMode=");
		builder.append(lockMode);
		builder.append(", status=");
		builder.append(status);
		builder.append(", lastDdl=");
		builder.append(lastDdl);
		builder.append("]");
		return builder.toString();
	}
}
