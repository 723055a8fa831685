package com.dynatrace.diagnostics.sdk.core;

import com.dynatrace.diagnostics.sdk.events.DeleteEvent;
import com.dynatrace.diagnostics.sdk.security.Permission;

/**
 * A view whose elements the user can delete.
 */
public interface Deletable {

	void delete(Object sourceObjectToDelete);

	/**
	 * @return whether a deletion cannot be undone.
	 */
	boolean isPermanent();

	String getDeleteMessage(Object sourceObjectToDelete);

	String getAdditionalDeleteInfo(Object sourceObjectToDelete);

	/**
	 * Maps a delete event to the object that the other methods take as sourceObjectToDelete.
	 */
	Object getObjectToDelete(DeleteEvent deleteEvent);

	Permission[] getDeletePermissions(Object sourceObjectToDelete);
}
