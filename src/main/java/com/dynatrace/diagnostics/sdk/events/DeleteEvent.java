package com.dynatrace.diagnostics.sdk.events;

/**
 * Asks a view to delete the object selected in it (see <code>Deletable.getObjectToDelete(DeleteEvent)</code>).
 */
public class DeleteEvent {
}
