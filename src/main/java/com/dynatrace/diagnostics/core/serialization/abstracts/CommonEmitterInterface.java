/*
 * Declares the write operations a common-types emitter must offer, on top of those it inherits
 * from MementoEmitterInterface and PluggableEmitterInterface. Each method takes the
 * DataOutputInterface to write to as its first argument and the value after it, returns nothing
 * and may fail with an IOException. How a value is laid out belongs to the implementation. Several
 * types have more than one entry point: a single and a bulk form, an interface-typed form next to
 * a Statically form for a concrete type, or a second variant picked by name, and the caller
 * chooses which one applies.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.interfaces.PluggableEmitterInterface;

import com.dynatrace.diagnostics.bootstrap.AgentResBundle;
import com.dynatrace.diagnostics.bootstrap.FixpackInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateBundle;
import com.dynatrace.diagnostics.bootstrap.UpdateInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateResult;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassKey;
import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;
import com.dynatrace.diagnostics.core.fixpack.FixpackChangeRequest;
import com.dynatrace.diagnostics.core.inheritance.ClassInheritance;
import com.dynatrace.diagnostics.core.inheritance.InheritanceMap;
import com.dynatrace.diagnostics.core.plugin.ActionPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugin.MonitorPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugin.TaskPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugins.attach.AttachInfo;
import com.dynatrace.diagnostics.core.plugins.attach.AttachInfoResponse;
import com.dynatrace.diagnostics.core.plugins.attach.AttachSource;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundleLocations;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDeploymentDesc;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDeploymentDescSet;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDesc;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginInstanceDesc;
import com.dynatrace.diagnostics.core.sampling.HotspotMethodInfo;
import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.discovery.BundleInstallState;
import com.dynatrace.diagnostics.discovery.BundleRequirement;
import com.dynatrace.diagnostics.discovery.ExtensionBundleDesc;
import com.dynatrace.diagnostics.global.AgentGroupContainer;
import com.dynatrace.diagnostics.global.AgentGroupIdentifier;
import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.global.AgentMappingContainer;
import com.dynatrace.diagnostics.global.AgentMappingReference;
import com.dynatrace.diagnostics.global.AgentMatching;
import com.dynatrace.diagnostics.global.AgentOptionsConfig;
import com.dynatrace.diagnostics.global.AgentSettingsConfig;
import com.dynatrace.diagnostics.global.Application;
import com.dynatrace.diagnostics.global.ApplicationUEMConfiguration;
import com.dynatrace.diagnostics.global.BrowseRequestInfo;
import com.dynatrace.diagnostics.global.CasUemDataExportConfig;
import com.dynatrace.diagnostics.global.CasUemDataExportStatus;
import com.dynatrace.diagnostics.global.CollectorHealthMetricsInfo;
import com.dynatrace.diagnostics.global.CollectorInfo;
import com.dynatrace.diagnostics.global.ComponentKey;
import com.dynatrace.diagnostics.global.ComponentRecord;
import com.dynatrace.diagnostics.global.ConnectionStatusResponse;
import com.dynatrace.diagnostics.global.DCRumConfig;
import com.dynatrace.diagnostics.global.DataPrivacyConfig;
import com.dynatrace.diagnostics.global.DebugFlagsConfig;
import com.dynatrace.diagnostics.global.Drift;
import com.dynatrace.diagnostics.global.DriftCalculator;
import com.dynatrace.diagnostics.global.FileCopyDescriptor;
import com.dynatrace.diagnostics.global.FileDecorator;
import com.dynatrace.diagnostics.global.FileReference;
import com.dynatrace.diagnostics.global.GenericAgentPropertiesConfig;
import com.dynatrace.diagnostics.global.GlobalAgentIdentifier;
import com.dynatrace.diagnostics.global.GlobalAgentMappingIdentifier;
import com.dynatrace.diagnostics.global.IMapAvailabilityResult;
import com.dynatrace.diagnostics.global.MeasureConfig;
import com.dynatrace.diagnostics.global.PathIdentifier;
import com.dynatrace.diagnostics.global.PlatformInformation;
import com.dynatrace.diagnostics.global.PluginConfig;
import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginRole;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.global.RevisionInfo;
import com.dynatrace.diagnostics.global.SessionRecordingStateUpdate;
import com.dynatrace.diagnostics.global.SystemProfileIdentifier;
import com.dynatrace.diagnostics.global.UEMConfig;
import com.dynatrace.diagnostics.global.UEMDomainConfig;
import com.dynatrace.diagnostics.global.UEMHealthCheckConfig;
import com.dynatrace.diagnostics.global.browse.MeasureProbe;
import com.dynatrace.diagnostics.global.browse.MetricBrowseMetadata;
import com.dynatrace.diagnostics.global.capabilities.AbstractCapabilities;
import com.dynatrace.diagnostics.global.configuration.ApplicationPattern;
import com.dynatrace.diagnostics.global.configuration.DisabledProfilesConfig;
import com.dynatrace.diagnostics.global.configuration.JSAgentOptions;
import com.dynatrace.diagnostics.global.configuration.UEMSensorConfig;
import com.dynatrace.diagnostics.global.configuration.VisitExperienceZoneConfig;
import com.dynatrace.diagnostics.global.counter.StatCounter;
import com.dynatrace.diagnostics.global.customexternalcalls.CustomExternalCallConfig;
import com.dynatrace.diagnostics.global.customtiers.CustomTierConfig;
import com.dynatrace.diagnostics.global.customtiers.CustomTierRuleState;
import com.dynatrace.diagnostics.global.transactionsampling.TransactionSamplingConfig;
import com.dynatrace.diagnostics.global.transactionsampling.api.APIDescriptor;
import com.dynatrace.diagnostics.keystore.obj.DynaTraceCertificateEntry;
import com.dynatrace.diagnostics.keystore.obj.DynaTracePrivateKeyEntry;
import com.dynatrace.diagnostics.keystore.obj.KeyStoreSearchFilter;
import com.dynatrace.diagnostics.metadata.MetaAnnotation;
import com.dynatrace.diagnostics.metadata.MetaArgument;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaClassBrowserInfo;
import com.dynatrace.diagnostics.metadata.MetaMethod;
import com.dynatrace.diagnostics.metadata.MetaModule;
import com.dynatrace.diagnostics.metadata.MethodDescription;
import com.dynatrace.diagnostics.ruleset.AnnotationRule;
import com.dynatrace.diagnostics.ruleset.ArgumentRule;
import com.dynatrace.diagnostics.ruleset.ClassRule;
import com.dynatrace.diagnostics.ruleset.MethodRule;
import com.dynatrace.diagnostics.ruleset.Rule;
import com.dynatrace.diagnostics.ruleset.RuleInterface;
import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.ruleset.SensorConfig;
import com.dynatrace.diagnostics.ruleset.SensorProperty;
import com.dynatrace.diagnostics.scheduling.api.ExecutorRecord;
import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskRecordFilter;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleContainer;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.calendars.BaseCalendar;
import com.dynatrace.diagnostics.scheduling.api.config.HostServiceSpecificConfig;
import com.dynatrace.diagnostics.scheduling.api.config.SchedulerConfig;
import com.dynatrace.diagnostics.sdk.InternalMonitorStatus;
import com.dynatrace.diagnostics.sdk.InternalStatus;
import com.dynatrace.diagnostics.sdk.MonitorMeasure30Impl;
import com.dynatrace.diagnostics.sdk.MultiHostMonitorStatus;
import com.dynatrace.diagnostics.sdk.agent.shared.SessionRecordingState;
import com.dynatrace.diagnostics.sdk.core.AbstractLabeledObject;
import com.dynatrace.diagnostics.sdk.core.ReferenceObject;
import com.dynatrace.diagnostics.sdk.dashboard.SessionIdentificationInfo;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.TextPattern;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TransactionMetaData;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application.ApplicationMetaData;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.requests.HotSensorPlacementAgentResult;
import com.dynatrace.diagnostics.sdk.dashboard.requests.HotSensorPlacementResult;
import com.dynatrace.diagnostics.sdk.notification.RuleActionConfig;
import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.sessions.PurePathSessionInfo;
import com.dynatrace.diagnostics.sdk.sessions.SessionMetaDataInterface;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionMetaData;
import com.dynatrace.diagnostics.sdk.sotw.ActionGroupConfig;
import com.dynatrace.diagnostics.sdk.sotw.SotwCategoryConfig;
import com.dynatrace.diagnostics.sdk.uem.ApdexCalculator;
import com.dynatrace.diagnostics.sdk.uem.Bandwidth;
import com.dynatrace.diagnostics.util.IntervalSet;
import com.dynatrace.diagnostics.util.compatible.OpenBitSet;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.StackTraceElem;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.ui.RgbColor;
import java.io.File;
import java.io.IOException;
import java.util.BitSet;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;

/**
 * Every emit method of the common serializers, by which callers write the common types.
 */
public interface CommonEmitterInterface extends MementoEmitterInterface, PluggableEmitterInterface {

	/**
	 * Bulk form taking an array, next to emitBundleDescription for one element; the bundle install
	 * state and bundle requirement pairs below follow the same single and array pattern.
	 */
	void emitBundleDescriptions(DataOutputInterface out, BundleDesc[] bundleDescriptions) throws IOException;

	void emitBundleDescription(DataOutputInterface out, BundleDesc bundleDescription) throws IOException;

	void emitExtensionBundleDescription(DataOutputInterface out, ExtensionBundleDesc extensionBundleDesc) throws IOException;

	void emitBundleInstallState(DataOutputInterface out, BundleInstallState bundleInstallState) throws IOException;

	void emitBundleInstallStates(DataOutputInterface out, BundleInstallState[] bundleInstalls) throws IOException;

	void emitBundleRequirement(DataOutputInterface out, BundleRequirement bundleRequirement) throws IOException;

	void emitBundleRequirements(DataOutputInterface out, BundleRequirement[] bundleRequirements) throws IOException;

	void emitAgentSettingsConfig(DataOutputInterface out, AgentSettingsConfig agentSettingsConfig) throws IOException;

	void emitMethodDescription(DataOutputInterface out, MethodDescription methodDescription) throws IOException;

	void emitSensorProperty(DataOutputInterface out, SensorProperty sensorProperty) throws IOException;

	void emitMetaAnnotation(DataOutputInterface out, MetaAnnotation metaAnnotation) throws IOException;

	void emitMetaMethod(DataOutputInterface out, MetaMethod metaMethod) throws IOException;

	/**
	 * Collection form of emitMetaMethod; emitMetaClasses plays the same role for MetaClass.
	 */
	void emitMetaMethods(DataOutputInterface out, Collection<MetaMethod> metaMethods) throws IOException;

	void emitMetaArgument(DataOutputInterface out, MetaArgument metaArgument) throws IOException;

	/**
	 * emitFile, emitLevel, emitProperties and emitUUID write platform types (java.io.File,
	 * java.util.logging.Level, java.util.Properties, java.util.UUID) rather than types of this
	 * code base.
	 */
	void emitFile(DataOutputInterface out, File file) throws IOException;

	void emitLevel(DataOutputInterface out, Level level) throws IOException;

	void emitProperties(DataOutputInterface out, Properties properties) throws IOException;

	void emitVersion(DataOutputInterface out, Version version) throws IOException;

	void emitMetaClassKey(DataOutputInterface out, MetaClassKey metaClassKey) throws IOException;

	void emitUUID(DataOutputInterface out, UUID uuid) throws IOException;

	void emitSensorConfiguration(DataOutputInterface out, SensorConfig sensorConfig) throws IOException;

	void emitClassRule(DataOutputInterface out, ClassRule classRule) throws IOException;

	void emitMethodRule(DataOutputInterface out, MethodRule methodRule) throws IOException;

	void emitAnnotationRule(DataOutputInterface out, AnnotationRule annotationRule) throws IOException;

	void emitArgumentRule(DataOutputInterface out, ArgumentRule argumentRule) throws IOException;

	void emitCustomExternalCallConfig(DataOutputInterface out, CustomExternalCallConfig customExternalCallConfig) throws IOException;

	/**
	 * Takes a Sensor, like emitSensor further down; the two are separate entry points for the same
	 * parameter type.
	 */
	void emitInstrumentationRuleset(DataOutputInterface out, Sensor rules) throws IOException;

	/**
	 * The wildcard accepts a TaskScheduleReference of any type arguments; emitPluginConfig and
	 * emitReferenceObjectStatically do the same for their generic types.
	 */
	void emitTaskScheduleReference(DataOutputInterface out, TaskScheduleReference<?, ?> scheduleReference) throws IOException;

	void emitSchedulerConfig(DataOutputInterface out, SchedulerConfig schedulerConfig) throws IOException;

	/**
	 * OpenBitSet here and java.util.BitSet in emitBitSet are distinct types, each with its own
	 * method.
	 */
	void emitOpenBitSet(DataOutputInterface out, OpenBitSet openBitSet) throws IOException;

	void emitStatCounter(DataOutputInterface out, StatCounter statCounter) throws IOException;

	void emitCollectorInfo(DataOutputInterface out, CollectorInfo collectorInfo) throws IOException;

	void emitCollectorHealthMetricsInfo(DataOutputInterface out, CollectorHealthMetricsInfo collectorHealthMetricsInfo) throws IOException;

	void emitAgentInfo(DataOutputInterface out, AgentInfo agentInfo) throws IOException;

	void emitMetaClass(DataOutputInterface out, MetaClass metaClass) throws IOException;

	void emitMetaClasses(DataOutputInterface out, Collection<MetaClass> metaClasses) throws IOException;

	void emitSessionReference(DataOutputInterface out, SessionReference sessionReference) throws IOException;

	void emitSessionIdentificationInfo(DataOutputInterface out, SessionIdentificationInfo info) throws IOException;

	void emitHotSensorPlacementResult(DataOutputInterface out, HotSensorPlacementResult hotSensorPlacementResult) throws IOException;

	void emitHotSensorPlacementAgentResult(DataOutputInterface out, HotSensorPlacementAgentResult hotSensorPlacementAgentResult) throws IOException;

	void emitPathIdentifier(DataOutputInterface out, PathIdentifier pathIdentifier) throws IOException;

	/**
	 * Second entry point for PathIdentifier next to emitPathIdentifier; the caller selects one by
	 * name, and the interface says nothing about how their outputs relate.
	 */
	void emitPathIdentifierUnCached(DataOutputInterface out, PathIdentifier pathIdentifier) throws IOException;

	void emitExtendedPathIdentifier(DataOutputInterface out, ExtendedPathIdentifier extendedPathIdentifier) throws IOException;

	/**
	 * Methods ending in Statically take a concrete type; where a companion exists, as for
	 * emitBaseRule and emitSessionMetaData, that companion takes an interface type instead.
	 */
	void emitSessionInfoStatically(DataOutputInterface out, PurePathSessionInfo sessionInfo) throws IOException;

	void emitTaskRecord(DataOutputInterface out, TaskRecord rec) throws IOException;

	void emitTaskRecordFilter(DataOutputInterface out, TaskRecordFilter taskFilter) throws IOException;

	void emitExecutorRecord(DataOutputInterface out, ExecutorRecord rec) throws IOException;

	void emitCalendar(DataOutputInterface out, BaseCalendar base) throws IOException;

	void emitScheduleReference(DataOutputInterface out, ScheduleReference scheduleReference) throws IOException;

	void emitClassInheritance(DataOutputInterface out, ClassInheritance classInheritance) throws IOException;

	void emitInheritanceMap(DataOutputInterface out, InheritanceMap inheritanceMap) throws IOException;

	void emitPluginTypeConfigStatically(DataOutputInterface out, PluginTypeConfig pluginTypeConfig) throws IOException;

	void emitPluginInstanceConfigStatically(DataOutputInterface out, PluginInstanceConfig pluginInstanceConfig) throws IOException;

	void emitSensor(DataOutputInterface out, Sensor sensor) throws IOException;

	void emitMetaModule(DataOutputInterface out, MetaModule metaModule) throws IOException;

	void emitMetaClassBrowserInfo(DataOutputInterface out, MetaClassBrowserInfo metaClassBrowserInfo) throws IOException;

	void emitBitSet(DataOutputInterface out, BitSet bitSet) throws IOException;

	void emitStackTraceElem(DataOutputInterface out, StackTraceElem value) throws IOException;

	void emitRevisionInfo(DataOutputInterface out, RevisionInfo revisionInfo) throws IOException;

	void emitPluginPropertyInstanceConfig(DataOutputInterface out, PluginPropertyInstanceConfig pluginProperty) throws IOException;

	void emitPluginPropertyTypeConfig(DataOutputInterface out, PluginPropertyTypeConfig pluginProperty) throws IOException;

	void emitPermission(DataOutputInterface out, Permission permission) throws IOException;

	void emitMeasureConfig(DataOutputInterface out, MeasureConfig measureConfig) throws IOException;

	void emitRGBColor(DataOutputInterface out, RgbColor color) throws IOException;

	void emitLocationIndependentTimeframe(DataOutputInterface out, LocationIndependentTimeframe locationIndependentTimeframe) throws IOException;

	void emitTextPattern(DataOutputInterface out, TextPattern textPattern) throws IOException;

	void emitTaskResult(DataOutputInterface out, TaskResult taskResult) throws IOException;

	void emitInternalMonitorStatusStatically(DataOutputInterface out, InternalMonitorStatus status) throws IOException;

	void emitInternalStatusStatically(DataOutputInterface out, InternalStatus status) throws IOException;

	/**
	 * Declared for the abstract Number, so any subclass can be passed; which subclasses are
	 * handled is left to the implementation.
	 */
	void emitNumber(DataOutputInterface out, Number number) throws IOException;

	void emitDisabledProfilesConfig(DataOutputInterface out, DisabledProfilesConfig disabledProfilesConfig) throws IOException;

	void emitAgentMatching(DataOutputInterface out, AgentMatching pathFilter) throws IOException;

	void emitAgentGroupReference(DataOutputInterface out, AgentGroupReference agentGroupReference) throws IOException;

	void emitAgentMappingReference(DataOutputInterface out, AgentMappingReference agentReference) throws IOException;

	void emitRuleActionConfigStatically(DataOutputInterface out, RuleActionConfig ruleActionConfig) throws IOException;

	void emitPluginConfig(DataOutputInterface out, PluginConfig<?> pluginConfig) throws IOException;

	void emitMonitorMeasure30Impl(DataOutputInterface out, MonitorMeasure30Impl monitorMeasure30Impl) throws IOException;

	void emitMonitorPluginScheduleConfig(DataOutputInterface out, MonitorPluginScheduleConfig monitorPluginScheduleConfig) throws IOException;

	void emitHostServiceSpecificConfig(DataOutputInterface out, HostServiceSpecificConfig hostServiceSpecificConfig) throws IOException;

	void emitTaskPluginScheduleConfig(DataOutputInterface out, TaskPluginScheduleConfig taskPluginScheduleConfig) throws IOException;

	void emitActionPluginScheduleConfig(DataOutputInterface out, ActionPluginScheduleConfig actionPluginScheduleConfig) throws IOException;

	void emitGlobalAgentMappingIdentifier(DataOutputInterface out, GlobalAgentMappingIdentifier instanceDesc) throws IOException;

	void emitGlobalAgentIdentifier(DataOutputInterface out, GlobalAgentIdentifier agentDesc) throws IOException;

	/**
	 * Takes RuleInterface, while emitBaseRuleStatically takes the concrete Rule; ClassRule,
	 * MethodRule, AnnotationRule and ArgumentRule have their own methods above.
	 */
	void emitBaseRule(DataOutputInterface out, RuleInterface ri) throws IOException;

	void emitBaseRuleStatically(DataOutputInterface out, Rule rule) throws IOException;

	/**
	 * The parameter is named rule but typed StoredSessionMetaData; the companion
	 * emitSessionMetaData takes SessionMetaDataInterface.
	 */
	void emitSessionMetaDataStatically(DataOutputInterface out, StoredSessionMetaData rule) throws IOException;

	void emitSessionMetaData(DataOutputInterface out, SessionMetaDataInterface sessionMetaData) throws IOException;

	void emitLabeledObjectStatically(DataOutputInterface out, AbstractLabeledObject labeledObject) throws IOException;

	void emitReferenceObjectStatically(DataOutputInterface out, ReferenceObject<?> referenceObject) throws IOException;

	void emitDrift(DataOutputInterface out, Drift drift) throws IOException;

	void emitDriftCalculator(DataOutputInterface out, DriftCalculator driftCalculator) throws IOException;

	void emitBrowseMetric(DataOutputInterface out, MetricBrowseMetadata emitBrowseMetric) throws IOException;

	void emitMeasureProbe(DataOutputInterface out, MeasureProbe measureProbe) throws IOException;

	void emitPluginRole(DataOutputInterface out, PluginRole pluginRole) throws IOException;

	void emitPluginBundle(DataOutputInterface out, PluginBundle pluginBundle) throws IOException;

	void emitPluginInstanceDesc(DataOutputInterface out, PluginInstanceDesc pluginInstance) throws IOException;

	void emitPluginDesc(DataOutputInterface out, PluginDesc pluginDesc) throws IOException;

	/**
	 * One of four methods with a keepOriginalFile flag, with emitUpdate, emitAgentresDesc and
	 * emitUpdateBundleDesc; the flag is chosen by the caller for each call.
	 */
	void emitFixpack(DataOutputInterface out, FixpackInfo fixpack, boolean keepOriginalFile) throws IOException;

	void emitUpdateResult(DataOutputInterface out, UpdateResult updateResult) throws IOException;

	void emitUpdate(DataOutputInterface out, UpdateInfo update, boolean keepOriginalFile) throws IOException;

	void emitPluginDeploymentDesc(DataOutputInterface out, PluginDeploymentDesc pluginDeploymentDesc) throws IOException;

	void emitPluginDeploymentDescSet(DataOutputInterface out, PluginDeploymentDescSet deploymentDescSet) throws IOException;

	void emitMultiHostMonitorStatusStatically(DataOutputInterface out, MultiHostMonitorStatus status) throws IOException;

	void emitAgentGroupIdentifier(DataOutputInterface out, AgentGroupIdentifier agentGroupIdentifier) throws IOException;

	void emitBrowseRequestInfo(DataOutputInterface out, BrowseRequestInfo browseRequestInfo) throws IOException;

	void emitIMapAvailabilityResult(DataOutputInterface out, IMapAvailabilityResult imapAvailabilityResult) throws IOException;

	void emitPluginBundleLocations(DataOutputInterface out, PluginBundleLocations pluginBundleLocations) throws IOException;

	void emitFileDecorator(DataOutputInterface out, FileDecorator fileDecorator) throws IOException;

	void emitSystemProfileIdentifier(DataOutputInterface out, SystemProfileIdentifier systemProfileIdentifier) throws IOException;

	void emitComponentRecord(DataOutputInterface out, ComponentRecord componentRecord) throws IOException;

	void emitComponentKey(DataOutputInterface out, ComponentKey componentKey) throws IOException;

	void emitFileReference(DataOutputInterface out, FileReference fileReference) throws IOException;

	void emitSamplingHotspotMethodInfoDirect(DataOutputInterface out, HotspotMethodInfo hotspotMethodInfo) throws IOException;

	void emitPlatformInformation(DataOutputInterface out, PlatformInformation platformInformation) throws IOException;

	void emitAgentMappingContainer(DataOutputInterface out, AgentMappingContainer amc) throws IOException;

	void emitAgentGroupContainer(DataOutputInterface out, AgentGroupContainer agc) throws IOException;

	void emitTaskScheduleContainer(DataOutputInterface out, TaskScheduleContainer tsc) throws IOException;

	void emitDebugFlagsConfig(DataOutputInterface out, DebugFlagsConfig debugFlagsConfig) throws IOException;

	void emitAgentOptionsConfig(DataOutputInterface out, AgentOptionsConfig agentOptionsConfig) throws IOException;

	void emitAttachInfo(DataOutputInterface out, AttachInfo attachInfo) throws IOException;

	void emitAttachSource(DataOutputInterface out, AttachSource attachSource) throws IOException;

	void emitAttachInfoMap(DataOutputInterface out, AttachInfoResponse attachInfoResponse) throws IOException;

	void emitTransactionSamplingConfig(DataOutputInterface out, TransactionSamplingConfig transactionSamplingConfig) throws IOException;

	/**
	 * Typed to AbstractCapabilities, so this single method accepts any of its subclasses.
	 */
	void emitCapabilities(DataOutputInterface out, AbstractCapabilities capabilities) throws IOException;

	void emitApdexCalculator(DataOutputInterface out, ApdexCalculator apdexCalculator) throws IOException;

	void emitUEMConfig(DataOutputInterface out, UEMConfig uemConfig) throws IOException;

	void emitDataPrivacyConfig(DataOutputInterface out, DataPrivacyConfig dataPrivacyConfig) throws IOException;

	void emitCustomTierConfig(DataOutputInterface out, CustomTierConfig customTierConfig) throws IOException;

	void emitCustomTierRule(DataOutputInterface out, CustomTierRuleState customTierRuleState) throws IOException;

	void emitDCRumConfig(DataOutputInterface out, DCRumConfig dcRumConfig) throws IOException;

	void emitCasUemDataExportConfig(DataOutputInterface out, CasUemDataExportConfig dataExportConfig) throws IOException;

	void emitApplication(DataOutputInterface out, Application application) throws IOException;

	void emitApplicationUEMConfiguration(DataOutputInterface out, ApplicationUEMConfiguration applicationUEMConfiguration) throws IOException;

	void emitUEMSensorConfig(DataOutputInterface out, UEMSensorConfig uemSensorConfig) throws IOException;

	void emitVisitExperienceZoneConfig(DataOutputInterface out, VisitExperienceZoneConfig visitExperienceZoneConfig) throws IOException;

	void emitCasUemDataExportStatus(DataOutputInterface out, CasUemDataExportStatus casUemDataExportStatus) throws IOException;

	/**
	 * Takes an ApplicationPattern.
	 */
	void emitURIPattern(DataOutputInterface out, ApplicationPattern applicationPattern) throws IOException;

	void emitApiDescriptor(DataOutputInterface out, APIDescriptor apiDescriptor) throws IOException;

	void emitSotwCategory(DataOutputInterface out, SotwCategoryConfig sotwCategoryConfig) throws IOException;

	void emitActionGroupConfig(DataOutputInterface out, ActionGroupConfig actionGroupConfig) throws IOException;

	void emitApplicationMetaData(DataOutputInterface out, ApplicationMetaData application) throws IOException;

	void emitBandwidth(DataOutputInterface out, Bandwidth bandwidth) throws IOException;

	void emitTransactionMetaData(DataOutputInterface out, TransactionMetaData applicationTransaction) throws IOException;

	void emitJsAgentOptions(DataOutputInterface out, JSAgentOptions jsAgentOptions) throws IOException;

	void emitConnectionStatusResponse(DataOutputInterface out, ConnectionStatusResponse connectionStatusResponse) throws IOException;

	void emitSessionRecordingState(DataOutputInterface out, SessionRecordingState sessionRecordingState) throws IOException;

	void emitSessionRecordingStateUpdate(DataOutputInterface out, SessionRecordingStateUpdate sessionRecordingStateUpdate) throws IOException;

	void emitGenericAgentPropertiesConfig(DataOutputInterface out, GenericAgentPropertiesConfig genericAgentPropertiesConfig) throws IOException;

	void emitUEMHealthCheckConfig(DataOutputInterface out, UEMHealthCheckConfig config) throws IOException;

	void emitFileCopyDescriptor(DataOutputInterface out, FileCopyDescriptor descriptor) throws IOException;

	void emitFixpackChangeRequest(DataOutputInterface out, FixpackChangeRequest fixpackChangeRequest) throws IOException;

	void emitUEMDomainConfig(DataOutputInterface out, UEMDomainConfig uemDomainMappingConfig) throws IOException;

	/**
	 * Collection and array forms of a list of strings; emitStringMap below writes String-to-String
	 * pairs.
	 */
	void emitStrings(DataOutputInterface out, Collection<String> strings) throws IOException;

	void emitStringArray(DataOutputInterface out, String[] strings) throws IOException;

	void emitStringMap(DataOutputInterface out, Map<String, String> headers) throws IOException;

	/**
	 * Collection form of emitSessionReference.
	 */
	void emitSessionReferences(DataOutputInterface out, Collection<SessionReference> sessionReferences) throws IOException;

	void emitAgentresDesc(DataOutputInterface out, AgentResBundle agentresDesc, boolean keepOriginalFile) throws IOException;

	void emitUpdateBundleDesc(DataOutputInterface out, UpdateBundle updateBundle, boolean keepOriginalFile) throws IOException;

	void emitIntervalSet(DataOutputInterface out, IntervalSet set) throws IOException;

	void emitDynaTraceCertificateEntry(DataOutputInterface out, DynaTraceCertificateEntry entry) throws IOException;

	void emitDynaTracePrivateKeyEntry(DataOutputInterface out, DynaTracePrivateKeyEntry entry) throws IOException;

	void emitKeyStoreSearchFilter(DataOutputInterface out, KeyStoreSearchFilter filter) throws IOException;
}
