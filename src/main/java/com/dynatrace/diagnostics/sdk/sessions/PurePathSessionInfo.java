/*
 * Describes one stored PurePath session on disk. The session type is fixed to purepath during
 * init. Beside the inherited meta data it keeps the origin, the PurePath count, the visit ID
 * range, the path and node format versions and several availability flags. Every constructor with
 * arguments goes through init, so the origin is set together with the directory, server and system
 * profile. The no-argument constructor leaves all of these at their defaults until init or the
 * setters run. Counts and visit IDs start at -1, and containsPurePaths and containsVisits read
 * these starting values to decide whether data is present.
 */
package com.dynatrace.diagnostics.sdk.sessions;

import com.dynatrace.diagnostics.sdk.core.Identifiable;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Provides meta data about a specific PurePath session stored on disk.
 *
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory" })
public class PurePathSessionInfo extends PathBasedSessionInfo implements Identifiable, Cloneable
{
	// The annotation marks this field, like the other annotated fields below, to be skipped by the
	// client-server serialization factory; the common factory is not named.
	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private int pathMajorVersion;
	
	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private int pathMinorVersion;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private int nodeMajorVersion;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private int nodeMinorVersion;
	
	// -1 stands for a count that was never set, and containsPurePaths returns false for it just as
	// for 0.
	private int purePathCount = -1;
	
	private boolean systemProfileBackupExists = false;
	
	public boolean containsPurePaths() {
		return purePathCount > 0;
	}
	
	public boolean containsVisits() {
		// minVisitID starts at -1, so a session contains visits only once a visit ID of 0 or more
		// has been set.
		return minVisitID >= 0;
	}
	
	public void setSystemProfileBackupExists(boolean systemProfileBackupExists) {
		this.systemProfileBackupExists = systemProfileBackupExists;
	}
	
	public boolean systemProfileBackupExists() {
		return systemProfileBackupExists;
	}

	// Constant order matters because fromOrd maps ordinals back to origins, so inserting or
	// reordering constants changes which origin a stored ordinal maps to.
	public enum SessionOrigin{
		unknown,
		store,
		recording,
		continuous_recording;
		
		public static SessionOrigin fromOrd(int ordinal) {
			// Out-of-range ordinals fall back to unknown instead of throwing: with four constants,
			// fromOrd(3) gives continuous_recording, while fromOrd(4) and fromOrd(-1) give
			// unknown.
			if(ordinal < 0 || ordinal >= values().length) {
				return unknown;
			}
			
			return values()[ordinal];
		}
	};

	// Null until init or setSessionOrigin runs, and isContinuousRecordingSession then returns
	// false.
	private SessionOrigin sessionOrigin;
	
	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private long maxVisitID = -1;
	
	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private long minVisitID = -1;
	
	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private boolean hasDcRumData = false;
	
	public PurePathSessionInfo() {
		
	}
	
	public void init(SessionOrigin sessionOrigin, File directory, String serverId, String systemProfileId){
		// The stored session type is always purepath here; callers choose only the origin.
		super.init(StoredSessionType.purepath, directory, serverId, systemProfileId);
		this.sessionOrigin = sessionOrigin;
	}
	
	public PurePathSessionInfo(SessionOrigin sessionOrigin, File directory, String serverId, String systemProfileId) {
		this.init(sessionOrigin, directory, serverId, systemProfileId);
	}
	
	public PurePathSessionInfo(File directory, String serverId, String systemProfileId) {
		// The origin defaults to unknown for callers that do not say which process created the
		// session.
		this(SessionOrigin.unknown, directory, serverId, systemProfileId);
	}
	
	public PurePathSessionInfo(SessionOrigin sessionOrigin, File directory, String serverId, String systemProfileId, String name,
		String description) {
		this.init(sessionOrigin, directory, serverId, systemProfileId);
		this.setName(name);
		this.setDescription(description);
	}
	
	public PurePathSessionInfo(File directory, String serverId, String systemProfileId, String name, String description) {
		this(SessionOrigin.unknown, directory, serverId, systemProfileId, name, description);
	}
	
	@Override
	public String getDescription() {
		// The default text is written back through setDescription. It is therefore built once from
		// the begin date on first read, and later changes to the begin time do not alter it.
		if (super.getDescription() == null) {
			setDescription("Session recorded at " + getBeginDate());
		}

		return super.getDescription();
	}

	public int getNodeMajorVersion() {
		return nodeMajorVersion;
	}

	public void setNodeMajorVersion(int nodeMajorVersion) {
		this.nodeMajorVersion = nodeMajorVersion;
	}

	public int getNodeMinorVersion() {
		return nodeMinorVersion;
	}

	public void setNodeMinorVersion(int nodeMinorVersion) {
		this.nodeMinorVersion = nodeMinorVersion;
	}

	public int getPathMajorVersion() {
		return pathMajorVersion;
	}

	public void setPathMajorVersion(int pathMajorVersion) {
		this.pathMajorVersion = pathMajorVersion;
	}

	public int getPathMinorVersion() {
		return pathMinorVersion;
	}

	public void setPathMinorVersion(int pathMinorVersion) {
		this.pathMinorVersion = pathMinorVersion;
	}

	public static String generateSessionDirName() {
		Date date = new Date(System.currentTimeMillis());
		// Yields a 14-digit timestamp down to seconds in the default time zone, so two calls
		// within the same second return the same name.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	/**
	 * Set the number of stored purepaths in the current purepath (session) file.
	 * @param purePathCount the number of stored purepaths
	 */
	public void setPurePathCount(int purePathCount) {
		this.purePathCount = purePathCount;
	}
	
	public int getPurePathCount() {
		return purePathCount;
	};
	
	public PurePathSessionInfo clone(){
		return (PurePathSessionInfo) super.clone();
	}
	
	//preinitalized to true
	private boolean businessTransactionDataAvailable = true;

	public boolean isBusinessTransactionDataAvailable() {
		return businessTransactionDataAvailable;
	}
	
	public void setBusinessTransactionDataAvailable(boolean available) {
		this.businessTransactionDataAvailable = available;
	}
	
	public void setDirectory(File directory){
		super.setDirectory(directory);
	}

	public SessionMetaDataDynamicType getSessionMetaDataDynamicType() {
		// Reports the PurePathSessionInfo constant so callers can tell this subtype apart from
		// other meta data kinds.
		return SessionMetaDataDynamicType.PurePathSessionInfo;
	}

	/**
	 * Gets the session origin enum value for this session
	 * @return an enum value indicating what process originally created this session
	 */
	public SessionOrigin getSessionOrigin() {
		return sessionOrigin;
	}
	
	/**
	 * Sets the session origin enum value for this session
	 */
	public void setSessionOrigin(SessionOrigin sessionOrigin) {
		this.sessionOrigin = sessionOrigin;
	}

	public long getMaxVisitID() {
		return maxVisitID;
	}

	public void setMaxVisitID(long maxVisitID) {
		this.maxVisitID = maxVisitID;
	}

	public long getMinVisitID() {
		return minVisitID;
	}

	public void setMinVisitID(long minVisitID) {
		this.minVisitID = minVisitID;
	}

	public void setHasDcRumData(boolean hasDcRumData) {
		this.hasDcRumData = hasDcRumData;
	}
	
	public boolean hasDcRumData() {
		return hasDcRumData;
	}

	@Override
	public boolean isContinuousRecordingSession(){
		// Only the continuous_recording origin counts; unknown, store, recording and a null origin
		// all yield false.
		return getSessionOrigin() == SessionOrigin.continuous_recording;
	}
	
	@Override
	public String toString() {
		// Appends the data window, all version numbers, the count, the flags and the origin to the
		// parent's text, using getters for values held by the parent.
		return super.toString() + " [dataStartTime=" + getDataStartTime() + ", dataEndTime=" + getDataEndTime() + ", sessionMajorVersion="
			+ getSessionMajorVersion() + ", sessionMinorVersion=" + getSessionMinorVersion() + ", pathMajorVersion=" + pathMajorVersion + ", pathMinorVersion="
			+ pathMinorVersion + ", nodeMajorVersion=" + nodeMajorVersion + ", nodeMinorVersion=" + nodeMinorVersion + ", purePathCount=" + purePathCount
			+ ", containsConfidentialStrings=" + containsConfidentialStrings() + ", systemProfileBackupExists=" + systemProfileBackupExists
			+ ", sessionOrigin=" + sessionOrigin + ", maxVisitID=" + maxVisitID + ", minVisitID="
			+ minVisitID + ", hasDcRumData=" + hasDcRumData + ", obfuscatedConfidentialStringSet="
			+ getConfidentialStringToObfuscate() + ", businessTransactionDataAvailable=" + businessTransactionDataAvailable 
			+ ", fileReferencesCompressed="+getFileReferenceCompression()+"]";
	}
}
