package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.apimapping.ApiPriorityMap;
import com.dynatrace.diagnostics.global.apimapping.ApiStringMap;
import com.dynatrace.diagnostics.global.configuration.SystemProfileMatchInfo;
import com.dynatrace.diagnostics.global.counter.StatCounter;
import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;
import com.dynatrace.diagnostics.global.transactionsampling.api.APIDescriptor;
import com.dynatrace.diagnostics.global.transactionsampling.api.ApiResolutionHelper;
import com.dynatrace.diagnostics.global.transactionsampling.api.ApiResolver;
import com.dynatrace.diagnostics.global.transactionsampling.api.ApiRuleSet;
import com.dynatrace.diagnostics.global.transactionsampling.api.MethodApiMap;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.LogUtil;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class implements AnalyzableAgentRecord for Off-Line Analysis
 */
public class ServerAgentRecord extends AgentRecord implements AnalyzableAgentRecord, ApiResolver {

    private static final Logger logger4 = Logger.getLogger(ServerAgentRecord.class.getName());

    /**
     * Shared across all instances, so the missing-agent-group warning is throttled globally rather
     * than per agent.
     */
    @ExcludeFromSerializer
    private static AtomicLong lastThrottledLogTime = new AtomicLong(0);

    protected ApiPriorityMap apiPriorityMap;

    protected final ApiStringMap apiStringMap = new ApiStringMap();

    /**
     * custom API rules per agent
     */
    @ExcludeFromSerializer(value = { "com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory", "com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
    private ApiRuleSet customApiRules = new ApiRuleSet();

    /**
     * agent-specialized method id to api mapper
     */
    @ExcludeFromSerializer(value = { "com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory", "com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
    private MethodApiMap methodApiMap;

    /**
     * Starts at -1 until the first tick count arrives with a drift provider; this value is not
     * restored on recovery.
     */
    @ExcludeFromSerializer(value = { "com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
    private volatile long timestampForRta = -1;

    /**
     * Statistics for the pure path length.
     */
    @ExcludeFromSerializer(value= { "com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory", "com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
    private StatCounter purePathLength = new StatCounter();

    @ExcludeFromSerializer(value = { "com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory", "com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
    private final AtomicLong totalNodeCount = new AtomicLong(0);

    private EndUserAgentRecord mobileAgentRecord;
    private EndUserAgentRecord javaScriptAgentRecord;

    /**
     * The priority map always starts as a default for the technology type, so getApiPriorityMap
     * never returns null unless setApiPriorityMap is given null.
     */
    public ServerAgentRecord() {
        super();

        initApiPriorityMap();
    }

    /**
     * Constructor for Server
     */
    public ServerAgentRecord(
    		final Version version,
            final int id,
            final String name,
            final String hostName,
            final int pid,
            final int port,
            final long currentTime,
            final long syncTimeinMilliseconds,
            final long syncOffsetTickcount,
            final double sendThreshold,
            final DriftProviderInterface driftProvider
    ) {
    	super(
    			version,
    			id,
    			name,
    			hostName,
    			pid,
    			port,
    			currentTime,
    			syncTimeinMilliseconds,
    			syncOffsetTickcount,
    			sendThreshold,
    			driftProvider
		);

        initApiPriorityMap();
    }

    @Override
    public ApiPriorityMap getApiPriorityMap() {
        return apiPriorityMap;
    }

    /**
     * Rebuilds the API priority map from the system profile's sensor groups and agent settings,
     * then reapplies custom API rules on top of it.
     */
    public void updateApiPriorityMap(final boolean omitMissingGroupMessage) {

    	final SystemProfileMatchInfo smdRec = getSystemProfileMatchInfo();
        final AgentGroupReference ref = smdRec.getAgentGroup();

        // A reference whose data object is gone counts as deprecated; the browser and mobile
        // groups are excluded from the warning.
        final boolean isDeprecatedAgentGroup = ref != null && ref.getDataObjectReadOnly() == null;
        if (isDeprecatedAgentGroup &&
                !"Browser (JavaScript)".equals(ref.getKeyId()) && !
                "Mobile Application".equals(ref.getKeyId()) && !omitMissingGroupMessage){
            LogUtil.logThrottledErrorMessage(logger4, Level.WARNING, lastThrottledLogTime,
                    "Unable to update api priority map. No " +
                    "agent group available!");
        }

        // With no usable agent group the map resets to the technology default and the existing
        // custom rules are left untouched.
        if (isDeprecatedAgentGroup || ref == null) {
            initApiPriorityMap();
            return;
        }

        final CoreApplicationConfig cfg = smdRec.getSystemProfile();
        final CoreApplicationProfileConfig smc = smdRec.getConfiguration();

        // Profile data not yet available leaves the current priority map and custom rules
        // unchanged.
        if (smc == null || cfg == null) {
            return;
        }

        final List sgcList = cfg.getSensorGroupConfigs();

        apiPriorityMap = ApiPriorityMap.getApiPriorityMap(
        		getTechnologyType(),
                sgcList,
                smc.getAgentSettingsConfig(ref),
                getRulesetProvider());

        // Must follow the map rebuild, since setCustomApiRules writes priorities into the current
        // apiPriorityMap.
        setCustomApiRules(ApiRuleSet.extractCustomApiRules(sgcList));
    }

    /**
     * Final because both constructors call it; an override would run before the subclass fields
     * are initialised.
     */
    public final void initApiPriorityMap() {
        apiPriorityMap = new ApiPriorityMap(getTechnologyType());
    }

    /**
     * Skipped until a ruleset provider exists; the priority map then stays at its default until
     * the next profile change.
     */
    @Override
    protected void systemProfileChanged0() {

        // rulesetProvider not yet available - waiting for it
        if (getRulesetProvider() == null) {
            return;
        }

        updateApiPriorityMap(false);
    }

    /**
     * set new custom rules for method apis
     *
     * @param newRules
     *            new customApiRules
     */
    public void setCustomApiRules(final ApiRuleSet newRules) {
        // The field is assigned even when null, so passing null clears the custom rules while
        // keeping the current priority map.
        this.customApiRules = newRules;

        if (customApiRules == null || apiPriorityMap == null) {
            return;
        }

        // Every custom API is forced to priority 0 in the current map.
        for (String customApi : customApiRules.getApiStrings(getTechnologyType())) {
            apiPriorityMap.updateApiPriority(customApi, 0);
        }
    }

    @Override
    public ApiStringMap getApiStringMap() {
        return apiStringMap;
    }

    public void setApiPriorityMap(final ApiPriorityMap apm) {
        apiPriorityMap = apm;
    }

    /**
     * add new custom api definition, if not already added, and recalculate api
     * map for new rule, if not already calculated.
     *
     * @param method
     *            method to add
     * @param bundleCode
     *            code of bundle
     */
    public void registerAndApplyCustomApiRules(final MethodRecord method, final int bundleCode) {
        // Silently does nothing until a method API map has been set or when the custom rules are
        // null.
        if (methodApiMap == null || customApiRules == null) {
            return;
        }

        methodApiMap.registerAndApplyCustomApiRules(method, bundleCode, customApiRules.getApiRules(method.getTechType()));
    }

    /**
     * check if new custom rule may be applied to api map, and do this, if
     * necessary.
     *
     * @param method
     *            new method record to consider
     * @param apiMap
     *            api map to write into
     */
    public final void applyCustomApiRulesWithApiMap(final MethodRecord method, final MethodApiMap apiMap) {
        // Unlike registerAndApplyCustomApiRules, a null map here is a caller error, while a null
        // method or rule set is ignored.
        if (apiMap == null) {
            throw new IllegalArgumentException("api map must not be null");
        }

        if (customApiRules == null || method == null) {
            return;
        }

        apiMap.applyCustomApiRules(customApiRules.getApiRules(method.getTechType()), method);
    }

    /**
     * SerializedObject-getter for customApiRules field
     *
     * @return the customApiRules
     */
    public final ApiRuleSet getCustomApiRules() {
        return customApiRules;
    }

    /**
     * check if new custom rule may be applied to methodApiMap
     *
     * @param method
     *            new method record to consider
     */
    @Override
    public void applyCustomApiRules(final MethodRecord method) {
        applyCustomApiRulesWithApiMap(method, methodApiMap);
    }

    /**
     * Sets static method id to API map.
     *
     * @param methodApiMap
     *            static method id to API map
     */
    public final void setMethodApiMap(final MethodApiMap methodApiMap) {
        this.methodApiMap = methodApiMap;
    }

    /**
     * SerializedObject-getter for methodApiMap field
     *
     * @return the methodApiMap
     */
    public final MethodApiMap getMethodApiMap() {
        return methodApiMap;
    }

    @Override
    public APIDescriptor[] resolveApis(final MethodRecord method) {
        return ApiResolutionHelper.resolveApis(method, methodApiMap);
    }

    @Override
    public String[] resolveApiStrings(final MethodRecord method) {
        return ApiResolutionHelper.resolveApiStrings(method, methodApiMap);
    }

    /**
     * Returns descriptor of most significant API.
     *
     * @param method
     *            The method that wants an API descriptor
     * @return The most significant API
     */
    @Override
    public APIDescriptor resolveMostSignificantApi(final MethodRecord method) {
        return ApiResolutionHelper.resolveMostSignificantApi(method, methodApiMap);
    }

    public boolean isDtang() {
        return false;
    }

    /**
     * @param currentTick
     *            the current tick count
     * @param driftCalculationTick
     */
    @Override
    public void setCurrentTickcount(final long currentTick, final long driftCalculationTick) {

        // Update the agent record.
        super.setCurrentTickcount(currentTick, driftCalculationTick);

        // Without a drift provider timestampForRta keeps its previous value, possibly -1.
        if (driftProvider != null)
            timestampForRta = getVirtualAgentTime(currentTick);

        if (DEBUG_GLOBAL_AGENT_TIME.getValue()) {
            logger4.info("* Setting agent time for " + getAgentKey()
                    + ": currentTickcount=" + currentTick + "), timestampForRta="
                    + timestampForRta + " ("
                    + TextUtils.formatDateTime(new Date(timestampForRta)) + ")");
        }
    }

    /**
     * Returns a timestamp which should be used when processing data for RTA. It
     * is calculated based on the most recently set tick count.
     *
     * @return The timestamp, or -1 if none has been calculated yet.
     */
    public long getTimestampForRta() {
        return timestampForRta;
    }

    /**
     * Lazily creates one JavaScript child record per server record and reuses it afterwards; there
     * is no synchronization around the check.
     */
    public EndUserAgentRecord getOrCreateJavaScriptAgentRecord() {
        if (javaScriptAgentRecord == null) {
            javaScriptAgentRecord = EndUserAgentRecord.createJavaScriptAgentRecord(this);
            logger4.info("Created EndUserAgentRecord '" + javaScriptAgentRecord.toString()
                    + "', agentid: " + Integer.toHexString(javaScriptAgentRecord.getId())
                    + ", parent-agentid: " + Integer.toHexString(this.getId()));
        }
        return javaScriptAgentRecord;
    }

    /**
     * Lazily creates one mobile child record and reuses it afterwards; concurrent first calls may
     * each create a record.
     */
    public EndUserAgentRecord getOrCreateMobileAgentRecord() {
        if (this.mobileAgentRecord == null) {
            this.mobileAgentRecord = EndUserAgentRecord.createMobileAgentRecord(this);
            logger4.info("Created EndUserAgentRecord '" + mobileAgentRecord.toString()
                    + "', agentid: " + Integer.toHexString(mobileAgentRecord.getId())
                    + ", parent-agentid: " + Integer.toHexString(this.getId()));
        }
        return mobileAgentRecord;
    }


    /**
     * Adds the submitted value to pure path length statistics.
     *
     * @param newPurePathLen
     *            : pure path length of a received pure path
     */
    public void updatePurePathLength(final int newPurePathLen) {
        purePathLength.add(newPurePathLen);
    }

    /**
     * Getter for pure path length statistics. Statistics must be reseted by
     * calling resetPurePathLength.
     *
     * @return the purePathLength
     */
    public StatCounter getPurePathLength() {
        return purePathLength;
    }

    /**
     * Set the purePathLength statistics to zero.
     */
    public void resetPurePathLength() {
        purePathLength.reset();
    }

    /**
     * Increments the node counter.
     */
    public void incTotalNodeCount() {
        totalNodeCount.incrementAndGet();
    }

    /**
     * Returns the total number of node messages received from this agent.
     *
     * @return number of total nodes
     */
    public long getTotalNodeCount() {
        return totalNodeCount.get();
    }


    /**
     * Determines if two agents are equal but without comparing the uid.
     *
     * @param obj
     *            the object to compare
     * @return true <=> both entities handle same agent
     */
    @Override
    public boolean equalsForAggregation(final AnalyzableAgentRecord obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getPid() != obj.getPid()) {
            return false;
        }
        if (this.getName() == null) {
            if (obj.getName() != null) {
                return false;
            }
        } else if (!this.getName().equals(obj.getName())) {
            return false;
        }

        if (this.getHostName() == null ? obj.getHostName() != null : !this.getHostName().equals(obj.getHostName())) {
            return false;
        }

        return true;
    }

    /**
     * returns the subclass instance
     *
     * @param record
     *            The input
     * @return The subclass instance
     * @throws ClassCastException
     *             if casting failed
     */
    @Deprecated
    public static ServerAgentRecord cast(final AnalyzableAgentRecord record)  {
        return (ServerAgentRecord) record;
    }
}
