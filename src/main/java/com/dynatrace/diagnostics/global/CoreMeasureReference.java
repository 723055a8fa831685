/*
 * Wraps a measure data object under a string key and adds the routing metadata that identifies one
 * concrete or generic measure: parent key, metric and metric-group ids, agent name and host,
 * collector, application and a tag map. Equality, hashing, foreign keys and memento persistence
 * are all built from these fields. The hash code is cached, so every setter that changes one of
 * them also resets the cache. The splitting properties (agent, collector, application and tags),
 * read together with the data object's aggregation flags, decide whether the reference counts as
 * dynamic, dynamic-config, monitor-config or concrete.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.core.ReferenceObject;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.ExceptionHelper;
import com.dynatrace.diagnostics.util.modern.MiniMap;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@SerializedBy({
    "com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
    "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
    "com.dynatrace.diagnostics.client.dnd.ClipboardSerializationFactory",
    "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
})
public class CoreMeasureReference<T extends MeasureConfig> extends
	ReferenceObject<CoreMeasureInterface<T>> implements
	CoreMeasureReferenceInterface<T> {
    private final static Logger logger = Logger
	    .getLogger(CoreMeasureReference.class.getName());

    // Plain fields start as empty strings; the setters turn null into "", but the full constructor
    // assigns its arguments as given, so these fields can still be null.
    private String parentKeyId = "";
    private String agentName = "", agentHost = "", metricKeyId = "",
	    metricGroupKeyId = "";
    private String collectorId = "";
    private String application = "";
    @IgnoredBySerializers(value = "ANY")
    private Map<String, Object> tags = null; // null instead of MiniMap created
    // Zero means the hash has not been computed yet; the field is volatile so a value written by
    // one thread is seen by others, and a real hash of 0 is simply recomputed on each call.
    @ExcludeFromSerializer(value = "ANY")
    private volatile int cachedHashCode = 0;

    /*
     * Constructors
     */

    public CoreMeasureReference() {
    }

    /**
     * Creates a new instance with the supplied data object and keyId and
     * sets the parent keyId to the supplied parent keyId.
     * 
     * @param keyId
     *            KeyId, string of max. length 500, must not be null.
     * @param data
     *            Data object, must not be null.
     * @param parentKeyId
     *            Parent keyId, can be null.
     * @param agentName
     *            Agent name, can be null.
     * @param agentHost
     *            Agent host, can be null.
     * @param metricKeyId
     *            Can be null.
     * @param metricGroupKeyId
     *            Can be null.
     */
    public CoreMeasureReference(String keyId, CoreMeasureInterface<T> data,
	    String parentKeyId, String agentName, String agentHost,
	    String metricKeyId, String metricGroupKeyId, String collectorId,
	    String application, Map<String, Object> tags) {
	// setKeyId runs after super so the key passes through truncateKeyId and the cached hash is
	// reset.
	super(keyId, data);
	setKeyId(keyId);

	// These assignments skip the setters, so null arguments stay null instead of becoming "".
	this.parentKeyId = parentKeyId;
	this.agentName = agentName;
	this.agentHost = agentHost;
	this.metricKeyId = metricKeyId;
	this.metricGroupKeyId = metricGroupKeyId;
	this.collectorId = collectorId;
	this.application = application;
	this.tags = tags;
    }

    public CoreMeasureReference(String keyId, CoreMeasureInterface<T> data) {
	super(keyId, data);
	setKeyId(keyId);
    }

    protected CoreMeasureReference(CoreMeasureReferenceInterface<?> parent,
	    CoreMeasureInterface<T> data, UUID caller) {
	// The child takes the parent's key as both its own key and its parent key, and copies the
	// metric and metric-group ids; the agent, collector, application and tag fields keep their
	// defaults.
	super(parent.getKeyId(), data, caller);
	this.parentKeyId = parent.getKeyId();
	this.metricKeyId = parent.getMetricKeyId();
	this.metricGroupKeyId = parent.getMetricGroupKeyId();
    }

    /**
     * Convenience constructor that takes all the parameters that are commonly
     * required. {@link #setAgentHost(String)}, {@link #setAgentName(String)}
     * and {@link #setTags(Map)} still need to be called.
     * 
     * @param secureKeyId
     *            Key Id of this object, also used as parent key id; must not
     *            be null and must not exceed max. length.
     * @param metricKeyId
     *            Metric keyId, must not be null.
     * @param metricGroupKeyId
     *            Metric group keyId, must not be null.
     */
    protected CoreMeasureReference(String secureKeyId,
	    String metricKeyId, String metricGroupKeyId,
	    CoreMeasureInterface<T> data, UUID caller) {
	super(secureKeyId, data, caller);
	assert secureKeyId != null : "secureKeyId is null";
	// The caller must pass a key that truncation would leave unchanged, meaning at most 500
	// characters.
	assert truncateKeyId(secureKeyId).equals(secureKeyId) : secureKeyId
		+ " is an invalid keyId, read JavaDoc";

	assert metricKeyId != null : "metricKeyId is null";
	assert metricGroupKeyId != null : "metricGroupKeyId is null";

	this.parentKeyId = secureKeyId;
	this.metricKeyId = metricKeyId;
	this.metricGroupKeyId = metricGroupKeyId;
    }

    @Override
    public String getMementoTypeId() {
	return "measure";
    }

    @Override
    protected CoreMeasure<T> createDataObjectInstance(MementoInterface memento) {
    	// The measure type is read from the memento's "measuretype" entry, falling back to
    	// CoreMeasure when it is absent.
    	MeasureType type = memento.getEnum("measuretype",
    		MeasureType.CoreMeasure);
	CoreMeasure<T> cme = new CoreMeasure<T>();
	cme.setMeasureType(type);
	return cme;
    }

    // Protected so subclasses can append further fields; toString is final and always goes through
    // this builder.
    protected ToStringBuilder toStringBuilder() {
	return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
		.append("keyId", this.getKeyId())
		.append("parentKeyId", this.getParentKeyId())
		.append("agentHost", this.getAgentHost())
		.append("agentName", this.getAgentName())
		.append("metricGroupKeyId", this.getMetricGroupKeyId())
		.append("metricKeyId", this.getMetricKeyId())
		.append("collectorId", getCollectorId())
		.append("application", getApplication())
		.append("tags", this.getTags());
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
	return toStringBuilder().toString();
    }

    @Override
    public String[] getForeignKeys() {
	// The tag map is flattened into a single string through joinTags and placed last; with no tags
	// that entry is null.
	return new String[] { parentKeyId, agentName, agentHost, metricKeyId,
		metricGroupKeyId, metricGroupKeyId, collectorId, application,
		joinTags() };
    }

    // Concatenates each key with its value, with no separator, in the map's iteration order; for
    // example {"env":"prod", "tier":1} becomes "envprodtier1". It returns null when there is no
    // tag map and "" for an empty one.
    private String joinTags() {
	String tagKeys = null;
	if (tags != null) {
	    StringBuilder sb = new StringBuilder();
	    for (Map.Entry<String, Object> entry : tags.entrySet()) {
		sb.append(entry.getKey());
		sb.append(entry.getValue());
	    }
	    tagKeys = sb.toString();
	}
	return tagKeys;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dynatrace.diagnostics.global.CoreMeasureReferenceInterface#getParentKeyId
     * ()
     */
    @Override
    public String getParentKeyId() {
	return parentKeyId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dynatrace.diagnostics.global.CoreMeasureReferenceInterface#setParentKeyId
     * (java.lang.String)
     */
    @Override
    public void setParentKeyId(final String parentKeyId) {
	if (parentKeyId != null)
	    this.parentKeyId = parentKeyId;
	else
	    this.parentKeyId = "";
	cachedHashCode = 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int hashCode() {
	// A cached value of 0 is read as "not computed", so the hash is rebuilt; any setter that
	// changes an included field must reset this cache.
	if (cachedHashCode != 0) {
	    return cachedHashCode;
	}
	final int prime = 31;
	// The superclass hash is folded in first, so a key change also alters the result; setKeyId
	// resets the cache for that reason.
	int result = super.hashCode();
	result = prime * result
		+ ((metricKeyId == null) ? 0 : metricKeyId.hashCode());
	result = prime * result
		+ ((agentHost == null) ? 0 : agentHost.hashCode());
	result = prime * result
		+ ((agentName == null) ? 0 : agentName.hashCode());
	result = prime * result
		+ ((collectorId == null) ? 0 : collectorId.hashCode());
	result = prime
		* result
		+ ((metricGroupKeyId == null) ? 0 : metricGroupKeyId.hashCode());
	result = prime * result
		+ ((parentKeyId == null) ? 0 : parentKeyId.hashCode());
	result = prime * result
		+ ((application == null) ? 0 : application.hashCode());
	// Hashes the tag map by content, which matches the tags.equals check in matchesFields.
	result = prime * result + ((tags == null) ? 0 : tags.hashCode());

	cachedHashCode = result;
	return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object rawObject) {
	if (rawObject == null)
	    return false;
	if (!(rawObject instanceof CoreMeasureReference))
	    return false;

	// The cast is unchecked because the type argument is erased; the call below resolves to the
	// overload that takes CoreMeasureReference<?>.
	@SuppressWarnings("unchecked")
	CoreMeasureReference<T> other = (CoreMeasureReference<T>) rawObject;

	return equals(other);
    }

    public boolean equals(CoreMeasureReference<?> other) {
	if (this == other)
	    return true;
	// The superclass comparison runs first, and only then the parent key and the metadata fields.
	if (!super.equals(other))
	    return false;

	if (!Objects.equals(parentKeyId, other.parentKeyId))
	    return false;

	return matchesFields(other);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dynatrace.diagnostics.global.CoreMeasureReferenceInterface#equalsInstanceOf
     * (com.dynatrace.diagnostics.global.CoreMeasureReferenceInterface)
     */
    @Override
    public boolean equalsInstanceOf(CoreMeasureReferenceInterface<?> cmr) {
	// Unlike equals, this skips the superclass comparison; it checks only the metadata fields and
	// the parent key, read through the interface getters, so it works against any implementation.
	if (this == cmr)
	    return true;

	if (!matchesFields(cmr))
	    return false;

	if (parentKeyId == null) {
	    if (cmr.getParentKeyId() != null)
		return false;
	} else if (!parentKeyId.equals(cmr.getParentKeyId()))
	    return false;
	return true;
    }

    // Compares agent host, agent name, metric group, metric, collector, application and tags
    // through the other object's getters, treating two nulls as equal; the parent key and the
    // superclass state are left to the callers.
    private boolean matchesFields(CoreMeasureReferenceInterface<?> cmr) {
	assert cmr != null;

	if (agentHost == null) {
	    if (cmr.getAgentHost() != null)
		return false;
	} else if (!agentHost.equals(cmr.getAgentHost()))
	    return false;
	if (agentName == null) {
	    if (cmr.getAgentName() != null)
		return false;
	} else if (!agentName.equals(cmr.getAgentName()))
	    return false;
	if (metricGroupKeyId == null) {
	    if (cmr.getMetricGroupKeyId() != null)
		return false;
	} else if (!metricGroupKeyId.equals(cmr.getMetricGroupKeyId()))
	    return false;
	if (metricKeyId == null) {
	    if (cmr.getMetricKeyId() != null)
		return false;
	} else if (!metricKeyId.equals(cmr.getMetricKeyId()))
	    return false;
	if (collectorId == null) {
	    if (cmr.getCollectorId() != null)
		return false;
	} else if (!collectorId.equals(cmr.getCollectorId()))
	    return false;
	if (application == null) {
	    if (cmr.getApplication() != null)
		return false;
	} else if (!application.equals(cmr.getApplication()))
	    return false;
	if (tags == null) {
	    if (cmr.getTags() != null)
		return false;
	} else if (!tags.equals(cmr.getTags()))
	    return false;
	return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dynatrace.diagnostics.global.CoreMeasureReferenceInterface#getAgentName
     * ()
     */
    @Override
    public String getAgentName() {
	return agentName;
    }

    public void setAgentName(final String agentName) {
	if (agentName != null)
	    this.agentName = agentName;
	else
	    this.agentName = "";
	cachedHashCode = 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dynatrace.diagnostics.global.CoreMeasureReferenceInterface#getAgentHost
     * ()
     */
    @Override
    public String getAgentHost() {
	return agentHost;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dynatrace.diagnostics.global.CoreMeasureReferenceInterface#getCollectorId
     * ()
     */
    @Override
    public String getCollectorId() {
	return collectorId;
    }

    public void setCollectorId(final String collectorId) {
	if (collectorId != null)
	    this.collectorId = collectorId;
	else
	    this.collectorId = "";
	cachedHashCode = 0;
    }

    @Override
    public String getApplication() {
	return application;
    }

    public void setApplication(final String application) {
	if (application != null)
	    this.application = application;
	else
	    this.application = "";
	cachedHashCode = 0;
    }

    public void setAgentHost(final String agentHost) {
	if (agentHost != null)
	    this.agentHost = agentHost;
	else
	    this.agentHost = "";
	cachedHashCode = 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dynatrace.diagnostics.global.CoreMeasureReferenceInterface#getMetricKeyId
     * ()
     */
    @Override
    public String getMetricKeyId() {
	return metricKeyId;
    }

    public void setMetricKeyId(final String metricKeyId) {
	if (metricKeyId != null)
	    this.metricKeyId = metricKeyId;
	else
	    this.metricKeyId = "";
	cachedHashCode = 0;
    }

    @Override
    public String getMetricSimpleDisplayName() {
    	assert false;
    	return getMetricKeyId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dynatrace.diagnostics.global.CoreMeasureReferenceInterface#getMetricGroupKeyId
     * ()
     */
    @Override
    public String getMetricGroupKeyId() {
	return metricGroupKeyId;
    }

    public void setMetricGroupKeyId(final String metricGroupKeyId) {
	if (metricGroupKeyId != null)
	    this.metricGroupKeyId = metricGroupKeyId;
	else
	    this.metricGroupKeyId = "";
	cachedHashCode = 0;
    }

    @Override
    public Map<String, Object> getTags() {
	return tags;
    }

    @Override
    public void setTags(final Map<String, Object> tags) {
	// Null keys are rejected only when assertions are on; the map is stored by reference, so
	// getTags hands out this same instance.
	assert tags == null || !tags.containsKey(null);
	this.tags = tags;
	cachedHashCode = 0;
    }

    @SuppressWarnings("unchecked")
    public void setTag(final String tagKey, final Object tagValue) {
	// A null value is accepted, but saveState then writes that tag without a value.
	if (tagKey == null)
	    throw new IllegalArgumentException("Tag Key cannot be null");

	Map<String, Object> localTags = null;
	if (tags == null)
	    localTags = new MiniMap();
	else
	    // copy on write: the previous map instance is never modified
	    localTags = new MiniMap(this.tags);
	localTags.put(tagKey, tagValue);
	tags = localTags;
	cachedHashCode = 0;
    }

    public Object getTag(String tagKey) {
    	// Four key names are answered from the fields, not from the map. For example, with
    	// agentName "a1" and agentHost "h1", "AgentOrMonitor" yields "a1@h1". A tag stored under
    	// one of these names can't be read back through this method.
    	if ("Application".equals(tagKey)) {
    	    return application;
    	}
    	if ("AgentOrMonitor".equals(tagKey)) {
    	    return agentName + "@" + agentHost;
    	}
    	if ("AgentName".equals(tagKey)) {
    	    return agentName;
    	}
    	if ("AgentHost".equals(tagKey)) {
    	    return agentHost;
    	}
    	if (tags == null) {
    	    return null;
    	}
    	return tags.get(tagKey);
    }

    @Override
    protected void restoreValidatedState(MementoInterface mem,
	    StatefulObjectCacheInterface objectcache) {
	super.restoreValidatedState(mem, objectcache);
	// Each stored value falls back to the current one, so a missing entry leaves the field as it
	// was; the setters turn null into "".
	setParentKeyId(mem.getString("parentid", getParentKeyId()));
	setMetricGroupKeyId(mem.getString("metricgroupid",
		getMetricGroupKeyId()));
	setMetricKeyId(mem.getString("metricid", getMetricKeyId()));
	setAgentHost(mem.getString("hostid", getAgentHost()));
	setAgentName(mem.getString("agentid", getAgentName()));
	setCollectorId(mem.getString("collectorid", getCollectorId()));
	setApplication(mem.getString("application", getApplication()));
	// Every tag goes through setTag, which copies the map, so restoring n tags builds n successive
	// maps.
	for (MementoInterface tag : mem.getChildren("tag")) {
	    String tagkey = tag.getString("key", "");
	    // tag types: -1 none, 0 string, 1 double, 2 long
	    short tagtype = tag.getShort("type", (short) -1);
	    // Entries with no key or no type are skipped; saveState writes exactly such entries for
	    // null values and for value classes other than String, Long and Double.
	    if (tagkey.isEmpty() || tagtype == -1) {
		assert false;
		continue;
	    }

	    Object tagValue = null;

	    switch (tagtype) {
	    case 0:
		tagValue = tag.getString("value", "");
		break;
	    case 1:
		tagValue = tag.getDouble("value", 0.0);
		break;
	    case 2:
		tagValue = tag.getLong("value", 0L);
		break;
	    default:
		logger.warning("deserialized unknown tag type");
		assert false;
		break;
	    }
	    setTag(tagkey, tagValue);

	}
	// default the parent key id to the own key id if none was restored
	syncParentKeyId();
    }

    @Override
    public void saveState(MementoInterface memento, MementoCacheInterface pool) {
	super.saveState(memento, pool);

	// The parent id is written only when it is non-empty and differs from the key; for example,
	// key "X" with parent "X" stores nothing, and restore rebuilds "X" through syncParentKeyId.
	if (getParentKeyId() != null && !"".equals(getParentKeyId())
		&& !getKeyId().equals(getParentKeyId()))
	    memento.putString("parentid", getParentKeyId());
	// Metric and metric-group ids are always written, even when empty; the optional fields are
	// written only when non-empty.
	memento.putString("metricgroupid", getMetricGroupKeyId());
	memento.putString("metricid", getMetricKeyId());
	if (getAgentHost() != null && !"".equals(getAgentHost()))
	    memento.putString("hostid", getAgentHost());
	if (getAgentName() != null && !"".equals(getAgentName()))
	    memento.putString("agentid", getAgentName());
	if (getCollectorId() != null && !"".equals(getCollectorId()))
	    memento.putString("collectorid", getCollectorId());
	if (getApplication() != null && !"".equals(getApplication()))
	    memento.putString("application", getApplication());

	if (tags != null) {
	    for (Map.Entry<String, Object> entry : tags.entrySet()) {
		MementoInterface tag = memento.createChild("tag");
		tag.putString("key", entry.getKey());
		Object obj = entry.getValue();
		if (obj == null) {
		    logger.warning("tried to serialize tagvalue null");
		    assert false;
		    tag.putShort("type", (short) -1);
		    continue;
		}
		// The type codes here must match the switch in restoreValidatedState: 0 String, 1 Double,
		// 2 Long. A value of any other class gets only a key child, with no type or value.
		if (obj instanceof String) {
		    tag.putShort("type", (short) 0);
		    tag.putString("value", (String) obj);
		} else if (obj instanceof Long) {
		    tag.putShort("type", (short) 2);
		    tag.putLong("value", (Long) obj);
		} else if (obj instanceof Double) {
		    tag.putShort("type", (short) 1);
		    tag.putDouble("value", (Double) obj);
		}

	    }
	}

    }

    /**
     * Returns the dynamic config state of this object.
     * 
     * @return Returns true if this reference carries splitting properties;
     *         without tags, a fully aggregated measure is never dynamic.
     */
    public boolean isDynamic() {
	// With no tags, a measure that is both aggregated and application-aggregated is never dynamic.
	// With no data object, isApplicationAggregated is false, so the checks go on to the fields
	// below.
	boolean hasTags = (tags != null && tags.size() > 0);
	// tags always have precedence
	// otherwise, aggregation shapes the dynconfig
	if (!hasTags && isAggregated() && isApplicationAggregated()) {
	    return false;
	}
	if (hasTags)
	    return true;
	// Agent identity counts only when both name and host are non-empty; a name without a host does
	// not make the reference dynamic.
	if (agentName != null && agentHost != null && !agentName.equals("")
		&& !agentHost.equals("")) {
	    return true;
	}
	if (collectorId != null && !collectorId.equals("")) {
	    return true;
	}
	if (application != null && !application.equals("")) {
	    return true;
	}
	return false;
    }

    public boolean isDynamicConfig() {
	// Returns false when any splitting property is set, or when the measure is aggregated and
	// application-aggregated but not groups-aggregated; otherwise returns true.
	if (!hasNoSplittingProperties() || (isAggregated()
		&& isApplicationAggregated() && !isAggregateGroups())) {
	    return false;
	}
	return true;
    }

    /**
     * Returns true if and only if no splitting properties are set.
     */
    private boolean hasNoSplittingProperties() {
	// An empty string and null both count as unset, and an empty tag map counts as no tags.
	if (agentName != null && !agentName.equals(""))
	    return false;
	if (agentHost != null && !agentHost.equals(""))
	    return false;
	if (collectorId != null && !collectorId.equals(""))
	    return false;
	if (application != null && !application.equals(""))
	    return false;
	if (tags != null && tags.size() > 0)
	    return false;

	return true;
    }

    public boolean isDynamicConfigCompatible() {
	// Same test as isDynamicConfig without the groups flag, so any aggregated and
	// application-aggregated measure is rejected here.
	if (!hasNoSplittingProperties() || (isAggregated()
		&& isApplicationAggregated())) {
	    return false;
	}
	return true;
    }

    /**
     * Returns true if this object can be used for a dynamic <b>monitor</b>
     * config, which boils down to checking that agentHost, collectorId and tags
     * are all undefined and the measure is not aggregated.
     */
    public boolean isDynamicMonitorConfig() {
	// Here any non-null tag map fails the check, even an empty one, while an empty agent host or
	// collector passes.
	if ((agentHost != null && !agentHost.equals(""))
		|| (collectorId != null && !collectorId.equals(""))
		|| tags != null) {
	    return false;
	}
	// and the metrical part must be compatible as well
	if (isAggregated())
	    return false;
	return true;
    }

    /**
     * Returns true if this object refers to a concrete object, i.e. is neither
     * generic nor dynamic.
     */
    public boolean isConcrete() {
	// must be a concrete object
	boolean cond2 = agentName != null && agentHost != null
		&& !agentName.equals("") && !agentHost.equals("")
		&& isAggregated();
	// Both conditions require a non-empty agent name and host and an aggregated measure; with no
	// data object isAggregated is true, so only the fields decide.
	boolean cond3 = agentName != null && agentHost != null
		&& collectorId != null && !agentName.equals("")
		&& !agentHost.equals("") && !collectorId.equals("")
		&& isAggregated();
	return cond2 || cond3;
    }

    public boolean isCalculateBaselines() {
    	// A reference with no data object reports no baseline calculation.
    	CoreMeasureInterface<T> cm = getDataObjectReadOnly();
    	if (cm != null)
    		return cm.isCalculateBaselines();
	    return false;
    }

    public void makeConcrete() {
	String keyId = getKeyId();
	String newkeyid = keyId + " (concrete)";
	// The parent key is set to the untruncated new key before setKeyId truncates the own key; for
	// example "Cpu" becomes key and parent "Cpu (concrete)". setKeyId also resets the hash cache
	// after the direct field write.
	this.parentKeyId = newkeyid;
	this.setKeyId(newkeyid); // validation of length
	// Marks the data object aggregated through a copy-and-commit; with no data object the flag is
	// left as it is.
	updateAggregated(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @SuppressWarnings("unchecked")
    @Override
    public CoreMeasureReference<T> clone() {
	return (CoreMeasureReference<T>) super.clone();
    }

    public void syncParentKeyId() {
	// Only an empty or null parent is replaced; for example a restored reference with key "X" and
	// no parent id ends up with parent "X".
	if (parentKeyId == null || parentKeyId.equals("")) {
	    parentKeyId = getKeyId();
	}
	cachedHashCode = 0;
    }

    public boolean isAggregated() {
	final CoreMeasureInterface<T> dataObjectReadOnly = getDataObjectReadOnly();
	// object without data object is always aggregated
	if (dataObjectReadOnly == null) {
	    return true;
	}
	return dataObjectReadOnly.isAggregated();
    }

    public boolean isApplicationAggregated() {
	final CoreMeasureInterface<T> dataObjectReadOnly = getDataObjectReadOnly();
	// object without data object is not app aggregated
	if (dataObjectReadOnly == null) {
	    return false;
	}
	return dataObjectReadOnly.isApplicationAggregated();
    }

    public boolean isAggregateGroups() {
	final CoreMeasureInterface<T> dataObjectReadOnly = getDataObjectReadOnly();
	// object without data object is not groups aggregated
	if (dataObjectReadOnly == null) {
	    return false;
	}
	return dataObjectReadOnly.isAggregateGroups();
    }

    private void updateAggregated(boolean aggregated) {
	// fetch a modifiable copy of the data object
	final CoreMeasureInterface<T> dataObject = getNewDataObjectForModification();
	if (dataObject != null) {
	    dataObject.setAggregated(aggregated);
	    // and commit it
	    commitNewDataObject(dataObject);
	}
    }

    @Override
    protected AbstractStatefulObject createInstanceForCopy() {
	return new CoreMeasureReference<T>();
    }

    @Override
    public void setKeyId(final String secureKeyId) {
	// The key is truncated before it is stored, so getKeyId can differ from the argument; the hash
	// cache is reset because the superclass hash depends on the key.
	super.setKeyId(truncateKeyId(secureKeyId));
	cachedHashCode = 0;
    }

    // Null and empty keys pass through unchanged. A key longer than 500 characters keeps its first
    // 496 and gets " ..." appended, giving exactly 500; for example, a 600-character key becomes
    // 496 characters plus " ...".
    private static String truncateKeyId(String secureKeyId) {
	if (secureKeyId == null || secureKeyId.length() == 0) {
	    return secureKeyId;
	}

	final int maxLenAllowedInTV400 = 500;
	// checkstyle.off: MagicNumber - abbreviation chars
	if (secureKeyId.length() > maxLenAllowedInTV400
		&& maxLenAllowedInTV400 >= 4) {
	    return secureKeyId.substring(0, maxLenAllowedInTV400 - 4) + " "
		    + "...";
	    // checkstyle.on: MagicNumber
	}

	return secureKeyId;
    }

    @Override
    public boolean renameIfNecessary(
	    Iterable<? extends ReferenceObjectInterface<?>> objects) {
	// The key is saved before the superclass may rename, so it can be restored or used to find a
	// twin below.
	String keyId = getKeyId();
	boolean success = super.renameIfNecessary(objects);
	if (!success) {
	    return false;
	}

	// If another object with the same key id carries identical metadata,
	// the renaming is accepted; otherwise the original key id is restored.
	boolean match = false;
	// Looks for another object still holding the original key; the rename is accepted only when
	// that object has identical metadata fields. An object that is not a CoreMeasureReference is
	// logged and counted as no match.
	for (ReferenceObjectInterface<?> rawObject : objects) {
	    if (rawObject == null) {
		continue;
	    }
	    String oKeyId = rawObject.getKeyId();
	    if (oKeyId == null) {
		continue;
	    }
	    if (oKeyId.equals(keyId)) {
		try {
		    match = matchesFields((CoreMeasureReference<?>) rawObject);
		} catch (ClassCastException ce) {
		    // definitely not!
		    if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING,
				"Renaming has been passed an object that is "
				+ "not a CoreMeasureReference");
		    }
		    if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE,
				ExceptionHelper.stackTraceToString(ce));
		    }
		}
		if (match) {
		    break;
		}
	    }
	}

	// We have an exact match, everything's fine (see above comment)
	if (match) {
	    return true;
	}
	// rename to stashed keyid, renaming could not be avoided
	setKeyId(keyId);
	return false;
    }

    @Override
    public String getDisplayName() {
	return getKeyId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dynatrace.diagnostics.sdk.core.ReferenceObject#compareTo(com.dynatrace
     * .diagnostics.sdk.core.ReferenceObjectInterface)
     */
    @Override
    public int compareTo(ReferenceObjectInterface<CoreMeasureInterface<T>> other) {
	int result = 0;

	if (other == null) {
	    return super.compareTo(other);
	}

	CoreMeasureInterface<T> dataObjectThis = getDataObjectReadOnly();
	CoreMeasureInterface<T> dataObjectOther = other.getDataObjectReadOnly();

	// References whose data object has one of the dependent measure types sort after those
	// without; when both or neither have them, the superclass order decides. A missing data object
	// counts as having none.
	boolean thisHasDependencies = hasDependencies(dataObjectThis);
	boolean otherHasDependencies = hasDependencies(dataObjectOther);

	if (!thisHasDependencies && otherHasDependencies) {
	    // other: 1
	    // this: 2
	    result = -1;
	} else if (thisHasDependencies && !otherHasDependencies) {
	    // other: 2
	    // this: 1
	    result = 1;
	} else {
	    result = super.compareTo(other);
	}

	return result;
    }

    protected boolean hasDependencies(CoreMeasureInterface<T> data) {
	if (data == null) {
	    return false;
	}

	// Only these six measure types count as dependent; every other type, including CoreMeasure,
	// sorts into the first group.
	return data.getMeasureType() == MeasureType.ErrorDetectionMeasure ||
		data.getMeasureType() == MeasureType.ViolationMeasure ||
		data.getMeasureType() == MeasureType.JmxRateMeasure ||
		data.getMeasureType() == MeasureType.PerfMonRateMeasure ||
		data.getMeasureType() == MeasureType.PmiRateMeasure ||
		data.getMeasureType() == MeasureType.RateMeasure;
    }

    public Object getAdditionalMeasureKey() {
	CoreMeasureInterface<T> dataObject = getDataObjectReadOnly();

	if (dataObject == null) {
	    return null;
	}

	return dataObject.getAdditionalMeasureKey();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dynatrace.diagnostics.global.CoreMeasureReferenceInterface#removeSplittingProperties
     * ()
     */
    @Override
    public void removeSplittingProperties() {
	// Fields are set directly, so cachedHashCode is reset here as well.
	agentHost = "";
	// The metric ids and the parent key are left untouched.
	agentName = "";
	application = "";
	collectorId = "";
	tags = null;
	cachedHashCode = 0;
    }

}
