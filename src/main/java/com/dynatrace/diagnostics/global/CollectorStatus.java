/*
 * Holds three independent states of an agent's link to a collector (connection, synchronization
 * and agent listening) plus a dirty-depth counter. The states start as connecting, dirty and
 * establishing and are replaced by the setters. saveState writes the three enums into a memento
 * under fixed keys, and restoreState reads them back. The dirty depth is transient and excluded
 * from the serializer, so it is not stored in the memento; it carries over only through the copy
 * constructor or clone.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.logging.Logger;

/**
 * Describes the connection status of an agent to a collector and message correctness within the connection.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class CollectorStatus implements StatefulObjectInterface {

	private static final Logger LOGGER = Logger.getLogger(CollectorStatus.class.getName());

	/**
	 * Returned by getMementoTypeId to identify this type's mementos.
	 */
	public static final String MEMENTO_TYPE_ID = "collectorstatus";
	/**
	 * saveState and restoreState must use the same key for each field, or a restored field keeps
	 * its current value.
	 */
	private static final String CONNECTED_STATUS_KEY = "connected";
	private static final String SYNC_STATUS_KEY      = "sync";
	private static final String AGENT_LISTEN_STATUS_KEY = "agentlisten";

	/**
	 * Changed only by increaseDirtyDepth and decreaseDirtyDepth with no bounds check, so it can go
	 * negative.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private transient volatile int dirtyDepth;

	public static enum ConnectionStatus {
		connecting, connected, disconnecting, disconnected;

		/**
		 * Maps a stored ordinal back to a constant, e.g. 1 gives connected, while -1 or 4 throws
		 * IndexOutOfBoundsException instead of returning null. Reordering the constants changes
		 * this mapping.
		 */
		public static ConnectionStatus fromOrd(int ordinal) {
			if (0 <= ordinal && ordinal < ConnectionStatus.values().length) {
				return ConnectionStatus.values()[ordinal];
			} else {
				throw  new IndexOutOfBoundsException("Invalid ordinal");
			}
		}
	};

	public static enum SyncStatus {
		synchronizing, synchron, dirty;

		/**
		 * Same mapping for this enum: 0 is synchronizing, 1 synchron, 2 dirty; any other value
		 * throws.
		 */
		public static SyncStatus fromOrd(int ordinal) {
			if (0 <= ordinal && ordinal < SyncStatus.values().length) {
				return SyncStatus.values()[ordinal];
			} else {
				throw  new IndexOutOfBoundsException("Invalid ordinal");
			}
		}
	};

	public static enum AgentListeniningStatus {
		establishing, established, error;

		public static AgentListeniningStatus fromOrd(int ordinal) {
			if (0 <= ordinal && ordinal < SyncStatus.values().length) {
				return AgentListeniningStatus.values()[ordinal];
			} else {
				throw  new IndexOutOfBoundsException("Invalid ordinal");
			}
		}
	}

	/**
	 * Volatile, so another thread sees the latest value set. Each field is set on its own, so the
	 * three are not updated together as one unit.
	 */
	private volatile ConnectionStatus connectionStatus = ConnectionStatus.connecting;

	private volatile SyncStatus syncStatus = SyncStatus.dirty;

	private volatile AgentListeniningStatus agentListenStatus = AgentListeniningStatus.establishing;

	public CollectorStatus() {
	}

	/**
	 * Copies the three states and the dirty depth of the given status.
	 */
	public CollectorStatus(CollectorStatus source) {
		// The source must be non-null, or the first access throws NullPointerException.
		connectionStatus = source.connectionStatus;
		syncStatus = source.syncStatus;
		agentListenStatus = source.agentListenStatus;
		dirtyDepth = source.dirtyDepth;
	}

	public int getDirtyDepth() {
		return dirtyDepth;
	}

	public SyncStatus getSyncStatus() {
		return syncStatus;
	}

	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(ConnectionStatus connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public void setSyncStatus(SyncStatus syncStatus) {
		this.syncStatus = syncStatus;
	}

	public void increaseDirtyDepth() {
		dirtyDepth++;
	}

	public void decreaseDirtyDepth() {
		dirtyDepth--;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {
		// Each lookup passes the field's current value as the default. dirtyDepth is not touched
		// here.
		connectionStatus = memento.getEnum(CONNECTED_STATUS_KEY, connectionStatus);
		syncStatus       = memento.getEnum(SYNC_STATUS_KEY,      syncStatus);
		agentListenStatus = memento.getEnum(AGENT_LISTEN_STATUS_KEY, agentListenStatus);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putEnum(CONNECTED_STATUS_KEY, connectionStatus);
		memento.putEnum(SYNC_STATUS_KEY,      syncStatus);
		memento.putEnum(AGENT_LISTEN_STATUS_KEY, agentListenStatus);
	}

	@Override
	public CollectorStatus clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow field copy, so dirtyDepth is copied along with the three
		// enum references.
		return (CollectorStatus) super.clone();
	}

	public void setAgentListeningStatus(AgentListeniningStatus agentListenStatus) {
		this.agentListenStatus = agentListenStatus;
	}

	public AgentListeniningStatus getAgentListenStatus() {
		return agentListenStatus;
	}
}
