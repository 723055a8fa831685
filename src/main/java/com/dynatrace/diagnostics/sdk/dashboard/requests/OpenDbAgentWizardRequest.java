package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.global.dbagent.DbMonitoringDatabaseType;

import java.util.UUID;

/** Request to open the DBagent-Wizard and pre-fill the values */
public class OpenDbAgentWizardRequest extends InteractivePortletRequest {

	private final String host;
	private final String dbName;
	private final DbMonitoringDatabaseType dbType;

	public OpenDbAgentWizardRequest(UUID portletId, DbMonitoringDatabaseType dbType, String hostName, String dbName) {
		// The request identifier is fixed here, so callers only choose the pre-filled database
		// type, host and database name.
		super(portletId, InteractiveRequestResponseIdentifier.OpenDbAgentWizard);

		this.dbType = dbType;
		// The constructor parameter is hostName but the field and getter use host.
		host = hostName;
		this.dbName = dbName;
	}

	/**
	 * @return the hostName
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @return the dbName
	 */
	public String getDbName() {
		return dbName;
	}

	/**
	 * @return the dbType
	 */
	public DbMonitoringDatabaseType getDbType() {
		return dbType;
	}
}
