/*
 * Data object for a CMDB hostgroup whose only state is a description, saved to and restored from a
 * memento under the "description" key.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.core.DataObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"
			  ,"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class CmdbHostgroup implements DataObjectInterface,StatefulObjectInterface{

	private static final String DESCRIPTION_KEY="description";
	
	private String description=null;
	
	public CmdbHostgroup() {
	}
	

	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getMementoTypeId() {
		return "hostgroup";
	}


	public void restoreState(MementoInterface memento,
			StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		// An absent key keeps the current description instead of clearing it.
		description=memento.getString(DESCRIPTION_KEY, description);		
	}


	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(DESCRIPTION_KEY, description);	
	}

	public Copyable deepCopy() throws ObjectCopyException {
		// A field-by-field clone is already a full copy here, since the only field is an immutable
		// String.
		return this.clone();
	}
	
	public Copyable shallowCopy() throws ObjectCopyException {
		// Always fails, wrapping an UnsupportedOperationException, so callers must use deepCopy.
		throw new ObjectCopyException(new UnsupportedOperationException(), "shallow copy not supported for hostgroups");
	}
	
	@Override
	public CmdbHostgroup clone(){
		try {
			// A CloneNotSupportedException is rethrown as InternalError, so callers see no checked
			// exception.
			return (CmdbHostgroup)super.clone();
		} catch (CloneNotSupportedException e) {
			//cannot happen
			throw new InternalError(e.getMessage());
		}
	}
	
}
