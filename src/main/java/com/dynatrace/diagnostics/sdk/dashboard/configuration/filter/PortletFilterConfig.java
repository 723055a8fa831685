package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter;

import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.dynatrace.diagnostics.util.serializer.SerializerTestConstructor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * You can link this filterConfig to the dashboard or to the global filter configuration
 * and you can en/disable the inheritance between them.
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class PortletFilterConfig extends AbstractFilterConfig {

	/**
	 * The name of the inheritanceMap property, for change listener to track property changes.
	 *
	 * @see PropertyChangeListener
	 */
	public static final String PROPERTY_INHERITANCE_MAP = "inheritanceMap";

	private static final Logger LOGGER = Logger.getLogger(PortletFilterConfig.class.getName());

	/**
	 * The type-id used in older SDKs to identify instance of this class in a memento, required only for providing
	 * backwards compatibility
	 */
	@Deprecated
	protected static final String INHERITANCE_MAP_MEMENTO_TYPE_PRE_1495_BUILD = "FilterInheritance";
	/**
	 * The child (as in Memento.getChild) in which every child represents one restricted FC. When using MementoInterface.getBoolean(INHERITED_ATTRIBUTE, true)
	 * then it will fallback to true (any 'not-found' entry is inherited).
	 *
	 * @see com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.PortletFilterConfig#INHERITANCE_ENTRY_MEMENTO_TYPE
	 */
	private static final String INHERITANCE_MAP_MEMENTO_TYPE = "InheritanceMap";

	/**
	 * Marks a Inheritance entry in the imap (type and status)
	 */
	private static final String INHERITANCE_ENTRY_MEMENTO_TYPE = "InheritanceEntry";

	private static final String TYPE_ATTRIBUTE = "type";

	private static final String INHERITED_ATTRIBUTE = "inherited";

	/**
	 * Version 3.0.0 build 1495, required only for providing backwards compatibility
	 */
	private static final Version VERSION_1495 = new Version(3, 0, 0, 1495);

	private final Map<Class<? extends AbstractFilterCriterion>, Boolean> criterionInheritance = new HashMap<Class<? extends AbstractFilterCriterion>, Boolean>();

	private AbstractFilterConfig parentConfig;
	@IgnoredBySerializers("ANY")
	private PropertyChangeListener parentChangeListener;

	private UUID portletId;

	@SerializerTestConstructor
	private PortletFilterConfig() {
		this.portletId = UUID.randomUUID();
	}

	public PortletFilterConfig(PortletTypeInterface portletType, UUID portletId) {
		this.portletId = portletId;
		for (Class<? extends AbstractFilterCriterion> criterionType : portletType.getSupportedFilterCriterionTypes()) {
			registerCriterionType(criterionType);
		}
	}

	@Override
	public List<AbstractFilterCriterion> applyCritera(FilterConfigInterface dashboardConfigToApply) {
		List<AbstractFilterCriterion> result = new ArrayList<AbstractFilterCriterion>();

		for (AbstractFilterCriterion incomingCriterion : dashboardConfigToApply.getAllCriteria()) {
			Class<? extends AbstractFilterCriterion> criterionType = incomingCriterion.getClass();
			AbstractFilterCriterion existingCriterion = super.getCriterion(criterionType);
			if (existingCriterion == null) {
				result.add(incomingCriterion);
			} else {
				// A criterion already held here takes on the incoming state, and its type stops
				// being inherited. Incoming types that this config lacks are returned to the
				// caller unapplied.
				existingCriterion.copyStateFrom(incomingCriterion);
				// Once a dashboard-specific criterion gets a value, we diverge from the inherited state
				setInheritedCriterion(criterionType, false);
			}
		}
		return result;
	}

	@Override
	public Collection<AbstractFilterCriterion> getActiveCriteria() {
		Collection<AbstractFilterCriterion> result = new HashSet<AbstractFilterCriterion>();
		for (AbstractFilterCriterion criterion : getAllCriteria()) {
			if (isInheritedCriterion(criterion.getClass())) {
				// If the call to the getCriterion happens to resolve into the super
				// class implementation (i.e. the criterion is not inherited) then this call would
				// double the amount of active elements in a dashboard.
				AbstractFilterCriterion activeCriterion = getCriterion(criterion.getClass());
				if (activeCriterion.isActive()) {
					result.add(activeCriterion);
				}
			} else {
				if (criterion.isActive()) {
					result.add(criterion);
				}
			}
		}
		return result;
	}

	@Override
	public Collection<AbstractFilterCriterion> getAllCriteria() {
		Collection<AbstractFilterCriterion> result = new HashSet<AbstractFilterCriterion>();
		for (AbstractFilterCriterion superCriterion : super.getAllCriteria()) {
			Class<? extends AbstractFilterCriterion> criterionType = superCriterion.getClass();
			if (isInheritedCriterion(criterionType)) {
				result.add(getCriterion(criterionType));
			} else {
				// the portlet-local criterion
				result.add(superCriterion);
			}
		}
		return result;
	}

	@Override
	public <T extends AbstractFilterCriterion> T getCriterion(Class<T> criterionType) {
		// Inherited types resolve to the parent's criterion, or to the local one when no parent is
		// set. Any other type returns the local criterion directly.
		if (isInheritedCriterion(criterionType)) {
			AbstractFilterCriterion sourceCriterion = null;
			if (parentConfig == null) {
				sourceCriterion = super.getCriterion(criterionType);
			} else {
				sourceCriterion = parentConfig.getCriterion(criterionType);
			}

			AbstractFilterCriterion copy = null;
			try {
				if (sourceCriterion != null) {
					copy = sourceCriterion.copy();
					// The caller gets a copy, not the parent's criterion. Editing that copy fires
					// this listener, which stops inheriting the type and writes the new state into
					// the locally stored criterion, so the parent stays unchanged.
					copy.addPropertyChangeListener(new PropertyChangeListener() {
						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							AbstractFilterCriterion changedCriterion = (AbstractFilterCriterion) evt.getSource();
							AbstractFilterCriterion storedCrit = PortletFilterConfig.super.getCriterion(changedCriterion
									.getClass());

							PortletFilterConfig.this.setInheritedCriterion(changedCriterion.getClass(), false);
							if (storedCrit != null) {
								storedCrit.copyStateFrom(changedCriterion);
							}
						}
					});
					return (T) copy;
				}
			} catch (ObjectCopyException ex) {
				// If the copy fails, the method falls through and returns the local criterion even
				// though the type is marked as inherited.
				LOGGER.warning("Cannot copy dashboard filter criterion.");
			}
		}
		return super.getCriterion(criterionType);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		// The criteria are written in sorted order, followed by the inheritance map, so repeated
		// saves of the same state give the same child order.
		for (AbstractFilterCriterion currCriterion : super.getAllCriteriaSorted()) {
			mementoCache.addMementoChild(memento, currCriterion);
		}
		saveInheritanceMap(memento);
	}

	/**
	 * Saves the current inheritance-state in a memento using the needed format for that
	 */
	protected void saveInheritanceMap(MementoInterface memento) {
		GenericMemento inheritanceRoot = new GenericMemento(INHERITANCE_MAP_MEMENTO_TYPE);

		memento.addChild(inheritanceRoot);
		// Entries are ordered by the criterion type id, then by class name; class name alone is
		// used when either class has no local criterion. A null key sorts last.
		SortedMap<Class<? extends AbstractFilterCriterion>, Boolean> sortedCriterionInheritance = new TreeMap<Class<? extends AbstractFilterCriterion>, Boolean>(
				new Comparator<Class<? extends AbstractFilterCriterion>>() {
					@Override
					public int compare(Class<? extends AbstractFilterCriterion> o1,
							Class<? extends AbstractFilterCriterion> o2) {
						if ((o1 == null) && (o2 == null)) {
							return 0;
						} else if (o1 == null) {
							return 1;
						} else if (o2 == null) {
							return -1;
						} else {
							AbstractFilterCriterion c1 = PortletFilterConfig.super.getCriterion(o1);
							AbstractFilterCriterion c2 = PortletFilterConfig.super.getCriterion(o2);
							if ((c1 == null) || (c2 == null)) {
								return o1.getName().compareTo(o2.getName());
							} else {
								int priority = c1.getTypeId().compareTo(c2.getTypeId());
								if (priority == 0) {
									return o1.getName().compareTo(o2.getName());
								} else {
									return priority;
								}
							}
						}
					}
				});
		sortedCriterionInheritance.putAll(criterionInheritance);
		for (Map.Entry<Class<? extends AbstractFilterCriterion>, Boolean> inheritanceEntry : sortedCriterionInheritance
				.entrySet()) {

			Class<? extends AbstractFilterCriterion> inheritedCriterionClazz = inheritanceEntry.getKey();

			GenericMemento inheritanceEntryMemento = new GenericMemento(INHERITANCE_ENTRY_MEMENTO_TYPE);
			// A type with no local criterion gets an entry without a type attribute, and the
			// restore step ignores such entries.
			if (super.getCriterion(inheritedCriterionClazz) != null) {
				inheritanceEntryMemento.putString(TYPE_ATTRIBUTE, super.getCriterion(inheritedCriterionClazz).getTypeId());
			}
			inheritanceEntryMemento.putBoolean(INHERITED_ATTRIBUTE, inheritanceEntry.getValue());
			inheritanceRoot.addChild(inheritanceEntryMemento);
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface objectCache) {
		// test things for backwards-compatibility
		if (memento.getVersion().isVersionLess(VERSION_1495)) {
			restoreLegacyInheritanceMap(memento);
		} else {
			restoreInheritanceMap(memento);
		}
		// The inheritance map is restored before the criteria. Restoring a criterion fires no
		// inheritance change through this path, so the restored flags stay as loaded.
		super.restoreValidatedState(memento, objectCache);
	}

	@SuppressWarnings("deprecation")
	private void restoreLegacyInheritanceMap(MementoInterface filterConfigMem) {
		MementoInterface inheritanceMem = filterConfigMem.getChild(INHERITANCE_MAP_MEMENTO_TYPE_PRE_1495_BUILD);
		if (inheritanceMem == null) {
			return;
		}

		Map<String, String> attribs = inheritanceMem.getAttributes();

		Set<Class<? extends AbstractFilterCriterion>> notInheritedCriteria = new HashSet<Class<? extends AbstractFilterCriterion>>();
		for (Map.Entry<String, String> entry : attribs.entrySet()) {
			Class<? extends AbstractFilterCriterion> criterionType = getFilterCriterionRegistry().getCriterionClass(
					entry.getKey());
			// Any value other than "true", ignoring case, counts as not inherited.
			boolean inherited = Boolean.valueOf(entry.getValue());
			if (!inherited) {
				notInheritedCriteria.add(criterionType);
			}
		}

		for (AbstractFilterCriterion criterion : getAllCriteria()) {
			Class<? extends AbstractFilterCriterion> criterionType = criterion.getClass();
			// Every locally registered type is overwritten, so a type absent from the memento ends
			// up inherited.
			setInheritedCriterion(criterionType, !notInheritedCriteria.contains(criterionType));
		}
	}

	/**
	 * Restores the inheritance state from the inheritance entries of the given memento. Criteria without an
	 * entry marked as not inherited are set to inherited.
	 */
	protected void restoreInheritanceMap(MementoInterface filterConfigMem) {
		MementoInterface inheritanceMem = filterConfigMem.getChild(INHERITANCE_MAP_MEMENTO_TYPE);
		if (inheritanceMem == null) {
			return;
		}

		Set<Class<? extends AbstractFilterCriterion>> notInheritedCriteria = new HashSet<Class<? extends AbstractFilterCriterion>>();
		for (MementoInterface current : inheritanceMem.getChildren()) {
			String type = current.getString(TYPE_ATTRIBUTE, null);
			// A missing inherited attribute defaults to true, so only entries explicitly marked
			// false, and carrying a type, turn inheritance off.
			Boolean inheritanceState = current.getBoolean(INHERITED_ATTRIBUTE, true);
			if ((type != null) && !inheritanceState) {
				notInheritedCriteria.add(getFilterCriterionRegistry().getCriterionClass(type));
			}
		}

		for (AbstractFilterCriterion criteria : getAllCriteria()) {
			Class<? extends AbstractFilterCriterion> criterionType = criteria.getClass();
			setInheritedCriterion(criterionType, !notInheritedCriteria.contains(criterionType));
		}
	}

	@Override
	final protected void restoreCriterion(Class<? extends AbstractFilterCriterion> criterionType, MementoInterface currentFilter) {
		// This assumes the type is already registered locally; restoring an unregistered type
		// fails on the null result.
		super.getCriterion(criterionType).restoreState(currentFilter);
	}

	/**
	 * This method sets a parent that will provide criteria values to this config. The criteria
	 * would then be inherited.
	 *
	 * @param newParentConfig
	 *            This parent must be itself not a registered portlet config as this would
	 *            cause an infinite cycle in the filter configs.
	 */
	public void setParentFilterConfig(AbstractFilterConfig newParentConfig) {
		// Registration moves from the old parent to the new one only on an actual change, so
		// setting the same parent twice does not register this config twice.
		if (parentConfig != newParentConfig) {
			if (parentConfig != null) {
				parentConfig.deregisterPortletFilterConfig(this);
			}
			if (newParentConfig != null) {
				newParentConfig.registerPortletFilterConfig(this);
			}
			this.parentConfig = newParentConfig;
		}
	}

	public PropertyChangeListener getParentFilterConfigChangeListener() {
		if (parentChangeListener == null) {
			// The listener is created lazily and then reused, so deregistering it later removes
			// the same instance that was registered.
			parentChangeListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					AbstractFilterCriterion changedCriterion = (AbstractFilterCriterion) evt.getSource();
					// Parent changes are forwarded only for types still inherited here; locally
					// overridden types ignore the parent.
					if (isInheritedCriterion(changedCriterion.getClass())) {
						handleFilterCriterionChangeEvent(evt);
					} // Else: the portlet-local criterion is active, so we ignore this event
				}
			};
		}
		return parentChangeListener;
	}

	/**
	 * Sets whether the given criterion type is inherited from the parent.
	 * As default everything is inherited, so only non-inherited types are kept in the inheritance map.
	 * 
	 */
	public <T extends AbstractFilterCriterion> void setInheritedCriterion(Class<T> criterionType, boolean inherited) {
		// The timestamp changes on every call, even when the inheritance state stays the same.
		timestamp = System.currentTimeMillis();
		boolean wasInherited = isInheritedCriterion(criterionType);
		if (inherited) {
			// We also remove it from the map as we use the already defined default handling!
			criterionInheritance.remove(criterionType);
		} else {
			criterionInheritance.put(criterionType, false);
		}

		// An event is fired only when the effective state flips. The event carries the criterion
		// type as its new value and null as its old value.
		if (inherited != wasInherited) {
			firePropertyChange(PROPERTY_INHERITANCE_MAP, null, criterionType);
		}
	}

	/**
	 * Returns if a criterion is currently inherited from the parent
	 */
	public <T extends AbstractFilterCriterion> boolean isInheritedCriterion(Class<T> criterionType) {
		// Not applicable criterions are never inherited
		if (super.getCriterion(criterionType) == null) {
			return false;
		}

		// Default: everything is always inherited, so the default status is true!
		Boolean inheritedState = criterionInheritance.get(criterionType);
		if (inheritedState != null) {
			return inheritedState;
		} else {
			return true;
		}
	}

	/**
	 * Checks if the given criterion is supported in the given filterConfig, the filterConfig is a
	 * PortletFilterConfig and the criterion is applicable for dashboards.
	 * 
	 */
	public static boolean supportsInheritance(FilterConfigInterface filterConfig,
			Class<? extends AbstractFilterCriterion> criterionType) {

		if (criterionType == null || filterConfig == null || filterConfig.getCriterion(criterionType) == null) {
			return false;
		}

		boolean isPortletConfig = filterConfig instanceof PortletFilterConfig;
		boolean applicableForDashboards = filterConfig.getCriterion(criterionType).isApplicableForDashboards();
		return isPortletConfig && applicableForDashboards;

	}

	/**
	 * The criterion is only supported if the supportsInheritance method returns true,
	 * {@link #supportsInheritance(FilterConfigInterface, Class)} .
	 */
	public static boolean supportsInheritanceAndIsInherited(FilterConfigInterface filterConfig,
			Class<? extends AbstractFilterCriterion> criterionType) {

		if (criterionType != null && supportsInheritance(filterConfig, criterionType)) {
			return ((PortletFilterConfig) filterConfig).isInheritedCriterion(criterionType);
		}

		return false;
	}

	public UUID getPortletId() {
		return portletId;
	}

	@Override
	public void reset() {
		for (AbstractFilterCriterion criterion : getAllCriteria()) {
			// Every type is detached from the parent first, so the criteria reset afterwards are
			// the local ones.
			setInheritedCriterion(criterion.getClass(), false);
		}
		// the criteria are reset after the inheritance state has been changed
		super.reset();
		// then every type inherits from the parent again, as in a new config
		for (AbstractFilterCriterion criterion : getAllCriteria()) {
			setInheritedCriterion(criterion.getClass(), true);
		}
	}

	public final Map<Class<? extends AbstractFilterCriterion>, Boolean> getInheritanceMap() {
		// This is the live map, not a copy; changes made through it bypass the timestamp and the
		// change events.
		return criterionInheritance;
	}

	/**
	 * Returns true if one of the filter-criteria is not inherited, or if at least one active criterion is not
	 * applicable for dashboards (<code>{@link AbstractFilterCriterion#isApplicableForDashboards()} == false</code>)
	 */
	public final boolean isModified() {
		for (Boolean inherited : criterionInheritance.values()) {
			if (!inherited) {
				return true;
			}
		}

		// This check runs only when every stored flag allows inheritance; an explicitly detached
		// type already returns true.
		for (AbstractFilterCriterion criterion : getActiveCriteria()) {
			if (!criterion.isApplicableForDashboards()) {
				return true;
			}
		}

		return false;
	}

	public void setPortletId(UUID portletId) {
		this.portletId = portletId;
	}

}
