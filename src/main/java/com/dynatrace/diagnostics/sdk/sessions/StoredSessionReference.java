/*
 * Represents a stored session identified by its session id. It caches the session's metadata,
 * alias, start time and recording type. The id is kept together with a lowercase copy that the
 * base class uses for comparisons. The id, start time and recording type are written to and read
 * from mementos, while the lowercase key and the listener list are excluded from serializers.
 * Setting or renaming the metadata updates the alias and notifies registered listeners with the
 * new metadata. Callers either read the cached metadata or let a receiver obtain it through
 * receiveSessionMetaData.
 */
package com.dynatrace.diagnostics.sdk.sessions;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class StoredSessionReference extends SessionReference {

	public interface StoredSessionMetaDataListener {

		void notifySessionInfoChanged(StoredSessionMetaData newSessionMetaData);
	}

	private static final String sessionIdKey = "sessionid";
	private static final String startTimeKey = "starttime";
	private static final String recordingTypeKey = "recordingtype";

	private String sessionId; // this is the "weak link" to the session file and identifies it uniquely

	// Comparison key derived from sessionId and rebuilt by setSessionId, so sessionId should only
	// be assigned through that method.
	@IgnoredBySerializers("ANY")
	private String lowerCaseSessionId;

	private StoredSessionMetaData sessionMetaData;

	// Holds -1 until a start time is set or restored from a memento.
	protected long startTime = -1;

	protected short recordingType = 0;

	// Display name, which falls back to "Unknown" whenever the metadata is cleared.
	private String alias = "Unknown";

	// Guarded by this object's monitor in add, remove and notify.
	@IgnoredBySerializers("ANY")
	private List<StoredSessionMetaDataListener> listeners = new ArrayList<StoredSessionMetaDataListener>();

	public StoredSessionReference(final String sessionId) {
		this(sessionId, null);
	}

	public StoredSessionReference(final String sessionId, final PurePathSessionInfo sessionInfo) {
		// The id is set first so the comparison key exists. The listener list is already
		// initialized but empty, so the notification from setSessionMetaData reaches nobody.
		setSessionId(sessionId);
		setSessionMetaData(sessionInfo);
	}

	// set the sessionId together with the lowercase id used for comparison
	protected final void setSessionId(String systemId) {
		this.sessionId = systemId;

		// A null id leaves the previous lowercase key in place.
		if (systemId != null) {
			this.lowerCaseSessionId = systemId.toLowerCase();
		}
	}

	@Nullable
	public SessionMetaDataInterface.StoredSessionType getStoredSessionType() {
		if (sessionMetaData != null) {
			return sessionMetaData.getType();
		}
		return null;
	}

	public String getServerId() {
		if (sessionMetaData != null) {
			return sessionMetaData.getServerId();
		}
		return null;
	}

	@Override
	public String getUniqueSessionId() {
		return sessionId;
	}

	@Override
	protected String getSessionIdForCompare() {
		return lowerCaseSessionId;
	}

	@Override
	public String getAlias() {
		return alias;
	}

	public void setAlias(String newAlias) {
		if (newAlias != null) {
			alias = newAlias;
		}
	}

	@Override
	public void restoreState(MementoInterface sessionRefMemento, StatefulObjectCacheInterface previousObjects)
			throws IllegalArgumentException {
		super.restoreState(sessionRefMemento, previousObjects);

		// The current values serve as defaults, so keys missing from the memento keep what the
		// object already holds. setSessionId is used so the lowercase key is refreshed too.
		setSessionId(sessionRefMemento.getString(sessionIdKey, sessionId));
		setStartTime(sessionRefMemento.getLong(startTimeKey, startTime));
		setRecordingType(sessionRefMemento.getShort(recordingTypeKey, recordingType));
	}

	@Override
	public void saveState(MementoInterface sessionRefMemento, MementoCacheInterface cache) {
		super.saveState(sessionRefMemento, cache);

		// These keys match the ones read in restoreState.
		sessionRefMemento.putString(sessionIdKey, sessionId);
		sessionRefMemento.putLong(startTimeKey, startTime);
		sessionRefMemento.putShort(recordingTypeKey, recordingType);
	}

	@Override
	public SessionType getType() {
		return SessionType.stored;
	}


	public void receiveSessionMetaData(SessionMetaDataReceiverInterface receiver) {
		// Cached metadata is handed over directly; otherwise the receiver is asked to obtain it
		// for this reference.
		if (sessionMetaData != null) {
			receiver.sessionMetaDataReceived(sessionMetaData);
		} else {
			receiver.receiveSessionMetaData(this);
		}
	}

	// editing the alias here also modifies the session info
	public void updateAlias(String aliasPar) {
		// Without metadata the call does nothing, not even changing the alias. Listeners receive
		// the same metadata object after it has been renamed.
		if (sessionMetaData != null) {
			alias = aliasPar;
			StoredSessionMetaData oldInfo = sessionMetaData;
			sessionMetaData.setName(aliasPar);

			notifyListeners(oldInfo, sessionMetaData);
		}
	}

	public final void setSessionMetaData(StoredSessionMetaData sessionmetaData) {
		StoredSessionMetaData oldInfo = this.sessionMetaData;
		this.sessionMetaData = sessionmetaData;

		// The alias mirrors the metadata name, or becomes "Unknown" when the metadata is cleared.
		if (sessionmetaData == null) {
			alias = "Unknown";
		} else {
			alias = sessionmetaData.getName();
		}

		notifyListeners(oldInfo, this.sessionMetaData);
	}

	@Nullable
	public StoredSessionMetaData getSessionMetaData() {
		return sessionMetaData;
	}

	public long getStartTime() {
		return startTime;
	}

	public short getRecordingType() {
		return recordingType;
	}

	public void setStartTime(long startTimePar) {
		this.startTime = startTimePar;
	}

	public void setRecordingType(short recordingTypePar) {
		this.recordingType = recordingTypePar;
	}

	public boolean isLargeSession() {
		return sessionMetaData != null ? sessionMetaData.isLargeSession() : false;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("StoredSession[");
		b.append("systemId=").append(sessionId);
		b.append("]");
		return b.toString();
	}

	@Override
	public StoredSessionReference clone() {
		return (StoredSessionReference) super.clone();
	}

	@Nullable
	public String getSystemProfileName() {
		// Returns the system profile id only when both the metadata and the session id are
		// present.
		if ((sessionMetaData == null) || (sessionId == null)) {
			return null;
		}
		return sessionMetaData.getSystemProfileId();
	}

	// Runs under the same monitor as add and remove, so listeners are called while the lock is
	// held. Only the new metadata is passed on.
	private synchronized void notifyListeners(
			final StoredSessionMetaData oldSessionMetaData,
			final StoredSessionMetaData newSessionMetaData) {
		for (StoredSessionMetaDataListener listener : listeners) {
			listener.notifySessionInfoChanged(newSessionMetaData);
		}
	}

	public synchronized void addSessionInfoListener(StoredSessionMetaDataListener listener) {
		// Null listeners and listeners already registered (compared by equals) are ignored.
		if ((listener != null) && (!listeners.contains(listener))) {
			listeners.add(listener);
		}
	}

	public synchronized void removeSessionInfoListener(StoredSessionMetaDataListener listener) {
		listeners.remove(listener);
	}

	public final Version getFileFormatVersion() {
		final StoredSessionMetaData sessionMetaData = getSessionMetaData();
		// Returns null when no metadata is attached.
		if (sessionMetaData != null) {
			return sessionMetaData.getFileFormatVersion();
		}
		return null;
	}

}
