package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.logging.Logger;

/**
 * One criterion of a filter configuration. Its memento is <code>&lt;criterion type="typeId" ...&gt;</code>: the base
 * writes the type, the subclass its settings.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public abstract class AbstractFilterCriterion extends AbstractEditableConfig {

	/**
	 * LOG and logger are the same instance, so either name logs to the logger of this class.
	 */
	public static final Logger LOG = Logger.getLogger(AbstractFilterCriterion.class.getName());

	/** The logger of the criteria. */
	protected static final Logger logger = LOG;

	public static final String MEMENTO_TYPE_ID = "criterion"; //$NON-NLS-1$

	private static final String TYPE_KEY = "type"; //$NON-NLS-1$

	/**
	 * Creates a criterion of the given class through its no-argument constructor.
	 */
	public static <T extends AbstractFilterCriterion> T createNewInstance(Class<T> criterionClass)
			throws ReflectiveOperationException {
		// getDeclaredConstructor also finds a non-public no-argument constructor, and
		// setAccessible lets it be called. A class without one fails with NoSuchMethodException,
		// which is a ReflectiveOperationException.
		Constructor<T> constructor = criterionClass.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		// The type key is written before the subclass settings. On restore only the settings are
		// read here, not the type.
		memento.putString(TYPE_KEY, getTypeId());
		saveConfiguration(memento, cache);
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		restoreConfiguration(memento, cache);
	}

	@Override
	public AbstractFilterCriterion copy() throws ObjectCopyException {
		return (AbstractFilterCriterion) super.copy();
	}

	/** @return whether the arrays differ in length or in an element */
	protected static boolean hasChanged(Object[] oldValues, Object[] newValues) {
		// Arrays.equals treats two nulls as equal, but a null and an empty array differ.
		return !Arrays.equals(oldValues, newValues);
	}

	/** Reads the settings of the criterion. */
	protected abstract void restoreConfiguration(MementoInterface memento, StatefulObjectCacheInterface cache);

	/** Writes the settings of the criterion. */
	protected abstract void saveConfiguration(MementoInterface memento, MementoCacheInterface cache);

	/** @return a short text telling what the criterion filters */
	public abstract String getSummary();

	/** @return whether the change alters {@link #getSummary()} */
	public abstract boolean changesSummary(PropertyChangeEvent changeEvent);

	/** @return whether the change alters {@link #isActive()} */
	public abstract boolean changesState(PropertyChangeEvent changeEvent);

	/** @return whether the criterion restricts anything */
	public abstract boolean isActive();

	/** @return the type id written to and read from the memento */
	public abstract String getTypeId();

	/** @return whether the criterion can be set on dashboards */
	public abstract boolean isApplicableForDashboards();

	/** @return whether the criterion is shown in reports */
	public boolean isReportable() {
		return true;
	}

	/**
	 * Sets the criterion back to the state of a new criterion of its class.
	 */
	public void reset() {
		try {
			// A reset is only possible for classes that createNewInstance can build. A reflective
			// failure becomes an unchecked IllegalStateException, so callers need not catch it.
			copyStateFrom(createNewInstance(getClass()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create a new " + getClass().getName(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Adds the restrictions of the other criterion to this one.
	 *
	 * @return whether they could be merged; by default they cannot
	 */
	public boolean merge(AbstractFilterCriterion filterCriterion) {
		// Subclasses that can combine restrictions override this. Returning false leaves this
		// criterion unchanged.
		return false;
	}

	/**
	 * @return the translation to external filter strings, <code>null</code> if the criterion has none
	 */
	public ExternalFilterStringTranslation<? extends AbstractFilterCriterion, ? extends ExternalFilterTranslator<? extends AbstractFilterCriterion>> createExternalFilterStringTranslation() {
		// Callers must check for null. Subclasses that support filter strings override this.
		return null;
	}

	/**
	 * Each rename returns true only when the criterion held the old name and changed it. Criteria
	 * with no such reference return false.
	 */
	public abstract boolean renameAgentGroup(AgentGroupReference agentGroupReference, String oldName, String newName);

	public abstract boolean renameBusinessTransaction(String oldName, String newName);

	public abstract boolean renameIncidentRule(String oldName, String newName);

	public abstract boolean renameHost(String oldName, String newName);

	public abstract boolean renameHostGroup(String oldName, String newName);
}
