/*
 * Maps each kind of live database data to a numeric request id, the DbLiveItem subclass that
 * carries its rows and a localized display name from Messages. A static index, built once when the
 * enum loads, turns an incoming request id back into its constant. toString returns the display
 * name, so a constant can be shown directly in a view.
 */
package com.dynatrace.diagnostics.global.dbagent.live;

import com.dynatrace.diagnostics.global.dbagent.DbLiveItem;
import com.dynatrace.diagnostics.global.dbagent.DbLockInfo;
import com.dynatrace.diagnostics.global.dbagent.DbSessionInfo;
import com.dynatrace.diagnostics.global.dbagent.DbSlowQueryInfo;
import com.dynatrace.diagnostics.global.dbagent.DbTablespaceInfo;
import com.dynatrace.diagnostics.global.dbagent.DbWaitEventInfo;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public enum DbLiveContainerDataType {
	SESSIONS(2, DbSessionInfo.class, Messages.DbLiveContainerDataType_SESSIONS),
	WAIT_STATES(3, DbWaitEventInfo.class, Messages.DbLiveContainerDataType_WAIT_STATES),
	SLOW_QUERIES(4, DbSlowQueryInfo.class, Messages.DbLiveContainerDataType_SLOW_QUERIES),
	LOCKS(5, DbLockInfo.class, Messages.DbLiveContainerDataType_LOCKS),
	TABLESPACES(6, DbTablespaceInfo.class, Messages.DbLiveContainerDataType_TABLESPACES);
	private final int requestId;
	private final Class<? extends DbLiveItem> dataClass;
	private final String displayName;
	/**
	 * Filled by the static block from values(); ImmutableMap.Builder.build throws on duplicate
	 * keys, so every constant needs its own request id.
	 */
	private static final Map<Integer, DbLiveContainerDataType> requestIdIndex;
	static {
		ImmutableMap.Builder<Integer, DbLiveContainerDataType> b = ImmutableMap.builder();
		for (DbLiveContainerDataType t : values())
			b.put(t.getRequestId(), t);
		requestIdIndex = b.build();
	}
	private DbLiveContainerDataType(int requestId, Class<? extends DbLiveItem> dataClass, String displayName) {
		this.requestId = requestId;
		this.dataClass = dataClass;
		this.displayName = displayName;
	}
	public int getRequestId() {
		return requestId;
	}
	public Class<? extends DbLiveItem> getDataClass() {
		return dataClass;
	}
	/**
	 * Returns null for an id that no constant has, e.g. 1 or 7, because ImmutableMap.get returns
	 * null for an absent key.
	 */
	public static DbLiveContainerDataType fromRequestId(int requestId) {
		return requestIdIndex.get(requestId);
	}
	@Override
	public String toString() {
		return displayName;
	}
}
