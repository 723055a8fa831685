/*
 * Lists the live view requests, each tied to the DbLiveItem subclass whose items it returns; the
 * five constants cover the same item classes as DbLiveContainerDataType but carry no request id or
 * display name.
 */
package com.dynatrace.diagnostics.global.dbagent.live;

import com.dynatrace.diagnostics.global.dbagent.DbLiveItem;
import com.dynatrace.diagnostics.global.dbagent.DbLockInfo;
import com.dynatrace.diagnostics.global.dbagent.DbSessionInfo;
import com.dynatrace.diagnostics.global.dbagent.DbSlowQueryInfo;
import com.dynatrace.diagnostics.global.dbagent.DbTablespaceInfo;
import com.dynatrace.diagnostics.global.dbagent.DbWaitEventInfo;

public enum DbLiveViewRequestType {
	LOCK(DbLockInfo.class),
	SESSION(DbSessionInfo.class),
	SLOW_QUERIES(DbSlowQueryInfo.class),
	TABLESPACES(DbTablespaceInfo.class),
	WAIT_STATES(DbWaitEventInfo.class);
	private final Class<? extends DbLiveItem> typeClass;
	private DbLiveViewRequestType(Class<? extends DbLiveItem> typeClass) {
		this.typeClass = typeClass;
	}
	public Class<? extends DbLiveItem> getTypeClass() {
		return typeClass;
	}
}
