/*
 * Holds the meta data of one stored session, identified by its directory. The key id is the parent
 * directory name plus the directory name, and equals, hashCode, getName and getSessionReference
 * all build on it. The hash code is cached and reset whenever init or setDirectory changes the
 * directory, because the key id depends on it. Timestamps, size, state, lock, version and
 * recording type are plain values set by callers. getSessionReference bundles the key id, begin
 * time and recording type into a StoredSessionReference linked back to this object.
 */
package com.dynatrace.diagnostics.sdk.sessions;

import com.dynatrace.diagnostics.sdk.core.Identifiable;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;
import java.util.Date;

/***
 * Provides meta data about a specific stored session.
 * 
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
public class StoredSessionMetaData extends AbstractSessionMetaData implements  Identifiable,SessionMetaDataInterface, Cloneable {
	// Values of recordingType; getRecordingTypeAsString maps 1 to incident and every other byte to
	// manual.
	public static final byte RECORDING_MANUAL = 0;

	public static final byte RECORDING_INCIDENT = 1;
	
	private StoredSessionType storedSessionType;

	private String description = "";

	private State state = State.inprogress;

	private boolean deletionLocked;

	// -1 until set, so getBeginDate and getEndDate then yield a Date one millisecond before the
	// epoch.
	private long beginTimestamp = -1;

	private long endTimestamp = -1;

	private String serverId;

	private String systemProfileId;

	private File directory;

	private long size;

	/* version of stored session */
	private Version fileFormatVersion = Version.current;
	
	/* manually recorded or incident */
	private byte recordingType = RECORDING_MANUAL;

	/* name of the stored session */
	private String name;

	// 0 means not yet computed. The field is marked to be skipped by both named serializer
	// factories, and hashCode rebuilds it from the key id.
	@ExcludeFromSerializer({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory" })
	private int cachedHashCode;

	public StoredSessionMetaData() {
		
	}
	
	public void init(StoredSessionType type, File directory, String serverId,String systemProfileId) {
		// Rejects a null directory with an exception, while setDirectory only asserts, which is
		// checked only when assertions are enabled.
		if (directory == null) {
			throw new IllegalArgumentException("Directory must not be null");
		}
		this.storedSessionType = type;
		this.cachedHashCode = 0;
		this.directory = directory;
		this.serverId = serverId;
		this.systemProfileId = systemProfileId;
	}
	
	public StoredSessionMetaData(StoredSessionType type, File directory, String serverId, String systemProfileId) {
		init(type, directory, serverId, systemProfileId);
	}

	public String getKeyId() {
		// For a directory such as /x/profileA/session1, the key id is profileA/session1.
		return createKeyId(getDirectory());
	}

	public boolean hasKeyId(String keyId) {
		return getKeyId().equals(keyId);
	}

	public boolean hasKeyId() {
		return getKeyId() != null;
	}

	public StoredSessionType getType() {
		return storedSessionType;
	}

	public void setType(StoredSessionType type){
		this.storedSessionType = type;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public boolean isDeletionLocked() {
		return deletionLocked;
	}

	public long getBeginTimestamp() {
		return beginTimestamp;
	}

	public void setBeginTimestamp(long beginTimestamp) {
		this.beginTimestamp = beginTimestamp;
	}

	public Date getBeginDate() {
		return new Date(beginTimestamp);
	}

	public long getEndTimestamp() {
		return endTimestamp;
	}

	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	public Date getEndDate() {
		return new Date(endTimestamp);
	}

	public String getServerId() {
		return serverId;
	}

	public String getSystemProfileId() {
		return systemProfileId;
	}

	public File getDirectory() {
		return directory;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public Version getFileFormatVersion() {
		return fileFormatVersion;
	}

	public void setFileFormatVersion(Version fileFormatVersion) {
		this.fileFormatVersion = fileFormatVersion;
	}

	public StoredSessionMetaData clone() {
		return (StoredSessionMetaData) super.clone();
	}

	public boolean isLargeSession() {
		// The L on the last factor makes the product long: 5*1024*1024 is 5242880 as an int, and
		// times 1024L it gives 5368709120 bytes (5 GiB). Without the L the int product would
		// overflow.
		return getSize() > (5 * 1024 * 1024 * 1024L);
	}

	public void setDirectory(File directory) {
		assert directory != null : "directory of StoredSession must not be null";
		this.cachedHashCode = 0;
		this.directory = directory;
	}

	public void setDeletionLock(boolean lock) {
		this.deletionLocked = lock;
	}

	public byte getRecordingType() {
		return recordingType;
	}

	public void setRecordingType(byte recordingType) {
		this.recordingType = recordingType;
	}

	public String getRecordingTypeAsString() {
		return recordingType == RECORDING_INCIDENT ? "incident" : "manual";
	}

	public StoredSessionReference getSessionReference() {
		StoredSessionReference res = new StoredSessionReference(getKeyId());
		res.setStartTime(getBeginTimestamp());
		// The byte recording type is widened to the short the reference expects.
		res.setRecordingType((short) getRecordingType());
		res.setSessionMetaData(this);
		return res;
	}

	public static String createKeyId(File sessionDirectory) {
		// getParentFile returns null for a path without a parent, so such a directory makes this
		// throw a NullPointerException.
		return sessionDirectory.getParentFile().getName() + "/" + sessionDirectory.getName();
	}

	public static StoredSessionReference createSessionReference(File sessionDirectory) {
		return new StoredSessionReference(createKeyId(sessionDirectory));
	}

	public SessionMetaDataDynamicType getSessionMetaDataDynamicType() {
		return SessionMetaDataDynamicType.SessionMetaData;
	}

	@Override
	public int hashCode() {
		int h = cachedHashCode;
		if (h == 0) {
			// A key id whose hash is 0 is recomputed on every call; the result is the same, only
			// not cached.
			h = getKeyId().hashCode();
			cachedHashCode = h;
		}

		return h;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof StoredSessionMetaData == false) {
			return false;
		} else {
			// Only the key id counts, so two instances with equal parent and directory names are
			// equal even if their type, timestamps or subclass differ.
			return getKeyId().equals(((StoredSessionMetaData) o).getKeyId());
		}
	}

	// Synchronized so the lazy fallback to the key id is stored once; setName(null) brings the
	// fallback back on the next call.
	public synchronized String getName() {
		if (name == null) {
			name = getKeyId();
		}

		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Reads the field directly, so an unnamed session prints null here until getName has
		// stored the fallback.
		builder.append(name);
		builder.append(" [");
		builder.append(storedSessionType);
		builder.append(", size=").append(size);
		builder.append(",  version=").append(fileFormatVersion);
		builder.append(", begin=").append(beginTimestamp);
		builder.append(", end=").append(endTimestamp);
		builder.append(", ").append(state);
		builder.append(", locked=").append(deletionLocked);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * A session is 'incomplete' if its directory is unknown or its begin or end timestamp is 0.
	 * 
	 * @return true if properties are still unknown.
	 */
	public boolean isIncomplete() {
		// Only a null or <unknown> directory or a zero timestamp counts as incomplete; timestamps
		// still at their -1 default do not.
		return directory == null || "<unknown>".equals(directory.toString()) || beginTimestamp == 0 || endTimestamp == 0;
	}

	public long getDataEndTime() {
		return getEndTimestamp();
	}

	public long getDataStartTime() {
		return getBeginTimestamp();
	}

	public boolean isContinuousRecordingSession(){
		return false;
	}

	public String getSessionName() {
		return getName();
	}
}
