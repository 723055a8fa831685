package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.sessions.StoredSessionMetaData;

import java.util.Collection;

/**
 * The Interface for Portlets which want to display a list of selectable
 * StoredSessions.
 */
public interface StoredSessionViewer {

	/**
	 * Sets a list with stored session meta data which should be pre-selected in the
	 * list. If the list parameter is null, no session will be pre-selected in the
	 * viewer.
	 * 
	 * @param sessions
	 *            the list of stored session meta data which should be pre-selected
	 *            or <code>null</code> of none should be pre-selected.
	 */
	void setStoredSessionPreSelection(Collection<StoredSessionMetaData> sessions);
}
