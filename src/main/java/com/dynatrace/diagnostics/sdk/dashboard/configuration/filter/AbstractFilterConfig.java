package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TimeframeFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.DiagnoseTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.Initializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for filter configs. Filter configs are stateful and hold
 * one instance of all known filter criteria. The criteria may be activated or
 * deactivated by setting appropriate properties.<br>
 * <br>
 * <b>Warning:</b> The registration/deregistration of filter criteria is not
 * thread safe and shall only be used at startup and within the constructor of
 * filter configs!
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public abstract class AbstractFilterConfig extends AbstractEditableConfig implements FilterConfigInterface {

	private static final Logger LOGGER = Logger.getLogger(AbstractFilterConfig.class.getName());

	
	public static final String MEMENTO_TYPE_ID = "filter";
	public static final String PROPERTY_IS_ACTIVE = "isactive";
	public static final String PROPERTY_SUMMARY = "summary";
	private static final String AUTO_TIMEFRAME_KEY = "autotimeframe";

	/**
	 * Criterion type ids in this set are logged at fine level instead of warning when they cannot
	 * be restored.
	 */
	private static final Set<String> IGNORED_CRITERION_TYPES;

	static {
		final Set<String> tmpTypes = new HashSet<>();
		tmpTypes.add("noanalysiscache");
		tmpTypes.add("forceanalysiscache");
		tmpTypes.add("citests");
		tmpTypes.add("browsersectionfilter");
		tmpTypes.add("riapurepathtype");
        tmpTypes.add("browserpathtype");
        tmpTypes.add("specialjavascriptnode");
		
		IGNORED_CRITERION_TYPES = Collections.unmodifiableSet(tmpTypes);
	}
	

	/**
	 * Shared by all filter configs; it is filled lazily from FilterCriterionRegistry.instance()
	 * unless set explicitly first.
	 */
	private static FilterCriterionRegistryInterface criterionRegistry;

	/**
	 * editable filters
	 */
	private final Map<Class<?>, AbstractFilterCriterion> editableCriteriasMap = new HashMap<>();
	private final Set<Class<? extends AbstractFilterCriterion>> supportedTypes = new HashSet<>();

	/**
	 * editable filters that were previously deregistered
	 */
	@ExcludeFromSerializer(
			"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private final Map<Class<?>, AbstractFilterCriterion> removedCriterionMap = new HashMap<>();

	@ExcludeFromSerializer(
			"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private String summary;
	
	@ExcludeFromSerializer(value = "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory", initializedBy = @Initializer(isStatic = true))
	private final PropertyChangeListener eventForwarder = new PropertyChangeListener() {

		@Override
		public void propertyChange(final PropertyChangeEvent event) {
			handleFilterCriterionChangeEvent(event);
		}
	};	
	
	/**
	 * Holds the timestamp of the last change.
	 */
	protected long timestamp = -1;
	private LocationIndependentTimeframe autoTimeframe;
	
	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private final List<AutoTimeframeListener> autoTimeframeListeners = new ArrayList<>(1);

	
	@Override
	public long getTimestamp() {
		return timestamp;
	}
	
	/**
	 * Every criterion change updates the timestamp and is forwarded as is; derived summary and
	 * active events fire only when someone listens for them.
	 */
	protected void handleFilterCriterionChangeEvent(final PropertyChangeEvent event) {
		final AbstractFilterCriterion criterion = (AbstractFilterCriterion) event.getSource();
		
		timestamp = System.currentTimeMillis();
		
		// fire original property changes info
		firePropertyChange(event);

		// notify on summary changes
		if (hasListeners(PROPERTY_SUMMARY) && criterion.changesSummary(event)) {
			// The old value is the cached summary from the last getSummary call, which getSummary
			// also refreshes here.
			firePropertyChange(PROPERTY_SUMMARY, summary, getSummary());
		}

		// notify on state changes
		if (hasListeners(PROPERTY_IS_ACTIVE) && criterion.changesState(event)) {
			// The old value is null, so the active event fires even when the state did not
			// actually change.
			firePropertyChange(PROPERTY_IS_ACTIVE, null, isActive());
		}
	}

	public static void setFilterCriterionRegistry(FilterCriterionRegistryInterface inRegistry) {
		criterionRegistry = inRegistry;
	}
	
	public static FilterCriterionRegistryInterface getFilterCriterionRegistry() {
		if (criterionRegistry == null) {
			criterionRegistry = FilterCriterionRegistry.instance();
		}
		return criterionRegistry;
	}

	/**
	 * Registers a new filter type and its associated criterion type instance.
	 * 
	 * @param registrationType
	 *            the type to register
	 * @param criterion
	 *            the criterion instance to add
	 */
	protected void registerCriterionType(
			Class<? extends AbstractFilterCriterion> registrationType, AbstractFilterCriterion criterion) {

		LOGGER.fine("Registering filter criterion class: " + registrationType.getName());
		criterion.addPropertyChangeListener(eventForwarder);

		editableCriteriasMap.put(registrationType, criterion);
		supportedTypes.add(registrationType);
	}

	/**
	 * A criterion deregistered earlier is reused with its state, instead of a new instance being
	 * created; creation failures are logged and the type stays unregistered.
	 */
	protected void registerCriterionType(Class<? extends AbstractFilterCriterion> criterionType) {
		try {
			AbstractFilterCriterion criterion = removedCriterionMap.get(criterionType);
			if (criterion == null) {
				criterion = AbstractFilterCriterion.createNewInstance(criterionType);
				registerCriterionType(criterionType, criterion);
			} else {
				// reuse previously removed criterion
				registerCriterionType(criterionType, criterion);
				removedCriterionMap.remove(criterionType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.log(Level.WARNING, "An error occurred while registering filter criteria class: " + criterionType.getName());
		}
	}

	protected boolean isRegistered(Class<? extends AbstractFilterCriterion> criterionType) {
		return editableCriteriasMap.containsKey(criterionType);
	}

	/**
	 * Removes the criterion and its associated type.
	 * 
	 * @param deregistrationType
	 *            the type to remove
	 */
	protected void deregisterCriterionType(Class<? extends AbstractFilterCriterion> deregistrationType) {
		LOGGER.fine("Deregistering filter criterion class: " + deregistrationType.getName());

		AbstractFilterCriterion criterion = editableCriteriasMap.remove(deregistrationType);
		supportedTypes.remove(deregistrationType);

		removedCriterionMap.put(deregistrationType, criterion);

		// notify on summary changes
		if (criterion.isActive()) {
			// The cached summary serves as the old value.
			firePropertyChange(PROPERTY_SUMMARY, summary, getSummary());
		}

	}

	
	/**
	 * Returns a specific criterion by its type. The type needs to be registered
	 * in order for the criterion instance to be returned, otherwise
	 * <code>null</code> will be returned.
	 * 
	 * @see FilterConfigInterface
	 *      {@link FilterConfigInterface#getCriterion(Class)}
	 * 
	 * @param <T>
	 *            the type of the criterion to look for
	 * @param criterionPattern
	 *            the criterion to look for
	 * @return null if the criterion was not found, otherwise its appropriate
	 *         instance
	 */
	@Override
	public <T extends AbstractFilterCriterion> T getCriterion(final Class<T> criterionPattern) {
		// The lookup uses the exact class, so a subtype instance is not found here, unlike
		// getCriteria.
		return criterionPattern.cast(editableCriteriasMap.get(criterionPattern));
	}

	
	@Override
	public Collection<AbstractFilterCriterion> getActiveCriteria() {
		final Set<AbstractFilterCriterion> criterias = new HashSet<>();
		for (final AbstractFilterCriterion type : editableCriteriasMap.values()) {
			if (type.isActive()) {
				criterias.add(type);
			}
		}
		return criterias;
	}
	

	/**
	 * {@inheritDoc}
	 * <p>
	 * <b>Caution:</b> This method returns instances of the specified type
	 * and of every sub-type!
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends AbstractFilterCriterion> Collection<T> getCriteria(Class<T> criterionPattern) {

		final Set<T> filteredCriteristicsOfSpecificType = new HashSet<>();

		// get a list of all criteria of the current sub-type that ...
		for (AbstractFilterCriterion criterion : getAllCriteria()) {

			// ... assignable of proposed criterion type
			if (criterionPattern.isAssignableFrom(criterion.getClass())) {
				filteredCriteristicsOfSpecificType.add((T) criterion);
			}
		}

		return filteredCriteristicsOfSpecificType;
	}

	
	@Override
	public Collection<AbstractFilterCriterion> getAllCriteria() {
		// This returns the live map view, so it reflects later registrations.
		return editableCriteriasMap.values();
	}

	
	@Override
	public Set<Class<? extends AbstractFilterCriterion>> getSupportedTypes() {
		return supportedTypes;
	}

	@Override
	protected void restoreValidatedState(final MementoInterface mi, final StatefulObjectCacheInterface soci) {
		FilterCriterionRegistryInterface criterionRegistry = getFilterCriterionRegistry();
		for (MementoInterface cdata : mi.getChildren("criterion")) {
			String typeId = cdata.getString("type", null);
			if (typeId != null) {
				Class<? extends AbstractFilterCriterion> classByTypeId = criterionRegistry.getCriterionClass(typeId);
				if (classByTypeId != null) {
					if (!isRegistered(classByTypeId)) {
						registerCriterionType(classByTypeId);
					}
					restoreCriterion(classByTypeId, cdata);
				} else if (IGNORED_CRITERION_TYPES.contains(typeId)) {
					LOGGER.fine("Cannot restore unknown filter criterion type: " + typeId);
				} else {
					LOGGER.warning("Cannot restore unknown filter criterion type: " + typeId);
				}
			} else {
				LOGGER.warning("Missing type property for criterion!");
			}
		}
		
		final LocationIndependentTimeframe newAutoTimeframe = (LocationIndependentTimeframe) mi.getRuntimeObject(AUTO_TIMEFRAME_KEY);
		setAutoTimeframe(newAutoTimeframe);
	}

	protected void restoreCriterion(final Class<? extends AbstractFilterCriterion> classByTypeId, MementoInterface cdata) {
		final AbstractFilterCriterion criterion = getCriterion(classByTypeId);
		criterion.restoreState(cdata);
	}

	@Override
	public void saveState(final MementoInterface mi, final MementoCacheInterface mci) {
		// Children are written sorted by type id and summary, giving a stable order in the saved
		// memento.
		for (AbstractFilterCriterion criterion : getAllCriteriaSorted()) {
			mci.addMementoChild(mi, criterion);
		}
		mi.putRuntimeObject(AUTO_TIMEFRAME_KEY, autoTimeframe);
	}
	
	protected Collection<AbstractFilterCriterion> getAllCriteriaSorted() {
		List<AbstractFilterCriterion> list = new ArrayList<>(getAllCriteria());
		Collections.sort(list, new Comparator<AbstractFilterCriterion>() {
			@Override
			public int compare(AbstractFilterCriterion criterion, AbstractFilterCriterion criterion2) {
				int result = criterion.getTypeId().compareTo(criterion2.getTypeId());
				if (result != 0) {
					return result;
				}
				result = criterion.getSummary().compareTo(criterion2.getSummary());
				if (result != 0) {
					return result;
				}
				// Equal elements never compare as 0, so the order of ties depends on the sort's
				// input order.
				return 1;
			}
		});
		return list;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/**
	 * Returns whether this configuration instance is in an active state. This
	 * state depends upon the state of the individual filter criterion controls.
	 * 
	 * @return true when the filters are activated, otherwise false
	 */
	@Override
	public boolean isActive() {
		return getActiveCriteria().size() > 0;
	}

	/**
	 * Returns a summary line with all filter criteria that are currently set to
	 * active, separated by a comma.
	 * 
	 * @return a summary of the active filters, separated by a <code>,</code>
	 *         and space
	 */
	@Override
	public String getSummary() {
		return getSummary(',', false);
	}

	/**
	 * Only reportable criteria are included. For example, two criteria with summaries a and b and
	 * separator ',' give "a, b"; with prependFilterName it gives "typeA=a, typeB=b". As a side
	 * effect, the result is cached in summary.
	 */
	public String getSummary(char separator, boolean prependFilterName) {
		Collection<AbstractFilterCriterion> editableTypes = getActiveCriteria();

		final StringBuffer sb = new StringBuffer();
		boolean isFirst = true;
		for (AbstractFilterCriterion criterion : editableTypes) {
			if (criterion.isReportable()) {

				if (!isFirst) {
					sb.append(separator);
					sb.append(' ');
				}
				isFirst = false;

				if (prependFilterName) {
					sb.append(criterion.getTypeId());
					sb.append('=');
				}
				
				sb.append(criterion.getSummary());
			}
		}

		summary = sb.toString();
		return summary;
	}

	/**
	 * Applies &amp; sets the states of the given criteria.<br>
	 * <b>Caution:</b> The criteria must <b>not</b> be deactivated, instead all
	 * criteria specified are merged to the filter!
	 * 
	 * @param otherCriteria
	 *            the criteria to apply
	 */
	@Override
	public List<AbstractFilterCriterion> applyCriteria(AbstractFilterCriterion[] otherCriteria) {
		final List<AbstractFilterCriterion> leftOvers = new ArrayList<>();
		for (AbstractFilterCriterion otherCriterion : otherCriteria) {
			AbstractFilterCriterion myCriterion = getCriterion(otherCriterion.getClass());
			if (myCriterion == null) {
				leftOvers.add(otherCriterion);
			} else {
				myCriterion.copyStateFrom(otherCriterion);
			}
		}
		return leftOvers;
	}

	/**
	 * Applies the filters of the specified config to this one.
	 * 
	 * @see #applyCriteria(AbstractFilterCriterion[])
	 * 
	 * @param otherConfig
	 *            the other filter configuration
	 */
	@Override
	public List<AbstractFilterCriterion> applyCritera(FilterConfigInterface otherConfig) {
		final Collection<AbstractFilterCriterion> otherCriteria = otherConfig.getAllCriteria();
		final AbstractFilterCriterion[] valueArray = otherConfig.getAllCriteria().toArray(new AbstractFilterCriterion[otherCriteria
				.size()]);
		return applyCriteria(valueArray);
	}

	/**
	 * Resets all filters of this configuration instance to their
	 * initial state.
	 */
	public void reset() {
		for (AbstractFilterCriterion filter : getAllCriteria()) {
			filter.reset();
		}
	}

	@Override
	public boolean renameAgentGroup(AgentGroupReference agentGroupReference, String oldIdentifier, String newIdentifier) {
		boolean changed = false;
		for (AbstractFilterCriterion next : getAllCriteria()) {
			if (next.renameAgentGroup(agentGroupReference, oldIdentifier, newIdentifier)) {
				changed = true;
			}
		}
		return changed;
	}
	
	@Override
	public boolean renameBusinessTransaction(String oldIdentifier, String newIdentifier) {
		boolean changed = false;
		for (AbstractFilterCriterion next : getAllCriteria()) {
			if (next.renameBusinessTransaction(oldIdentifier, newIdentifier)) {
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public boolean renameIncidentRule(String oldIdentifier, String newIdentifier) {
		boolean changed = false;
		for (AbstractFilterCriterion next : getAllCriteria()) {
			if (next.renameIncidentRule(oldIdentifier, newIdentifier)) {
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public boolean renameHost(String oldIdentifier, String newIdentifier) {
		boolean changed = false;
		for (AbstractFilterCriterion next : getAllCriteria()) {
			if (next.renameHost(oldIdentifier, newIdentifier)) {
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public boolean renameHostGroup(String oldIdentifier, String newIdentifier) {
		boolean changed = false;
		for (AbstractFilterCriterion next : getAllCriteria()) {
			if (next.renameHostGroup(oldIdentifier, newIdentifier)) {
				changed = true;
			}
		}
		return changed;
	}
	
	/**
	 * Listeners are notified only when the value changed and the timeframe criterion currently
	 * holds a DiagnoseTimeframe; otherwise only the field is updated.
	 */
	public void setAutoTimeframe(final LocationIndependentTimeframe newAutoTimeframe) {
		final LocationIndependentTimeframe oldAutoTimeframe = autoTimeframe;
		autoTimeframe = newAutoTimeframe;
		final boolean modified;
		
		if (newAutoTimeframe == null) {
			modified = oldAutoTimeframe != null;
		} else {
			modified = !newAutoTimeframe.equals(oldAutoTimeframe);
		}
		
		final TimeframeFilterCriterion timeframeCriterion = getCriterion(TimeframeFilterCriterion.class);
		if (timeframeCriterion != null) {
			if (timeframeCriterion.getTimeframe() instanceof DiagnoseTimeframe) {
				timeframeCriterion.setAutoTimeframe(newAutoTimeframe);
				if (modified) {
					notifyAutoTimeframeListeners(newAutoTimeframe);
				}
			}
		}
	}
	
	private void notifyAutoTimeframeListeners(final LocationIndependentTimeframe timeframe) {
		// Listeners run while the lock is held, so a listener that adds or removes listeners on
		// another thread waits until notification ends.
		synchronized (autoTimeframeListeners) {
			for (final AutoTimeframeListener listener : autoTimeframeListeners) {
				listener.autoTimeframeChanged(timeframe);
			}
		}
	}
	
	public LocationIndependentTimeframe getAutoTimeframe() {
		return autoTimeframe;
	}
	
	
	public void addAutoTimeframeListener(final AutoTimeframeListener listener) {
		synchronized (autoTimeframeListeners) {
			autoTimeframeListeners.add(listener);
		}
	}
	
	
	public void removeAutoTimeframeListener(final AutoTimeframeListener listener) {
		synchronized (autoTimeframeListeners) {
			autoTimeframeListeners.remove(listener);
		}
	}
	
	
	public interface AutoTimeframeListener {
		void autoTimeframeChanged(LocationIndependentTimeframe timeframe);
	}
	

	/**
	 * Global criteria that are applicable for dashboards forward their changes to the portlet
	 * config's parent listener.
	 */
	public void registerPortletFilterConfig(PortletFilterConfig portletFilterConfig) {
		for (AbstractFilterCriterion next : portletFilterConfig.getAllCriteria()) {
			if (next.isApplicableForDashboards()) {
				AbstractFilterCriterion globalCriterion = getCriterion(next.getClass());
				if (globalCriterion != null) {
					globalCriterion.addPropertyChangeListener(portletFilterConfig.getParentFilterConfigChangeListener());
				}
			}
		}
	}

	/**
	 * The applicability check is not repeated here; removing a listener that was never added has
	 * no effect.
	 */
	public void deregisterPortletFilterConfig(PortletFilterConfig portletFilterConfig) {
		for (AbstractFilterCriterion next : portletFilterConfig.getAllCriteria()) {
			AbstractFilterCriterion globalCriterion = getCriterion(next.getClass());
			if (globalCriterion != null) {
				globalCriterion.removePropertyChangeListener(portletFilterConfig.getParentFilterConfigChangeListener());
			}
		}
	}
	
}
