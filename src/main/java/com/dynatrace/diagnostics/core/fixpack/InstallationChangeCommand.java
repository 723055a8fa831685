/*
 * Describes one change to an installation: its kind, the update version and type it concerns, and
 * how it is executed against a fixpack location.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.bootstrap.UpdateResult;
import com.dynatrace.diagnostics.bootstrap.UpdateType;

public interface InstallationChangeCommand extends Comparable<InstallationChangeCommand> {
	enum ChangeType {
		INSTALL, DELETE, CHANGE_AGENTROLLOUT_CFG, CHANGE_STATE
	}

	ChangeType getChangeType();

	String getUpdateVersion();

	UpdateType getUpdateType();

	UpdateResult executeCommand(String fixpackLocation, FixpackCenter fixpackCenter);
}
