/*
 * Routes typed emit and resolve calls to per-type serializers, so each model object is written to
 * a DataOutputInterface and read back from a DataInputInterface in matching binary layouts. Each
 * serializer is fetched from the factory on first use, at the currentVersion of that moment, and
 * kept in a field that the emit and resolve methods of that type share. Selected reference-like
 * types pass through emitCachedObject and resolveCachedObject with a SerializationCache that
 * registerCache fills. Collections carry a leading int count, with -1 for null. A few
 * configuration types travel as mementos, and plugin types are reached through a manager that
 * initPluginFactory builds once, after which cache registration and the extended emitter and
 * resolver lookups can fall back to it.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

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
import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.core.serialization.file.PoolFileWriterSimple;
import com.dynatrace.diagnostics.core.serialization.file.PoolReadingInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendedEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendedResolverInterface;
import com.dynatrace.diagnostics.core.serialization.serializer.AgentresDescSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.CertificateEntrySerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.FileCopyDescriptorSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.FixpackInfoSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.KeyStoreSearchFilterSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.PrivateKeyEntrySerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.UEMDomainConfigSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.UpdateBundleSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.UpdateInfoSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.VersionSerializer;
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
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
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
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.StackTraceElem;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;

/**
 * Acts as emitter and resolver at once, and its generic parameters fix the emitter and resolver
 * types handed to every serializer. The protected cache fields are open to subclasses. The
 * serializer fields stay private and are filled only by the lazy null checks in the methods below.
 */
public class CommonCachedSerializers<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends MementoCachedSerializers<EmitterType, ResolverType> implements CommonEmitterInterface, CommonResolverInterface {
	/**
	 * Extension point ID returned by getExtensionPointIds for serializer caches at this level.
	 */
	private final static String CACHE_EXTENSION_POINT_ID = "com.dynatrace.diagnostics.commonSerializerCache";
	/**
	 * Extension point ID that getPluginCacheExtensionPointIDs puts first in the list handed to the
	 * plugin manager. Subclasses may append more IDs after it.
	 */
	private final static String PLUGIN_EXTENSION_POINT_ID = "com.dynatrace.diagnostics.commonPluginSerializer";

	/**
	 * Caches passed to emitCachedObject and resolveCachedObject. Each stays null until
	 * registerCache receives a cache of the matching type, so cached emit or resolve calls made
	 * before that pass a null cache along.
	 */
	protected SerializationCache<ScheduleReference, ?, ?> scheduleReferenceCache;
	protected SerializationCache<TaskScheduleReference, ?, ?> taskReferenceCache;
	protected SerializationCache<AgentSettingsConfig, ?, ?> agentSettingsConfigCache;
	protected SerializationCache<MetaMethod, ?, ?> metaMethodCache;
	protected SerializationCache<ClassInheritance, ?, ?> classInheritanceCache;
	protected SerializationCache<AgentMappingReference, ?, ?> agentMappingReferenceCache;
	protected SerializationCache<AgentGroupReference, ?, ?> agentGroupReferenceCache;
	protected SerializationCache<ExtendedPathIdentifier, ?, ?> extendedPathIdCache;
	protected SerializationCache<PathIdentifier, ?, ?> pathIdentifierCache;

	/**
	 * Every serializer field below is null until the first emit or resolve call for its type. A
	 * type's emit and resolve methods share one field, so whichever runs first decides the version
	 * the serializer was built for.
	 */
	private DefaultSerializerInterface<ClassInheritance, EmitterType, ResolverType> classInheritanceSerializer;
	private DefaultSerializerInterface<InheritanceMap, EmitterType, ResolverType> inheritanceMapSerializer;
	private DefaultSerializerInterface<AgentMappingReference, EmitterType, ResolverType> agentMappingReferenceSerializer;
	private DefaultSerializerInterface<AgentGroupReference, EmitterType, ResolverType> agentGroupReferenceSerializer;
	private DefaultSerializerInterface<AgentMatching, EmitterType, ResolverType> agentMatchingSerializer;
	private DefaultSerializerInterface<AgentSettingsConfig, EmitterType, ResolverType> agentSettingsConfigSerializer;
	private DefaultSerializerInterface<MethodDescription, EmitterType, ResolverType> methodDescriptionSerializer;
	private DefaultSerializerInterface<Properties, EmitterType, ResolverType> propertiesSerializer;
	/**
	 * Filled with a VersionSerializer built for Version.current instead of a factory serializer,
	 * so it does not follow currentVersion.
	 */
	private DefaultSerializerInterface<Version, EmitterType, ResolverType> versionSerializer;
	private DefaultSerializerInterface<UUID, EmitterType, ResolverType> uuidSerializer;
	private DefaultSerializerInterface<MetaClassKey, EmitterType, ResolverType> metaClassKeySerializer;
	private DefaultSerializerInterface<MetaMethod, EmitterType, ResolverType> metaMethodSerializer;
	private DefaultSerializerInterface<MetaArgument, EmitterType, ResolverType> metaArgumentSerializer;
	private DefaultSerializerInterface<MetaAnnotation, EmitterType, ResolverType> metaAnnotationSerializer;
	private DefaultSerializerInterface<File, EmitterType, ResolverType> fileSerializer;
	private DefaultSerializerInterface<Level, EmitterType, ResolverType> levelSerializer;
	private DefaultSerializerInterface<ClassRule, EmitterType, ResolverType> classRuleSerializer;
	private DefaultSerializerInterface<MethodRule, EmitterType, ResolverType> methodRuleSerializer;
	private DefaultSerializerInterface<ArgumentRule, EmitterType, ResolverType> argumentRuleSerializer;
	private DefaultSerializerInterface<CustomExternalCallConfig, EmitterType, ResolverType> customExternalCallConfigSerializer;
	private DefaultSerializerInterface<AnnotationRule, EmitterType, ResolverType> annotationRuleSerializer;
	/**
	 * Built from Sensor.class exactly like sensorSerializer but kept in its own field. If
	 * setVersion runs between their first uses, emitInstrumentationRuleset and emitSensor can hold
	 * serializers built for different versions.
	 */
	private DefaultSerializerInterface<Sensor, EmitterType, ResolverType> instrumentationRulesetSerializer;
	private DefaultSerializerInterface<SensorConfig, EmitterType, ResolverType> sensorConfigSerializer;
	private DefaultSerializerInterface<SensorProperty, EmitterType, ResolverType> sensorPropertySerializer;
	private DefaultSerializerInterface<TaskScheduleReference, EmitterType, ResolverType> taskScheduleReferenceSerializer;
	private DefaultSerializerInterface<SchedulerConfig, EmitterType, ResolverType> schedulerConfigSerializer;
	private DefaultSerializerInterface<OpenBitSet, EmitterType, ResolverType> openBitSetSerializer;
	private DefaultSerializerInterface<StatCounter, EmitterType, ResolverType> statCounterSerializer;
	private DefaultSerializerInterface<CollectorInfo, EmitterType, ResolverType> collectorInfoSerializer;
	private DefaultSerializerInterface<CollectorHealthMetricsInfo, EmitterType, ResolverType> collectorHealthMetricsInfoSerializer;
	private DefaultSerializerInterface<AgentInfo, EmitterType, ResolverType> agentInfoSerializer;
	private DefaultSerializerInterface<MetaClass, EmitterType, ResolverType> metaClassSerializer;
	private DefaultSerializerInterface<BundleDesc, EmitterType, ResolverType> bundleDescSerializer;
	private DefaultSerializerInterface<ExtensionBundleDesc, EmitterType, ResolverType> extensionBundleDescSerializer;
	private DefaultSerializerInterface<BundleRequirement, EmitterType, ResolverType> bundleRequirementSerializer;
	private DefaultSerializerInterface<BundleInstallState, EmitterType, ResolverType> bundleInstallStateSerializer;
	private DefaultSerializerInterface<SessionReference, EmitterType, ResolverType> sessionReferenceSerializer;
	private DefaultSerializerInterface<SessionIdentificationInfo, EmitterType, ResolverType> sessionIdentificationInfoSerializer;
	private DefaultSerializerInterface<HotSensorPlacementAgentResult, EmitterType, ResolverType> hotSensorPlacementAgentResultSerializer;
	private DefaultSerializerInterface<HotSensorPlacementResult, EmitterType, ResolverType> hotSensorPlacementResultSerializer;
	private DefaultSerializerInterface<PathIdentifier, EmitterType, ResolverType> pathIdentifierSerializer;
	private DefaultSerializerInterface<ExtendedPathIdentifier, EmitterType, ResolverType> extendedPathIdentifierSerializer;
	private DefaultSerializerInterface<PurePathSessionInfo, EmitterType, ResolverType> purePathSessionInfoSerializer;
	private DefaultSerializerInterface<TaskRecord, EmitterType, ResolverType> taskRecordSerializer;
	private DefaultSerializerInterface<TaskRecordFilter, EmitterType, ResolverType> taskRecordFilterSerializer;
	private DefaultSerializerInterface<ExecutorRecord, EmitterType, ResolverType> executorRecordSerializer;
	private DefaultSerializerInterface<Sensor, EmitterType, ResolverType> sensorSerializer;
	private DefaultSerializerInterface<MetaModule, EmitterType, ResolverType> metaModuleSerializer;
	private DefaultSerializerInterface<MetaClassBrowserInfo, EmitterType, ResolverType> metaClassBrowserInfoSerializer;
	private DefaultSerializerInterface<BaseCalendar, EmitterType, ResolverType> calendarSerializer;
	private DefaultSerializerInterface<ScheduleReference, EmitterType, ResolverType> scheduleReferenceSerializer;
	private DefaultSerializerInterface<PluginTypeConfig, EmitterType, ResolverType> pluginTypeConfigSerializer;
	private DefaultSerializerInterface<PluginConfig, EmitterType, ResolverType> pluginConfigSerializer;
	private DefaultSerializerInterface<PluginInstanceConfig, EmitterType, ResolverType> pluginInstanceConfigSerializer;
	private DefaultSerializerInterface<RuleActionConfig, EmitterType, ResolverType> ruleActionConfigSerializer;
	private DefaultSerializerInterface<PluginPropertyTypeConfig, EmitterType, ResolverType> pluginPropertyTypeConfigSerializer;
	private DefaultSerializerInterface<PluginPropertyInstanceConfig, EmitterType, ResolverType> pluginPropertyInstanceConfigSerializer;
	private DefaultSerializerInterface<BitSet, EmitterType, ResolverType> bitSetSerializer;
	private DefaultSerializerInterface<AbstractCapabilities, EmitterType, ResolverType> capabilitiesSerializer;
	private DefaultSerializerInterface<StackTraceElem, EmitterType, ResolverType> stackTraceElemSerializer;
	private DefaultSerializerInterface<RevisionInfo, EmitterType, ResolverType> revisionInfoSerializer;
	private DefaultSerializerInterface<Permission, EmitterType, ResolverType> permissionSerializer;
	private DefaultSerializerInterface<MeasureConfig, EmitterType, ResolverType> measureConfigSerializer;
	private DefaultSerializerInterface<RgbColor, EmitterType, ResolverType> rgbColorSerializer;
	private DefaultSerializerInterface<LocationIndependentTimeframe, EmitterType, ResolverType> locationIndependentTimeframeSerializer;
	private DefaultSerializerInterface<TextPattern, EmitterType, ResolverType> textPatternSerializer;
	private DefaultSerializerInterface<TaskResult, EmitterType, ResolverType> taskResultSerializer;
	private DefaultSerializerInterface<InternalStatus, EmitterType, ResolverType> internalStatusSerializer;
	private DefaultSerializerInterface<InternalMonitorStatus, EmitterType, ResolverType> internalMonitorStatusSerializer;
	private DefaultSerializerInterface<Number, EmitterType, ResolverType> numberSerializer;
	private DefaultSerializerInterface<DisabledProfilesConfig, EmitterType, ResolverType> disabledProfilesConfigSerializer;
	private DefaultSerializerInterface<MonitorMeasure30Impl, EmitterType, ResolverType> monitorMeasure30ImplSerializer;
	private DefaultSerializerInterface<MonitorPluginScheduleConfig, EmitterType, ResolverType> monitorPluginScheduleConfigSerializer;
	private DefaultSerializerInterface<TaskPluginScheduleConfig, EmitterType, ResolverType> taskPluginScheduleConfigSerializer;
	private DefaultSerializerInterface<ActionPluginScheduleConfig, EmitterType, ResolverType> actionPluginScheduleConfigSerializer;
	private DefaultSerializerInterface<HostServiceSpecificConfig, EmitterType, ResolverType> hostServiceSpecificConfigSerializer;
	private DefaultSerializerInterface<MultiHostMonitorStatus, EmitterType, ResolverType> multiHostMonitorStatusSerializer;
	private DefaultSerializerInterface<GlobalAgentMappingIdentifier, EmitterType, ResolverType> globalAgentMappingIdentifierSerializer;
	private DefaultSerializerInterface<GlobalAgentIdentifier, EmitterType, ResolverType> globalAgentIdentifierSerializer;
	private DefaultSerializerInterface<RuleInterface, EmitterType, ResolverType> ruleInterfaceSerializer;
	private DefaultSerializerInterface<Rule, EmitterType, ResolverType> ruleSerializer;
	private DefaultSerializerInterface<StoredSessionMetaData, EmitterType, ResolverType> storedSessionMetaDataSerializer;
	private DefaultSerializerInterface<SessionMetaDataInterface, EmitterType, ResolverType> sessionMetaDataSerializer;
	private DefaultSerializerInterface<AbstractLabeledObject, EmitterType, ResolverType> labeledObjectSerializer;
	/**
	 * Unlike the DefaultSerializerInterface fields, this serializer takes a NoContext context and
	 * a Boolean extra argument. The write side passes null for that argument and the read side
	 * passes the caller's canRegister flag.
	 */
	private AbstractSerializer<ReferenceObject, ReferenceObject, EmitterType, ResolverType, NoContext, Boolean> referenceObjectSerializer;
	private DefaultSerializerInterface<Drift, EmitterType, ResolverType> driftSerializer;
	private DefaultSerializerInterface<DriftCalculator, EmitterType, ResolverType> driftCalculatorSerializer;
	private DefaultSerializerInterface<MetricBrowseMetadata, EmitterType, ResolverType> metricBrowseMetadataSerializer;
	private DefaultSerializerInterface<MeasureProbe, EmitterType, ResolverType> measureProbeSerializer;
	private DefaultSerializerInterface<PluginRole, EmitterType, ResolverType> pluginRoleSerializer;
	private DefaultSerializerInterface<PluginBundle, EmitterType, ResolverType> pluginBundleSerializer;
	private DefaultSerializerInterface<PluginInstanceDesc, EmitterType, ResolverType> pluginInstanceDescSerializer;
	private DefaultSerializerInterface<PluginDesc, EmitterType, ResolverType> pluginDescSerializer;
	private DefaultSerializerInterface<PluginDeploymentDesc, EmitterType, ResolverType> pluginDeploymentDescSerializer;
	private DefaultSerializerInterface<PluginDeploymentDescSet, EmitterType, ResolverType> pluginDeploymentDescSetSerializer;
	private DefaultSerializerInterface<AgentGroupIdentifier, EmitterType, ResolverType> agentGroupIdentifierSerializer;
	private DefaultSerializerInterface<BrowseRequestInfo, EmitterType, ResolverType> browseRequestInfoSerializer;
	private DefaultSerializerInterface<IMapAvailabilityResult, EmitterType, ResolverType> mapAvailabilityResultSerializer;
	private DefaultSerializerInterface<PluginBundleLocations, EmitterType, ResolverType> pluginBundleLocationsSerializer;
	private DefaultSerializerInterface<SystemProfileIdentifier, EmitterType, ResolverType> systemProfileIdentifierSerializer;
	private DefaultSerializerInterface<FileDecorator, EmitterType, ResolverType> fileDecoratorSerializer;
	private DefaultSerializerInterface<ComponentRecord, EmitterType, ResolverType> componentRecordSerializer;
	private DefaultSerializerInterface<ComponentKey, EmitterType, ResolverType> componentKeySerializer;
	private DefaultSerializerInterface<FileReference, EmitterType, ResolverType> fileReferenceSerializer;
	private DefaultSerializerInterface<HotspotMethodInfo, EmitterType, ResolverType> hotspotMethodInfoSerializer;
	private DefaultSerializerInterface<PlatformInformation, EmitterType, ResolverType> platformInformationSerializer;
	private DefaultSerializerInterface<AgentMappingContainer, EmitterType, ResolverType> agentMappingContainerSerializer;
	private DefaultSerializerInterface<AgentGroupContainer, EmitterType, ResolverType> agentGroupContainerSerializer;
	private DefaultSerializerInterface<TaskScheduleContainer, EmitterType, ResolverType> taskScheduleContainerSerializer;
	private DefaultSerializerInterface<DebugFlagsConfig, EmitterType, ResolverType> debugFlagsConfigSerializer;
	private DefaultSerializerInterface<AgentOptionsConfig, EmitterType, ResolverType> agentOptionsConfigSerializer;
	private DefaultSerializerInterface<AttachInfo, EmitterType, ResolverType> attachInfoSerializer;
	private DefaultSerializerInterface<AttachSource, EmitterType, ResolverType> attachSourceSerializer;
	private DefaultSerializerInterface<AttachInfoResponse, EmitterType, ResolverType> attachInfoResponseSerializer;
	private DefaultSerializerInterface<TransactionSamplingConfig, EmitterType, ResolverType> transactionSamplingConfigSerializer;
	private DefaultSerializerInterface<ApdexCalculator, EmitterType, ResolverType> apdexCalculatorSerializer;
	private DefaultSerializerInterface<UEMConfig, EmitterType, ResolverType> uemConfigSerializer;
	private DefaultSerializerInterface<DataPrivacyConfig, EmitterType, ResolverType> dataPrivacyConfigSerializer;
	private DefaultSerializerInterface<CustomTierConfig, EmitterType, ResolverType> customTierConfigSerializer;
	private DefaultSerializerInterface<CustomTierRuleState, EmitterType, ResolverType> customTierRuleStateSerializer;
	private DefaultSerializerInterface<Application, EmitterType, ResolverType> applicationSerializer;
	private DefaultSerializerInterface<ApplicationUEMConfiguration, EmitterType, ResolverType> applicationUemConfigurationSerializer;
	private DefaultSerializerInterface<UEMSensorConfig, EmitterType, ResolverType> uemSensorConfigSerializer;
	private DefaultSerializerInterface<VisitExperienceZoneConfig, EmitterType, ResolverType> visitExperienceZoneConfigSerializer;
	private DefaultSerializerInterface<ApplicationPattern, EmitterType, ResolverType> applicationPatternSerializer;
	private DefaultSerializerInterface<SotwCategoryConfig, EmitterType, ResolverType> sotwCategoryConfigSerializer;
	private DefaultSerializerInterface<ActionGroupConfig, EmitterType, ResolverType> actionGroupConfigSerializer;
	private DefaultSerializerInterface<APIDescriptor, EmitterType, ResolverType> apiDescriptorSerializer;
	private DefaultSerializerInterface<ApplicationMetaData, EmitterType, ResolverType> applicationMetaDataSerializer;
	private DefaultSerializerInterface<Bandwidth, EmitterType, ResolverType> bandwidthSerializer;
	private DefaultSerializerInterface<TransactionMetaData, EmitterType, ResolverType> transactionMetaDataSerializer;
	private DefaultSerializerInterface<JSAgentOptions, EmitterType, ResolverType> jsAgentOptionsSerializer;
	private DefaultSerializerInterface<ConnectionStatusResponse, EmitterType, ResolverType> connectionStatusResponseSerializer;
	private DefaultSerializerInterface<SessionRecordingState, EmitterType, ResolverType> sessionRecordingStateSerializer;
	private DefaultSerializerInterface<SessionRecordingStateUpdate, EmitterType, ResolverType> sessionRecordingStateUpdateSerializer;
	private DefaultSerializerInterface<CasUemDataExportStatus, EmitterType, ResolverType> casUemDataExportStatusSerializer;
	/**
	 * These fields hold concrete serializer classes, and the factory result is cast to them on
	 * first use. The cast throws ClassCastException if the factory supplies another type. The
	 * FixpackInfo, UpdateInfo, UpdateBundle and AgentresDesc serializers offer a serialize
	 * overload that takes a keepOriginalFile flag.
	 */
	private UEMDomainConfigSerializer<EmitterType, ResolverType> uemDomainConfigSerializer;
	private FixpackInfoSerializer<EmitterType, ResolverType> fixpackInfoSerializer;
	private UpdateInfoSerializer<EmitterType, ResolverType> updateInfoSerializer;
	private UpdateBundleSerializer<EmitterType, ResolverType> updateBundleSerializer;
	private AgentresDescSerializer<EmitterType, ResolverType> agentresDescSerializer;
	/**
	 * Filled by registerCache for the AgentInfoCache type and used only by emitAgentInfo and
	 * resolveAgentInfo.
	 */
	protected SerializationCache<AgentInfo, ?, ?> agentInfoCache;
	/**
	 * Private, unlike the other caches, so subclasses cannot read or replace the session reference
	 * cache except through registerCache.
	 */
	private SerializationCache<SessionReference, ?, ?> sessionReferenceCache;

	/**
	 * Stays null until initPluginFactory runs. Every plugin fallback below tests it, so before
	 * that call plugin classes are unreachable and plugin serializer sets are never offered caches
	 * or file pool readers and writers.
	 */
	private PluginCachedSerializersManager<EmitterType, ResolverType> pluginCachedSerializersManager = null;
	/**
	 * Set by initPluginFactory. getPluginEmitter returns null while pluginVersions is null, so
	 * plugin emitters exist only after that call has supplied a non-null map.
	 */
	private AbstractPluginSerializationFactory<EmitterType, ResolverType> pluginSerializationFactory;
	private Map<String, Version> pluginVersions;

	/**
	 * Used only on the write side. resolveFileCopyDescriptor builds a new serializer for each call
	 * instead of reading this field.
	 */
	private DefaultSerializerInterface<FileCopyDescriptor, EmitterType, ResolverType> fileCopyDescriptorSerializer;
	private DefaultSerializerInterface<FixpackChangeRequest, EmitterType, ResolverType> fixpackChangeRequestSerializer;
	private DefaultSerializerInterface<UpdateResult, EmitterType, ResolverType> updateResultSerializer;
	/**
	 * Keystore serializers, cast from the factory result on first use and shared by each type's
	 * emit and resolve method.
	 */
	private CertificateEntrySerializer<EmitterType, ResolverType> certificateEntrySerializer;
	private PrivateKeyEntrySerializer<EmitterType, ResolverType> privateKeyEntrySerializer;
	private KeyStoreSearchFilterSerializer<EmitterType, ResolverType> keyStoreSearchFilterSerializer;

	/**
	 * Only passes the factory and version to the parent. No serializer is built here, because each
	 * one is created on demand by the method that first needs it.
	 */
	public CommonCachedSerializers(CommonSerializationFactory<EmitterType, ResolverType> factory, Version currentVersion) {
		super(factory, currentVersion);
	}

	/**
	 * Builds the plugin serializer manager exactly once. The manager receives the extension point
	 * IDs, the plugin factory, the per-plugin version map, the common factory and this instance,
	 * so plugin serializers can also reach the common emit and resolve methods.
	 */
	public void initPluginFactory(AbstractPluginSerializationFactory<EmitterType, ResolverType> pluginSerializationFactory, Map<String, Version> pluginVersions) {
		// A second call throws IllegalStateException. Only the manager is tested, so the guard
		// trips only after a manager was actually built.
		if (pluginCachedSerializersManager != null) {
			throw new IllegalStateException("pluginFactory is already initialized.");
		}
		this.pluginSerializationFactory = pluginSerializationFactory;
		this.pluginVersions = pluginVersions;
		// Starts from a list with room for five IDs. getPluginCacheExtensionPointIDs fills it, and
		// subclasses can add their own IDs there.
		List<String> pluginCachesExtensionPoints = getPluginCacheExtensionPointIDs(new ArrayList<String>(5));

		// The inherited factory field is cast back to the CommonSerializationFactory type that the
		// constructor received.
		pluginCachedSerializersManager = new PluginCachedSerializersManager<EmitterType, ResolverType>(pluginCachesExtensionPoints,
				pluginSerializationFactory, pluginVersions, (CommonSerializationFactory<EmitterType, ResolverType>) factory,
				this, currentVersion);
	}

	/**
	 * Hook that appends extension point IDs to the given list and returns that same list. An
	 * override that does not call super leaves out the common plugin extension point.
	 */
	protected List<String> getPluginCacheExtensionPointIDs(List<String> result) {
		result.add(PLUGIN_EXTENSION_POINT_ID);

		return result;
	}

	/**
	 * Supplies the single cache extension point for this level; any subclass that overrides this
	 * replaces it rather than adding to it.
	 */
	@Override
	protected String[] getExtensionPointIds() {
		return new String[]{CACHE_EXTENSION_POINT_ID};
	}

	/**
	 * Changes the version used by serializers created after this call and the fallback version for
	 * plugin emitters created later. Serializer fields that are already filled are not cleared, so
	 * they keep the version they were built with.
	 */
	public void setVersion(Version version) {
		currentVersion = version;
	}

	/**
	 * Looks in the parent first and asks the plugin manager only when that yields null. Before
	 * initPluginFactory, a class unknown to the parent gives null.
	 */
	@Override()
	public ExtendedEmitterInterface getExtendedEmitter(Class<?> clazz) {
		ExtendedEmitterInterface result = super.getExtendedEmitter(clazz);
		if (result != null) {
			return result;
		}
		if (pluginCachedSerializersManager == null) {
			return null;
		}
		// The same manager method also answers getExtendedResolver, so the object it returns
		// serves both lookups.
		return pluginCachedSerializersManager.getExtendedCachedSerializers(clazz);
	}

	/**
	 * Read-side twin of getExtendedEmitter with the same parent-first order and the same null
	 * result before initPluginFactory.
	 */
	@Override()
	public ExtendedResolverInterface getExtendedResolver(Class<?> clazz) {
		ExtendedResolverInterface result = super.getExtendedResolver(clazz);
		if (result != null) {
			return result;
		}
		if (pluginCachedSerializersManager == null) {
			return null;
		}
		return pluginCachedSerializersManager.getExtendedCachedSerializers(clazz);
	}

	/**
	 * Builds a new plugin serializer set on every call, with nothing cached here. A plugin missing
	 * from the version map is served at currentVersion. For example, with a map holding only
	 * plugin A, a call for B uses currentVersion while a call for A uses A's mapped version.
	 */
	@Override
	public ExtendedEmitterInterface getPluginEmitter(String pluginID) {
		// A null map means initPluginFactory has not run or ran with a null map, so there is no
		// plugin factory to ask.
		if (pluginVersions == null) {
			return null;
		}
		Version pluginVersion = pluginVersions.get(pluginID);
		if (pluginVersion == null) {
			pluginVersion = currentVersion;
		}
		AbstractSerializationFactory<EmitterType, ResolverType> pluginFactory = pluginSerializationFactory.getPluginFactory(pluginID);
		// Combines the plugin's own factory at the plugin version with the common factory at
		// currentVersion, and passes this instance along so shared types can still be handled
		// here.
		return new InternalPluginCachedSerializers<>(pluginFactory, pluginVersion,
				(CommonSerializationFactory<EmitterType, ResolverType>) factory, currentVersion, this);
	}

	/**
	 * Casts the plugin emitter to a resolver. A null result passes through unchanged, and a
	 * non-null one must implement ExtendedResolverInterface or the cast throws ClassCastException.
	 */
	@Override
	public ExtendedResolverInterface getPluginResolver(String pluginID) {
		return (ExtendedResolverInterface) getPluginEmitter(pluginID);
	}

	/**
	 * Layout is an int count, -1 for a null array and 0 for an empty one, followed by each
	 * element. resolveBundleDescriptions reads it back. Elements go straight through this
	 * instance's emitBundleDescription, not through the emitter field.
	 */
	@Override
	public void emitBundleDescriptions(DataOutputInterface out, BundleDesc[] bundleDescriptions) throws IOException {
		if (bundleDescriptions == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(bundleDescriptions.length);
			for (BundleDesc bundleDescription : bundleDescriptions) {
				emitBundleDescription(out, bundleDescription);
			}
		}
	}

	@Override
	public void emitBundleDescription(DataOutputInterface out, BundleDesc bundleDescription) throws IOException {
		// Lazy creation asks the factory once, at the currentVersion of that moment. Later calls
		// and the matching resolve method reuse the same serializer.
		if (bundleDescSerializer == null) {
			bundleDescSerializer = factory.getDefaultSerializer(BundleDesc.class, currentVersion);
		}
		// serialize receives the emitter field rather than this instance, so any nested values
		// inside the bundle description are written through the configured emitter.
		bundleDescSerializer.serialize(bundleDescription, out, emitter);
	}

	/**
	 * Writes one extension bundle description without a cache. resolveExtensionBundleDescription
	 * shares the serializer field.
	 */
	@Override
	public void emitExtensionBundleDescription(DataOutputInterface out, ExtensionBundleDesc extensionBundleDesc) throws IOException {
		if (extensionBundleDescSerializer == null) {
			extensionBundleDescSerializer = factory.getDefaultSerializer(ExtensionBundleDesc.class, currentVersion);
		}
		extensionBundleDescSerializer.serialize(extensionBundleDesc, out, emitter);
	}

	/**
	 * Writes one install state. emitBundleInstallStates calls this for each element, and
	 * resolveBundleInstallState reads it back.
	 */
	@Override
	public void emitBundleInstallState(DataOutputInterface out, BundleInstallState bundleInstallState) throws IOException {
		if (bundleInstallStateSerializer == null) {
			bundleInstallStateSerializer = factory.getDefaultSerializer(BundleInstallState.class, currentVersion);
		}
		bundleInstallStateSerializer.serialize(bundleInstallState, out, emitter);
	}

	/**
	 * Same count-prefixed layout as emitBundleDescriptions, with -1 for null.
	 * resolveBundleInstallStates is the reader.
	 */
	public void emitBundleInstallStates(DataOutputInterface out, BundleInstallState[] bundleInstalls) throws IOException {
		if (bundleInstalls == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(bundleInstalls.length);
			for (BundleInstallState bundleInstall : bundleInstalls) {
				emitBundleInstallState(out, bundleInstall);
			}
		}
	}

	/**
	 * Writes one requirement without a cache, and resolveBundleRequirement shares the serializer
	 * field.
	 */
	public void emitBundleRequirement(DataOutputInterface out, BundleRequirement bundleRequirement) throws IOException {
		if (bundleRequirementSerializer == null) {
			bundleRequirementSerializer = factory.getDefaultSerializer(BundleRequirement.class, currentVersion);
		}
		bundleRequirementSerializer.serialize(bundleRequirement, out, emitter);
	}

	/**
	 * Count-prefixed list of requirements with -1 for null. Each element goes through
	 * emitBundleRequirement on this instance and is read back by resolveBundleRequirements.
	 */
	public void emitBundleRequirements(DataOutputInterface out, BundleRequirement[] bundleRequirements) throws IOException {
		if (bundleRequirements == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(bundleRequirements.length);
			for (BundleRequirement bundleRequirement : bundleRequirements) {
				emitBundleRequirement(out, bundleRequirement);
			}
		}
	}

	/**
	 * Writes through emitCachedObject with agentSettingsConfigCache, so the stream must be read
	 * with resolveAgentSettingsConfig, which passes the same cache field to resolveCachedObject,
	 * and not with the bare serializer.
	 */
	public void emitAgentSettingsConfig(DataOutputInterface out, AgentSettingsConfig agentSettingsConfig) throws IOException {
		if (agentSettingsConfigSerializer == null) {
			agentSettingsConfigSerializer = factory.getDefaultSerializer(AgentSettingsConfig.class, currentVersion);
		}
		emitCachedObject(agentSettingsConfig, agentSettingsConfigSerializer, agentSettingsConfigCache, emitter, out);
	}

	/**
	 * Plain serializer with no cache. resolveMethodDescription shares the field, so both sides use
	 * the same serializer once either has run.
	 */
	@Override
	public void emitMethodDescription(DataOutputInterface out, MethodDescription methodDescription) throws IOException {
		if (methodDescriptionSerializer == null) {
			methodDescriptionSerializer = factory.getDefaultSerializer(MethodDescription.class, currentVersion);
		}
		methodDescriptionSerializer.serialize(methodDescription, out, emitter);
	}

	@Override
	public MethodDescription resolveMethodDescription(DataInputInterface in) throws IOException {
		if (methodDescriptionSerializer == null) {
			methodDescriptionSerializer = factory.getDefaultSerializer(MethodDescription.class, currentVersion);
		}
		// deserialize receives the resolver field, so nested values inside the description are
		// read through the configured resolver, mirroring the emitter on the write side.
		return methodDescriptionSerializer.deserialize(in, resolver);
	}

	/**
	 * Written without a cache and read back by resolveSensorProperty.
	 */
	@Override
	public void emitSensorProperty(DataOutputInterface out, SensorProperty sensorProperty) throws IOException {
		if (sensorPropertySerializer == null) {
			sensorPropertySerializer = factory.getDefaultSerializer(SensorProperty.class, currentVersion);
		}
		sensorPropertySerializer.serialize(sensorProperty, out, emitter);
	}

	/**
	 * Plain write of one annotation, read back by resolveMetaAnnotation with the same serializer
	 * field.
	 */
	public void emitMetaAnnotation(DataOutputInterface out, MetaAnnotation metaAnnotation) throws IOException {
		if (metaAnnotationSerializer == null) {
			metaAnnotationSerializer = factory.getDefaultSerializer(MetaAnnotation.class, currentVersion);
		}
		metaAnnotationSerializer.serialize(metaAnnotation, out, emitter);
	}

	/**
	 * Cached through metaMethodCache. emitMetaMethods reaches this method for each element by way
	 * of the emitter field.
	 */
	public void emitMetaMethod(DataOutputInterface out, MetaMethod metaMethod) throws IOException {
		if (metaMethodSerializer == null) {
			metaMethodSerializer = factory.getDefaultSerializer(MetaMethod.class, currentVersion);
		}
		emitCachedObject(metaMethod, metaMethodSerializer, metaMethodCache, emitter, out);
	}

	/**
	 * Writes the count first, -1 for null, then each method. Elements go through the emitter field
	 * rather than this instance, so an emitter that overrides emitMetaMethod changes how each
	 * element is written.
	 */
	@Override
	public void emitMetaMethods(DataOutputInterface out, Collection<MetaMethod> metaMethods) throws IOException {
		if (metaMethods == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(metaMethods.size());
			for (MetaMethod metaMethod : metaMethods) {
				((CommonEmitterInterface) emitter).emitMetaMethod(out, metaMethod);
			}
		}
	}

	/**
	 * Plain write of one argument, paired with resolveMetaArgument.
	 */
	public void emitMetaArgument(DataOutputInterface out, MetaArgument metaArgument) throws IOException {
		if (metaArgumentSerializer == null) {
			metaArgumentSerializer = factory.getDefaultSerializer(MetaArgument.class, currentVersion);
		}
		metaArgumentSerializer.serialize(metaArgument, out, emitter);
	}

	/**
	 * The File layout is whatever the factory serializer for File writes. resolveFile is the only
	 * reader that shares it.
	 */
	@Override
	public void emitFile(DataOutputInterface out, File file) throws IOException {
		if (fileSerializer == null) {
			fileSerializer = factory.getDefaultSerializer(File.class, currentVersion);
		}
		fileSerializer.serialize(file, out, emitter);
	}

	/**
	 * Writes a logging Level through the factory serializer for Level, paired with resolveLevel.
	 */
	@Override
	public void emitLevel(DataOutputInterface out, Level level) throws IOException {
		if (levelSerializer == null) {
			levelSerializer = factory.getDefaultSerializer(Level.class, currentVersion);
		}
		levelSerializer.serialize(level, out, emitter);
	}

	/**
	 * Offers the cache to the parent first, then matches its type here, then offers it to each
	 * plugin serializer set. The first taker wins and true is returned. false means nobody
	 * accepted it.
	 */
	@Override
	public boolean registerCache(SerializationCache<?, ?, ?> cache) {
		// A type the parent accepts never reaches the switch, so a case below for that same type
		// would have no effect.
		if (super.registerCache(cache))
			return true;
		// Each case stores the cache in one field, replacing any cache registered earlier for that
		// type.
		switch (cache.getCacheType()) {
			case StringCache:
				// stringCache is inherited. It is filled here only when the parent did not already
				// claim the string cache.
				stringCache = (SerializationCache<String, ?, ?>) cache;
				return true;
			case AgentSettingsConfigCache:
				agentSettingsConfigCache = (SerializationCache<AgentSettingsConfig, ?, ?>) cache;
				return true;
			case MetaMethodCache:
				metaMethodCache = (SerializationCache<MetaMethod, ?, ?>) cache;
				return true;
			case ClassInheritanceCache:
				classInheritanceCache = (SerializationCache<ClassInheritance, ?, ?>) cache;
				return true;
			// AgentGroupConfigCache fills the agent group reference cache, and
			// AgentInstanceConfigCache below fills the agent mapping reference cache.
			case AgentGroupConfigCache:
				agentGroupReferenceCache = (SerializationCache<AgentGroupReference, ?, ?>) cache;
				return true;
			case AgentInstanceConfigCache:
				agentMappingReferenceCache = (SerializationCache<AgentMappingReference, ?, ?>) cache;
				return true;
			case ScheduleReferenceCache:
				scheduleReferenceCache = (SerializationCache<ScheduleReference, ?, ?>) cache;
				return true;
			case TaskReferenceCache:
				taskReferenceCache = (SerializationCache<TaskScheduleReference, ?, ?>) cache;
				return true;
			case ExtendedPathIdentifier:
				extendedPathIdCache = (SerializationCache<ExtendedPathIdentifier, ?, ?>) cache;
				return true;
			case AgentInfoCache:
				agentInfoCache = (SerializationCache<AgentInfo, ?, ?>) cache;
				return true;
			case SessionReferenceCache:
				sessionReferenceCache = (SerializationCache<SessionReference, ?, ?>) cache;
				return true;
			case PathIdentifier:
				pathIdentifierCache = (SerializationCache<PathIdentifier, ?, ?>) cache;
				return true;
		}
		// Plugins are consulted only after initPluginFactory. A cache of a type unknown here that
		// is registered before that call returns false.
		if (pluginCachedSerializersManager != null) {
			for (AbstractCustomCachedSerializers customCachedSerializers : pluginCachedSerializersManager.getExtendedCachedSerializers()) {
				if (customCachedSerializers.registerCache(cache)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unlike registerCache, plugin serializer sets are asked first and the parent last, so a
	 * plugin that accepts a reference type takes precedence over the common handling.
	 */
	@Override
	public boolean registerFileCacheWriter(PoolFileWriterSimple<?> writer, SerializationCache.ReferenceType referenceType) {
		if (pluginCachedSerializersManager != null) {
			for (AbstractCustomCachedSerializers customCachedSerializers : pluginCachedSerializersManager.getExtendedCachedSerializers()) {
				if (customCachedSerializers.registerFileCacheWriter(writer, referenceType)) {
					return true;
				}
			}
		}
		return super.registerFileCacheWriter(writer, referenceType);
	}

	/**
	 * Same plugin-first order as registerFileCacheWriter, so readers and writers for a reference
	 * type go to the same taker.
	 */
	@Override
	public boolean registerFileCacheReader(PoolReadingInterface<?> reader, SerializationCache.ReferenceType referenceType) {
		if (pluginCachedSerializersManager != null) {
			for (AbstractCustomCachedSerializers customCachedSerializers : pluginCachedSerializersManager.getExtendedCachedSerializers()) {
				if (customCachedSerializers.registerFileCacheReader(reader, referenceType)) {
					return true;
				}
			}
		}
		return super.registerFileCacheReader(reader, referenceType);
	}

	/**
	 * Writes a Properties object through the factory serializer, and resolveProperties shares it.
	 */
	public void emitProperties(DataOutputInterface out, Properties properties) throws IOException {
		if (propertiesSerializer == null) {
			propertiesSerializer = factory.getDefaultSerializer(Properties.class, currentVersion);
		}
		propertiesSerializer.serialize(properties, out, emitter);
	}

	/**
	 * Uses a VersionSerializer for Version.current instead of the factory, so the version layout
	 * follows neither currentVersion nor setVersion.
	 */
	@Override
	public void emitVersion(DataOutputInterface out, Version version) throws IOException {
		if (versionSerializer == null) {
			// Shared with resolveVersion, so reading and writing within one instance both use the
			// Version.current serializer.
			versionSerializer = new VersionSerializer(Version.current);
		}
		versionSerializer.serialize(version, out, emitter);
	}

	/**
	 * Plain write of a class key, paired with resolveMetaClassKey.
	 */
	@Override
	public void emitMetaClassKey(DataOutputInterface out, MetaClassKey metaClassKey) throws IOException {
		if (metaClassKeySerializer == null) {
			metaClassKeySerializer = factory.getDefaultSerializer(MetaClassKey.class, currentVersion);
		}
		metaClassKeySerializer.serialize(metaClassKey, out, emitter);
	}

	/**
	 * Writes a UUID through the factory serializer. resolveUUID is the matching reader.
	 */
	@Override
	public void emitUUID(DataOutputInterface out, UUID uuid) throws IOException {
		if (uuidSerializer == null) {
			uuidSerializer = factory.getDefaultSerializer(UUID.class, currentVersion);
		}
		uuidSerializer.serialize(uuid, out, emitter);
	}

	/**
	 * Plain write of a sensor configuration, paired with resolveSensorConfiguration.
	 */
	@Override
	public void emitSensorConfiguration(DataOutputInterface out, SensorConfig sensorConfig) throws IOException {
		if (sensorConfigSerializer == null) {
			sensorConfigSerializer = factory.getDefaultSerializer(SensorConfig.class, currentVersion);
		}
		sensorConfigSerializer.serialize(sensorConfig, out, emitter);
	}

	/**
	 * The class, method, annotation and argument rule writers that follow are all uncached and
	 * each shares its serializer field with its resolve method.
	 */
	@Override
	public void emitClassRule(DataOutputInterface out, ClassRule classRule) throws IOException {
		if (classRuleSerializer == null) {
			classRuleSerializer = factory.getDefaultSerializer(ClassRule.class, currentVersion);
		}
		classRuleSerializer.serialize(classRule, out, emitter);
	}

	@Override
	public void emitMethodRule(DataOutputInterface out, MethodRule methodRule) throws IOException {
		if (methodRuleSerializer == null) {
			methodRuleSerializer = factory.getDefaultSerializer(MethodRule.class, currentVersion);
		}
		methodRuleSerializer.serialize(methodRule, out, emitter);
	}

	@Override
	public void emitAnnotationRule(DataOutputInterface out, AnnotationRule annotationRule) throws IOException {
		if (annotationRuleSerializer == null) {
			annotationRuleSerializer = factory.getDefaultSerializer(AnnotationRule.class, currentVersion);
		}
		annotationRuleSerializer.serialize(annotationRule, out, emitter);
	}

	@Override
	public void emitArgumentRule(DataOutputInterface out, ArgumentRule argumentRule) throws IOException {
		if (argumentRuleSerializer == null) {
			argumentRuleSerializer = factory.getDefaultSerializer(ArgumentRule.class, currentVersion);
		}
		argumentRuleSerializer.serialize(argumentRule, out, emitter);
	}

	@Override
	public void emitCustomExternalCallConfig(DataOutputInterface out, CustomExternalCallConfig customExternalCallConfig) throws IOException {
		if (customExternalCallConfigSerializer == null) {
			customExternalCallConfigSerializer = factory.getDefaultSerializer(CustomExternalCallConfig.class, currentVersion);
		}
		customExternalCallConfigSerializer.serialize(customExternalCallConfig, out, emitter);
	}

	/**
	 * Writes the Sensor through instrumentationRulesetSerializer. Data written here should be read
	 * by resolveInstrumentationRuleset, which uses the same field.
	 */
	@Override
	public void emitInstrumentationRuleset(DataOutputInterface out, Sensor rules) throws IOException {
		if (instrumentationRulesetSerializer == null) {
			instrumentationRulesetSerializer = factory.getDefaultSerializer(Sensor.class, currentVersion);
		}
		instrumentationRulesetSerializer.serialize(rules, out, emitter);
	}

	/**
	 * Cached through taskReferenceCache, which registerCache fills for the TaskReferenceCache
	 * type. resolveTaskScheduleReference reads it back.
	 */
	public void emitTaskScheduleReference(DataOutputInterface out, TaskScheduleReference<?, ?> scheduleReference) throws IOException {
		if (taskScheduleReferenceSerializer == null) {
			// The raw TaskScheduleReference class is passed because a class literal cannot carry
			// the wildcard type arguments.
			taskScheduleReferenceSerializer = factory.getDefaultSerializer(TaskScheduleReference.class, currentVersion);
		}
		emitCachedObject(scheduleReference, taskScheduleReferenceSerializer, taskReferenceCache, emitter, out);
	}

	/**
	 * Plain write of the scheduler configuration, paired with resolveSchedulerConfig.
	 */
	public void emitSchedulerConfig(DataOutputInterface out, SchedulerConfig schedulerConfig) throws IOException {
		if (schedulerConfigSerializer == null) {
			schedulerConfigSerializer = factory.getDefaultSerializer(SchedulerConfig.class, currentVersion);
		}
		schedulerConfigSerializer.serialize(schedulerConfig, out, emitter);
	}

	/**
	 * Writes the OpenBitSet through its factory serializer, and resolveOpenBitSet reads it.
	 */
	@Override
	public void emitOpenBitSet(DataOutputInterface out, OpenBitSet openBitSet) throws IOException {
		if (openBitSetSerializer == null) {
			openBitSetSerializer = factory.getDefaultSerializer(OpenBitSet.class, currentVersion);
		}
		openBitSetSerializer.serialize(openBitSet, out, emitter);
	}

	/**
	 * Shares statCounterSerializer with both resolveStatCounter overloads.
	 */
	@Override
	public void emitStatCounter(DataOutputInterface out, StatCounter statCounter) throws IOException {
		if (statCounterSerializer == null) {
			statCounterSerializer = factory.getDefaultSerializer(StatCounter.class, currentVersion);
		}
		statCounterSerializer.serialize(statCounter, out, emitter);
	}

	/**
	 * Plain write of collector information, and resolveCollectorInfo shares the field.
	 */
	@Override
	public void emitCollectorInfo(DataOutputInterface out, CollectorInfo collectorInfo) throws IOException {
		if (collectorInfoSerializer == null) {
			collectorInfoSerializer = factory.getDefaultSerializer(CollectorInfo.class, currentVersion);
		}
		collectorInfoSerializer.serialize(collectorInfo, out, emitter);
	}

	/**
	 * Writes collector health metrics without a cache, paired with
	 * resolveCollectorHealthMetricsInfo.
	 */
	@Override
	public void emitCollectorHealthMetricsInfo(DataOutputInterface out, CollectorHealthMetricsInfo collectorHealthMetricsInfo) throws IOException {
		if (collectorHealthMetricsInfoSerializer == null) {
			collectorHealthMetricsInfoSerializer = factory.getDefaultSerializer(CollectorHealthMetricsInfo.class, currentVersion);
		}
		collectorHealthMetricsInfoSerializer.serialize(collectorHealthMetricsInfo, out, emitter);
	}

	/**
	 * Cached through agentInfoCache, so it must be read back by resolveAgentInfo with the same
	 * cache field.
	 */
	@Override
	public void emitAgentInfo(DataOutputInterface out, AgentInfo agentInfo) throws IOException {
		if (agentInfoSerializer == null) {
			agentInfoSerializer = factory.getDefaultSerializer(AgentInfo.class, currentVersion);
		}
		emitCachedObject(agentInfo, agentInfoSerializer, agentInfoCache, emitter, out);
	}

	/**
	 * Uncached write of one class description. emitMetaClasses reaches it per element through the
	 * emitter.
	 */
	@Override
	public void emitMetaClass(DataOutputInterface out, MetaClass metaClass) throws IOException {
		if (metaClassSerializer == null) {
			metaClassSerializer = factory.getDefaultSerializer(MetaClass.class, currentVersion);
		}
		metaClassSerializer.serialize(metaClass, out, emitter);
	}

	/**
	 * Writes the count, -1 for null, then each class through the emitter's emitMetaClass. That
	 * method writes without a cache in this class, unlike the cached per-element path of
	 * emitMetaMethods.
	 */
	@Override
	public void emitMetaClasses(DataOutputInterface out, Collection<MetaClass> metaClasses) throws IOException {
		if (metaClasses == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(metaClasses.size());
			for (MetaClass metaClass : metaClasses) {
				((CommonEmitterInterface) emitter).emitMetaClass(out, metaClass);
			}
		}
	}

	/**
	 * Counterpart of emitAgentSettingsConfig. It reads through resolveCachedObject with
	 * agentSettingsConfigCache.
	 */
	public AgentSettingsConfig resolveAgentSettingsConfig(DataInputInterface in) throws IOException {
		if (agentSettingsConfigSerializer == null) {
			agentSettingsConfigSerializer = factory.getDefaultSerializer(AgentSettingsConfig.class, currentVersion);
		}
		return resolveCachedObject(agentSettingsConfigSerializer, agentSettingsConfigCache, resolver, in);
	}

	/**
	 * Reads one bundle description. resolveBundleDescriptions calls this for each element.
	 */
	public BundleDesc resolveBundleDescription(DataInputInterface in) throws IOException {
		if (bundleDescSerializer == null) {
			bundleDescSerializer = factory.getDefaultSerializer(BundleDesc.class, currentVersion);
		}
		return bundleDescSerializer.deserialize(in, resolver);
	}

	/**
	 * A count of -1 yields null, any other negative count throws IOException in checkSize, and 0
	 * yields an empty array. The list is not presized, so memory grows with the elements actually
	 * read rather than with the count.
	 */
	public BundleDesc[] resolveBundleDescriptions(DataInputInterface in) throws IOException {
		BundleDesc[] result = null;
		int arraySize = in.readInt();
		if (arraySize == -1) {
			return result;
		}
		checkSize(arraySize);
		List<BundleDesc> list = new ArrayList<BundleDesc>();
		for (int i = 0; i < arraySize; i++) {
			list.add(resolveBundleDescription(in));
		}
		// toArray with an array of matching size fills and returns that array, so the elements
		// keep their read order.
		result = list.toArray(new BundleDesc[list.size()]);
		return result;
	}

	/**
	 * Same rules as resolveBundleDescriptions: -1 gives null and other negatives throw. Each
	 * element is read through resolveExtensionBundleDescription on this instance.
	 */
	public ExtensionBundleDesc[] resolveExtensionBundleDescriptions(DataInputInterface in) throws IOException {
		ExtensionBundleDesc[] result = null;
		int arraySize = in.readInt();
		if (arraySize == -1) {
			return result;
		}
		checkSize(arraySize);
		List<ExtensionBundleDesc> list = new ArrayList<ExtensionBundleDesc>();
		for (int i = 0; i < arraySize; i++) {
			list.add(resolveExtensionBundleDescription(in));
		}
		result = list.toArray(new ExtensionBundleDesc[list.size()]);
		return result;
	}

	/**
	 * Shares extensionBundleDescSerializer with emitExtensionBundleDescription.
	 */
	public ExtensionBundleDesc resolveExtensionBundleDescription(DataInputInterface in) throws IOException {
		if (extensionBundleDescSerializer == null) {
			extensionBundleDescSerializer = factory.getDefaultSerializer(ExtensionBundleDesc.class, currentVersion);
		}
		return extensionBundleDescSerializer.deserialize(in, resolver);
	}

	public BundleInstallState resolveBundleInstallState(DataInputInterface in) throws IOException {
		if (bundleInstallStateSerializer == null) {
			bundleInstallStateSerializer = factory.getDefaultSerializer(BundleInstallState.class, currentVersion);
		}
		return bundleInstallStateSerializer.deserialize(in, resolver);
	}

	/**
	 * Mirrors emitBundleInstallStates, with -1 giving null, other negatives throwing, and elements
	 * read one by one.
	 */
	public BundleInstallState[] resolveBundleInstallStates(DataInputInterface in) throws IOException {
		BundleInstallState[] result = null;
		int arraySize = in.readInt();
		if (arraySize == -1) {
			return result;
		}
		checkSize(arraySize);
		List<BundleInstallState> list = new ArrayList<BundleInstallState>();
		for (int i = 0; i < arraySize; i++) {
			list.add(resolveBundleInstallState(in));
		}
		result = list.toArray(new BundleInstallState[list.size()]);
		return result;
	}

	/**
	 * Reads one requirement, and resolveBundleRequirements calls it per element.
	 */
	public BundleRequirement resolveBundleRequirement(DataInputInterface in) throws IOException {
		if (bundleRequirementSerializer == null) {
			bundleRequirementSerializer = factory.getDefaultSerializer(BundleRequirement.class, currentVersion);
		}
		return bundleRequirementSerializer.deserialize(in, resolver);
	}

	/**
	 * Reads the count-prefixed list written by emitBundleRequirements. checkSize rejects negative
	 * counts other than -1.
	 */
	public BundleRequirement[] resolveBundleRequirements(DataInputInterface in) throws IOException {
		BundleRequirement[] result = null;
		int arraySize = in.readInt();
		if (arraySize == -1) {
			return result;
		}
		checkSize(arraySize);
		List<BundleRequirement> list = new ArrayList<BundleRequirement>();
		for (int i = 0; i < arraySize; i++) {
			list.add(resolveBundleRequirement(in));
		}
		result = list.toArray(new BundleRequirement[list.size()]);
		return result;
	}

	@Override
	public SensorProperty resolveSensorProperty(DataInputInterface in) throws IOException {
		if (sensorPropertySerializer == null) {
			sensorPropertySerializer = factory.getDefaultSerializer(SensorProperty.class, currentVersion);
		}
		return sensorPropertySerializer.deserialize(in, resolver);
	}

	/**
	 * Reads one annotation with the serializer shared with emitMetaAnnotation.
	 */
	public MetaAnnotation resolveMetaAnnotation(DataInputInterface in) throws IOException {
		if (metaAnnotationSerializer == null) {
			metaAnnotationSerializer = factory.getDefaultSerializer(MetaAnnotation.class, currentVersion);
		}
		return metaAnnotationSerializer.deserialize(in, resolver);
	}

	/**
	 * Cached read through metaMethodCache, the counterpart of emitMetaMethod.
	 */
	@Override
	public MetaMethod resolveMetaMethod(DataInputInterface in) throws IOException {
		if (metaMethodSerializer == null) {
			metaMethodSerializer = factory.getDefaultSerializer(MetaMethod.class, currentVersion);
		}
		return resolveCachedObject(metaMethodSerializer, metaMethodCache, resolver, in);
	}

	/**
	 * Any negative count returns null here instead of throwing, because checkSize is not called.
	 * Elements are read through the resolver field, so its resolveMetaMethod and cache apply to
	 * each one.
	 */
	@Override
	public List<MetaMethod> resolveMetaMethods(DataInputInterface in) throws IOException {
		int numberOfFields = in.readInt();
		if (numberOfFields < 0) {
			return null;
		}
		List<MetaMethod> result = new ArrayList<MetaMethod>();
		for (int i = 0; i < numberOfFields; i++) {
			result.add(((CommonResolverInterface) resolver).resolveMetaMethod(in));
		}
		return result;
	}

	/**
	 * Reads one argument with the serializer shared with emitMetaArgument.
	 */
	public MetaArgument resolveMetaArgument(DataInputInterface in) throws IOException {
		if (metaArgumentSerializer == null) {
			metaArgumentSerializer = factory.getDefaultSerializer(MetaArgument.class, currentVersion);
		}
		return metaArgumentSerializer.deserialize(in, resolver);
	}

	@Override
	public File resolveFile(DataInputInterface in) throws IOException {
		if (fileSerializer == null) {
			fileSerializer = factory.getDefaultSerializer(File.class, currentVersion);
		}
		return fileSerializer.deserialize(in, resolver);
	}

	@Override
	public Level resolveLevel(DataInputInterface in) throws IOException {
		if (levelSerializer == null) {
			levelSerializer = factory.getDefaultSerializer(Level.class, currentVersion);
		}
		return levelSerializer.deserialize(in, resolver);
	}

	/**
	 * Cached read through taskReferenceCache. It must see the form that emitTaskScheduleReference
	 * wrote.
	 */
	@Override
	public TaskScheduleReference<?, ?> resolveTaskScheduleReference(DataInputInterface in) throws IOException {
		if (taskScheduleReferenceSerializer == null) {
			taskScheduleReferenceSerializer = factory.getDefaultSerializer(TaskScheduleReference.class, currentVersion);
		}
		return resolveCachedObject(taskScheduleReferenceSerializer, taskReferenceCache, resolver, in);
	}

	@Override
	public SchedulerConfig resolveSchedulerConfig(DataInputInterface in) throws IOException {
		if (schedulerConfigSerializer == null) {
			schedulerConfigSerializer = factory.getDefaultSerializer(SchedulerConfig.class, currentVersion);
		}
		return schedulerConfigSerializer.deserialize(in, resolver);
	}

	@Override
	public StatCounter resolveStatCounter(DataInputInterface in) throws IOException {
		if (statCounterSerializer == null) {
			statCounterSerializer = factory.getDefaultSerializer(StatCounter.class, currentVersion);
		}
		return statCounterSerializer.deserialize(in, resolver);
	}

	/**
	 * Fills the given StatCounter instead of creating one. It shares statCounterSerializer with
	 * the overload that returns a new counter.
	 */
	@Override
	public void resolveStatCounter(DataInputInterface in, StatCounter statCounter) throws IOException {
		if (statCounterSerializer == null) {
			statCounterSerializer = factory.getDefaultSerializer(StatCounter.class, currentVersion);
		}
		statCounterSerializer.deserialize(statCounter, in, resolver);
	}

	@Override
	public Properties resolveProperties(DataInputInterface in) throws IOException {
		if (propertiesSerializer == null) {
			propertiesSerializer = factory.getDefaultSerializer(Properties.class, currentVersion);
		}
		return propertiesSerializer.deserialize(in, resolver);
	}

	/**
	 * Pairs with emitVersion. Both use the VersionSerializer for Version.current regardless of
	 * currentVersion.
	 */
	@Override
	public Version resolveVersion(DataInputInterface in) throws IOException {
		if (versionSerializer == null) {
			versionSerializer = new VersionSerializer(Version.current);
		}
		return versionSerializer.deserialize(in, resolver);
	}

	@Override
	public MetaClassKey resolveMetaClassKey(DataInputInterface in) throws IOException {
		if (metaClassKeySerializer == null) {
			metaClassKeySerializer = factory.getDefaultSerializer(MetaClassKey.class, currentVersion);
		}
		return metaClassKeySerializer.deserialize(in, resolver);
	}

	@Override
	public UUID resolveUUID(DataInputInterface in) throws IOException {
		if (uuidSerializer == null) {
			uuidSerializer = factory.getDefaultSerializer(UUID.class, currentVersion);
		}
		return uuidSerializer.deserialize(in, resolver);
	}

	/**
	 * The class, sensor configuration, method, annotation and argument rule readers below each
	 * reuse the field filled by their emit counterpart, or fill it on first use.
	 */
	@Override
	public ClassRule resolveClassRule(DataInputInterface in) throws IOException {
		if (classRuleSerializer == null) {
			classRuleSerializer = factory.getDefaultSerializer(ClassRule.class, currentVersion);
		}
		return classRuleSerializer.deserialize(in, resolver);
	}

	@Override
	public SensorConfig resolveSensorConfiguration(DataInputInterface in) throws IOException {
		if (sensorConfigSerializer == null) {
			sensorConfigSerializer = factory.getDefaultSerializer(SensorConfig.class, currentVersion);
		}
		return sensorConfigSerializer.deserialize(in, resolver);
	}

	@Override
	public MethodRule resolveMethodRule(DataInputInterface in) throws IOException {
		if (methodRuleSerializer == null) {
			methodRuleSerializer = factory.getDefaultSerializer(MethodRule.class, currentVersion);
		}
		return methodRuleSerializer.deserialize(in, resolver);
	}

	@Override
	public AnnotationRule resolveAnnotationRule(DataInputInterface in) throws IOException {
		if (annotationRuleSerializer == null) {
			annotationRuleSerializer = factory.getDefaultSerializer(AnnotationRule.class, currentVersion);
		}
		return annotationRuleSerializer.deserialize(in, resolver);
	}

	@Override
	public ArgumentRule resolveArgumentRule(DataInputInterface in) throws IOException {
		if (argumentRuleSerializer == null) {
			argumentRuleSerializer = factory.getDefaultSerializer(ArgumentRule.class, currentVersion);
		}
		return argumentRuleSerializer.deserialize(in, resolver);
	}

	@Override
	public CustomExternalCallConfig resolveCustomExternalCallConfig(DataInputInterface in) throws IOException {
		if (customExternalCallConfigSerializer == null) {
			customExternalCallConfigSerializer = factory.getDefaultSerializer(CustomExternalCallConfig.class, currentVersion);
		}
		return customExternalCallConfigSerializer.deserialize(in, resolver);
	}

	/**
	 * Reads with instrumentationRulesetSerializer, the field emitInstrumentationRuleset uses, not
	 * sensorSerializer.
	 */
	@Override
	public Sensor resolveInstrumentationRuleset(DataInputInterface in) throws IOException {
		if (instrumentationRulesetSerializer == null) {
			instrumentationRulesetSerializer = factory.getDefaultSerializer(Sensor.class, currentVersion);
		}
		return instrumentationRulesetSerializer.deserialize(in, resolver);
	}

	@Override
	public OpenBitSet resolveOpenBitSet(DataInputInterface in) throws IOException {
		if (openBitSetSerializer == null) {
			openBitSetSerializer = factory.getDefaultSerializer(OpenBitSet.class, currentVersion);
		}
		return openBitSetSerializer.deserialize(in, resolver);
	}

	@Override
	public CollectorInfo resolveCollectorInfo(DataInputInterface in) throws IOException {
		if (collectorInfoSerializer == null) {
			collectorInfoSerializer = factory.getDefaultSerializer(CollectorInfo.class, currentVersion);
		}
		return collectorInfoSerializer.deserialize(in, resolver);
	}

	@Override
	public CollectorHealthMetricsInfo resolveCollectorHealthMetricsInfo(DataInputInterface in) throws IOException {
		if (collectorHealthMetricsInfoSerializer == null) {
			collectorHealthMetricsInfoSerializer = factory.getDefaultSerializer(CollectorHealthMetricsInfo.class, currentVersion);
		}
		return collectorHealthMetricsInfoSerializer.deserialize(in, resolver);
	}

	/**
	 * Cached read through agentInfoCache, the counterpart of emitAgentInfo.
	 */
	@Override
	public AgentInfo resolveAgentInfo(DataInputInterface in) throws IOException {
		if (agentInfoSerializer == null) {
			agentInfoSerializer = factory.getDefaultSerializer(AgentInfo.class, currentVersion);
		}
		return resolveCachedObject(agentInfoSerializer, agentInfoCache, resolver, in);
	}

	@Override
	public MetaClass resolveMetaClass(DataInputInterface in) throws IOException {
		if (metaClassSerializer == null) {
			metaClassSerializer = factory.getDefaultSerializer(MetaClass.class, currentVersion);
		}
		return metaClassSerializer.deserialize(in, resolver);
	}

	/**
	 * Any negative count returns null without checkSize. Each class is read through the resolver's
	 * resolveMetaClass.
	 */
	@Override
	public List<MetaClass> resolveMetaClasses(DataInputInterface in) throws IOException {
		int numberOfFields = in.readInt();
		if (numberOfFields < 0) {
			return null;
		}
		List<MetaClass> result = new ArrayList<MetaClass>();
		for (int i = 0; i < numberOfFields; i++) {
			result.add(((CommonResolverInterface) resolver).resolveMetaClass(in));
		}
		return result;
	}

	/**
	 * Cached through sessionReferenceCache, the private cache that registerCache fills for
	 * SessionReferenceCache. emitSessionReferences calls this for each element through the
	 * emitter.
	 */
	@Override
	public void emitSessionReference(DataOutputInterface out, SessionReference sessionReference) throws IOException {
		if (sessionReferenceSerializer == null) {
			sessionReferenceSerializer = factory.getDefaultSerializer(SessionReference.class, currentVersion);
		}
		emitCachedObject(sessionReference, sessionReferenceSerializer, sessionReferenceCache, emitter, out);
	}

	/**
	 * Cached read that must match emitSessionReference.
	 */
	@Override
	public SessionReference resolveSessionReference(DataInputInterface in) throws IOException {
		if (sessionReferenceSerializer == null) {
			sessionReferenceSerializer = factory.getDefaultSerializer(SessionReference.class, currentVersion);
		}
		return resolveCachedObject(sessionReferenceSerializer, sessionReferenceCache, resolver, in);
	}

	/**
	 * Plain write of session identification data, and the resolve method below shares the field.
	 */
	@Override
	public void emitSessionIdentificationInfo(DataOutputInterface out, SessionIdentificationInfo info) throws IOException {
		if (sessionIdentificationInfoSerializer == null) {
			sessionIdentificationInfoSerializer = factory.getDefaultSerializer(SessionIdentificationInfo.class, currentVersion);
		}
		sessionIdentificationInfoSerializer.serialize(info, out, emitter);
	}

	@Override
	public SessionIdentificationInfo resolveSessionIdentificationInfo(DataInputInterface in) throws IOException {
		if (sessionIdentificationInfoSerializer == null) {
			sessionIdentificationInfoSerializer = factory.getDefaultSerializer(SessionIdentificationInfo.class, currentVersion);
		}
		return sessionIdentificationInfoSerializer.deserialize(in, resolver);
	}

	/**
	 * The placement result and agent result writers and readers use two separate serializer
	 * fields, so each type keeps its own serializer.
	 */
	@Override
	public void emitHotSensorPlacementResult(DataOutputInterface out, HotSensorPlacementResult hotSensorPlacementResult) throws IOException {
		if (hotSensorPlacementResultSerializer == null) {
			hotSensorPlacementResultSerializer = factory.getDefaultSerializer(HotSensorPlacementResult.class, currentVersion);
		}
		hotSensorPlacementResultSerializer.serialize(hotSensorPlacementResult, out, emitter);
	}

	@Override
	public void emitHotSensorPlacementAgentResult(DataOutputInterface out, HotSensorPlacementAgentResult hotSensorPlacementAgentResult) throws IOException {
		if (hotSensorPlacementAgentResultSerializer == null) {
			hotSensorPlacementAgentResultSerializer = factory.getDefaultSerializer(HotSensorPlacementAgentResult.class, currentVersion);
		}
		hotSensorPlacementAgentResultSerializer.serialize(hotSensorPlacementAgentResult, out, emitter);
	}

	@Override
	public HotSensorPlacementAgentResult resolveHotSensorPlacementAgentResult(DataInputInterface in) throws IOException {
		if (hotSensorPlacementAgentResultSerializer == null) {
			hotSensorPlacementAgentResultSerializer = factory.getDefaultSerializer(HotSensorPlacementAgentResult.class, currentVersion);
		}
		return hotSensorPlacementAgentResultSerializer.deserialize(in, resolver);
	}

	@Override
	public HotSensorPlacementResult resolveHotSensorPlacementResult(DataInputInterface in) throws IOException {
		if (hotSensorPlacementResultSerializer == null) {
			hotSensorPlacementResultSerializer = factory.getDefaultSerializer(HotSensorPlacementResult.class, currentVersion);
		}
		return hotSensorPlacementResultSerializer.deserialize(in, resolver);
	}

	/**
	 * Cached write through pathIdentifierCache. Data written here must be read with
	 * resolvePathIdentifier, not with the uncached reader.
	 */
	@Override
	public void emitPathIdentifier(DataOutputInterface out, PathIdentifier pathIdentifier) throws IOException {
		if (pathIdentifierSerializer == null) {
			pathIdentifierSerializer = factory.getDefaultSerializer(PathIdentifier.class, currentVersion);
		}
		emitCachedObject(pathIdentifier, pathIdentifierSerializer, pathIdentifierCache, emitter, out);
	}

	/**
	 * Cached read paired with emitPathIdentifier.
	 */
	@Override
	public PathIdentifier resolvePathIdentifier(DataInputInterface in) throws IOException {
		if (pathIdentifierSerializer == null) {
			pathIdentifierSerializer = factory.getDefaultSerializer(PathIdentifier.class, currentVersion);
		}
		return resolveCachedObject(pathIdentifierSerializer, pathIdentifierCache, resolver, in);
	}

	/**
	 * Writes the identifier directly, with no cache, using the same serializer field as the cached
	 * path. The output must be read with resolvePathIdentifierUnCached.
	 */
	@Override
	public void emitPathIdentifierUnCached(DataOutputInterface out, PathIdentifier pathIdentifier) throws IOException {
		if (pathIdentifierSerializer == null) {
			pathIdentifierSerializer = factory.getDefaultSerializer(PathIdentifier.class, currentVersion);
		}
		pathIdentifierSerializer.serialize(pathIdentifier, out, emitter);
	}

	/**
	 * Fills the given identifier in place rather than returning a new one. It is the counterpart
	 * of emitPathIdentifierUnCached.
	 */
	@Override
	public void resolvePathIdentifierUnCached(DataInputInterface in, PathIdentifier pathIdentifier) throws IOException {
		if (pathIdentifierSerializer == null) {
			pathIdentifierSerializer = factory.getDefaultSerializer(PathIdentifier.class, currentVersion);
		}
		pathIdentifierSerializer.deserialize(pathIdentifier, in, resolver);
	}

	/**
	 * Cached through extendedPathIdCache, which is separate from the plain path identifier cache.
	 * registerCache fills it for the ExtendedPathIdentifier type.
	 */
	@Override
	public void emitExtendedPathIdentifier(DataOutputInterface out, ExtendedPathIdentifier extendedPathIdentifier) throws IOException {
		if (extendedPathIdentifierSerializer == null) {
			extendedPathIdentifierSerializer = factory.getDefaultSerializer(ExtendedPathIdentifier.class, currentVersion);
		}
		emitCachedObject(extendedPathIdentifier, extendedPathIdentifierSerializer, extendedPathIdCache, emitter, out);
	}

	/**
	 * Cached read paired with emitExtendedPathIdentifier.
	 */
	@Override
	public ExtendedPathIdentifier resolveExtendedPathIdentifier(DataInputInterface in) throws IOException {
		if (extendedPathIdentifierSerializer == null) {
			extendedPathIdentifierSerializer = factory.getDefaultSerializer(ExtendedPathIdentifier.class, currentVersion);
		}
		return resolveCachedObject(extendedPathIdentifierSerializer, extendedPathIdCache, resolver, in);
	}

	/**
	 * Plain write of session information, and the resolve method below shares the serializer
	 * field.
	 */
	@Override
	public void emitSessionInfoStatically(DataOutputInterface out, PurePathSessionInfo sessionInfo) throws IOException {
		if (purePathSessionInfoSerializer == null) {
			purePathSessionInfoSerializer = factory.getDefaultSerializer(PurePathSessionInfo.class, currentVersion);
		}
		purePathSessionInfoSerializer.serialize(sessionInfo, out, emitter);
	}

	@Override
	public PurePathSessionInfo resolveSessionInfoStatically(DataInputInterface in) throws IOException {
		if (purePathSessionInfoSerializer == null) {
			purePathSessionInfoSerializer = factory.getDefaultSerializer(PurePathSessionInfo.class, currentVersion);
		}
		return purePathSessionInfoSerializer.deserialize(in, resolver);
	}

	/**
	 * The task record serializer is shared by this writer and both resolveTaskRecord overloads.
	 */
	@Override
	public void emitTaskRecord(DataOutputInterface out, TaskRecord rec) throws IOException {
		if (taskRecordSerializer == null) {
			taskRecordSerializer = factory.getDefaultSerializer(TaskRecord.class, currentVersion);
		}
		taskRecordSerializer.serialize(rec, out, emitter);
	}

	@Override
	public TaskRecord resolveTaskRecord(DataInputInterface in) throws IOException {
		if (taskRecordSerializer == null) {
			taskRecordSerializer = factory.getDefaultSerializer(TaskRecord.class, currentVersion);
		}
		return taskRecordSerializer.deserialize(in, resolver);
	}

	/**
	 * Fills the given TaskRecord in place, which is useful when the caller already holds the
	 * instance.
	 */
	@Override
	public void resolveTaskRecord(DataInputInterface in, TaskRecord taskRecord) throws IOException {
		if (taskRecordSerializer == null) {
			taskRecordSerializer = factory.getDefaultSerializer(TaskRecord.class, currentVersion);
		}
		taskRecordSerializer.deserialize(taskRecord, in, resolver);
	}

	/**
	 * Plain write of a task record filter, paired with resolveTaskRecordFilter.
	 */
	@Override
	public void emitTaskRecordFilter(DataOutputInterface out, TaskRecordFilter taskFilter) throws IOException {
		if (taskRecordFilterSerializer == null) {
			taskRecordFilterSerializer = factory.getDefaultSerializer(TaskRecordFilter.class, currentVersion);
		}
		taskRecordFilterSerializer.serialize(taskFilter, out, emitter);
	}

	@Override
	public TaskRecordFilter resolveTaskRecordFilter(DataInputInterface in) throws IOException {
		if (taskRecordFilterSerializer == null) {
			taskRecordFilterSerializer = factory.getDefaultSerializer(TaskRecordFilter.class, currentVersion);
		}
		return taskRecordFilterSerializer.deserialize(in, resolver);
	}

	/**
	 * The executor record reader comes before its writer here, but both share
	 * executorRecordSerializer, so either may create it.
	 */
	@Override
	public ExecutorRecord resolveExecutorRecord(DataInputInterface in) throws IOException {
		if (executorRecordSerializer == null) {
			executorRecordSerializer = factory.getDefaultSerializer(ExecutorRecord.class, currentVersion);
		}
		return executorRecordSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitExecutorRecord(DataOutputInterface out, ExecutorRecord rec) throws IOException {
		if (executorRecordSerializer == null) {
			executorRecordSerializer = factory.getDefaultSerializer(ExecutorRecord.class, currentVersion);
		}
		executorRecordSerializer.serialize(rec, out, emitter);
	}

	/**
	 * Writes a calendar through the serializer for the BaseCalendar class, so subclass instances
	 * go through that one serializer.
	 */
	@Override
	public void emitCalendar(DataOutputInterface out, BaseCalendar base) throws IOException {
		if (calendarSerializer == null) {
			calendarSerializer = factory.getDefaultSerializer(BaseCalendar.class, currentVersion);
		}
		calendarSerializer.serialize(base, out, emitter);
	}

	@Override
	public BaseCalendar resolveCalendar(DataInputInterface in) throws IOException {
		if (calendarSerializer == null) {
			calendarSerializer = factory.getDefaultSerializer(BaseCalendar.class, currentVersion);
		}
		return calendarSerializer.deserialize(in, resolver);
	}

	/**
	 * Cached through scheduleReferenceCache, and read back by resolveScheduleReference.
	 */
	public void emitScheduleReference(DataOutputInterface out, ScheduleReference scheduleReference) throws IOException {
		if (scheduleReferenceSerializer == null) {
			scheduleReferenceSerializer = factory.getDefaultSerializer(ScheduleReference.class, currentVersion);
		}
		emitCachedObject(scheduleReference, scheduleReferenceSerializer, scheduleReferenceCache, emitter, out);
	}

	/**
	 * Cached read paired with emitScheduleReference.
	 */
	@Override
	public ScheduleReference resolveScheduleReference(DataInputInterface in) throws IOException {
		if (scheduleReferenceSerializer == null) {
			scheduleReferenceSerializer = factory.getDefaultSerializer(ScheduleReference.class, currentVersion);
		}
		return resolveCachedObject(scheduleReferenceSerializer, scheduleReferenceCache, resolver, in);
	}

	/**
	 * Cached through classInheritanceCache. The whole inheritance map, by contrast, is written
	 * uncached by emitInheritanceMap.
	 */
	@Override
	public void emitClassInheritance(DataOutputInterface out, ClassInheritance classInheritance) throws IOException {
		if (classInheritanceSerializer == null) {
			classInheritanceSerializer = factory.getDefaultSerializer(ClassInheritance.class, currentVersion);
		}
		emitCachedObject(classInheritance, classInheritanceSerializer, classInheritanceCache, emitter, out);
	}

	/**
	 * Uncached write of an inheritance map. How its entries are written is decided by the factory
	 * serializer for InheritanceMap.
	 */
	@Override
	public void emitInheritanceMap(DataOutputInterface out, InheritanceMap inheritanceMap) throws IOException {
		if (inheritanceMapSerializer == null) {
			inheritanceMapSerializer = factory.getDefaultSerializer(InheritanceMap.class, currentVersion);
		}
		inheritanceMapSerializer.serialize(inheritanceMap, out, emitter);
	}

	/**
	 * Cached read paired with emitClassInheritance.
	 */
	@Override
	public ClassInheritance resolveClassInheritance(DataInputInterface in) throws IOException {
		if (classInheritanceSerializer == null) {
			classInheritanceSerializer = factory.getDefaultSerializer(ClassInheritance.class, currentVersion);
		}
		return resolveCachedObject(classInheritanceSerializer, classInheritanceCache, resolver, in);
	}

	@Override
	public InheritanceMap resolveInheritanceMap(DataInputInterface in) throws IOException {
		if (inheritanceMapSerializer == null) {
			inheritanceMapSerializer = factory.getDefaultSerializer(InheritanceMap.class, currentVersion);
		}
		return inheritanceMapSerializer.deserialize(in, resolver);
	}

	/**
	 * Plugin type configuration pair. The resolve method for this type sits further below but uses
	 * the same field.
	 */
	@Override
	public void emitPluginTypeConfigStatically(DataOutputInterface out, PluginTypeConfig pluginTypeConfig) throws IOException {
		if (pluginTypeConfigSerializer == null) {
			pluginTypeConfigSerializer = factory.getDefaultSerializer(PluginTypeConfig.class, currentVersion);
		}
		pluginTypeConfigSerializer.serialize(pluginTypeConfig, out, emitter);
	}

	/**
	 * Reads an instance configuration with the serializer shared with
	 * emitPluginInstanceConfigStatically.
	 */
	@Override
	public PluginInstanceConfig resolvePluginInstanceConfigStatically(DataInputInterface in) throws IOException {
		if (pluginInstanceConfigSerializer == null) {
			pluginInstanceConfigSerializer = factory.getDefaultSerializer(PluginInstanceConfig.class, currentVersion);
		}
		return pluginInstanceConfigSerializer.deserialize(in, resolver);
	}

	/**
	 * Shares fileDecoratorSerializer with emitFileDecorator, which appears much further down.
	 */
	@Override
	public FileDecorator resolveFileDecorator(DataInputInterface in) throws IOException {
		if (fileDecoratorSerializer == null) {
			fileDecoratorSerializer = factory.getDefaultSerializer(FileDecorator.class, currentVersion);
		}
		return fileDecoratorSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitPluginInstanceConfigStatically(DataOutputInterface out, PluginInstanceConfig pluginInstanceConfig) throws IOException {
		if (pluginInstanceConfigSerializer == null) {
			pluginInstanceConfigSerializer = factory.getDefaultSerializer(PluginInstanceConfig.class, currentVersion);
		}
		pluginInstanceConfigSerializer.serialize(pluginInstanceConfig, out, emitter);
	}

	@Override
	public PluginTypeConfig resolvePluginTypeConfigStatically(DataInputInterface in) throws IOException {
		if (pluginTypeConfigSerializer == null) {
			pluginTypeConfigSerializer = factory.getDefaultSerializer(PluginTypeConfig.class, currentVersion);
		}
		return pluginTypeConfigSerializer.deserialize(in, resolver);
	}

	/**
	 * Uses sensorSerializer, separate from instrumentationRulesetSerializer, so pair it only with
	 * resolveSensor.
	 */
	@Override
	public void emitSensor(DataOutputInterface out, Sensor sensor) throws IOException {
		if (sensorSerializer == null) {
			sensorSerializer = factory.getDefaultSerializer(Sensor.class, currentVersion);
		}
		sensorSerializer.serialize(sensor, out, emitter);
	}

	@Override
	public Sensor resolveSensor(DataInputInterface in) throws IOException {
		if (sensorSerializer == null) {
			sensorSerializer = factory.getDefaultSerializer(Sensor.class, currentVersion);
		}
		return sensorSerializer.deserialize(in, resolver);
	}

	/**
	 * Module description pair without a cache.
	 */
	@Override
	public void emitMetaModule(DataOutputInterface out, MetaModule metaModule) throws IOException {
		if (metaModuleSerializer == null) {
			metaModuleSerializer = factory.getDefaultSerializer(MetaModule.class, currentVersion);
		}
		metaModuleSerializer.serialize(metaModule, out, emitter);
	}

	@Override
	public MetaModule resolveMetaModule(DataInputInterface in) throws IOException {
		if (metaModuleSerializer == null) {
			metaModuleSerializer = factory.getDefaultSerializer(MetaModule.class, currentVersion);
		}
		return metaModuleSerializer.deserialize(in, resolver);
	}

	/**
	 * Plain write of class browser data, paired with resolveMetaClassBrowserInfo.
	 */
	@Override
	public void emitMetaClassBrowserInfo(DataOutputInterface out, MetaClassBrowserInfo metaClassBrowserInfo) throws IOException {
		if (metaClassBrowserInfoSerializer == null) {
			metaClassBrowserInfoSerializer = factory.getDefaultSerializer(MetaClassBrowserInfo.class, currentVersion);
		}
		metaClassBrowserInfoSerializer.serialize(metaClassBrowserInfo, out, emitter);
	}

	@Override
	public MetaClassBrowserInfo resolveMetaClassBrowserInfo(DataInputInterface in) throws IOException {
		if (metaClassBrowserInfoSerializer == null) {
			metaClassBrowserInfoSerializer = factory.getDefaultSerializer(MetaClassBrowserInfo.class, currentVersion);
		}
		return metaClassBrowserInfoSerializer.deserialize(in, resolver);
	}

	/**
	 * Writes a java.util.BitSet. The OpenBitSet writer above uses its own serializer, so the two
	 * formats are not interchangeable.
	 */
	@Override
	public void emitBitSet(DataOutputInterface out, BitSet bitSet) throws IOException {
		if (bitSetSerializer == null) {
			bitSetSerializer = factory.getDefaultSerializer(BitSet.class, currentVersion);
		}
		bitSetSerializer.serialize(bitSet, out, emitter);
	}

	@Override
	public BitSet resolveBitSet(DataInputInterface in) throws IOException {
		if (bitSetSerializer == null) {
			bitSetSerializer = factory.getDefaultSerializer(BitSet.class, currentVersion);
		}
		return bitSetSerializer.deserialize(in, resolver);
	}

	/**
	 * Stack trace element pair with a shared serializer field.
	 */
	@Override
	public void emitStackTraceElem(DataOutputInterface out, StackTraceElem value) throws IOException {
		if (stackTraceElemSerializer == null) {
			stackTraceElemSerializer = factory.getDefaultSerializer(StackTraceElem.class, currentVersion);
		}
		stackTraceElemSerializer.serialize(value, out, emitter);
	}

	@Override
	public StackTraceElem resolveStackTraceElem(DataInputInterface in) throws IOException {
		if (stackTraceElemSerializer == null) {
			stackTraceElemSerializer = factory.getDefaultSerializer(StackTraceElem.class, currentVersion);
		}
		return stackTraceElemSerializer.deserialize(in, resolver);
	}

	/**
	 * Revision information is written uncached and read back by resolveRevisionInfo.
	 */
	@Override
	public void emitRevisionInfo(DataOutputInterface out, RevisionInfo revisionInfo) throws IOException {
		if (revisionInfoSerializer == null) {
			revisionInfoSerializer = factory.getDefaultSerializer(RevisionInfo.class, currentVersion);
		}
		revisionInfoSerializer.serialize(revisionInfo, out, emitter);
	}

	@Override
	public RevisionInfo resolveRevisionInfo(DataInputInterface in) throws IOException {
		if (revisionInfoSerializer == null) {
			revisionInfoSerializer = factory.getDefaultSerializer(RevisionInfo.class, currentVersion);
		}
		return revisionInfoSerializer.deserialize(in, resolver);
	}

	/**
	 * Property instance and property type configurations use separate serializer fields, and each
	 * pairs with its own resolve method below.
	 */
	@Override
	public void emitPluginPropertyInstanceConfig(DataOutputInterface out, PluginPropertyInstanceConfig pluginProperty) throws IOException {
		if (pluginPropertyInstanceConfigSerializer == null) {
			pluginPropertyInstanceConfigSerializer = factory.getDefaultSerializer(PluginPropertyInstanceConfig.class, currentVersion);
		}
		pluginPropertyInstanceConfigSerializer.serialize(pluginProperty, out, emitter);
	}

	@Override
	public void emitPluginPropertyTypeConfig(DataOutputInterface out, PluginPropertyTypeConfig pluginProperty) throws IOException {
		if (pluginPropertyTypeConfigSerializer == null) {
			pluginPropertyTypeConfigSerializer = factory.getDefaultSerializer(PluginPropertyTypeConfig.class, currentVersion);
		}
		pluginPropertyTypeConfigSerializer.serialize(pluginProperty, out, emitter);
	}

	@Override
	public PluginPropertyInstanceConfig resolvePluginPropertyInstanceConfig(DataInputInterface in) throws IOException {
		if (pluginPropertyInstanceConfigSerializer == null) {
			pluginPropertyInstanceConfigSerializer = factory.getDefaultSerializer(PluginPropertyInstanceConfig.class, currentVersion);
		}
		return pluginPropertyInstanceConfigSerializer.deserialize(in, resolver);
	}

	@Override
	public PluginPropertyTypeConfig resolvePluginPropertyTypeConfig(DataInputInterface in) throws IOException {
		if (pluginPropertyTypeConfigSerializer == null) {
			pluginPropertyTypeConfigSerializer = factory.getDefaultSerializer(PluginPropertyTypeConfig.class, currentVersion);
		}
		return pluginPropertyTypeConfigSerializer.deserialize(in, resolver);
	}

	/**
	 * Permission pair sharing permissionSerializer.
	 */
	@Override
	public void emitPermission(DataOutputInterface out, Permission permission) throws IOException {
		if (permissionSerializer == null) {
			permissionSerializer = factory.getDefaultSerializer(Permission.class, currentVersion);
		}
		permissionSerializer.serialize(permission, out, emitter);
	}

	@Override
	public Permission resolvePermission(DataInputInterface in) throws IOException {
		if (permissionSerializer == null) {
			permissionSerializer = factory.getDefaultSerializer(Permission.class, currentVersion);
		}
		return permissionSerializer.deserialize(in, resolver);
	}

	/**
	 * Measure configuration pair without a cache.
	 */
	@Override
	public void emitMeasureConfig(DataOutputInterface out, MeasureConfig measureConfig) throws IOException {
		if (measureConfigSerializer == null) {
			measureConfigSerializer = factory.getDefaultSerializer(MeasureConfig.class, currentVersion);
		}
		measureConfigSerializer.serialize(measureConfig, out, emitter);
	}

	@Override
	public MeasureConfig resolveMeasureConfig(DataInputInterface in) throws IOException {
		if (measureConfigSerializer == null) {
			measureConfigSerializer = factory.getDefaultSerializer(MeasureConfig.class, currentVersion);
		}
		return measureConfigSerializer.deserialize(in, resolver);
	}

	/**
	 * Color pair sharing rgbColorSerializer.
	 */
	@Override
	public void emitRGBColor(DataOutputInterface out, RgbColor color) throws IOException {
		if (rgbColorSerializer == null) {
			rgbColorSerializer = factory.getDefaultSerializer(RgbColor.class, currentVersion);
		}
		rgbColorSerializer.serialize(color, out, emitter);
	}

	@Override
	public RgbColor resolveRGBColor(DataInputInterface in) throws IOException {
		if (rgbColorSerializer == null) {
			rgbColorSerializer = factory.getDefaultSerializer(RgbColor.class, currentVersion);
		}
		return rgbColorSerializer.deserialize(in, resolver);
	}

	/**
	 * Writes a timeframe, and resolveLocationIndependentTimeframe is the matching reader.
	 */
	public void emitLocationIndependentTimeframe(DataOutputInterface out, LocationIndependentTimeframe locationIndependentTimeframe) throws IOException {
		if (locationIndependentTimeframeSerializer == null) {
			locationIndependentTimeframeSerializer = factory.getDefaultSerializer(LocationIndependentTimeframe.class, currentVersion);
		}
		locationIndependentTimeframeSerializer.serialize(locationIndependentTimeframe, out, emitter);
	}

	@Override
	public LocationIndependentTimeframe resolveLocationIndependentTimeframe(DataInputInterface in) throws IOException {
		if (locationIndependentTimeframeSerializer == null) {
			locationIndependentTimeframeSerializer = factory.getDefaultSerializer(LocationIndependentTimeframe.class, currentVersion);
		}
		return locationIndependentTimeframeSerializer.deserialize(in, resolver);
	}

	/**
	 * Text pattern pair sharing one serializer field.
	 */
	@Override
	public void emitTextPattern(DataOutputInterface out, TextPattern textPattern) throws IOException {
		if (textPatternSerializer == null) {
			textPatternSerializer = factory.getDefaultSerializer(TextPattern.class, currentVersion);
		}
		textPatternSerializer.serialize(textPattern, out, emitter);
	}

	@Override
	public TextPattern resolveTextPattern(DataInputInterface in) throws IOException {
		if (textPatternSerializer == null) {
			textPatternSerializer = factory.getDefaultSerializer(TextPattern.class, currentVersion);
		}
		return textPatternSerializer.deserialize(in, resolver);
	}

	/**
	 * Task result pair without a cache.
	 */
	@Override
	public void emitTaskResult(DataOutputInterface out, TaskResult taskResult) throws IOException {
		if (taskResultSerializer == null) {
			taskResultSerializer = factory.getDefaultSerializer(TaskResult.class, currentVersion);
		}
		taskResultSerializer.serialize(taskResult, out, emitter);
	}

	@Override
	public TaskResult resolveTaskResult(DataInputInterface in) throws IOException {
		if (taskResultSerializer == null) {
			taskResultSerializer = factory.getDefaultSerializer(TaskResult.class, currentVersion);
		}
		return taskResultSerializer.deserialize(in, resolver);
	}

	/**
	 * The monitor status and plain status types each have their own serializer and resolve method.
	 */
	@Override
	public void emitInternalMonitorStatusStatically(DataOutputInterface out, InternalMonitorStatus status) throws IOException {
		if (internalMonitorStatusSerializer == null) {
			internalMonitorStatusSerializer = factory.getDefaultSerializer(InternalMonitorStatus.class, currentVersion);
		}
		internalMonitorStatusSerializer.serialize(status, out, emitter);
	}

	@Override
	public void emitInternalStatusStatically(DataOutputInterface out, InternalStatus status) throws IOException {
		if (internalStatusSerializer == null) {
			internalStatusSerializer = factory.getDefaultSerializer(InternalStatus.class, currentVersion);
		}
		internalStatusSerializer.serialize(status, out, emitter);
	}

	@Override
	public InternalMonitorStatus resolveInternalMonitorStatusStatically(DataInputInterface in) throws IOException {
		if (internalMonitorStatusSerializer == null) {
			internalMonitorStatusSerializer = factory.getDefaultSerializer(InternalMonitorStatus.class, currentVersion);
		}
		return internalMonitorStatusSerializer.deserialize(in, resolver);
	}

	@Override
	public InternalStatus resolveInternalStatusStatically(DataInputInterface in) throws IOException {
		if (internalStatusSerializer == null) {
			internalStatusSerializer = factory.getDefaultSerializer(InternalStatus.class, currentVersion);
		}
		return internalStatusSerializer.deserialize(in, resolver);
	}

	/**
	 * Writes any Number through the serializer for the Number class. The concrete subclass that
	 * comes back depends on that serializer.
	 */
	@Override
	public void emitNumber(DataOutputInterface out, Number number) throws IOException {
		if (numberSerializer == null) {
			numberSerializer = factory.getDefaultSerializer(Number.class, currentVersion);
		}
		numberSerializer.serialize(number, out, emitter);
	}

	@Override
	public Number resolveNumber(DataInputInterface in) throws IOException {
		if (numberSerializer == null) {
			numberSerializer = factory.getDefaultSerializer(Number.class, currentVersion);
		}
		return numberSerializer.deserialize(in, resolver);
	}

	/**
	 * Disabled profiles configuration pair sharing one field.
	 */
	@Override
	public void emitDisabledProfilesConfig(DataOutputInterface out, DisabledProfilesConfig disabledProfilesConfig) throws IOException {
		if (disabledProfilesConfigSerializer == null) {
			disabledProfilesConfigSerializer = factory.getDefaultSerializer(DisabledProfilesConfig.class, currentVersion);
		}
		disabledProfilesConfigSerializer.serialize(disabledProfilesConfig, out, emitter);
	}

	@Override
	public DisabledProfilesConfig resolveDisabledProfilesConfig(DataInputInterface in) throws IOException {
		if (disabledProfilesConfigSerializer == null) {
			disabledProfilesConfigSerializer = factory.getDefaultSerializer(DisabledProfilesConfig.class, currentVersion);
		}
		return disabledProfilesConfigSerializer.deserialize(in, resolver);
	}

	/**
	 * Written without a cache, unlike the group and mapping reference writers that follow.
	 */
	public void emitAgentMatching(DataOutputInterface out, AgentMatching pathFilter) throws IOException {
		if (agentMatchingSerializer == null) {
			agentMatchingSerializer = factory.getDefaultSerializer(AgentMatching.class, currentVersion);
		}
		agentMatchingSerializer.serialize(pathFilter, out, emitter);
	}

	/**
	 * Cached through agentGroupReferenceCache, which registerCache fills for
	 * AgentGroupConfigCache.
	 */
	public void emitAgentGroupReference(DataOutputInterface out, AgentGroupReference agentGroupReference) throws IOException {
		if (agentGroupReferenceSerializer == null) {
			agentGroupReferenceSerializer = factory.getDefaultSerializer(AgentGroupReference.class, currentVersion);
		}
		emitCachedObject(agentGroupReference, agentGroupReferenceSerializer, agentGroupReferenceCache, emitter, out);
	}

	/**
	 * Cached through agentMappingReferenceCache, which registerCache fills for
	 * AgentInstanceConfigCache.
	 */
	public void emitAgentMappingReference(DataOutputInterface out, AgentMappingReference agentReference) throws IOException {
		if (agentMappingReferenceSerializer == null) {
			agentMappingReferenceSerializer = factory.getDefaultSerializer(AgentMappingReference.class, currentVersion);
		}
		emitCachedObject(agentReference, agentMappingReferenceSerializer, agentMappingReferenceCache, emitter, out);
	}

	@Override
	public AgentMatching resolveAgentMatching(DataInputInterface in) throws IOException {
		if (agentMatchingSerializer == null) {
			agentMatchingSerializer = factory.getDefaultSerializer(AgentMatching.class, currentVersion);
		}
		return agentMatchingSerializer.deserialize(in, resolver);
	}

	/**
	 * Cached read paired with emitAgentGroupReference.
	 */
	@Override
	public AgentGroupReference resolveAgentGroupReference(DataInputInterface in) throws IOException {
		if (agentGroupReferenceSerializer == null) {
			agentGroupReferenceSerializer = factory.getDefaultSerializer(AgentGroupReference.class, currentVersion);
		}
		return resolveCachedObject(agentGroupReferenceSerializer, agentGroupReferenceCache, resolver, in);
	}

	/**
	 * Cached read paired with emitAgentMappingReference.
	 */
	@Override
	public AgentMappingReference resolveAgentMappingReference(DataInputInterface in) throws IOException {
		if (agentMappingReferenceSerializer == null) {
			agentMappingReferenceSerializer = factory.getDefaultSerializer(AgentMappingReference.class, currentVersion);
		}
		return resolveCachedObject(agentMappingReferenceSerializer, agentMappingReferenceCache, resolver, in);
	}

	/**
	 * Rule action configuration pair sharing ruleActionConfigSerializer.
	 */
	@Override
	public void emitRuleActionConfigStatically(DataOutputInterface out, RuleActionConfig ruleActionConfig) throws IOException {
		if (ruleActionConfigSerializer == null) {
			ruleActionConfigSerializer = factory.getDefaultSerializer(RuleActionConfig.class, currentVersion);
		}
		ruleActionConfigSerializer.serialize(ruleActionConfig, out, emitter);
	}

	@Override
	public RuleActionConfig resolveRuleActionConfigStatically(DataInputInterface in) throws IOException {
		if (ruleActionConfigSerializer == null) {
			ruleActionConfigSerializer = factory.getDefaultSerializer(RuleActionConfig.class, currentVersion);
		}
		return ruleActionConfigSerializer.deserialize(in, resolver);
	}

	/**
	 * Writes any PluginConfig through the serializer for the raw PluginConfig class, whatever its
	 * type argument.
	 */
	@Override
	public void emitPluginConfig(DataOutputInterface out, PluginConfig<?> pluginConfig) throws IOException {
		if (pluginConfigSerializer == null) {
			pluginConfigSerializer = factory.getDefaultSerializer(PluginConfig.class, currentVersion);
		}
		pluginConfigSerializer.serialize(pluginConfig, out, emitter);
	}

	@Override
	public PluginConfig<?> resolvePluginConfig(DataInputInterface in) throws IOException {
		if (pluginConfigSerializer == null) {
			pluginConfigSerializer = factory.getDefaultSerializer(PluginConfig.class, currentVersion);
		}
		return pluginConfigSerializer.deserialize(in, resolver);
	}

	/**
	 * Monitor measure pair without a cache.
	 */
	@Override
	public void emitMonitorMeasure30Impl(DataOutputInterface out, MonitorMeasure30Impl monitorMeasure30Impl) throws IOException {
		if (monitorMeasure30ImplSerializer == null) {
			monitorMeasure30ImplSerializer = factory.getDefaultSerializer(MonitorMeasure30Impl.class, currentVersion);
		}
		monitorMeasure30ImplSerializer.serialize(monitorMeasure30Impl, out, emitter);
	}

	@Override
	public MonitorMeasure30Impl resolveMonitorMeasure30Impl(DataInputInterface in) throws IOException {
		if (monitorMeasure30ImplSerializer == null) {
			monitorMeasure30ImplSerializer = factory.getDefaultSerializer(MonitorMeasure30Impl.class, currentVersion);
		}
		return monitorMeasure30ImplSerializer.deserialize(in, resolver);
	}

	/**
	 * The monitor, task and action schedule configurations each have their own serializer field
	 * and resolve method.
	 */
	@Override
	public void emitMonitorPluginScheduleConfig(DataOutputInterface out, MonitorPluginScheduleConfig monitorPluginScheduleConfig) throws IOException {
		if (monitorPluginScheduleConfigSerializer == null) {
			monitorPluginScheduleConfigSerializer = factory.getDefaultSerializer(MonitorPluginScheduleConfig.class, currentVersion);
		}
		monitorPluginScheduleConfigSerializer.serialize(monitorPluginScheduleConfig, out, emitter);
	}

	@Override
	public MonitorPluginScheduleConfig resolveMonitorPluginScheduleConfig(DataInputInterface in) throws IOException {
		if (monitorPluginScheduleConfigSerializer == null) {
			monitorPluginScheduleConfigSerializer = factory.getDefaultSerializer(MonitorPluginScheduleConfig.class, currentVersion);
		}
		return monitorPluginScheduleConfigSerializer.deserialize(in, resolver);
	}

	/**
	 * Reader and writer for host-service configuration share one field. Either one may create the
	 * serializer first.
	 */
	@Override
	public HostServiceSpecificConfig resolveHostServiceSpecificConfig(DataInputInterface in) throws IOException {
		if (hostServiceSpecificConfigSerializer == null) {
			hostServiceSpecificConfigSerializer = factory.getDefaultSerializer(HostServiceSpecificConfig.class, currentVersion);
		}
		return hostServiceSpecificConfigSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitHostServiceSpecificConfig(DataOutputInterface out, HostServiceSpecificConfig hostServiceSpecificConfig) throws IOException {
		if (hostServiceSpecificConfigSerializer == null) {
			hostServiceSpecificConfigSerializer = factory.getDefaultSerializer(HostServiceSpecificConfig.class, currentVersion);
		}
		hostServiceSpecificConfigSerializer.serialize(hostServiceSpecificConfig, out, emitter);
	}

	@Override
	public void emitTaskPluginScheduleConfig(DataOutputInterface out, TaskPluginScheduleConfig taskPluginScheduleConfig) throws IOException {
		if (taskPluginScheduleConfigSerializer == null) {
			taskPluginScheduleConfigSerializer = factory.getDefaultSerializer(TaskPluginScheduleConfig.class, currentVersion);
		}
		taskPluginScheduleConfigSerializer.serialize(taskPluginScheduleConfig, out, emitter);
	}

	@Override
	public TaskPluginScheduleConfig resolveTaskPluginScheduleConfig(DataInputInterface in) throws IOException {
		if (taskPluginScheduleConfigSerializer == null) {
			taskPluginScheduleConfigSerializer = factory.getDefaultSerializer(TaskPluginScheduleConfig.class, currentVersion);
		}
		return taskPluginScheduleConfigSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitActionPluginScheduleConfig(DataOutputInterface out, ActionPluginScheduleConfig actionPluginScheduleConfig) throws IOException {
		if (actionPluginScheduleConfigSerializer == null) {
			actionPluginScheduleConfigSerializer = factory.getDefaultSerializer(ActionPluginScheduleConfig.class, currentVersion);
		}
		actionPluginScheduleConfigSerializer.serialize(actionPluginScheduleConfig, out, emitter);
	}

	@Override
	public ActionPluginScheduleConfig resolveActionPluginScheduleConfig(DataInputInterface in) throws IOException {
		if (actionPluginScheduleConfigSerializer == null) {
			actionPluginScheduleConfigSerializer = factory.getDefaultSerializer(ActionPluginScheduleConfig.class, currentVersion);
		}
		return actionPluginScheduleConfigSerializer.deserialize(in, resolver);
	}

	/**
	 * Writes an agent mapping identifier uncached, and resolveGlobalAgentMappingIdentifier reads
	 * it back.
	 */
	@Override
	public void emitGlobalAgentMappingIdentifier(DataOutputInterface out, GlobalAgentMappingIdentifier instanceDesc) throws IOException {
		if (globalAgentMappingIdentifierSerializer == null) {
			globalAgentMappingIdentifierSerializer = factory.getDefaultSerializer(GlobalAgentMappingIdentifier.class, currentVersion);
		}
		globalAgentMappingIdentifierSerializer.serialize(instanceDesc, out, emitter);
	}

	public GlobalAgentMappingIdentifier resolveGlobalAgentMappingIdentifier(DataInputInterface in) throws IOException {
		if (globalAgentMappingIdentifierSerializer == null) {
			globalAgentMappingIdentifierSerializer = factory.getDefaultSerializer(GlobalAgentMappingIdentifier.class, currentVersion);
		}
		return globalAgentMappingIdentifierSerializer.deserialize(in, resolver);
	}

	/**
	 * Agent identifier pair sharing globalAgentIdentifierSerializer.
	 */
	@Override
	public void emitGlobalAgentIdentifier(DataOutputInterface out, GlobalAgentIdentifier agentDesc) throws IOException {
		if (globalAgentIdentifierSerializer == null) {
			globalAgentIdentifierSerializer = factory.getDefaultSerializer(GlobalAgentIdentifier.class, currentVersion);
		}
		globalAgentIdentifierSerializer.serialize(agentDesc, out, emitter);
	}

	@Override
	public GlobalAgentIdentifier resolveGlobalAgentIdentifier(DataInputInterface in) throws IOException {
		if (globalAgentIdentifierSerializer == null) {
			globalAgentIdentifierSerializer = factory.getDefaultSerializer(GlobalAgentIdentifier.class, currentVersion);
		}
		return globalAgentIdentifierSerializer.deserialize(in, resolver);
	}

	/**
	 * Uses the serializer for the RuleInterface type. emitBaseRuleStatically uses a different one
	 * for Rule.class, so each output must be read by its own counterpart.
	 */
	@Override
	public void emitBaseRule(DataOutputInterface out, RuleInterface ri) throws IOException {
		if (ruleInterfaceSerializer == null) {
			ruleInterfaceSerializer = factory.getDefaultSerializer(RuleInterface.class, currentVersion);
		}
		ruleInterfaceSerializer.serialize(ri, out, emitter);
	}

	/**
	 * Reads what emitBaseRule wrote, with the RuleInterface serializer.
	 */
	@Override
	public RuleInterface resolveBaseRule(DataInputInterface in) throws IOException {
		if (ruleInterfaceSerializer == null) {
			ruleInterfaceSerializer = factory.getDefaultSerializer(RuleInterface.class, currentVersion);
		}
		return ruleInterfaceSerializer.deserialize(in, resolver);
	}

	/**
	 * Uses the Rule.class serializer. resolveBaseRuleStatically fills an existing Rule from this
	 * output.
	 */
	@Override
	public void emitBaseRuleStatically(DataOutputInterface out, Rule rule) throws IOException {
		if (ruleSerializer == null) {
			ruleSerializer = factory.getDefaultSerializer(Rule.class, currentVersion);
		}
		ruleSerializer.serialize(rule, out, emitter);
	}

	/**
	 * Fills the given Rule in place instead of creating one.
	 */
	@Override
	public void resolveBaseRuleStatically(DataInputInterface in, Rule rule) throws IOException {
		if (ruleSerializer == null) {
			ruleSerializer = factory.getDefaultSerializer(Rule.class, currentVersion);
		}
		ruleSerializer.deserialize(rule, in, resolver);
	}

	/**
	 * Stored session metadata uses one field shared by this writer and both resolve overloads
	 * below.
	 */
	@Override
	public void emitSessionMetaDataStatically(DataOutputInterface out, StoredSessionMetaData rule) throws IOException {
		if (storedSessionMetaDataSerializer == null) {
			storedSessionMetaDataSerializer = factory.getDefaultSerializer(StoredSessionMetaData.class, currentVersion);
		}
		storedSessionMetaDataSerializer.serialize(rule, out, emitter);
	}

	/**
	 * Fills an existing metadata object, while the overload that follows creates a new one. Both
	 * read the same layout.
	 */
	@Override
	public void resolveSessionMetaDataStatically(DataInputInterface in, StoredSessionMetaData rule) throws IOException {
		if (storedSessionMetaDataSerializer == null) {
			storedSessionMetaDataSerializer = factory.getDefaultSerializer(StoredSessionMetaData.class, currentVersion);
		}
		storedSessionMetaDataSerializer.deserialize(rule, in, resolver);
	}

	@Override
	public StoredSessionMetaData resolveSessionMetaDataStatically(DataInputInterface in) throws IOException {
		if (storedSessionMetaDataSerializer == null) {
			storedSessionMetaDataSerializer = factory.getDefaultSerializer(StoredSessionMetaData.class, currentVersion);
		}
		return storedSessionMetaDataSerializer.deserialize(in, resolver);
	}


	/**
	 * Uses the serializer for SessionMetaDataInterface, separate from the stored metadata
	 * serializer above.
	 */
	@Override
	public void emitSessionMetaData(DataOutputInterface out, SessionMetaDataInterface sessionMetaData) throws IOException {
		if (sessionMetaDataSerializer == null) {
			sessionMetaDataSerializer = factory.getDefaultSerializer(SessionMetaDataInterface.class, currentVersion);
		}
		sessionMetaDataSerializer.serialize(sessionMetaData, out, emitter);
	}

	@Override
	public SessionMetaDataInterface resolveSessionMetaData(DataInputInterface in) throws IOException {
		if (sessionMetaDataSerializer == null) {
			sessionMetaDataSerializer = factory.getDefaultSerializer(SessionMetaDataInterface.class, currentVersion);
		}
		return sessionMetaDataSerializer.deserialize(in, resolver);
	}

	/**
	 * Labeled object pair. The reader fills the given object rather than returning one.
	 */
	@Override
	public void emitLabeledObjectStatically(DataOutputInterface out, AbstractLabeledObject labeledObject) throws IOException {
		if (labeledObjectSerializer == null) {
			labeledObjectSerializer = factory.getDefaultSerializer(AbstractLabeledObject.class, currentVersion);
		}
		labeledObjectSerializer.serialize(labeledObject, out, emitter);
	}

	@Override
	public void resolveLabeledObjectStatically(DataInputInterface in, AbstractLabeledObject labeledObject) throws IOException {
		if (labeledObjectSerializer == null) {
			labeledObjectSerializer = factory.getDefaultSerializer(AbstractLabeledObject.class, currentVersion);
		}
		labeledObjectSerializer.deserialize(labeledObject, in, resolver);
	}

	/**
	 * Fetches a serializer with source and target both ReferenceObject, a NoContext context and a
	 * Boolean extra, which differs from the default serializers used elsewhere.
	 */
	@Override
	public void emitReferenceObjectStatically(DataOutputInterface out, ReferenceObject<?> referenceObject) throws IOException {
		if (referenceObjectSerializer == null) {
			referenceObjectSerializer = factory.getSerializer(ReferenceObject.class, ReferenceObject.class, currentVersion, NoContext.class, Boolean.class);
		}
		// The extra argument is null on write, and only the read side uses the Boolean.
		referenceObjectSerializer.serialize(referenceObject, out, emitter, null);
	}

	@Override
	public void resolveReferenceObjectStatically(DataInputInterface in, ReferenceObject<?> referenceObject, boolean canRegister) throws IOException {
		if (referenceObjectSerializer == null) {
			referenceObjectSerializer = factory.getSerializer(ReferenceObject.class, ReferenceObject.class, currentVersion, NoContext.class, Boolean.class);
		}
		// canRegister travels as the Boolean extra argument, and the given reference object is
		// filled in place.
		referenceObjectSerializer.deserialize(referenceObject, in, resolver, canRegister);
	}

	/**
	 * Drift and drift calculator pairs each have their own serializer field.
	 */
	@Override
	public void emitDrift(DataOutputInterface out, Drift drift) throws IOException {
		if (driftSerializer == null) {
			driftSerializer = factory.getDefaultSerializer(Drift.class, currentVersion);
		}
		driftSerializer.serialize(drift, out, emitter);
	}

	@Override
	public Drift resolveDrift(DataInputInterface in) throws IOException {
		if (driftSerializer == null) {
			driftSerializer = factory.getDefaultSerializer(Drift.class, currentVersion);
		}
		return driftSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitDriftCalculator(DataOutputInterface out, DriftCalculator driftCalculator) throws IOException {
		if (driftCalculatorSerializer == null) {
			driftCalculatorSerializer = factory.getDefaultSerializer(DriftCalculator.class, currentVersion);
		}
		driftCalculatorSerializer.serialize(driftCalculator, out, emitter);
	}

	@Override
	public DriftCalculator resolveDriftCalculator(DataInputInterface in) throws IOException {
		if (driftCalculatorSerializer == null) {
			driftCalculatorSerializer = factory.getDefaultSerializer(DriftCalculator.class, currentVersion);
		}
		return driftCalculatorSerializer.deserialize(in, resolver);
	}

	/**
	 * The reader for this browse metadata comes later, and both share
	 * metricBrowseMetadataSerializer.
	 */
	@Override
	public void emitBrowseMetric(DataOutputInterface out, MetricBrowseMetadata emitBrowseMetric) throws IOException {
		if (metricBrowseMetadataSerializer == null) {
			metricBrowseMetadataSerializer = factory.getDefaultSerializer(MetricBrowseMetadata.class, currentVersion);
		}
		metricBrowseMetadataSerializer.serialize(emitBrowseMetric, out, emitter);
	}

	/**
	 * Measure probe pair without a cache.
	 */
	@Override
	public void emitMeasureProbe(DataOutputInterface out, MeasureProbe measureProbe) throws IOException {
		if (measureProbeSerializer == null) {
			measureProbeSerializer = factory.getDefaultSerializer(MeasureProbe.class, currentVersion);
		}
		measureProbeSerializer.serialize(measureProbe, out, emitter);
	}

	@Override
	public MeasureProbe resolveMeasureProbe(DataInputInterface in) throws IOException {
		if (measureProbeSerializer == null) {
			measureProbeSerializer = factory.getDefaultSerializer(MeasureProbe.class, currentVersion);
		}
		return measureProbeSerializer.deserialize(in, resolver);
	}

	@Override
	public MetricBrowseMetadata resolveBrowseMetric(DataInputInterface in) throws IOException {
		if (metricBrowseMetadataSerializer == null) {
			metricBrowseMetadataSerializer = factory.getDefaultSerializer(MetricBrowseMetadata.class, currentVersion);
		}
		return metricBrowseMetadataSerializer.deserialize(in, resolver);
	}

	/**
	 * Plugin role pair sharing pluginRoleSerializer.
	 */
	@Override
	public void emitPluginRole(DataOutputInterface out, PluginRole pluginRole) throws IOException {
		if (pluginRoleSerializer == null) {
			pluginRoleSerializer = factory.getDefaultSerializer(PluginRole.class, currentVersion);
		}
		pluginRoleSerializer.serialize(pluginRole, out, emitter);
	}

	@Override
	public PluginRole resolvePluginRole(DataInputInterface in) throws IOException {
		if (pluginRoleSerializer == null) {
			pluginRoleSerializer = factory.getDefaultSerializer(PluginRole.class, currentVersion);
		}
		return pluginRoleSerializer.deserialize(in, resolver);
	}

	/**
	 * Plugin bundle pair, written uncached.
	 */
	@Override
	public void emitPluginBundle(DataOutputInterface out, PluginBundle pluginBundle) throws IOException {
		if (pluginBundleSerializer == null) {
			pluginBundleSerializer = factory.getDefaultSerializer(PluginBundle.class, currentVersion);
		}
		pluginBundleSerializer.serialize(pluginBundle, out, emitter);
	}

	@Override
	public PluginBundle resolvePluginBundle(DataInputInterface in) throws IOException {
		if (pluginBundleSerializer == null) {
			pluginBundleSerializer = factory.getDefaultSerializer(PluginBundle.class, currentVersion);
		}
		return pluginBundleSerializer.deserialize(in, resolver);
	}

	/**
	 * Plugin instance description pair.
	 */
	@Override
	public void emitPluginInstanceDesc(DataOutputInterface out, PluginInstanceDesc pluginInstance) throws IOException {
		if (pluginInstanceDescSerializer == null) {
			pluginInstanceDescSerializer = factory.getDefaultSerializer(PluginInstanceDesc.class, currentVersion);
		}
		pluginInstanceDescSerializer.serialize(pluginInstance, out, emitter);
	}

	@Override
	public PluginInstanceDesc resolvePluginInstanceDesc(DataInputInterface in) throws IOException {
		if (pluginInstanceDescSerializer == null) {
			pluginInstanceDescSerializer = factory.getDefaultSerializer(PluginInstanceDesc.class, currentVersion);
		}
		return pluginInstanceDescSerializer.deserialize(in, resolver);
	}

	/**
	 * Plugin description writer, and its reader appears after the update methods.
	 */
	@Override
	public void emitPluginDesc(DataOutputInterface out, PluginDesc pluginDesc) throws IOException {
		if (pluginDescSerializer == null) {
			pluginDescSerializer = factory.getDefaultSerializer(PluginDesc.class, currentVersion);
		}
		pluginDescSerializer.serialize(pluginDesc, out, emitter);
	}

	/**
	 * Passes keepOriginalFile to the concrete fixpack serializer. The reading side takes no such
	 * flag.
	 */
	@Override
	public void emitFixpack(DataOutputInterface out, FixpackInfo fixpack, boolean keepOriginalFile) throws IOException {
		if (fixpackInfoSerializer == null) {
			// Relies on the factory returning a FixpackInfoSerializer for FixpackInfo; anything
			// else throws ClassCastException here on first use.
			fixpackInfoSerializer = (FixpackInfoSerializer<EmitterType, ResolverType>) factory.getDefaultSerializer(FixpackInfo.class, currentVersion);
		}
		fixpackInfoSerializer.serialize(fixpack, out, emitter, keepOriginalFile);
	}

	/**
	 * Update result pair sharing updateResultSerializer.
	 */
	@Override
	public void emitUpdateResult(DataOutputInterface out, UpdateResult updateResult) throws IOException {
		if (updateResultSerializer == null) {
			updateResultSerializer = factory.getDefaultSerializer(UpdateResult.class, currentVersion);
		}
		updateResultSerializer.serialize(updateResult, out, emitter);
	}

	/**
	 * Like emitFixpack, it uses the concrete update serializer so the keepOriginalFile flag can be
	 * passed.
	 */
	@Override
	public void emitUpdate(DataOutputInterface out, UpdateInfo update, boolean keepOriginalFile) throws IOException {
		if (updateInfoSerializer == null) {
			updateInfoSerializer = (UpdateInfoSerializer<EmitterType, ResolverType>) factory.getDefaultSerializer(UpdateInfo.class, currentVersion);
		}
		updateInfoSerializer.serialize(update, out, emitter, keepOriginalFile);
	}

	@Override
	public PluginDesc resolvePluginDesc(DataInputInterface in) throws IOException {
		if (pluginDescSerializer == null) {
			pluginDescSerializer = factory.getDefaultSerializer(PluginDesc.class, currentVersion);
		}
		return pluginDescSerializer.deserialize(in, resolver);
	}

	/**
	 * Shares the fixpack serializer with emitFixpack and reads without any flag.
	 */
	@Override
	public FixpackInfo resolveFixpack(DataInputInterface in) throws IOException {
		if (fixpackInfoSerializer == null) {
			fixpackInfoSerializer = (FixpackInfoSerializer<EmitterType, ResolverType>) factory.getDefaultSerializer(FixpackInfo.class, currentVersion);
		}
		return fixpackInfoSerializer.deserialize(in, resolver);
	}

	@Override
	public UpdateResult resolveUpdateResult(DataInputInterface in) throws IOException {
		if (updateResultSerializer == null) {
			updateResultSerializer = factory.getDefaultSerializer(UpdateResult.class, currentVersion);
		}
		return updateResultSerializer.deserialize(in, resolver);
	}

	/**
	 * Shares the update serializer with emitUpdate.
	 */
	@Override
	public UpdateInfo resolveUpdate(DataInputInterface in) throws IOException {
		if (updateInfoSerializer == null) {
			updateInfoSerializer = (UpdateInfoSerializer<EmitterType, ResolverType>) factory.getDefaultSerializer(UpdateInfo.class, currentVersion);
		}
		return updateInfoSerializer.deserialize(in, resolver);
	}

	/**
	 * The deployment description and the deployment description set use separate serializer fields
	 * and pair with their own resolve methods.
	 */
	@Override
	public void emitPluginDeploymentDesc(DataOutputInterface out, PluginDeploymentDesc pluginDeploymentDesc) throws IOException {
		if (pluginDeploymentDescSerializer == null) {
			pluginDeploymentDescSerializer = factory.getDefaultSerializer(PluginDeploymentDesc.class, currentVersion);
		}
		pluginDeploymentDescSerializer.serialize(pluginDeploymentDesc, out, emitter);
	}

	@Override
	public PluginDeploymentDesc resolvePluginDeploymentDesc(DataInputInterface in) throws IOException {
		if (pluginDeploymentDescSerializer == null) {
			pluginDeploymentDescSerializer = factory.getDefaultSerializer(PluginDeploymentDesc.class, currentVersion);
		}
		return pluginDeploymentDescSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitPluginDeploymentDescSet(DataOutputInterface out, PluginDeploymentDescSet deploymentDescSet) throws IOException {
		if (pluginDeploymentDescSetSerializer == null) {
			pluginDeploymentDescSetSerializer = factory.getDefaultSerializer(PluginDeploymentDescSet.class, currentVersion);
		}
		pluginDeploymentDescSetSerializer.serialize(deploymentDescSet, out, emitter);
	}

	@Override
	public PluginDeploymentDescSet resolvePluginDeploymentDescSet(DataInputInterface in) throws IOException {
		if (pluginDeploymentDescSetSerializer == null) {
			pluginDeploymentDescSetSerializer = factory.getDefaultSerializer(PluginDeploymentDescSet.class, currentVersion);
		}
		return pluginDeploymentDescSetSerializer.deserialize(in, resolver);
	}

	/**
	 * Multi-host monitor status pair sharing one field.
	 */
	@Override
	public void emitMultiHostMonitorStatusStatically(DataOutputInterface out, MultiHostMonitorStatus status) throws IOException {
		if (multiHostMonitorStatusSerializer == null) {
			multiHostMonitorStatusSerializer = factory.getDefaultSerializer(MultiHostMonitorStatus.class, currentVersion);
		}
		multiHostMonitorStatusSerializer.serialize(status, out, emitter);
	}

	@Override
	public MultiHostMonitorStatus resolveMultiHostMonitorStatusStatically(DataInputInterface in) throws IOException {
		if (multiHostMonitorStatusSerializer == null) {
			multiHostMonitorStatusSerializer = factory.getDefaultSerializer(MultiHostMonitorStatus.class, currentVersion);
		}
		return multiHostMonitorStatusSerializer.deserialize(in, resolver);
	}

	/**
	 * Agent group identifier pair written without a cache.
	 */
	@Override
	public void emitAgentGroupIdentifier(DataOutputInterface out, AgentGroupIdentifier agentGroupIdentifier) throws IOException {
		if (agentGroupIdentifierSerializer == null) {
			agentGroupIdentifierSerializer = factory.getDefaultSerializer(AgentGroupIdentifier.class, currentVersion);
		}
		agentGroupIdentifierSerializer.serialize(agentGroupIdentifier, out, emitter);
	}

	@Override
	public AgentGroupIdentifier resolveAgentGroupIdentifier(DataInputInterface in) throws IOException {
		if (agentGroupIdentifierSerializer == null) {
			agentGroupIdentifierSerializer = factory.getDefaultSerializer(AgentGroupIdentifier.class, currentVersion);
		}
		return agentGroupIdentifierSerializer.deserialize(in, resolver);
	}

	/**
	 * Browse request pair sharing browseRequestInfoSerializer.
	 */
	@Override
	public void emitBrowseRequestInfo(DataOutputInterface out, BrowseRequestInfo browseRequestInfo) throws IOException {
		if (browseRequestInfoSerializer == null) {
			browseRequestInfoSerializer = factory.getDefaultSerializer(BrowseRequestInfo.class, currentVersion);
		}
		browseRequestInfoSerializer.serialize(browseRequestInfo, out, emitter);
	}

	@Override
	public BrowseRequestInfo resolveBrowseRequestInfo(DataInputInterface in) throws IOException {
		if (browseRequestInfoSerializer == null) {
			browseRequestInfoSerializer = factory.getDefaultSerializer(BrowseRequestInfo.class, currentVersion);
		}
		return browseRequestInfoSerializer.deserialize(in, resolver);
	}

	/**
	 * Availability result pair. The serializer lives in mapAvailabilityResultSerializer.
	 */
	@Override
	public void emitIMapAvailabilityResult(DataOutputInterface out, IMapAvailabilityResult imapAvailabilityResult) throws IOException {
		if (mapAvailabilityResultSerializer == null) {
			mapAvailabilityResultSerializer = factory.getDefaultSerializer(IMapAvailabilityResult.class, currentVersion);
		}
		mapAvailabilityResultSerializer.serialize(imapAvailabilityResult, out, emitter);
	}

	@Override
	public IMapAvailabilityResult resolveIMapAvailabilityResult(DataInputInterface in) throws IOException {
		if (mapAvailabilityResultSerializer == null) {
			mapAvailabilityResultSerializer = factory.getDefaultSerializer(IMapAvailabilityResult.class, currentVersion);
		}
		return mapAvailabilityResultSerializer.deserialize(in, resolver);
	}

	/**
	 * Bundle location pair, with its reader after emitFileDecorator.
	 */
	@Override
	public void emitPluginBundleLocations(DataOutputInterface out, PluginBundleLocations pluginBundleLocations) throws IOException {
		if (pluginBundleLocationsSerializer == null) {
			pluginBundleLocationsSerializer = factory.getDefaultSerializer(PluginBundleLocations.class, currentVersion);
		}
		pluginBundleLocationsSerializer.serialize(pluginBundleLocations, out, emitter);
	}

	/**
	 * Shares fileDecoratorSerializer with resolveFileDecorator further up.
	 */
	@Override
	public void emitFileDecorator(DataOutputInterface out, FileDecorator fileDecorator) throws IOException {
		if (fileDecoratorSerializer == null) {
			fileDecoratorSerializer = factory.getDefaultSerializer(FileDecorator.class, currentVersion);
		}
		fileDecoratorSerializer.serialize(fileDecorator, out, emitter);
	}

	@Override
	public PluginBundleLocations resolvePluginBundleLocations(DataInputInterface in) throws IOException {
		if (pluginBundleLocationsSerializer == null) {
			pluginBundleLocationsSerializer = factory.getDefaultSerializer(PluginBundleLocations.class, currentVersion);
		}
		return pluginBundleLocationsSerializer.deserialize(in, resolver);
	}

	/**
	 * System profile identifier pair without a cache.
	 */
	@Override
	public void emitSystemProfileIdentifier(DataOutputInterface out, SystemProfileIdentifier systemProfileIdentifier) throws IOException {
		if (systemProfileIdentifierSerializer == null) {
			systemProfileIdentifierSerializer = factory.getDefaultSerializer(SystemProfileIdentifier.class, currentVersion);
		}
		systemProfileIdentifierSerializer.serialize(systemProfileIdentifier, out, emitter);
	}

	@Override
	public SystemProfileIdentifier resolveSystemProfileIdentifier(DataInputInterface in) throws IOException {
		if (systemProfileIdentifierSerializer == null) {
			systemProfileIdentifierSerializer = factory.getDefaultSerializer(SystemProfileIdentifier.class, currentVersion);
		}
		return systemProfileIdentifierSerializer.deserialize(in, resolver);
	}

	/**
	 * The component record and component key pairs each have their own field.
	 */
	@Override
	public void emitComponentRecord(DataOutputInterface out, ComponentRecord componentRecord) throws IOException {
		if (componentRecordSerializer == null) {
			componentRecordSerializer = factory.getDefaultSerializer(ComponentRecord.class, currentVersion);
		}
		componentRecordSerializer.serialize(componentRecord, out, emitter);
	}

	@Override
	public ComponentRecord resolveComponentRecord(DataInputInterface in) throws IOException {
		if (componentRecordSerializer == null) {
			componentRecordSerializer = factory.getDefaultSerializer(ComponentRecord.class, currentVersion);
		}
		return componentRecordSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitComponentKey(DataOutputInterface out, ComponentKey componentKey) throws IOException {
		if (componentKeySerializer == null) {
			componentKeySerializer = factory.getDefaultSerializer(ComponentKey.class, currentVersion);
		}
		componentKeySerializer.serialize(componentKey, out, emitter);
	}

	@Override
	public ComponentKey resolveComponentKey(DataInputInterface in) throws IOException {
		if (componentKeySerializer == null) {
			componentKeySerializer = factory.getDefaultSerializer(ComponentKey.class, currentVersion);
		}
		return componentKeySerializer.deserialize(in, resolver);
	}

	/**
	 * File reference pair sharing fileReferenceSerializer.
	 */
	@Override
	public void emitFileReference(DataOutputInterface out, FileReference fileReference) throws IOException {
		if (fileReferenceSerializer == null) {
			fileReferenceSerializer = factory.getDefaultSerializer(FileReference.class, currentVersion);
		}
		fileReferenceSerializer.serialize(fileReference, out, emitter);
	}

	@Override
	public FileReference resolveFileReference(DataInputInterface in) throws IOException {
		if (fileReferenceSerializer == null) {
			fileReferenceSerializer = factory.getDefaultSerializer(FileReference.class, currentVersion);
		}
		return fileReferenceSerializer.deserialize(in, resolver);
	}

	/**
	 * Hotspot method pair written without a cache.
	 */
	@Override
	public void emitSamplingHotspotMethodInfoDirect(DataOutputInterface out, HotspotMethodInfo hotspotMethodInfo) throws IOException {
		if (hotspotMethodInfoSerializer == null) {
			hotspotMethodInfoSerializer = factory.getDefaultSerializer(HotspotMethodInfo.class, currentVersion);
		}
		hotspotMethodInfoSerializer.serialize(hotspotMethodInfo, out, emitter);
	}

	@Override
	public HotspotMethodInfo resolveSamplingHotspotMethodInfoDirect(DataInputInterface in) throws IOException {
		if (hotspotMethodInfoSerializer == null) {
			hotspotMethodInfoSerializer = factory.getDefaultSerializer(HotspotMethodInfo.class, currentVersion);
		}

		return hotspotMethodInfoSerializer.deserialize(in, resolver);
	}

	/**
	 * Platform information reader and writer share one field.
	 */
	@Override
	public PlatformInformation resolvePlatformInformation(DataInputInterface in) throws IOException {
		if (platformInformationSerializer == null) {
			platformInformationSerializer = factory.getDefaultSerializer(PlatformInformation.class, currentVersion);
		}
		return platformInformationSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitPlatformInformation(DataOutputInterface out, PlatformInformation platformInformation) throws IOException {
		if (platformInformationSerializer == null) {
			platformInformationSerializer = factory.getDefaultSerializer(PlatformInformation.class, currentVersion);
		}
		platformInformationSerializer.serialize(platformInformation, out, emitter);
	}

	/**
	 * Fills the given mapping container in place. The agent group and task schedule containers
	 * below follow the same fill-in-place pattern.
	 */
	@Override
	public void resolveAgentMappingContainer(DataInputInterface in, AgentMappingContainer amc) throws IOException {
		if (agentMappingContainerSerializer == null) {
			agentMappingContainerSerializer = factory.getDefaultSerializer(AgentMappingContainer.class, currentVersion);
		}

		agentMappingContainerSerializer.deserialize(amc, in, resolver);
	}

	@Override
	public void emitAgentMappingContainer(DataOutputInterface out, AgentMappingContainer amc) throws IOException {
		if (agentMappingContainerSerializer == null) {
			agentMappingContainerSerializer = factory.getDefaultSerializer(AgentMappingContainer.class, currentVersion);
		}
		agentMappingContainerSerializer.serialize(amc, out, emitter);
	}

	@Override
	public void resolveAgentGroupContainer(DataInputInterface in, AgentGroupContainer agc) throws IOException {
		if (agentGroupContainerSerializer == null) {
			agentGroupContainerSerializer = factory.getDefaultSerializer(AgentGroupContainer.class, currentVersion);
		}

		agentGroupContainerSerializer.deserialize(agc, in, resolver);
	}

	@Override
	public void emitAgentGroupContainer(DataOutputInterface out, AgentGroupContainer agc) throws IOException {
		if (agentGroupContainerSerializer == null) {
			agentGroupContainerSerializer = factory.getDefaultSerializer(AgentGroupContainer.class, currentVersion);
		}
		agentGroupContainerSerializer.serialize(agc, out, emitter);
	}

	@Override
	public void resolveTaskScheduleContainer(DataInputInterface in, TaskScheduleContainer tsc) throws IOException {
		if (taskScheduleContainerSerializer == null) {
			taskScheduleContainerSerializer = factory.getDefaultSerializer(TaskScheduleContainer.class, currentVersion);
		}
		taskScheduleContainerSerializer.deserialize(tsc, in, resolver);
	}

	@Override
	public void emitTaskScheduleContainer(DataOutputInterface out, TaskScheduleContainer tsc) throws IOException {
		if (taskScheduleContainerSerializer == null) {
			taskScheduleContainerSerializer = factory.getDefaultSerializer(TaskScheduleContainer.class, currentVersion);
		}
		taskScheduleContainerSerializer.serialize(tsc, out, emitter);
	}

	/**
	 * Debug flags configuration pair.
	 */
	@Override
	public DebugFlagsConfig resolveDebugFlagsConfig(DataInputInterface in) throws IOException {
		if (debugFlagsConfigSerializer == null) {
			debugFlagsConfigSerializer = factory.getDefaultSerializer(DebugFlagsConfig.class, currentVersion);
		}
		return debugFlagsConfigSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitDebugFlagsConfig(DataOutputInterface out, DebugFlagsConfig debugFlagsConfig) throws IOException {
		if (debugFlagsConfigSerializer == null) {
			debugFlagsConfigSerializer = factory.getDefaultSerializer(DebugFlagsConfig.class, currentVersion);
		}
		debugFlagsConfigSerializer.serialize(debugFlagsConfig, out, emitter);
	}

	/**
	 * Agent options configuration pair sharing one field.
	 */
	@Override
	public AgentOptionsConfig resolveAgentOptionsConfig(DataInputInterface in) throws IOException {
		if (agentOptionsConfigSerializer == null) {
			agentOptionsConfigSerializer = factory.getDefaultSerializer(AgentOptionsConfig.class, currentVersion);
		}
		return agentOptionsConfigSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitAgentOptionsConfig(DataOutputInterface out, AgentOptionsConfig agentOptionsConfig) throws IOException {
		if (agentOptionsConfigSerializer == null) {
			agentOptionsConfigSerializer = factory.getDefaultSerializer(AgentOptionsConfig.class, currentVersion);
		}
		agentOptionsConfigSerializer.serialize(agentOptionsConfig, out, emitter);
	}

	/**
	 * The attach info, attach source and attach response readers each pair with the writer of the
	 * same type below.
	 */
	@Override
	public AttachInfo resolveAttachInfo(DataInputInterface in) throws IOException {
		if (attachInfoSerializer == null) {
			attachInfoSerializer = factory.getDefaultSerializer(AttachInfo.class, currentVersion);
		}
		return attachInfoSerializer.deserialize(in, resolver);
	}

	@Override
	public AttachSource resolveAttachSource(DataInputInterface in) throws IOException {
		if (attachSourceSerializer == null) {
			attachSourceSerializer = factory.getDefaultSerializer(AttachSource.class, currentVersion);
		}
		return attachSourceSerializer.deserialize(in, resolver);
	}

	/**
	 * Reads an AttachInfoResponse, paired with emitAttachInfoMap.
	 */
	@Override
	public AttachInfoResponse resolveAttachInfoMap(DataInputInterface in) throws IOException {
		if (attachInfoResponseSerializer == null) {
			attachInfoResponseSerializer = factory.getDefaultSerializer(AttachInfoResponse.class, currentVersion);
		}
		return attachInfoResponseSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitAttachInfo(DataOutputInterface out, AttachInfo attachInfo) throws IOException {
		if (attachInfoSerializer == null) {
			attachInfoSerializer = factory.getDefaultSerializer(AttachInfo.class, currentVersion);
		}
		attachInfoSerializer.serialize(attachInfo, out, emitter);
	}

	@Override
	public void emitAttachSource(DataOutputInterface out, AttachSource attachSource) throws IOException {
		if (attachSourceSerializer == null) {
			attachSourceSerializer = factory.getDefaultSerializer(AttachSource.class, currentVersion);
		}
		attachSourceSerializer.serialize(attachSource, out, emitter);
	}

	@Override
	public void emitAttachInfoMap(DataOutputInterface out, AttachInfoResponse attachInfoResponse) throws IOException {
		if (attachInfoResponseSerializer == null) {
			attachInfoResponseSerializer = factory.getDefaultSerializer(AttachInfoResponse.class, currentVersion);
		}
		attachInfoResponseSerializer.serialize(attachInfoResponse, out, emitter);
	}

	/**
	 * Transaction sampling configuration pair without a cache.
	 */
	@Override
	public TransactionSamplingConfig resolveTransactionSamplingConfig(DataInputInterface in) throws IOException {
		if (transactionSamplingConfigSerializer == null) {
			transactionSamplingConfigSerializer = factory.getDefaultSerializer(TransactionSamplingConfig.class, currentVersion);
		}
		return transactionSamplingConfigSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitTransactionSamplingConfig(DataOutputInterface out, TransactionSamplingConfig transactionSamplingConfig) throws IOException {
		if (transactionSamplingConfigSerializer == null) {
			transactionSamplingConfigSerializer = factory.getDefaultSerializer(TransactionSamplingConfig.class, currentVersion);
		}
		transactionSamplingConfigSerializer.serialize(transactionSamplingConfig, out, emitter);
	}

	/**
	 * Uses the serializer for the abstract capabilities type, so the concrete class that comes
	 * back is up to that serializer.
	 */
	@Override
	public AbstractCapabilities resolveCapabilities(DataInputInterface in) throws IOException {
		if (capabilitiesSerializer == null) {
			capabilitiesSerializer = factory.getDefaultSerializer(AbstractCapabilities.class, currentVersion);
		}
		return capabilitiesSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitCapabilities(DataOutputInterface out, AbstractCapabilities capabilities) throws IOException {
		if (capabilitiesSerializer == null) {
			capabilitiesSerializer = factory.getDefaultSerializer(AbstractCapabilities.class, currentVersion);
		}
		capabilitiesSerializer.serialize(capabilities, out, emitter);
	}

	/**
	 * Calculator pair sharing apdexCalculatorSerializer.
	 */
	@Override
	public ApdexCalculator resolveApdexCalculator(DataInputInterface in) throws IOException {
		if (apdexCalculatorSerializer == null) {
			apdexCalculatorSerializer = factory.getDefaultSerializer(ApdexCalculator.class, currentVersion);
		}
		return apdexCalculatorSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitApdexCalculator(DataOutputInterface out, ApdexCalculator apdexCalculator) throws IOException {
		if (apdexCalculatorSerializer == null) {
			apdexCalculatorSerializer = factory.getDefaultSerializer(ApdexCalculator.class, currentVersion);
		}
		apdexCalculatorSerializer.serialize(apdexCalculator, out, emitter);
	}

	/**
	 * Writer of a configuration whose resolve method appears further down with the other resolvers
	 * of this group.
	 */
	@Override
	public void emitUEMConfig(DataOutputInterface out, UEMConfig uemConfig) throws IOException {
		if (uemConfigSerializer == null) {
			uemConfigSerializer = factory.getDefaultSerializer(UEMConfig.class, currentVersion);
		}
		uemConfigSerializer.serialize(uemConfig, out, emitter);
	}

	@Override
	public void emitDataPrivacyConfig(DataOutputInterface out, DataPrivacyConfig dataPrivacyConfig) throws IOException {
		if (dataPrivacyConfigSerializer == null) {
			dataPrivacyConfigSerializer = factory.getDefaultSerializer(DataPrivacyConfig.class, currentVersion);
		}
		dataPrivacyConfigSerializer.serialize(dataPrivacyConfig, out, emitter);
	}

	/**
	 * The custom tier configuration and custom tier rule state each use their own serializer
	 * field.
	 */
	@Override
	public void emitCustomTierConfig(DataOutputInterface out, CustomTierConfig customTierConfig) throws IOException {
		if (customTierConfigSerializer == null) {
			customTierConfigSerializer = factory.getDefaultSerializer(CustomTierConfig.class, currentVersion);
		}
		customTierConfigSerializer.serialize(customTierConfig, out, emitter);
	}

	@Override
	public void emitCustomTierRule(DataOutputInterface out, CustomTierRuleState customTierRuleState) throws IOException {
		if (customTierRuleStateSerializer == null) {
			customTierRuleStateSerializer = factory.getDefaultSerializer(CustomTierRuleState.class, currentVersion);
		}
		customTierRuleStateSerializer.serialize(customTierRuleState, out, emitter);
	}

	/**
	 * Captures the configuration as a memento with MementoBuilder.saveState and writes it through
	 * the emitter's emitMemento. No serializer field exists for this type, and the matching
	 * resolve method reverses these steps.
	 */
	@Override
	public void emitDCRumConfig(DataOutputInterface out, DCRumConfig dcRumConfig) throws IOException {
		// saveState works on the live object; the memento is built and written within this one
		// call.
		final MementoInterface memento = MementoBuilder.saveState(dcRumConfig);
		((CommonEmitterInterface) emitter).emitMemento(out, memento);
	}

	/**
	 * Travels as a memento like the configuration above, while the export status type further down
	 * uses a plain serializer.
	 */
	@Override
	public void emitCasUemDataExportConfig(DataOutputInterface out, CasUemDataExportConfig dataExportConfig)
			throws IOException {
		final MementoInterface memento = MementoBuilder.saveState(dataExportConfig);
		((CommonEmitterInterface) emitter).emitMemento(out, memento);
	}

	/**
	 * Application pair without a cache. Its reader is among the resolvers further down.
	 */
	@Override
	public void emitApplication(DataOutputInterface out, Application application) throws IOException {
		if (applicationSerializer == null) {
			applicationSerializer = factory.getDefaultSerializer(Application.class, currentVersion);
		}
		applicationSerializer.serialize(application, out, emitter);
	}

	@Override
	public void emitApplicationUEMConfiguration(DataOutputInterface out, ApplicationUEMConfiguration applicationUEMConfiguration) throws IOException {
		if (applicationUemConfigurationSerializer == null) {
			applicationUemConfigurationSerializer = factory.getDefaultSerializer(ApplicationUEMConfiguration.class, currentVersion);
		}
		applicationUemConfigurationSerializer.serialize(applicationUEMConfiguration, out, emitter);
	}

	@Override
	public void emitUEMSensorConfig(DataOutputInterface out, UEMSensorConfig uemSensorConfig)
			throws IOException {
		if (uemSensorConfigSerializer == null) {
			uemSensorConfigSerializer = factory.getDefaultSerializer(UEMSensorConfig.class, currentVersion);
		}
		uemSensorConfigSerializer.serialize(uemSensorConfig, out, emitter);
	}

	@Override
	public void emitVisitExperienceZoneConfig(DataOutputInterface out, VisitExperienceZoneConfig visitExperienceZoneConfig) throws IOException {
		if (visitExperienceZoneConfigSerializer == null) {
			visitExperienceZoneConfigSerializer = factory.getDefaultSerializer(VisitExperienceZoneConfig.class, currentVersion);
		}
		visitExperienceZoneConfigSerializer.serialize(visitExperienceZoneConfig, out, emitter);
	}

	/**
	 * Counterpart of emitUEMConfig, sharing uemConfigSerializer.
	 */
	public UEMConfig resolveUEMConfig(DataInputInterface in) throws IOException {
		if (uemConfigSerializer == null) {
			uemConfigSerializer = factory.getDefaultSerializer(UEMConfig.class, currentVersion);
		}
		return uemConfigSerializer.deserialize(in, resolver);
	}

	public DataPrivacyConfig resolveDataPrivacyConfig(DataInputInterface in) throws IOException {
		if (dataPrivacyConfigSerializer == null) {
			dataPrivacyConfigSerializer = factory.getDefaultSerializer(DataPrivacyConfig.class, currentVersion);
		}
		return dataPrivacyConfigSerializer.deserialize(in, resolver);
	}

	/**
	 * Reader for the custom tier configuration written by emitCustomTierConfig.
	 */
	public CustomTierConfig resolveCustomTierConfig(DataInputInterface in) throws IOException {
		if (customTierConfigSerializer == null) {
			customTierConfigSerializer = factory.getDefaultSerializer(CustomTierConfig.class, currentVersion);
		}
		return customTierConfigSerializer.deserialize(in, resolver);
	}

	/**
	 * Reader for the rule state written by emitCustomTierRule.
	 */
	public CustomTierRuleState resolveCustomTierRule(DataInputInterface in) throws IOException {
		if (customTierRuleStateSerializer == null) {
			customTierRuleStateSerializer = factory.getDefaultSerializer(CustomTierRuleState.class, currentVersion);
		}
		return customTierRuleStateSerializer.deserialize(in, resolver);
	}

	/**
	 * Reads a memento through the resolver, then restores it into a new instance made with the
	 * no-argument constructor, so this type must keep such a constructor.
	 */
	@Override
	public DCRumConfig resolveDCRumConfig(DataInputInterface in) throws IOException {
		final MementoInterface memento = ((CommonResolverInterface) resolver).resolveMemento(in);
		final DCRumConfig config = new DCRumConfig();
		StatefulObjectBuilder.restoreState(memento, config);
		return config;
	}

	/**
	 * The export status uses a plain serializer, while its configuration counterpart travels as a
	 * memento.
	 */
	public CasUemDataExportStatus resolveCasUemDataExportStatus(DataInputInterface in) throws IOException {
		if (casUemDataExportStatusSerializer == null) {
			casUemDataExportStatusSerializer = factory.getDefaultSerializer(CasUemDataExportStatus.class, currentVersion);
		}
		return casUemDataExportStatusSerializer.deserialize(in, resolver);
	}

	public void emitCasUemDataExportStatus(DataOutputInterface out, CasUemDataExportStatus casUemDataExportStatus)
			throws IOException {
		if (casUemDataExportStatusSerializer == null) {
			casUemDataExportStatusSerializer = factory.getDefaultSerializer(CasUemDataExportStatus.class, currentVersion);
		}
		casUemDataExportStatusSerializer.serialize(casUemDataExportStatus, out, emitter);
	}

	/**
	 * Reverses emitCasUemDataExportConfig: it reads the memento through the resolver and restores
	 * it into a new config object.
	 */
	public CasUemDataExportConfig resolveCasUemDataExportConfig(DataInputInterface in)
			throws IOException {
		final MementoInterface memento = ((CommonResolverInterface) resolver).resolveMemento(in);
		final CasUemDataExportConfig config = new CasUemDataExportConfig();
		StatefulObjectBuilder.restoreState(memento, config);
		return config;
	}

	/**
	 * Counterpart of emitApplication.
	 */
	public Application resolveApplication(DataInputInterface in) throws IOException {
		if (applicationSerializer == null) {
			applicationSerializer = factory.getDefaultSerializer(Application.class, currentVersion);
		}
		return applicationSerializer.deserialize(in, resolver);
	}

	public ApplicationUEMConfiguration resolveApplicationUEMConfig(DataInputInterface in) throws IOException {
		if (applicationUemConfigurationSerializer == null) {
			applicationUemConfigurationSerializer = factory.getDefaultSerializer(ApplicationUEMConfiguration.class, currentVersion);
		}
		return applicationUemConfigurationSerializer.deserialize(in, resolver);
	}

	public UEMSensorConfig resolveUEMSensorConfig(DataInputInterface in)
			throws IOException {
		if (uemSensorConfigSerializer == null) {
			uemSensorConfigSerializer = factory.getDefaultSerializer(UEMSensorConfig.class, currentVersion);
		}
		return uemSensorConfigSerializer.deserialize(in, resolver);
	}

	public VisitExperienceZoneConfig resolveVisitExperienceZoneConfig(DataInputInterface in) throws IOException {
		if (visitExperienceZoneConfigSerializer == null) {
			visitExperienceZoneConfigSerializer = factory.getDefaultSerializer(VisitExperienceZoneConfig.class, currentVersion);
		}
		return visitExperienceZoneConfigSerializer.deserialize(in, resolver);
	}

	/**
	 * Reads an ApplicationPattern, paired with emitURIPattern through
	 * applicationPatternSerializer.
	 */
	public ApplicationPattern resolveURIPattern(DataInputInterface in) throws IOException {
		if (applicationPatternSerializer == null) {
			applicationPatternSerializer = factory.getDefaultSerializer(ApplicationPattern.class, currentVersion);
		}
		return applicationPatternSerializer.deserialize(in, resolver);
	}

	public void emitURIPattern(DataOutputInterface out, ApplicationPattern applicationPattern) throws IOException {
		if (applicationPatternSerializer == null) {
			applicationPatternSerializer = factory.getDefaultSerializer(ApplicationPattern.class, currentVersion);
		}
		applicationPatternSerializer.serialize(applicationPattern, out, emitter);
	}

	/**
	 * API descriptor pair sharing one field.
	 */
	@Override
	public APIDescriptor resolveApiDescriptor(DataInputInterface in) throws IOException {
		if (apiDescriptorSerializer == null) {
			apiDescriptorSerializer = factory.getDefaultSerializer(APIDescriptor.class, currentVersion);
		}
		return apiDescriptorSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitApiDescriptor(DataOutputInterface out, APIDescriptor apiDescriptor) throws IOException {
		if (apiDescriptorSerializer == null) {
			apiDescriptorSerializer = factory.getDefaultSerializer(APIDescriptor.class, currentVersion);
		}
		apiDescriptorSerializer.serialize(apiDescriptor, out, emitter);
	}

	/**
	 * The category configuration and action group configuration readers pair with the two writers
	 * that follow them.
	 */
	public SotwCategoryConfig resolveSotwCategory(DataInputInterface in) throws IOException {
		if (sotwCategoryConfigSerializer == null) {
			sotwCategoryConfigSerializer = factory.getDefaultSerializer(SotwCategoryConfig.class, currentVersion);
		}
		return sotwCategoryConfigSerializer.deserialize(in, resolver);
	}

	public ActionGroupConfig resolveActionGroupConfig(DataInputInterface in) throws IOException {
		if (actionGroupConfigSerializer == null) {
			actionGroupConfigSerializer = factory.getDefaultSerializer(ActionGroupConfig.class, currentVersion);
		}
		return actionGroupConfigSerializer.deserialize(in, resolver);
	}

	public void emitSotwCategory(DataOutputInterface out, SotwCategoryConfig sotwCategoryConfig) throws IOException {
		if (sotwCategoryConfigSerializer == null) {
			sotwCategoryConfigSerializer = factory.getDefaultSerializer(SotwCategoryConfig.class, currentVersion);
		}
		sotwCategoryConfigSerializer.serialize(sotwCategoryConfig, out, emitter);
	}

	public void emitActionGroupConfig(DataOutputInterface out, ActionGroupConfig actionGroupConfig) throws IOException {
		if (actionGroupConfigSerializer == null) {
			actionGroupConfigSerializer = factory.getDefaultSerializer(ActionGroupConfig.class, currentVersion);
		}
		actionGroupConfigSerializer.serialize(actionGroupConfig, out, emitter);
	}

	/**
	 * Application metadata pair without a cache.
	 */
	public ApplicationMetaData resolveApplicationMetaData(DataInputInterface in) throws IOException {
		if (applicationMetaDataSerializer == null) {
			applicationMetaDataSerializer = factory.getDefaultSerializer(ApplicationMetaData.class, currentVersion);
		}
		return applicationMetaDataSerializer.deserialize(in, resolver);
	}

	public void emitApplicationMetaData(DataOutputInterface out, ApplicationMetaData application) throws IOException {
		if (applicationMetaDataSerializer == null) {
			applicationMetaDataSerializer = factory.getDefaultSerializer(ApplicationMetaData.class, currentVersion);
		}
		applicationMetaDataSerializer.serialize(application, out, emitter);
	}

	/**
	 * Bandwidth pair sharing bandwidthSerializer.
	 */
	@Override
	public void emitBandwidth(DataOutputInterface out, Bandwidth bandwidth) throws IOException {
		if (bandwidthSerializer == null) {
			bandwidthSerializer = factory.getDefaultSerializer(Bandwidth.class, currentVersion);
		}
		bandwidthSerializer.serialize(bandwidth, out, emitter);
	}

	@Override
	public Bandwidth resolveBandwidth(DataInputInterface in) throws IOException {
		if (bandwidthSerializer == null) {
			bandwidthSerializer = factory.getDefaultSerializer(Bandwidth.class, currentVersion);
		}
		return bandwidthSerializer.deserialize(in, resolver);
	}

	/**
	 * Transaction metadata pair. The writer follows the reader and uses the same field.
	 */
	public TransactionMetaData resolveTransactionMetaData(DataInputInterface in) throws IOException {
		if (transactionMetaDataSerializer == null) {
			transactionMetaDataSerializer = factory.getDefaultSerializer(TransactionMetaData.class, currentVersion);
		}
		return transactionMetaDataSerializer.deserialize(in, resolver);
	}

	public void emitTransactionMetaData(DataOutputInterface out, TransactionMetaData applicationTransaction) throws IOException {
		if (transactionMetaDataSerializer == null) {
			transactionMetaDataSerializer = factory.getDefaultSerializer(TransactionMetaData.class, currentVersion);
		}
		transactionMetaDataSerializer.serialize(applicationTransaction, out, emitter);
	}

	/**
	 * JavaScript agent options pair.
	 */
	@Override
	public JSAgentOptions resolveJsAgentOptions(DataInputInterface in) throws IOException {
		if (jsAgentOptionsSerializer == null) {
			jsAgentOptionsSerializer = factory.getDefaultSerializer(JSAgentOptions.class, currentVersion);
		}
		return jsAgentOptionsSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitJsAgentOptions(DataOutputInterface out, JSAgentOptions jsAgentOptions) throws IOException {
		if (jsAgentOptionsSerializer == null) {
			jsAgentOptionsSerializer = factory.getDefaultSerializer(JSAgentOptions.class, currentVersion);
		}
		jsAgentOptionsSerializer.serialize(jsAgentOptions, out, emitter);
	}

	/**
	 * Connection status response pair sharing one field.
	 */
	@Override
	public ConnectionStatusResponse resolveConnectionStatusResponse(DataInputInterface in) throws IOException {
		if (connectionStatusResponseSerializer == null) {
			connectionStatusResponseSerializer = factory.getDefaultSerializer(ConnectionStatusResponse.class, currentVersion);
		}
		return connectionStatusResponseSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitConnectionStatusResponse(DataOutputInterface out, ConnectionStatusResponse connectionStatusResponse) throws IOException {
		if (connectionStatusResponseSerializer == null) {
			connectionStatusResponseSerializer = factory.getDefaultSerializer(ConnectionStatusResponse.class, currentVersion);
		}
		connectionStatusResponseSerializer.serialize(connectionStatusResponse, out, emitter);
	}

	/**
	 * Recording state and recording state update each have their own serializer field and pair.
	 */
	@Override
	public SessionRecordingState resolveSessionRecordingState(DataInputInterface in) throws IOException {
		if (sessionRecordingStateSerializer == null) {
			sessionRecordingStateSerializer = factory.getDefaultSerializer(SessionRecordingState.class, currentVersion);
		}
		return sessionRecordingStateSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitSessionRecordingState(DataOutputInterface out, SessionRecordingState sessionRecordingState) throws IOException {
		if (sessionRecordingStateSerializer == null) {
			sessionRecordingStateSerializer = factory.getDefaultSerializer(SessionRecordingState.class, currentVersion);
		}
		sessionRecordingStateSerializer.serialize(sessionRecordingState, out, emitter);
	}

	@Override
	public SessionRecordingStateUpdate resolveSessionRecordingStateUpdate(DataInputInterface in) throws IOException {
		if (sessionRecordingStateUpdateSerializer == null) {
			sessionRecordingStateUpdateSerializer = factory.getDefaultSerializer(SessionRecordingStateUpdate.class, currentVersion);
		}
		return sessionRecordingStateUpdateSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitSessionRecordingStateUpdate(DataOutputInterface out, SessionRecordingStateUpdate sessionRecordingStateUpdate) throws IOException {
		if (sessionRecordingStateUpdateSerializer == null) {
			sessionRecordingStateUpdateSerializer = factory.getDefaultSerializer(SessionRecordingStateUpdate.class, currentVersion);
		}
		sessionRecordingStateUpdateSerializer.serialize(sessionRecordingStateUpdate, out, emitter);
	}

	/**
	 * Memento-based writer. The matching reader below restores into a fresh instance.
	 */
	@Override
	public void emitGenericAgentPropertiesConfig(DataOutputInterface out, GenericAgentPropertiesConfig genericAgentPropertiesConfig) throws IOException {
		final MementoInterface memento = MementoBuilder.saveState(genericAgentPropertiesConfig);
		((CommonEmitterInterface) emitter).emitMemento(out, memento);
	}

	/**
	 * Reads a memento and restores it into a new instance made with the no-argument constructor.
	 */
	@Override
	public GenericAgentPropertiesConfig resolveGenericAgentPropertiesConfig(DataInputInterface in) throws IOException {
		final MementoInterface memento = ((CommonResolverInterface) resolver).resolveMemento(in);
		final GenericAgentPropertiesConfig config = new GenericAgentPropertiesConfig();
		StatefulObjectBuilder.restoreState(memento, config);
		return config;
	}

	/**
	 * Memento-based reader. The writer just after it produces the memento it expects.
	 */
	@Override
	public UEMHealthCheckConfig resolveUEMHealthCheckConfig(DataInputInterface in) throws IOException {
		final MementoInterface memento = ((CommonResolverInterface) resolver).resolveMemento(in);
		final UEMHealthCheckConfig config = new UEMHealthCheckConfig();
		StatefulObjectBuilder.restoreState(memento, config);
		return config;
	}

	/**
	 * Writes the health check configuration as a memento through the emitter.
	 */
	@Override
	public void emitUEMHealthCheckConfig(DataOutputInterface out, UEMHealthCheckConfig config) throws IOException {
		final MementoInterface memento = MementoBuilder.saveState(config);
		((CommonEmitterInterface) emitter).emitMemento(out, memento);
	}

	/**
	 * Uses the shared factory serializer. The reader below instead builds its own serializer for
	 * each call.
	 */
	@Override
	public void emitFileCopyDescriptor(DataOutputInterface out, FileCopyDescriptor descriptor) throws IOException {
		if (fileCopyDescriptorSerializer == null) {
			fileCopyDescriptorSerializer = factory.getDefaultSerializer(FileCopyDescriptor.class, currentVersion);
		}
		fileCopyDescriptorSerializer.serialize(descriptor, out, emitter);
	}

	@Override
	public FileCopyDescriptor resolveFileCopyDescriptor(DataInputInterface in, File file) throws IOException {
		// Builds a new FileCopyDescriptorSerializer on every call, at currentVersion and bound to
		// the given file, so fileCopyDescriptorSerializer plays no part in reading.
		return new FileCopyDescriptorSerializer<EmitterType, ResolverType>(currentVersion, file).deserialize(in, resolver);
	}

	/**
	 * Fixpack change request pair sharing one field.
	 */
	@Override
	public void emitFixpackChangeRequest(DataOutputInterface out, FixpackChangeRequest fixpackChangeRequest) throws IOException {
		if (fixpackChangeRequestSerializer == null) {
			fixpackChangeRequestSerializer = factory.getDefaultSerializer(FixpackChangeRequest.class, currentVersion);
		}
		fixpackChangeRequestSerializer.serialize(fixpackChangeRequest, out, emitter);
	}

	@Override
	public FixpackChangeRequest resolveFixpackChangeRequest(DataInputInterface in) throws IOException {
		if (fixpackChangeRequestSerializer == null) {
			fixpackChangeRequestSerializer = factory.getDefaultSerializer(FixpackChangeRequest.class, currentVersion);
		}
		return fixpackChangeRequestSerializer.deserialize(in, resolver);
	}

	/**
	 * Casts the factory result to the concrete domain configuration serializer, which throws
	 * ClassCastException if the factory supplies another type.
	 */
	@Override
	public UEMDomainConfig resolveUEMDomainConfig(DataInputInterface in) throws IOException {
		if (uemDomainConfigSerializer == null) {
			uemDomainConfigSerializer = (UEMDomainConfigSerializer<EmitterType, ResolverType>) factory.getDefaultSerializer(UEMDomainConfig.class, currentVersion);
		}
		return uemDomainConfigSerializer.deserialize(in, resolver);
	}

	@Override
	public void emitUEMDomainConfig(DataOutputInterface out, UEMDomainConfig uemDomainMappingConfig) throws IOException {
		if (uemDomainConfigSerializer == null) {
			uemDomainConfigSerializer = (UEMDomainConfigSerializer<EmitterType, ResolverType>) factory.getDefaultSerializer(UEMDomainConfig.class, currentVersion);
		}
		uemDomainConfigSerializer.serialize(uemDomainMappingConfig, out, emitter);
	}

	/**
	 * Writes the count, -1 for null and 0 for empty, then each string through the emitter's
	 * emitString, so any string caching is whatever the emitter applies.
	 */
	@Override
	public void emitStrings(DataOutputInterface out, Collection<String> strings) throws IOException {
		if (strings == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(strings.size());
			for (String s : strings) {
				((CommonEmitterInterface) emitter).emitString(out, s);
			}
		}
	}

	/**
	 * Same layout as emitStrings, so output from either writer can be read by resolveStrings or
	 * resolveStringArray.
	 */
	@Override
	public void emitStringArray(DataOutputInterface out, String[] strings) throws IOException {
		if (strings == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(strings.length);
			for (String s : strings) {
				((CommonEmitterInterface) emitter).emitString(out, s);
			}
		}
	}

	/**
	 * -1 gives null and other negatives throw through checkSize. For example, a count of 2 reads
	 * two strings through the resolver into a list of size 2.
	 */
	@Override
	public List<String> resolveStrings(DataInputInterface in) throws IOException {
		int numberOfFields = in.readInt();
		if (numberOfFields == -1) {
			return null;
		}
		checkSize(numberOfFields);
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < numberOfFields; i++) {
			result.add(((CommonResolverInterface) resolver).resolveString(in));
		}
		return result;
	}

	/**
	 * Same checks as resolveStrings. It collects into a list first, then copies into an array in
	 * read order.
	 */
	@Override
	public String[] resolveStringArray(DataInputInterface in) throws IOException {
		int numberOfFields = in.readInt();
		if (numberOfFields == -1) {
			return null;
		}
		checkSize(numberOfFields);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < numberOfFields; i++) {
			list.add(((CommonResolverInterface) resolver).resolveString(in));
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Writes the entry count, then key and value alternately through the emitter. Each value is
	 * fetched with get for its key, and a null map writes -1.
	 */
	@Override
	public void emitStringMap(DataOutputInterface out, Map<String, String> headers) throws IOException {
		if (headers == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(headers.size());
			for (String key : headers.keySet()) {
				((CommonEmitterInterface) emitter).emitString(out, key);
				((CommonEmitterInterface) emitter).emitString(out, headers.get(key));
			}
		}
	}

	/**
	 * Any negative count returns null without checkSize. Java evaluates the put arguments left to
	 * right, so the first string read is the key and the second the value, matching emitStringMap.
	 * A repeated key keeps the last value, which leaves the map smaller than the count.
	 */
	@Override
	public Map<String, String> resolveStringMap(DataInputInterface in) throws IOException {
		int numberOfFields = in.readInt();
		if (numberOfFields < 0) {
			return null;
		}

		Map<String, String> result = new HashMap<String, String>();
		for (int i = 0; i < numberOfFields; i++) {
			result.put(((CommonResolverInterface) resolver).resolveString(in), ((CommonResolverInterface) resolver).resolveString(in));
		}
		return result;
	}

	/**
	 * Count-prefixed, with -1 for null. Each element goes through the emitter's
	 * emitSessionReference and therefore through the session reference cache.
	 */
	@Override
	public void emitSessionReferences(DataOutputInterface out, Collection<SessionReference> sessionReferences) throws IOException {
		if (sessionReferences == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(sessionReferences.size());
			for (SessionReference sessionReference : sessionReferences) {
				((CommonEmitterInterface) emitter).emitSessionReference(out, sessionReference);
			}
		}
	}

	/**
	 * -1 gives null and other negatives throw. Each element is a cached read through the
	 * resolver's resolveSessionReference.
	 */
	@Override
	public List<SessionReference> resolveSessionReferences(DataInputInterface in) throws IOException {
		int numberOfFields = in.readInt();
		if (numberOfFields == -1) {
			return null;
		}
		checkSize(numberOfFields);
		List<SessionReference> result = new ArrayList<SessionReference>();
		for (int i = 0; i < numberOfFields; i++) {
			result.add(((CommonResolverInterface) resolver).resolveSessionReference(in));
		}
		return result;
	}

	/**
	 * Adds to the caller's collection. -1 leaves it untouched, and with no checkSize any other
	 * negative count also adds nothing because the loop does not run. A Set passed here drops
	 * duplicate references.
	 */
	@Override
	public void resolveSessionReferences(DataInputInterface in, Collection<SessionReference> sessionReferences) throws IOException {
		int numberOfFields = in.readInt();
		if (numberOfFields == -1) {
			return;
		}
		for (int i = 0; i < numberOfFields; i++) {
			sessionReferences.add(((CommonResolverInterface) resolver).resolveSessionReference(in));
		}
	}

	/**
	 * Uses the concrete serializer so keepOriginalFile can be passed. The reader below takes no
	 * flag.
	 */
	@Override
	public void emitAgentresDesc(DataOutputInterface out, AgentResBundle agentresDesc, boolean keepOriginalFile) throws IOException {
		if (agentresDescSerializer == null) {
			agentresDescSerializer = (AgentresDescSerializer<EmitterType, ResolverType>) factory.getDefaultSerializer(AgentResBundle.class, currentVersion);
		}
		agentresDescSerializer.serialize(agentresDesc, out, emitter, keepOriginalFile);
	}

	@Override
	public AgentResBundle resolveAgentresDesc(DataInputInterface in) throws IOException {
		if (agentresDescSerializer == null) {
			agentresDescSerializer = (AgentresDescSerializer<EmitterType, ResolverType>) factory.getDefaultSerializer(AgentResBundle.class, currentVersion);
		}
		// The deserialize result is cast to AgentResBundle, which throws ClassCastException if the
		// serializer returns another type.
		return (AgentResBundle) agentresDescSerializer.deserialize(in, resolver);
	}

	/**
	 * Update bundle writer with the keepOriginalFile flag, sharing updateBundleSerializer with the
	 * reader.
	 */
	@Override
	public void emitUpdateBundleDesc(DataOutputInterface out, UpdateBundle updateBundle, boolean keepOriginalFile) throws IOException {
		if (updateBundleSerializer == null) {
			updateBundleSerializer = (UpdateBundleSerializer<EmitterType, ResolverType>) factory.getDefaultSerializer(UpdateBundle.class, currentVersion);
		}
		updateBundleSerializer.serialize(updateBundle, out, emitter, keepOriginalFile);
	}

	@Override
	public UpdateBundle resolveUpdateBundleDesc(DataInputInterface in) throws IOException {
		if (updateBundleSerializer == null) {
			updateBundleSerializer = (UpdateBundleSerializer<EmitterType, ResolverType>) factory.getDefaultSerializer(UpdateBundle.class, currentVersion);
		}
		return updateBundleSerializer.deserialize(in, resolver);
	}

	/**
	 * Writes the number of doubles from getAsArray, then each value. A null set and a set whose
	 * array is null both write 0, so they read back the same way as an empty set.
	 */
	@Override
	public void emitIntervalSet(DataOutputInterface out, IntervalSet set) throws IOException {
		if (set == null) {
			out.writeInt(0);
		} else {
			double[] asArray = set.getAsArray();
			out.writeInt(asArray != null ? asArray.length : 0);
			if (asArray != null) {
				for (double value : asArray) {
					out.writeDouble(value);
				}
			}
		}
	}

	/**
	 * Any count of 0 or less returns null without checkSize, so null, empty and negative counts
	 * all give null.
	 */
	@Override
	public IntervalSet resolveIntervalSet(DataInputInterface in) throws IOException {
		IntervalSet result = null;
		int size = in.readInt();

		if (size > 0) {
			// Starts with at most 64 slots and doubles on demand, capped at size, so memory grows
			// with the values actually read. For size 200, the array starts at 64, grows to 128 at
			// i=64, then to 200 at i=128, ending at exactly size.
			double[] elements = new double[Math.min(size, 64)];
			for (int i = 0; i < size; i++) {
				if (i == elements.length) {
					// Doubling uses long arithmetic so a length above Integer.MAX_VALUE / 2 cannot
					// overflow int, and taking the minimum with size keeps the result a valid int.
					elements = Arrays.copyOf(elements, (int) Math.min((long) size, elements.length * 2L));
				}
				elements[i] = in.readDouble();
			}
			// The array passed to IntervalSet holds exactly size values, in the order they were
			// written.
			result = new IntervalSet(elements);
		}

		return result;
	}

	/**
	 * Rejects negative counts. Callers test for -1 before calling it, so only other negatives
	 * reach the throw. resolveMetaMethods, resolveMetaClasses, resolveStringMap and
	 * resolveIntervalSet do not call it and return null instead.
	 */
	private static void checkSize(int size) throws IOException {
		if (size < 0) {
			throw new IOException("Invalid element count: " + size);
		}
	}

	/**
	 * Certificate entry writer. The concrete serializer is cast from the factory result on first
	 * use and shared with the reader.
	 */
	@Override
	public void emitDynaTraceCertificateEntry(DataOutputInterface out, DynaTraceCertificateEntry entry) throws IOException {
		if (certificateEntrySerializer == null) {
			certificateEntrySerializer = (CertificateEntrySerializer<EmitterType, ResolverType>) factory
					.getDefaultSerializer(DynaTraceCertificateEntry.class, currentVersion);
		}
		certificateEntrySerializer.serialize(entry, out, emitter);
	}

	@Override
	public DynaTraceCertificateEntry resolveDynaTraceCertificateEntry(DataInputInterface in) throws IOException {
		if (certificateEntrySerializer == null) {
			certificateEntrySerializer = (CertificateEntrySerializer<EmitterType, ResolverType>) factory
					.getDefaultSerializer(DynaTraceCertificateEntry.class, currentVersion);
		}
		return certificateEntrySerializer.deserialize(in, resolver);
	}

	/**
	 * Private key entry writer using the concrete serializer. The reader that follows shares it.
	 */
	@Override
	public void emitDynaTracePrivateKeyEntry(DataOutputInterface out, DynaTracePrivateKeyEntry entry) throws IOException {
		if (privateKeyEntrySerializer == null) {
			privateKeyEntrySerializer = (PrivateKeyEntrySerializer<EmitterType, ResolverType>) factory
					.getDefaultSerializer(DynaTracePrivateKeyEntry.class, currentVersion);
		}
		privateKeyEntrySerializer.serialize(entry, out, emitter);
	}

	@Override
	public DynaTracePrivateKeyEntry resolveDynaTracePrivateKeyEntry(DataInputInterface in) throws IOException {
		if (privateKeyEntrySerializer == null) {
			privateKeyEntrySerializer = (PrivateKeyEntrySerializer<EmitterType, ResolverType>) factory
					.getDefaultSerializer(DynaTracePrivateKeyEntry.class, currentVersion);
		}
		return privateKeyEntrySerializer.deserialize(in, resolver);
	}

	/**
	 * Key store search filter pair. The same cast on first use applies as for the other keystore
	 * serializers.
	 */
	@Override
	public void emitKeyStoreSearchFilter(DataOutputInterface out, KeyStoreSearchFilter filter) throws IOException {
		if (keyStoreSearchFilterSerializer == null) {
			keyStoreSearchFilterSerializer = (KeyStoreSearchFilterSerializer<EmitterType, ResolverType>) factory
					.getDefaultSerializer(KeyStoreSearchFilter.class, currentVersion);
		}
		keyStoreSearchFilterSerializer.serialize(filter, out, emitter);
	}

	@Override
	public KeyStoreSearchFilter resolveKeyStoreSearchFilter(DataInputInterface in) throws IOException {
		if (keyStoreSearchFilterSerializer == null) {
			keyStoreSearchFilterSerializer = (KeyStoreSearchFilterSerializer<EmitterType, ResolverType>) factory
					.getDefaultSerializer(KeyStoreSearchFilter.class, currentVersion);
		}
		return keyStoreSearchFilterSerializer.deserialize(in, resolver);
	}

}
