/*
 * Metadata for visit sessions, stored in a file and tied to a server and a system profile. It
 * records the visit id range, the visit count and flags. It reports itself as a continuous
 * recording that uses compressed file references. It supplies a default description built from the
 * begin date.
 */
package com.dynatrace.diagnostics.sdk.sessions;

import com.dynatrace.diagnostics.sdk.core.Identifiable;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;

@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory" })
public class VisitSessionInfo extends PathBasedSessionInfo implements Identifiable, Cloneable {

	private int flags = 0;

	// -1 means no visit id bound has been set.
	private long minVisitId = -1;
	private long maxVisitId = -1;
	// containsVisits depends only on this count, not on the id range.
	private int numVisits = 0;

	public VisitSessionInfo() { // instantiate object by deserialization
		super();
	}

	public VisitSessionInfo(final File storagefile, final String serverId, final String systemProfileId) {
		super(SessionMetaDataInterface.StoredSessionType.visit, storagefile, serverId, systemProfileId);
	}

	@Override
	public String getDescription() {
		// The default description is stored on first read, so later calls return the same text
		// even if the begin date changes, until setDescription replaces it.
		if (super.getDescription() == null) {
			setDescription("VisitSession recorded at " + getBeginDate());
		}

		return super.getDescription();
	}

	@Override
	public SessionMetaDataInterface.SessionMetaDataDynamicType getSessionMetaDataDynamicType() {
		return SessionMetaDataInterface.SessionMetaDataDynamicType.VisitSessionInfo;
	}

	// visit sessions always use compressed file references
	@Override
	public boolean getFileReferenceCompression() {
		return true;
	}

	public boolean containsVisits() {
		return numVisits > 0;
	}

	public long getMinVisitId() {
		return minVisitId;
	}

	public void setMinVisitId(long minVisitId) {
		this.minVisitId = minVisitId;
	}

	public long getMaxVisitId() {
		return maxVisitId;
	}

	public void setMaxVisitId(long maxVisitId) {
		this.maxVisitId = maxVisitId;
	}

	public int getNumVisits() {
		return numVisits;
	}

	public void setNumVisits(int numVisits) {
		this.numVisits = numVisits;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	@Override
	public boolean isContinuousRecordingSession() {
		return true;
	}
}
