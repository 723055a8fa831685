package com.dynatrace.diagnostics.sdk.core;

/**
 * A callback interface that will be notified when a particular {@link ReferenceObjectInterface} will be / was renamed.
 */
public interface RenameListener {
	/**
	 * 
	 * Notify the callback that a {@link ReferenceObjectInterface} will be renamed (synchronous with that method)
	 * important: <u>before</u> the rename does take place!
	 * 
	 * Therefore, {@link ReferenceObjectInterface#getKeyId()} will return the <b><u>old</u></b> key id at this point.
	 * 
	 * @param referenceObject The {@link ReferenceObjectInterface} that will be renamed.
	 * @param newKeyId the new key id.
	 */
	void referenceToBeRenamed(ReferenceObjectInterface<?> referenceObject, String newKeyId);
	
	/**
	 * 
	 * Notify the callback that a {@link ReferenceObjectInterface} was already renamed (synchronous with that method)
	 * important: <u>after</u> the rename has already taken place!
	 * 
	 * Therefore, {@link ReferenceObjectInterface#getKeyId()} will return the <u><b>new</b></u> key id at this point.
	 * 
	 * @param referenceObject The {@link ReferenceObjectInterface} that was renamed.
	 * @param oldKeyId the old key id.
	 */
	void referenceRenamed(ReferenceObjectInterface<?> referenceObject, String oldKeyId);
}
