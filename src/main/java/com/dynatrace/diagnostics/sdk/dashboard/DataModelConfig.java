package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class is an abstract base class for data model configuration objects.
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public abstract class DataModelConfig extends AbstractEditableConfig {


	/**
	 * The memento object's type ID.
	 */
	public final static String MEMENTO_TYPE_ID = "datamodelconfig";
	
	
	
	/**
	 * Memento type id; subclasses that override it must keep ids distinct so restored state maps
	 * to the right class.
	 */
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}



	/**
	 * Stores nothing of its own; subclasses restore their own fields and should call this so the
	 * hierarchy stays consistent.
	 */
	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface statefulObjectCache) {
		// Add here code to restore data

	}

	/**
	 * Writes nothing; subclasses that add state must store it here and mirror it in
	 * restoreValidatedState.
	 */
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		// Add here code to store data

	}

}
