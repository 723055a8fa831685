/*
 * Models a measure that holds a typed config, flags for aggregation, charting, percentiles and
 * baselines, an error transaction type, and two ordered source lists: agent group references and
 * application names. Each list has its own read-write lock. The public accessors take the lock and
 * delegate to the UnSynced variants, which take no lock themselves. The constructors seed each
 * list with a single "all" entry and fix the measure type through the overridable
 * getInitialMeasureType. saveState and restoreState write and read this state through mementos;
 * restoreState resolves group ids through an AgentGroupProvider taken from the cache and rebuilds
 * the config according to the current measure type.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.core.datacenter.shared.ErrorTransactionType;
import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.Initializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The factory classes are named as strings, so the compiler does not catch it when one of them is
 * renamed or moved.
 */
@SerializedBy(value = { "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class CoreMeasure<T extends MeasureConfig> implements  CoreMeasureInterface<T> {

	private static final Logger logger = Logger.getLogger(CoreMeasure.class.getName());
	// These memento keys must stay stable, because restoreState silently falls back to its
	// defaults when a key is not found in a saved memento.
	private static final String sourceGroupIdKey = "sourcegroupid";
	private static final String sourceApplicationIdKey = "sourceapplicationid";
	private static final String sourceGroupKey = "sourcegroup";
	private static final String sourceApplicationKey = "sourceapplication";
	private static final String agentIdKey = "agentid";
	private static final String hostIdKey = "hostid";

	// The flag keys are always written by saveState and read with their own defaults by
	// restoreState.
	private static final String applicationAggregatedKey = "isapplicationaggregated";
	private static final String aggregatedKey = "isaggregated";
	private static final String chartableKey = "ischartable";
	private static final String calculatePercentilesKey = "calculatePercentiles";
	private static final String pathAggregatePercentilesKey = "pathAggregatePercentiles";
	private static final String calculateBaselineKey = "calculateBaseline";

	private static final String errorTypeKey = "errortype";

	// May be null, for example after the no-arg constructor or when restoreMeasureConfig finds no
	// matching child memento.
	private T config;
	private boolean aggregated, applicationAggregated;
	// restoreState uses other defaults for absent keys than these field initializers do:
	// aggregated and calculatePercentiles become true.
	private boolean chartable = true;
	private boolean calculatePercentiles = false;
	private boolean pathAggregatePercentiles = true;
	private boolean calculateBaselines = false;
	private ErrorTransactionType errorType = ErrorTransactionType.none;
	private MeasureType measureType = MeasureType.CoreMeasure;
	// Index 0 is the "first source group". The methods here read or write it under
	// sourceGroupLock, except containsSourceGroupReferences and the UnSynced variants. After
	// restoreState it can hold a single null entry.
	protected List<AgentGroupReference> sourceGroupIds;
	// Index 0 is the "first source application". The list is guarded by sourceApplicationLock
	// under the same exceptions as sourceGroupIds.
	protected List<String> sourceApplications;

	// A lock carries no state, so it is excluded from every serializer instead of being written.
	@ExcludeFromSerializer(value = "ANY", initializedBy = @Initializer(isStatic = true))
	private final ReentrantReadWriteLock sourceGroupLock = new ReentrantReadWriteLock();

	@ExcludeFromSerializer(value = "ANY", initializedBy = @Initializer(isStatic = true))
	private final ReentrantReadWriteLock sourceApplicationLock = new ReentrantReadWriteLock();


	public MeasureType getMeasureType() {
		return measureType;
	}

	public T getConfig() {
		return config;
	}
	
	// The base measure reports itself as valid unconditionally.
	public boolean isValid() {
		return true;
	}
	
	// A null config is accepted. initialize still seeds both source lists and the measure type.
	public CoreMeasure(T config) {
		super();
		this.config = config;

		initialize();
	}

	public CoreMeasure() {
		super();

		initialize();
	}

	// Seeds each list with exactly one "all" entry, so the size asserts in the first-source
	// getters hold on a fresh instance.
	private void initialize() {
		sourceGroupLock.writeLock().lock();
		try {
			sourceGroupIds = new ArrayList<AgentGroupReference>(1);
			sourceGroupIds.add(ClientServerConstants.ALL_AGENT_GROUPS);
		} finally {
			sourceGroupLock.writeLock().unlock();
		}

		sourceApplicationLock.writeLock().lock();
		try {
			sourceApplications = new ArrayList<String>(1);
			sourceApplications.add("<all-applications>");
		} finally {
			sourceApplicationLock.writeLock().unlock();
		}
		// getInitialMeasureType is overridable and runs from the constructor, so a subclass
		// override executes before that subclass's own field initializers.
		measureType = getInitialMeasureType();
	}

	public void setConfig(T config) {
		this.config = config;
	}

	protected MeasureType getInitialMeasureType() {
		return MeasureType.CoreMeasure;
	}

	// The unchecked cast is not checked here. A config of the wrong type fails only where it is
	// later used as T.
	public void setConfigSerializer(MeasureConfig config) {
		this.config = (T) config;
	}
	
	/**
	 * Returns whether this CoreMeasure has the same measure properties as the
	 * given measure, even though they are not the same objects.
	 */
	public boolean equalsProps(CoreMeasureInterface<?> measure) {
		// A null argument is never equal. Otherwise the comparison is delegated entirely to
		// AbstractStatefulObject.areEqual.
		if (measure == null) {
			return false;
		}
		return AbstractStatefulObject.areEqual(this, measure);
	}
	
	// Without a config the measure counts as agent independent. Otherwise the config decides.
	public boolean isAgentDependent() {
		if (this.getConfig() == null) {
			return false;
		}

		return this.getConfig().isAgentDependent();
	}

	public boolean isAggregated() {
		return this.aggregated;
	}

	public void setAggregated(boolean aggregated) {
		this.aggregated = aggregated;
	}

	public boolean isApplicationAggregated() {
		return this.applicationAggregated;
	}

	public void setApplicationAggregated(boolean applicationAggregated) {
		this.applicationAggregated = applicationAggregated;
	}

	public AgentGroupReference getFirstSourceGroupId() {
		sourceGroupLock.readLock().lock();
		try {
			return getFirstSourceGroupIdUnSynced();
		} finally {
			sourceGroupLock.readLock().unlock();
		}
	}

	public boolean isCalculatePercentiles() {
		return calculatePercentiles;
	}

	public void setCalculatePercentiles(boolean calculatePercentiles) {
		this.calculatePercentiles = calculatePercentiles;
	}

	public boolean isPathAggregatePercentiles() {
		return pathAggregatePercentiles;
	}

	public void setPathAggregatePercentiles(boolean pathAggregatePercentiles) {
		this.pathAggregatePercentiles = pathAggregatePercentiles;
	}

	public boolean isCalculateBaselines() {
		return calculateBaselines;
	}

	public void setCalculateBaselines(boolean calculateBaselines) {
		this.calculateBaselines = calculateBaselines;
	}

	// Takes no lock. The asserts only run with assertions enabled, so an empty list otherwise
	// surfaces as IndexOutOfBoundsException from get(0).
	public AgentGroupReference getFirstSourceGroupIdUnSynced() {
		assert (sourceGroupIds != null) : "missing source group id";
		assert (sourceGroupIds.size() > 0) : "source group size == 0";
		return sourceGroupIds.get(0);
	}

	public String getFirstSourceApplication() {
		sourceApplicationLock.readLock().lock();
		try {
			return getFirstSourceApplicationUnSynced();
		} finally {
			sourceApplicationLock.readLock().unlock();
		}
	}

	public String getFirstSourceApplicationUnSynced() {
		assert (sourceApplications != null) : "missing source applications";
		assert (sourceApplications.size() > 0) : "source applications size == 0";
		return sourceApplications.get(0);
	}

	// Replaces the whole list with one entry. For example, [a, b, c] becomes [x], while a
	// one-element list is overwritten in place.
	public void setFirstSourceApplication(String sourceApplication) {
		sourceApplicationLock.writeLock().lock();
		try {
			setFirstSourceApplicationUnSynced(sourceApplication);
		} finally {
			sourceApplicationLock.writeLock().unlock();
		}
	}

	public void setFirstSourceApplicationUnSynced(String sourceApplication) {
		if (sourceApplications == null) {
			sourceApplications = new ArrayList<String>(1);
		}
		// A null application is stored as "Default Application", so this setter never leaves a
		// null entry.
		if (sourceApplications.size() == 1) {
			if (sourceApplication == null) {
				sourceApplications.set(0, "Default Application");
			} else {
				sourceApplications.set(0, sourceApplication);
			}
		} else {
			sourceApplications.clear();
			if (sourceApplication == null) {
				sourceApplications.add("Default Application");
			} else {
				sourceApplications.add(sourceApplication);
			}
		}
		assert (sourceApplications.size() == 1) : "source applications size != 1";
	}

	public void setFirstSourceGroupId(AgentGroupReference sourceGroupId) {
		sourceGroupLock.writeLock().lock();
		try {
			setFirstSourceGroupIdUnSynced(sourceGroupId);
		} finally {
			sourceGroupLock.writeLock().unlock();
		}
	}

	// Unlike the application setter, a null group reference is stored as is, which restoreState
	// relies on for its null fallback.
	public void setFirstSourceGroupIdUnSynced(AgentGroupReference sourceGroupId) {
		if (sourceGroupIds == null) {
			sourceGroupIds = new ArrayList<AgentGroupReference>(1);
		}
		if (sourceGroupIds.size() == 1) {
			sourceGroupIds.set(0, sourceGroupId);
		} else {
			sourceGroupIds.clear();
			sourceGroupIds.add(sourceGroupId);
		}
		assert (sourceGroupIds.size() == 1) : "source groups size != 1";
	}

	// Returns a HashSet copy, so callers cannot change the internal list. Order and duplicates are
	// lost, and a null list yields null rather than an empty set.
	public Set<AgentGroupReference> getSourceGroupReferences() {
		sourceGroupLock.readLock().lock();
		try {
			if (sourceGroupIds == null) {
				return null;
			}
			return new HashSet<AgentGroupReference>(sourceGroupIds);
		} finally {
			sourceGroupLock.readLock().unlock();
		}
	}

	// Clears the list first, then adds each non-null, not yet present entry in iteration order. An
	// empty argument leaves the list empty, and getFirstSourceGroupIdUnSynced then fails.
	public void setSourceGroupIds(Collection<AgentGroupReference> sourceGroupIds) {
		sourceGroupLock.writeLock().lock();
		try {
			this.sourceGroupIds.clear();
			for (AgentGroupReference groupId : sourceGroupIds) {
				if (groupId != null && !this.sourceGroupIds.contains(groupId)) {
					this.sourceGroupIds.add(groupId);
				}
			}
		} finally {
			sourceGroupLock.writeLock().unlock();
		}
	}

	public Set<String> getSourceApplications() {
		sourceApplicationLock.readLock().lock();
		try {
			if (sourceApplications == null) {
				return null;
			}
			return new HashSet<String>(sourceApplications);
		} finally {
			sourceApplicationLock.readLock().unlock();
		}
	}

	// Same clear-and-deduplicate rule as setSourceGroupIds, applied to application names.
	public void setSourceApplications(Set<String> sourceApplications) {
		sourceApplicationLock.writeLock().lock();
		try {
			this.sourceApplications.clear();
			for (String application : sourceApplications) {
				if (application != null && !this.sourceApplications.contains(application)) {
					this.sourceApplications.add(application);
				}
			}
		} finally {
			sourceApplicationLock.writeLock().unlock();
		}
	}

	public boolean containsSourceGroupReferences(AgentGroupReference source) {
		return containsSourceGroupReferences(source, null);
	}

	// Reads the list without the lock. Any exception during the scan, such as one from a
	// concurrent change, is swallowed and reported as false.
	public boolean containsSourceGroupReferences(AgentGroupReference source, AgentGroupReference baseGroup) {
		try {
			int size = sourceGroupIds.size();
			AgentGroupReference id;
			if (size == 1) {
				id = sourceGroupIds.get(0);
				if (id == null) {
					return false;
				}

				// True exactly when the single entry equals source or baseGroup. For example, list
				// [G] with source G and baseGroup null gives false && true, so it returns true.
				// ALL_AGENT_GROUPS matches only by equals, not as a wildcard.
				return (source == null || !id.equals(source))
						&& (baseGroup == null || !id.equals(baseGroup)) ? false : true;
			}
			// With several entries, null entries are skipped. An empty list skips the loop and
			// falls through to false.
			for (int i = 0; i < size; i++) {
				id = sourceGroupIds.get(i);
				if (id == null) {
					continue;
				}

				if ((source != null && id.equals(source)) || (baseGroup != null && id.equals(baseGroup))) {
					return true;
				}
			}
		} catch (Exception e) {
		}

		return false;
	}

	public boolean containsSourceApplications(String source) {
		return containsSourceApplications(source, null);
	}

	// Mirrors containsSourceGroupReferences for application names, including the lock-free read
	// and the swallowed exceptions.
	public boolean containsSourceApplications(String source, String baseApplication) {
		try {
			int size = sourceApplications.size();
			String app;
			if (size == 1) {
				app = sourceApplications.get(0);
				if (app == null) {
					return false;
				}

				// The same single-entry rule applies here: match if the entry equals source or
				// baseApplication.
				return (source == null || !app.equals(source))
						&& (baseApplication == null || !app.equals(baseApplication)) ? false : true;
			}
			for (int i = 0; i < size; i++) {
				app = sourceApplications.get(i);
				if (app == null) {
					continue;
				}

				if ((source != null && app.equals(source)) || (baseApplication != null && app.equals(baseApplication))) {
					return true;
				}
			}
		} catch (Exception e) {
		}

		return false;
	}

	@Override
	public String getMementoTypeId() {
		return "measure";
	}

	// Order matters here: flags first, then groups, applications, the legacy agent match, the null
	// fallback, and finally config and error type. The agent and host names are read up front only
	// for the legacy match.
	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache)
			throws IllegalArgumentException {
		String agentName = memento.getString(agentIdKey, "");
		String hostName = memento.getString(hostIdKey, "");

		applicationAggregated = memento.getBoolean(applicationAggregatedKey, false);
		aggregated = memento.getBoolean(aggregatedKey, true);
		calculatePercentiles = memento.getBoolean(calculatePercentilesKey, true);
		pathAggregatePercentiles = memento.getBoolean(pathAggregatePercentilesKey, true);
		calculateBaselines = memento.getBoolean(calculateBaselineKey, false);
		chartable = memento.getBoolean(chartableKey, true);

		// The provider may be absent from the cache. In that case every group id resolves to
		// ALL_AGENT_GROUPS.
		AgentGroupProvider agentGroupProvider = cache.getAttribute(AgentGroupProvider.class);

		// First check if source group id is set:
		AgentGroupReference sourceId = resolveAgentGroup(agentGroupProvider,
				memento.getString(sourceGroupIdKey, getFirstSourceGroupId().getKeyId()));

		// resolveAgentGroup returns either the provider's reference or ALL_AGENT_GROUPS. If the
		// top-level key is absent, the current first group's key id is resolved again.
		if (sourceId != null) {
			setFirstSourceGroupId(sourceId);
		}

		// Get additional source group ids:
		MementoInterface[] groupChildren = memento.getChildren(sourceGroupKey);
		// When group children exist, they replace the list completely. An unresolvable id becomes
		// ALL_AGENT_GROUPS and duplicates collapse, so [X, unknown, X] yields [X,
		// ALL_AGENT_GROUPS].
		if (groupChildren != null && groupChildren.length > 0) {
			sourceGroupLock.writeLock().lock();
			try {
				sourceGroupIds.clear();
				for (MementoInterface groupChild : groupChildren) {
					String groupId = groupChild.getString(sourceGroupIdKey, null);
					if (groupId != null) {
						AgentGroupReference agentGroupRef = resolveAgentGroup(agentGroupProvider, groupId);
						if (agentGroupRef != null && !sourceGroupIds.contains(agentGroupRef)) {
							sourceGroupIds.add(agentGroupRef);
						}
					}
				}
			} finally {
				sourceGroupLock.writeLock().unlock();
			}
		}
		
		// Without application children, the list keeps its current content. Because saveState
		// omits "<all-applications>", a measure covering all applications restores with its seeded
		// default.
		MementoInterface[] appChildren = memento.getChildren(sourceApplicationKey);
		if (appChildren != null && appChildren.length > 0) {
			sourceApplicationLock.writeLock().lock(); 
			try {
				sourceApplications.clear();
				for (MementoInterface appChild : appChildren) {
					String appId = appChild.getAttributes().get(sourceApplicationIdKey);
					if(appId != null && !sourceApplications.contains(appId)) {
						sourceApplications.add(appId);
					}
				}
			} finally {
				sourceApplicationLock.writeLock().unlock();
			}
			
		}
		

		// Backward compatibility:
		if (memento.getVersion() != null && memento.getVersion().getMajor() < 3 && agentGroupProvider != null) {
			// Old mementos are matched by agent and host only when a provider is in the cache.
			applyMatchingAgentGroup(agentGroupProvider, agentName, hostName);
		}
		

		// safety net: If no (source-)agent groups are set, we set null
		try { 
			// setFirstSourceGroupId locks the same write lock again. This works because the write
			// lock of ReentrantReadWriteLock is reentrant for the owning thread.
			sourceGroupLock.writeLock().lock();
		if (sourceGroupIds == null || sourceGroupIds.size() == 0)
			setFirstSourceGroupId(null);
		} finally {
			sourceGroupLock.writeLock().unlock();
		}
	
		// The config type comes from getMeasureType(), meaning the type set by the constructor or
		// setMeasureType, not from the MEASURE_TYPE key that saveState writes.
		setConfig(restoreMeasureConfig(memento, cache));
		setErrorDetectType(memento.getEnum(errorTypeKey, ErrorTransactionType.none));

	}

	// Every failure path yields ALL_AGENT_GROUPS: no provider, an unknown id, or a reference whose
	// data object is unresolved. When a provider is present, sourceId must be non-null because
	// equals is called on it.
	private AgentGroupReference resolveAgentGroup(AgentGroupProvider agentGroupProvider, String sourceId) {
		if (agentGroupProvider == null) {
			return ClientServerConstants.ALL_AGENT_GROUPS;

		}

		// return ALL_AGENT_GROUPS if requested
		if (sourceId.equals(ClientServerConstants.ALL_AGENT_GROUPS.getKeyId())) {
			return ClientServerConstants.ALL_AGENT_GROUPS;
		}

		AgentGroupReference agentGroupRef = agentGroupProvider.getAgentGroup(sourceId);

		// no such agent group => return ALL_AGENT_GROUPS
		if (agentGroupRef == null) {
			return ClientServerConstants.ALL_AGENT_GROUPS;
		}

		// data object resolved?
		if (agentGroupRef.getDataObjectReadOnly() == null) {
			// return ALL_AGENT_GROUPS if data object is missing
			return ClientServerConstants.ALL_AGENT_GROUPS;
		}

		return agentGroupRef;
	}

	// The provider's match replaces the group list even when it is null, which leaves [null].
	private void applyMatchingAgentGroup(AgentGroupProvider agentGroupProvider, String agentName, String hostName) {
		AgentGroupReference sourceId = agentGroupProvider.getMatchingAgentGroup(agentName, hostName);

		// Logs only when a name was given but nothing matched. Empty agent and host names with no
		// match stay silent.
		if (sourceId == null && ((agentName != null && agentName.length() > 0)
				|| (hostName != null && hostName.length() > 0))) {
			if (logger.isLoggable(Level.INFO)) {
				logger.info("no agent group found for measure - using defaults.");
			}
		}
		setFirstSourceGroupId(sourceId);
	}

	// Each supported type restores from a child memento with its own name into a fresh config
	// instance. A missing child, a null type or any other type, such as CoreMeasure, yields null.
	protected T restoreMeasureConfig(MementoInterface memento, StatefulObjectCacheInterface cache)
			throws IllegalArgumentException {
		MeasureType type = getMeasureType();

		if (type == null) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "Measures " + this.toString() + " does not deliver a valid MeasureType.");
			}
			return null;
		}

		switch (type) {
		case JmxMeasure: {
			MementoInterface child = memento.getChild("mbean");
			if (child == null) {
				return null;
			}

			return (T) cache.restoreObjectState(child, new JmxMeasureConfig());
		}
		case PerfMonMeasure: {
			MementoInterface child = memento.getChild("perfmonperformancecounter");
			if (child == null) {
				return null;
			}

			return (T) cache.restoreObjectState(child, new PerfMonMeasureConfig());
		}
		case MonitorMeasure: {
			MementoInterface child = memento.getChild("configuration");
			if (child == null) {
				return null;
			}

			return (T) cache.restoreObjectState(child, new MonitorMeasureConfig());
		}
		case PmiMeasure: {
			MementoInterface child = memento.getChild("pmimodule");
			if (child == null) {
				return null;
			}
			return (T) cache.restoreObjectState(child, new PmiMeasureConfig());
		}
		case ProcessPerformanceMeasure: {
			MementoInterface child = memento.getChild("com.dynatrace.diagnostics.global.ProcessPerformanceMeasureConfig");
			if (child == null) {
				return null;
			}
			return (T) cache.restoreObjectState(child, new ProcessPerformanceMeasureConfig());
		}
		}
		// Reached by measure types without a case above.
		return null;
	}

	// Flags are always written. Group and application entries become repeated children, and the
	// config is added as a child only when it is present.
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putBoolean(applicationAggregatedKey, applicationAggregated);
		memento.putBoolean(aggregatedKey, aggregated);
		memento.putBoolean(calculatePercentilesKey, calculatePercentiles);
		memento.putBoolean(pathAggregatePercentilesKey, pathAggregatePercentiles);
		memento.putBoolean(calculateBaselineKey, calculateBaselines);
		memento.putBoolean(chartableKey, chartable);

		sourceGroupLock.readLock().lock();
		try {
			if (sourceGroupIds != null && sourceGroupIds.size() > 0) {
				for (AgentGroupReference id : sourceGroupIds) {
					// Null and ALL_AGENT_GROUPS entries are not written. A measure covering all
					// groups therefore stores no group children, and restore keeps the list it
					// already has.
					if (id != null && !ClientServerConstants.ALL_AGENT_GROUPS.equals(id)) {
						MementoInterface child = new GenericMemento(sourceGroupKey);
						child.putString(sourceGroupIdKey, id.getKeyId());
						memento.addChild(child);
					}
				}
			}
		} finally {
			sourceGroupLock.readLock().unlock();
		}
		
		sourceApplicationLock.readLock().lock();
		try {
			if(sourceApplications != null && sourceApplications.size() > 0) {
				for(String app : sourceApplications) {
					// "<all-applications>" is skipped in the same way as ALL_AGENT_GROUPS above.
					if(app != null && !app.equals("<all-applications>")) {
						MementoInterface child = new GenericMemento(sourceApplicationKey);
						child.putString(sourceApplicationIdKey, app);
						memento.addChild(child);
					}
				}
			}
		} finally {
			sourceApplicationLock.readLock().unlock();
		}

		// Written under MEASURE_TYPE, but restoreState in this class does not read it back.
		memento.putEnum(MEASURE_TYPE, getMeasureType());

		if (config != null) {
			cache.addMementoChild(memento, config);
		}

		memento.putEnum(errorTypeKey, getErrorType());
	}

	public boolean isAggregateGroups() {
		return false;
	}

	public boolean isChartable() {
		return chartable;
	}

	public void setChartable(boolean isChartable) {
		this.chartable = isChartable;
	}

	public void setMeasureType(MeasureType measureType) {
		this.measureType = measureType;
	}

	// Any non-null error type other than none marks the measure as error detecting.
	public boolean isErrorDetectMeasure() {
		return errorType != null && errorType != ErrorTransactionType.none;
	}

	public Object getAdditionalMeasureKey() {
		return null;
	}

	public ErrorTransactionType getErrorType() {
		return errorType;
	}

	public void setErrorDetectType(ErrorTransactionType errorType) {
		this.errorType = errorType;
	}

	@Override
	public Copyable deepCopy() throws ObjectCopyException {
		return clone();
	}

	// Always throws, so callers must use deepCopy.
	@Override
	public Copyable shallowCopy() throws ObjectCopyException {
		throw new ObjectCopyException(new UnsupportedOperationException(),
				"shallow copy not supported for core measures");
	}

	// deepCopy delegates here. The config and both lists are copied, while the list elements
	// themselves are shared with the original.
	@SuppressWarnings("unchecked")
	@Override
	public CoreMeasure<T> clone() {
		try {
			// super.clone copies field references, so the clone shares this instance's two final
			// lock objects. The config and lists are replaced below so they are not shared.
			CoreMeasure<T> clone = (CoreMeasure<T>) super.clone();
			
			if(config != null) {
				clone.config = (T) config.clone();
			}

			// Each list is copied under its own read lock so the copy never sees a half-finished
			// write.
			sourceGroupLock.readLock().lock();
			try {
				if(sourceGroupIds != null) {
					clone.sourceGroupIds = new ArrayList<AgentGroupReference>(sourceGroupIds);
				}
			} finally {
				sourceGroupLock.readLock().unlock();
			}
			sourceApplicationLock.readLock().lock();
			try {
				if(sourceApplications != null) {
					clone.sourceApplications = new ArrayList<String>(sourceApplications);
				}
			} finally {
				sourceApplicationLock.readLock().unlock();
			}
			
			return clone;
		} catch (CloneNotSupportedException e) { 
			throw new InternalError(e.getMessage());
		}

		
	}
}
