/*
 * Builds one shared registry that maps many domain and JDK value types to the serializer objects
 * that write and read them, each entry tagged with the release version from which it applies.
 * getInstance lazily creates a single anonymous subclass, and its constructor fills the registry
 * through the inherited registerSerializer call. getCommonInstance hands out the same object,
 * typed to the common emitter and resolver interfaces. getCommonSerializationManager wraps that
 * instance in one lazily created SerializationManager and attaches a global string cache plus six
 * local reference caches to it. getExtensionPointIds adds this class's extension point id to
 * whatever ids the parent factory reports.
 */
package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.bootstrap.AgentResBundle;
import com.dynatrace.diagnostics.bootstrap.FixpackInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateBundle;
import com.dynatrace.diagnostics.bootstrap.UpdateInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateResult;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassKey;
import com.dynatrace.diagnostics.core.fixpack.FixpackChangeRequest;
import com.dynatrace.diagnostics.core.inheritance.ClassInheritance;
import com.dynatrace.diagnostics.core.inheritance.InheritanceMap;
import com.dynatrace.diagnostics.core.inheritance.InheritanceMapMetadata;
import com.dynatrace.diagnostics.core.plugin.ActionPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugin.MonitorPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugin.TaskPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugins.attach.AttachInfo;
import com.dynatrace.diagnostics.core.plugins.attach.AttachRequest;
import com.dynatrace.diagnostics.core.plugins.attach.AttachResponse;
import com.dynatrace.diagnostics.core.plugins.attach.AttachSource;
import com.dynatrace.diagnostics.core.plugins.infrastructure.FetchPluginBundles;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundleLocations;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDeploymentDesc;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDeploymentDescSet;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDesc;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginInstanceDesc;
import com.dynatrace.diagnostics.core.sampling.HotspotMethodInfo;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.ReferenceObjectSerializer30;
import com.dynatrace.diagnostics.core.serialization.cache.AgentGroupReferenceCache;
import com.dynatrace.diagnostics.core.serialization.cache.AgentInstanceReferenceCache;
import com.dynatrace.diagnostics.core.serialization.cache.AgentSettingsConfigCache;
import com.dynatrace.diagnostics.core.serialization.cache.CacheState;
import com.dynatrace.diagnostics.core.serialization.cache.MetaMethodCache;
import com.dynatrace.diagnostics.core.serialization.cache.ScheduleReferenceCache;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.core.serialization.cache.StringCache;
import com.dynatrace.diagnostics.core.serialization.cache.TaskReferenceCache;
import com.dynatrace.diagnostics.core.serialization.serializer.ActionGroupConfigSerializer62;
import com.dynatrace.diagnostics.core.serialization.serializer.ActionGroupConfigSerializer63;
import com.dynatrace.diagnostics.core.serialization.serializer.AgentGroupContainerSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.AgentGroupIdentifierSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.AgentInfoSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.AgentMappingContainerSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.AgentMatchingSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.AgentOptionsConfigSerializer610;
import com.dynatrace.diagnostics.core.serialization.serializer.AgentSettingsConfigSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.AgentresDescSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.AnnotationRuleSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.ApdexCalculatorSerializer40;
import com.dynatrace.diagnostics.core.serialization.serializer.ApiDescriptorSerializer40;
import com.dynatrace.diagnostics.core.serialization.serializer.ApplicationMetaDataSerializer40;
import com.dynatrace.diagnostics.core.serialization.serializer.ApplicationPatternSerializer40;
import com.dynatrace.diagnostics.core.serialization.serializer.ApplicationSerializer40;
import com.dynatrace.diagnostics.core.serialization.serializer.ApplicationUEMConfigSerializer40;
import com.dynatrace.diagnostics.core.serialization.serializer.ApplicationUEMConfigSerializer62;
import com.dynatrace.diagnostics.core.serialization.serializer.ApplicationUEMConfigSerializer63;
import com.dynatrace.diagnostics.core.serialization.serializer.ArgumentRuleSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.AttachInfoSerializer351;
import com.dynatrace.diagnostics.core.serialization.serializer.AttachRequestSerializer351;
import com.dynatrace.diagnostics.core.serialization.serializer.AttachResponseSerializer351;
import com.dynatrace.diagnostics.core.serialization.serializer.AttachSourceSerializer351;
import com.dynatrace.diagnostics.core.serialization.serializer.BandwidthSerializer40;
import com.dynatrace.diagnostics.core.serialization.serializer.BaseRuleSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.BitSetSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.BrowseMetricSerializer32;
import com.dynatrace.diagnostics.core.serialization.serializer.BrowserRequestInfoSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.BundleDescriptionSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.BundleInstallStateSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.BundleRequirementSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.CacheSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.CalendarSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.CapabilitiesSerializer40;
import com.dynatrace.diagnostics.core.serialization.serializer.CasUemDataExportStatusSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.CertificateEntrySerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.ClassBrowserInfoSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.ClassInheritanceSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.ClassInheritanceSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.ClassRuleSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.CollectorHealthMetricsInfoSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.CollectorInfoSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.ComponentIdentifierSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.ComponentRecordSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.CustomExternalCallConfigSerializer62;
import com.dynatrace.diagnostics.core.serialization.serializer.CustomTierConfigSerializer63;
import com.dynatrace.diagnostics.core.serialization.serializer.CustomTierRuleSerializer63;
import com.dynatrace.diagnostics.core.serialization.serializer.DataPrivacyConfigSerializer61;
import com.dynatrace.diagnostics.core.serialization.serializer.DebugFlagsConfigSerializer351;
import com.dynatrace.diagnostics.core.serialization.serializer.DisabledProfilesConfigSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.DriftCalculatorSerializer32;
import com.dynatrace.diagnostics.core.serialization.serializer.DriftSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.ExtensionBundleDescriptionSerializer31;
import com.dynatrace.diagnostics.core.serialization.serializer.ExternalPathIdentifierSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.FetchPluginBundlesSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.FileCopyDescriptorSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.FileDecoratorSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.FileReferenceSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.FileSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.FixpackChangeRequestSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.FixpackInfoSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.GlobalAgentIdentifierSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.GlobalAgentMappingIdentifierSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.GlobalSchedulerConfigSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.GlobalTaskScheduleSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.HotSensorPlacementAgentResultSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.HotSensorPlacementResultSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.HotspotMethodInfoSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.IMapAvailabilityResultSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.InheritanceMapMetadataSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.InheritanceMapSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.IntegerSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.InternalMonitorStatusSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.InternalStatusSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.JSAgentOptionsSerializer42;
import com.dynatrace.diagnostics.core.serialization.serializer.JSAgentOptionsSerializer63;
import com.dynatrace.diagnostics.core.serialization.serializer.KeyStoreSearchFilterSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.LabeledObjectSerializer31;
import com.dynatrace.diagnostics.core.serialization.serializer.LevelSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.LocationIndependentTimeframeSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.MeasureConfigSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.MeasureProbeSerializer32;
import com.dynatrace.diagnostics.core.serialization.serializer.MemoryDumpCreationParamSerializer32;
import com.dynatrace.diagnostics.core.serialization.serializer.MetaAnnotationSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.MetaArgumentSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.MetaClassKeySerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.MetaClassSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.MetaMethodSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.MetaModuleSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.MethodDescriptionSerializer31;
import com.dynatrace.diagnostics.core.serialization.serializer.MethodRuleSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.MonitorMeasure30ImplSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.MultiHostMonitorStatusSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.NumberSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.OpenBitSetSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.PathIdentifierSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.PermissionSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.PlatformInformationSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.PluginBundleLocationsSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.PluginBundleSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.PluginDeploymentDescSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.PluginDeploymentDescSetSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.PluginDescSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.PluginInstanceDescSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.PrivateKeyEntrySerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.PropertiesSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.PurePathSessionInfoSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.PurePathSessionInfoSerializer31;
import com.dynatrace.diagnostics.core.serialization.serializer.RGBColorSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.RevisionInfoSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.RuleSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.RuleSerializer351;
import com.dynatrace.diagnostics.core.serialization.serializer.SensorConfigurationSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.SensorPropertySerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.SensorSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.SessionIdentificationInfoSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.SessionRecordingStateSerializer42;
import com.dynatrace.diagnostics.core.serialization.serializer.SessionRecordingStateUpdateSerializer42;
import com.dynatrace.diagnostics.core.serialization.serializer.SessionReferenceSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.SotwCategorySerializer40;
import com.dynatrace.diagnostics.core.serialization.serializer.StackTraceElemSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.StatCounterSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.StoredSessionMetaDataInterfaceSerializer31;
import com.dynatrace.diagnostics.core.serialization.serializer.StoredSessionMetaDataSerializer31;
import com.dynatrace.diagnostics.core.serialization.serializer.SystemProfileIdentifierSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.TaskRecordFilterSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.TaskRecordSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.TaskResultSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.TaskScheduleContainerSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.TextPatternSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.TimeTableSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.TransactionMetaDataSerializer40;
import com.dynatrace.diagnostics.core.serialization.serializer.TransactionSamplingConfigSerializer40;
import com.dynatrace.diagnostics.core.serialization.serializer.UEMConfigSerializer40;
import com.dynatrace.diagnostics.core.serialization.serializer.UEMDomainConfigSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.UEMSensorConfigSerializer40;
import com.dynatrace.diagnostics.core.serialization.serializer.UUIDSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.UpdateBundleSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.UpdateInfoSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.UpdateResultSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.VisitExperienceZoneConfigSerializer63;
import com.dynatrace.diagnostics.core.serialization.serializer.VisitSessionInfoSerializer63;
import com.dynatrace.diagnostics.core.serialization.serializer.dbagent.GetExplainPlanRequestInfoSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.dbagent.GetExplainPlanResponseInfoSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.pluginconfig.GenericPluginConfigSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.pluginconfig.PluginInstanceConfigSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.pluginconfig.PluginRoleSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.pluginconfig.PluginTypeConfigSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.pluginconfig.RuleActionConfigSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.pluginpropertyconfig.PluginPropertyInstanceConfigSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.pluginpropertyconfig.PluginPropertyTypeConfigSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.pluginsheduleconfig.ActionPluginScheduleConfigSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.pluginsheduleconfig.HostServiceSpecificConfigSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.pluginsheduleconfig.MonitorPluginScheduleConfigSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.pluginsheduleconfig.MonitorPluginScheduleConfigSerializer35;
import com.dynatrace.diagnostics.core.serialization.serializer.pluginsheduleconfig.TaskPluginScheduleConfigSerializer30;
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
import com.dynatrace.diagnostics.global.CasUemDataExportStatus;
import com.dynatrace.diagnostics.global.CollectorHealthMetricsInfo;
import com.dynatrace.diagnostics.global.CollectorInfo;
import com.dynatrace.diagnostics.global.ComponentKey;
import com.dynatrace.diagnostics.global.ComponentRecord;
import com.dynatrace.diagnostics.global.DataPrivacyConfig;
import com.dynatrace.diagnostics.global.DebugFlagsConfig;
import com.dynatrace.diagnostics.global.Drift;
import com.dynatrace.diagnostics.global.DriftCalculator;
import com.dynatrace.diagnostics.global.ExternalPathIdentifier;
import com.dynatrace.diagnostics.global.FileCopyDescriptor;
import com.dynatrace.diagnostics.global.FileDecorator;
import com.dynatrace.diagnostics.global.FileReference;
import com.dynatrace.diagnostics.global.GlobalAgentIdentifier;
import com.dynatrace.diagnostics.global.GlobalAgentMappingIdentifier;
import com.dynatrace.diagnostics.global.IMapAvailabilityResult;
import com.dynatrace.diagnostics.global.MeasureConfig;
import com.dynatrace.diagnostics.global.MemoryDumpCreationParams;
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
import com.dynatrace.diagnostics.global.dbagent.GetExplainPlanRequestInfo;
import com.dynatrace.diagnostics.global.dbagent.GetExplainPlanResponseInfo;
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
import com.dynatrace.diagnostics.sdk.sessions.VisitSessionInfo;
import com.dynatrace.diagnostics.sdk.sotw.ActionGroupConfig;
import com.dynatrace.diagnostics.sdk.sotw.SotwCategoryConfig;
import com.dynatrace.diagnostics.sdk.uem.ApdexCalculator;
import com.dynatrace.diagnostics.sdk.uem.Bandwidth;
import com.dynatrace.diagnostics.util.compatible.OpenBitSet;
import com.dynatrace.diagnostics.util.modern.StackTraceElem;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.io.File;
import java.util.BitSet;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;

public abstract class CommonSerializationFactory<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends MementoSerializationFactory<EmitterType, ResolverType> {

	/**
	 * Extension point id that getExtensionPointIds appends after the parent's ids. It is a static
	 * constant, so every instance and subclass reports the same value.
	 */
	private static final String extensionPointId = "com.dynatrace.diagnostics.commonSerializer";

	/**
	 * Lazily created singleton, written only inside the synchronized getInstance, so at most one
	 * instance is ever built through that path. It is typed to the common interfaces so
	 * getCommonInstance can return it after a cast.
	 */
	private static CommonSerializationFactory<CommonEmitterInterface, CommonResolverInterface> sharedInstance;
	/**
	 * Manager built once by getCommonSerializationManager. Its caches are registered in the same
	 * synchronized call that assigns this field.
	 */
	private static SerializationManager<CommonEmitterInterface, CommonResolverInterface> commonSerializationManager;

	/**
	 * Returns the same object as getInstance, narrowed to the common interface parameters.
	 * getInstance only ever assigns an instance created with exactly those parameters, and
	 * generics are erased at run time, so the cast only checks that the object is a
	 * CommonSerializationFactory. Each call goes through the synchronized getInstance, so the
	 * first caller may pay for building the whole registry.
	 */
	public static CommonSerializationFactory<CommonEmitterInterface, CommonResolverInterface> getCommonInstance() {
		return (CommonSerializationFactory<CommonEmitterInterface, CommonResolverInterface>) getInstance();
	}

	/**
	 * Synchronized on the class, so concurrent first callers cannot build two registries. The
	 * wildcard return type lets callers read the factory without committing to concrete emitter or
	 * resolver types. The unchecked warning is suppressed because of the generic assignment and
	 * return involving sharedInstance.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized CommonSerializationFactory<? extends CommonEmitterInterface, ? extends CommonResolverInterface> getInstance() {
		
		// Check-then-create is sound here only because the whole method holds the class lock. The
		// null test runs once per call, and the expensive constructor runs at most once.
		if (sharedInstance == null) {
			// The class is abstract, so an anonymous subclass is needed to instantiate it.
			// Creating it runs the constructor below, which registers every serializer before the
			// reference is stored and returned.
			sharedInstance = new CommonSerializationFactory<CommonEmitterInterface, CommonResolverInterface>() {

				// The only abstract member this anonymous subclass supplies. Each call returns a
				// fresh CommonCachedSerializers bound to this factory and to the requested
				// version. Nothing is cached here, so callers that want reuse must keep the
				// returned handler themselves.
				@Override
				public AbstractCachedSerializers<CommonEmitterInterface, CommonResolverInterface> getCachedSerializerHandler(Version version) {
					return new CommonCachedSerializers<>(this, version);
				}
			};
		}

		// Every call after the first returns the same instance. Registrations made on it later are
		// therefore seen by all callers.
		return sharedInstance;
	}
	
	/**
	 * Runs the parent constructor first, which must leave the registry ready for
	 * registerSerializer. It then registers every serializer, and each serializer receives a null
	 * constructor argument. Each call takes the serializer, the same class twice, and the version
	 * from which that entry applies. Any subclass instance repeats all these registrations,
	 * because they happen per object and not in a static block.
	 */
	public CommonSerializationFactory() {
		super();
		// Number is tied to version 2.0.0, the earliest version passed anywhere in this
		// constructor. Every other entry starts at 3.0.0 or later.
		registerSerializer(new NumberSerializer30<>(null), Number.class, Number.class, Version.version_2_0_0_release);
		// Integer gets its own serializer from 3.1.0 on, separate from the Number entry above,
		// even though Integer is a Number. Which entry serves an Integer is decided by the parent
		// registry's lookup, not here.
		registerSerializer(new IntegerSerializer30<>(null), Integer.class, Integer.class, Version.version_3_1_0_release);
		// Plain JDK types (Properties, UUID, File, Level) and the utility bit set are registered
		// at 3.0.0 alongside the domain types below. They are needed wherever domain objects embed
		// such values.
		registerSerializer(new PropertiesSerializer30<>(null), Properties.class, Properties.class, Version.version_3_0_0_release);
		registerSerializer(new UUIDSerializer30<>(null), UUID.class, UUID.class, Version.version_3_0_0_release);
		registerSerializer(new FileSerializer30<>(null), File.class, File.class, Version.version_3_0_0_release);
		registerSerializer(new LevelSerializer30<>(null), Level.class, Level.class, Version.version_3_0_0_release);
		// OpenBitSet is registered separately from java.util.BitSet, which is registered further
		// down with its own serializer.
		registerSerializer(new OpenBitSetSerializer30<>(null), OpenBitSet.class, OpenBitSet.class, Version.version_3_0_0_release);

		// Registers the serializer for the cache state type from the cache package, which sits
		// next to the cache classes that getCommonSerializationManager attaches to the manager.
		registerSerializer(new CacheSerializer30<>(null), CacheState.class, CacheState.class, Version.version_3_0_0_release);

		// metadata
		registerSerializer(new MetaClassKeySerializer30<>(null), MetaClassKey.class, MetaClassKey.class, Version.version_3_0_0_release);
		// Metadata types (class, method, module, argument, annotation) all start at 3.0.0. The
		// class key registered just above uses a separate serializer from the class itself.
		registerSerializer(new MetaClassSerializer30<>(null), MetaClass.class, MetaClass.class, Version.version_3_0_0_release);
		registerSerializer(new MetaMethodSerializer30<>(null), MetaMethod.class, MetaMethod.class, Version.version_3_0_0_release);
		registerSerializer(new MetaModuleSerializer30<>(null), MetaModule.class, MetaModule.class, Version.version_3_0_0_release);
		registerSerializer(new MetaArgumentSerializer30<>(null), MetaArgument.class, MetaArgument.class, Version.version_3_0_0_release);
		registerSerializer(new MetaAnnotationSerializer30<>(null), MetaAnnotation.class, MetaAnnotation.class, Version.version_3_0_0_release);

		// Sensor configuration, sensor and sensor property are registered together at 3.0.0. Note
		// that SensorConfig is served by a class named SensorConfigurationSerializer30, so
		// searching by type name alone will not find it.
		registerSerializer(new SensorConfigurationSerializer30<>(null), SensorConfig.class, SensorConfig.class, Version.version_3_0_0_release);
		registerSerializer(new SensorSerializer30<>(null), Sensor.class, Sensor.class, Version.version_3_0_0_release);
		registerSerializer(new SensorPropertySerializer30<>(null), SensorProperty.class, SensorProperty.class, Version.version_3_0_0_release);

		// Agent settings config gets a serializer here and also a local reference cache of its own
		// in getCommonSerializationManager.
		registerSerializer(new AgentSettingsConfigSerializer30<>(null), AgentSettingsConfig.class, AgentSettingsConfig.class, Version.version_3_0_0_release);
		
		// scheduler
		registerSerializer(new GlobalTaskScheduleSerializer30<>(null), TaskScheduleReference.class, TaskScheduleReference.class, Version.version_3_0_0_release);
		// Scheduler config at 3.0.0. The task schedule reference registered just above uses
		// GlobalTaskScheduleSerializer30, whose name differs from the type it handles.
		registerSerializer(new GlobalSchedulerConfigSerializer30<>(null), SchedulerConfig.class, SchedulerConfig.class, Version.version_3_0_0_release);

		//stat counters
		registerSerializer(new StatCounterSerializer30<>(null), StatCounter.class, StatCounter.class, Version.version_3_0_0_release);

		// Collector info, agent info and bundle descriptors start at 3.0.0. The extension bundle
		// descriptor on the next lines starts at 3.1.0.
		registerSerializer(new CollectorInfoSerializer30<>(null), CollectorInfo.class, CollectorInfo.class, Version.version_3_0_0_release);
		registerSerializer(new AgentInfoSerializer30<>(null), AgentInfo.class, AgentInfo.class, Version.version_3_0_0_release);
		registerSerializer(new BundleDescriptionSerializer30<>(null), BundleDesc.class, BundleDesc.class, Version.version_3_0_0_release);
		// The digits in a serializer's class name do not set its version. The fourth argument
		// does, and for this entry both say 3.1.0.
		registerSerializer(new ExtensionBundleDescriptionSerializer31<>(null), ExtensionBundleDesc.class, ExtensionBundleDesc.class, Version.version_3_1_0_release);
		// Bundle install state and bundle requirement are registered at 3.0.0 next to the bundle
		// descriptors.
		registerSerializer(new BundleInstallStateSerializer30<>(null), BundleInstallState.class, BundleInstallState.class, Version.version_3_0_0_release);
		registerSerializer(new BundleRequirementSerializer30<>(null), BundleRequirement.class, BundleRequirement.class, Version.version_3_0_0_release);

		// The class, method, annotation and argument rule types each get a dedicated serializer at
		// 3.0.0. The generic rule types are registered further down.
		registerSerializer(new ClassRuleSerializer30<>(null), ClassRule.class, ClassRule.class, Version.version_3_0_0_release);
		registerSerializer(new MethodRuleSerializer30<>(null), MethodRule.class, MethodRule.class, Version.version_3_0_0_release);
		registerSerializer(new AnnotationRuleSerializer30<>(null), AnnotationRule.class, AnnotationRule.class, Version.version_3_0_0_release);
		registerSerializer(new ArgumentRuleSerializer30<>(null), ArgumentRule.class, ArgumentRule.class, Version.version_3_0_0_release);

		// MetaClassBrowserInfo is served by ClassBrowserInfoSerializer30, again a serializer whose
		// name differs from the type's name.
		registerSerializer(new ClassBrowserInfoSerializer30<>(null), MetaClassBrowserInfo.class, MetaClassBrowserInfo.class, Version.version_3_0_0_release);
		// Method descriptions are tied to 3.1.0, later than the other metadata entries.
		registerSerializer(new MethodDescriptionSerializer31<>(null), MethodDescription.class, MethodDescription.class, Version.version_3_1_0_release);

		// SessionReference starts at 3.0.0, while SessionIdentificationInfo on the next line
		// starts only at 3.5.0.
		registerSerializer(new SessionReferenceSerializer30<>(null), SessionReference.class, SessionReference.class, Version.version_3_0_0_release);
		registerSerializer(new SessionIdentificationInfoSerializer35<>(null), SessionIdentificationInfo.class, SessionIdentificationInfo.class, Version.version_3_5_0_release);

		// PathIdentifier starts at 3.0.0. ExternalPathIdentifier on the next line uses 3.0.2, the
		// only patch-level version passed in this constructor.
		registerSerializer(new PathIdentifierSerializer30<>(null), PathIdentifier.class, PathIdentifier.class, Version.version_3_0_0_release);
		registerSerializer(new ExternalPathIdentifierSerializer30<>(null), ExternalPathIdentifier.class, ExternalPathIdentifier.class, Version.version_3_0_2_release);

		// First of two PurePathSessionInfo registrations. This one is tied to 3.0.0, and a second
		// serializer for the same type is registered later at 3.1.0.
		registerSerializer(new PurePathSessionInfoSerializer30<>(null), PurePathSessionInfo.class, PurePathSessionInfo.class, Version.version_3_0_0_release);
		// VisitSessionInfo is tied to 6.3.0, one of the latest versions used here, although it
		// sits among 3.0.0 entries.
		registerSerializer(new VisitSessionInfoSerializer63<>(null), VisitSessionInfo.class, VisitSessionInfo.class, Version.version_6_3_0_release);

		// task records
		registerSerializer(new TaskRecordSerializer30<>(null), TaskRecord.class, TaskRecord.class, Version.version_3_0_0_release);
		// Task record filters are registered next to the task records they filter, both at 3.0.0.
		registerSerializer(new TaskRecordFilterSerializer30<>(null), TaskRecordFilter.class, TaskRecordFilter.class, Version.version_3_0_0_release);

		// plugins
		registerSerializer(new GenericPluginConfigSerializer30<>(null), PluginConfig.class, PluginConfig.class, Version.version_3_0_0_release);
		// PluginConfig (registered just above) uses a serializer named
		// GenericPluginConfigSerializer30. Plugin instance, rule action, plugin type and plugin
		// role configs follow at 3.0.0.
		registerSerializer(new PluginInstanceConfigSerializer30<>(null), PluginInstanceConfig.class, PluginInstanceConfig.class, Version.version_3_0_0_release);
		registerSerializer(new RuleActionConfigSerializer30<>(null), RuleActionConfig.class, RuleActionConfig.class, Version.version_3_0_0_release);
		registerSerializer(new PluginTypeConfigSerializer30<>(null), PluginTypeConfig.class, PluginTypeConfig.class, Version.version_3_0_0_release);
		registerSerializer(new PluginRoleSerializer30<>(null), PluginRole.class, PluginRole.class, Version.version_3_0_0_release);
		// MonitorMeasure30Impl is registered directly as a concrete class with its own serializer,
		// not through an interface.
		registerSerializer(new MonitorMeasure30ImplSerializer30<>(null), MonitorMeasure30Impl.class, MonitorMeasure30Impl.class, Version.version_3_0_0_release);

		// plugin configurations
		registerSerializer(new HostServiceSpecificConfigSerializer35<>(null), HostServiceSpecificConfig.class, HostServiceSpecificConfig.class, Version.version_3_5_0_release);
		// Plugin property type and instance configs start at 3.0.0, while the host service config
		// registered just above starts at 3.5.0.
		registerSerializer(new PluginPropertyTypeConfigSerializer30<>(null), PluginPropertyTypeConfig.class, PluginPropertyTypeConfig.class, Version.version_3_0_0_release);
		registerSerializer(new PluginPropertyInstanceConfigSerializer30<>(null), PluginPropertyInstanceConfig.class, PluginPropertyInstanceConfig.class, Version.version_3_0_0_release);
		// First of two MonitorPluginScheduleConfig registrations, tied to 3.0.0.
		registerSerializer(new MonitorPluginScheduleConfigSerializer30<>(null), MonitorPluginScheduleConfig.class, MonitorPluginScheduleConfig.class, Version.version_3_0_0_release);
		// Same type again with a different serializer tied to 3.5.0. Both entries are kept under
		// their own versions, and the parent registry decides which one serves a given stream
		// version. Removing either one changes how that range of versions is handled.
		registerSerializer(new MonitorPluginScheduleConfigSerializer35<>(null), MonitorPluginScheduleConfig.class, MonitorPluginScheduleConfig.class, Version.version_3_5_0_release);
		// Task and action plugin schedule configs have only their 3.0.0 serializers.
		registerSerializer(new TaskPluginScheduleConfigSerializer30<>(null), TaskPluginScheduleConfig.class, TaskPluginScheduleConfig.class, Version.version_3_0_0_release);
		registerSerializer(new ActionPluginScheduleConfigSerializer30<>(null), ActionPluginScheduleConfig.class, ActionPluginScheduleConfig.class, Version.version_3_0_0_release);

		// more scheduler
		registerSerializer(new CalendarSerializer30<>(null), BaseCalendar.class, BaseCalendar.class, Version.version_3_0_0_release);
		// ScheduleReference is served by TimeTableSerializer30. BaseCalendar, registered just
		// above, uses CalendarSerializer30.
		registerSerializer(new TimeTableSerializer30<>(null), ScheduleReference.class, ScheduleReference.class, Version.version_3_0_0_release);

		// inheritance
		registerSerializer(new InheritanceMapSerializer30<>(null), InheritanceMap.class, InheritanceMap.class, Version.version_3_0_0_release);
		// InheritanceMapMetadata starts at 3.5.0, while InheritanceMap just above starts at 3.0.0.
		registerSerializer(new InheritanceMapMetadataSerializer35<>(null), InheritanceMapMetadata.class, InheritanceMapMetadata.class, Version.version_3_5_0_release);

		// First ClassInheritance serializer, tied to 3.0.0.
		registerSerializer(new ClassInheritanceSerializer30<>(null), ClassInheritance.class, ClassInheritance.class, Version.version_3_0_0_release);
		// Second ClassInheritance serializer. Its version is not a fixed release constant but one
		// published by the serializer class itself, so changing that constant moves the
		// switch-over point between the two entries.
		registerSerializer(new ClassInheritanceSerializer35<>(null), ClassInheritance.class, ClassInheritance.class, ClassInheritanceSerializer35.STORE_AGENT_TECHTYPE_VERSION_IN_CLASS_INHERITANCE);

		// java.util.BitSet gets its own serializer, distinct from the OpenBitSet entry registered
		// earlier.
		registerSerializer(new BitSetSerializer30<>(null), BitSet.class, BitSet.class, Version.version_3_0_0_release);
		// StackTraceElem, from the project's own util package, is registered here rather than a
		// JDK stack trace type.
		registerSerializer(new StackTraceElemSerializer30<>(null), StackTraceElem.class, StackTraceElem.class, Version.version_3_0_0_release);

		// global
		registerSerializer(new RevisionInfoSerializer30<>(null), RevisionInfo.class, RevisionInfo.class, Version.version_3_0_0_release);
		// security
		registerSerializer(new PermissionSerializer30<>(null), Permission.class, Permission.class, Version.version_3_0_0_release);
		// measure config
		registerSerializer(new MeasureConfigSerializer30<>(null), MeasureConfig.class, MeasureConfig.class, Version.version_3_0_0_release);

		// Color, timeframe and text pattern types all start at 3.0.0.
		registerSerializer(new RGBColorSerializer30<>(null), RgbColor.class, RgbColor.class, Version.version_3_0_0_release);
		registerSerializer(new LocationIndependentTimeframeSerializer30<>(null), LocationIndependentTimeframe.class, LocationIndependentTimeframe.class, Version.version_3_0_0_release);
		registerSerializer(new TextPatternSerializer30<>(null), TextPattern.class, TextPattern.class, Version.version_3_0_0_release);

		// The placement result and per-agent placement result are registered as a pair at 3.0.0.
		registerSerializer(new HotSensorPlacementResultSerializer30<>(null), HotSensorPlacementResult.class, HotSensorPlacementResult.class, Version.version_3_0_0_release);
		registerSerializer(new HotSensorPlacementAgentResultSerializer30<>(null), HotSensorPlacementAgentResult.class, HotSensorPlacementAgentResult.class, Version.version_3_0_0_release);

		// Task results are registered separately from the task records and filters above.
		registerSerializer(new TaskResultSerializer30<>(null), TaskResult.class, TaskResult.class, Version.version_3_0_0_release);

		// Internal status and internal monitor status start at 3.0.0. The multi-host monitor
		// status on the next lines starts at 3.5.0.
		registerSerializer(new InternalStatusSerializer30<>(null), InternalStatus.class, InternalStatus.class, Version.version_3_0_0_release);
		registerSerializer(new InternalMonitorStatusSerializer30<>(null), InternalMonitorStatus.class, InternalMonitorStatus.class, Version.version_3_0_0_release);
		registerSerializer(new MultiHostMonitorStatusSerializer35<>(null), MultiHostMonitorStatus.class, MultiHostMonitorStatus.class, Version.version_3_5_0_release);

		// DisabledProfilesConfig comes from the configuration package but is registered among the
		// global types.
		registerSerializer(new DisabledProfilesConfigSerializer30<>(null), DisabledProfilesConfig.class, DisabledProfilesConfig.class, Version.version_3_0_0_release);

		// AgentMappingReferenceSerializer30 has no import, so it resolves from this class's own
		// package. ReferenceObject on the next line uses a serializer from the abstracts package.
		registerSerializer(new AgentMappingReferenceSerializer30<>(null), AgentMappingReference.class, AgentMappingReference.class, Version.version_3_0_0_release);
		// Both ReferenceObject and the specific reference types around it get entries. Which entry
		// handles a subtype instance depends on the parent registry's lookup.
		registerSerializer(new ReferenceObjectSerializer30<>(null), ReferenceObject.class, ReferenceObject.class, Version.version_3_0_0_release);

		// AgentGroupReferenceSerializer30 also resolves from this package. Agent group references
		// also get a local cache in getCommonSerializationManager.
		registerSerializer(new AgentGroupReferenceSerializer30<>(null), AgentGroupReference.class, AgentGroupReference.class, Version.version_3_0_0_release);

		// Containers for agent mappings, agent groups and task schedules follow the reference
		// types they hold, all at 3.0.0.
		registerSerializer(new AgentMappingContainerSerializer30<>(null), AgentMappingContainer.class, AgentMappingContainer.class, Version.version_3_0_0_release);

		registerSerializer(new AgentGroupContainerSerializer30<>(null), AgentGroupContainer.class, AgentGroupContainer.class, Version.version_3_0_0_release);
		registerSerializer(new TaskScheduleContainerSerializer30<>(null), TaskScheduleContainer.class, TaskScheduleContainer.class, Version.version_3_0_0_release);

		// Agent matching and the global agent mapping identifier are both registered at 3.0.0.
		registerSerializer(new AgentMatchingSerializer30<>(null), AgentMatching.class, AgentMatching.class, Version.version_3_0_0_release);

		registerSerializer(new GlobalAgentMappingIdentifierSerializer30<>(null), GlobalAgentMappingIdentifier.class, GlobalAgentMappingIdentifier.class, Version.version_3_0_0_release);

		// RuleInterface is registered with BaseRuleSerializer30, next to the concrete Rule type.
		registerSerializer(new BaseRuleSerializer30<>(null), RuleInterface.class, RuleInterface.class, Version.version_3_0_0_release);
		// Rule has two serializers: this one at 3.0.0 and the next at 3.5.1.
		registerSerializer(new RuleSerializer30<>(null), Rule.class, Rule.class, Version.version_3_0_0_release);
		// The newer Rule serializer's version differs from the 3.0.0 entry above, so each applies
		// from its own release as resolved by the parent registry.
		registerSerializer(new RuleSerializer351<>(null), Rule.class, Rule.class, Version.version_3_5_1_release);

		// Session metadata types arrive at 3.1.0. Both the concrete StoredSessionMetaData and the
		// SessionMetaDataInterface type get their own serializer.
		registerSerializer(new StoredSessionMetaDataSerializer31<>(null), StoredSessionMetaData.class, StoredSessionMetaData.class, Version.version_3_1_0_release);
		// Second PurePathSessionInfo entry, at 3.1.0, alongside the 3.0.0 one registered earlier
		// in this constructor.
		registerSerializer(new PurePathSessionInfoSerializer31<>(null), PurePathSessionInfo.class, PurePathSessionInfo.class, Version.version_3_1_0_release);
		registerSerializer(new StoredSessionMetaDataInterfaceSerializer31<>(null), SessionMetaDataInterface.class, SessionMetaDataInterface.class, Version.version_3_1_0_release);
		// AbstractLabeledObject is registered as an abstract base type at 3.1.0.
		registerSerializer(new LabeledObjectSerializer31<>(null), AbstractLabeledObject.class, AbstractLabeledObject.class, Version.version_3_1_0_release);

		// Drift starts at 3.0.0 and DriftCalculator at 3.2.0, matching the digits in their
		// serializer names.
		registerSerializer(new DriftSerializer30<>(null), Drift.class, Drift.class, Version.version_3_0_0_release);
		registerSerializer(new DriftCalculatorSerializer32<>(null), DriftCalculator.class, DriftCalculator.class, Version.version_3_2_0_release);
		// The memory dump and browse serializers carry 32 in their names but are registered at
		// 3.5.0. The fourth argument, not the name, is what counts.
		registerSerializer(new MemoryDumpCreationParamSerializer32<>(null), MemoryDumpCreationParams.class, MemoryDumpCreationParams.class, Version.version_3_5_0_release);
		registerSerializer(new BrowseMetricSerializer32<>(null), MetricBrowseMetadata.class, MetricBrowseMetadata.class, Version.version_3_5_0_release);
		registerSerializer(new MeasureProbeSerializer32<>(null), MeasureProbe.class, MeasureProbe.class, Version.version_3_5_0_release);

		// A block of types that all start at 3.5.0: plugin bundles and descriptors, identifiers,
		// browse requests, file descriptors, component records and platform information.
		registerSerializer(new PluginBundleSerializer35<>(null), PluginBundle.class, PluginBundle.class, Version.version_3_5_0_release);
		registerSerializer(new PluginInstanceDescSerializer35<>(null), PluginInstanceDesc.class, PluginInstanceDesc.class, Version.version_3_5_0_release);
		registerSerializer(new PluginDescSerializer35<>(null), PluginDesc.class, PluginDesc.class, Version.version_3_5_0_release);
		registerSerializer(new PluginDeploymentDescSerializer35<>(null), PluginDeploymentDesc.class, PluginDeploymentDesc.class, Version.version_3_5_0_release);
		// The plugin deployment descriptor set has a serializer separate from the single
		// deployment descriptor above.
		registerSerializer(new PluginDeploymentDescSetSerializer35<>(null), PluginDeploymentDescSet.class, PluginDeploymentDescSet.class, Version.version_3_5_0_release);
		registerSerializer(new AgentGroupIdentifierSerializer35<>(null), AgentGroupIdentifier.class, AgentGroupIdentifier.class, Version.version_3_5_0_release);
		registerSerializer(new BrowserRequestInfoSerializer35<>(null), BrowseRequestInfo.class, BrowseRequestInfo.class, Version.version_3_5_0_release);
		// IMapAvailabilityResult is registered with the other 3.5.0 types.
		registerSerializer(new IMapAvailabilityResultSerializer35<>(null), IMapAvailabilityResult.class, IMapAvailabilityResult.class, Version.version_3_5_0_release);
		registerSerializer(new SystemProfileIdentifierSerializer35<>(null), SystemProfileIdentifier.class, SystemProfileIdentifier.class, Version.version_3_5_0_release);
		registerSerializer(new PluginBundleLocationsSerializer35<>(null), PluginBundleLocations.class, PluginBundleLocations.class, Version.version_3_5_0_release);
		// FetchPluginBundles and PluginBundleLocations are imported from the plugin infrastructure
		// package, like the bundle types above.
		registerSerializer(new FetchPluginBundlesSerializer35<>(null), FetchPluginBundles.class, FetchPluginBundles.class, Version.version_3_5_0_release);
		registerSerializer(new FileDecoratorSerializer35<>(null), FileDecorator.class, FileDecorator.class, Version.version_3_5_0_release);
		registerSerializer(new ComponentRecordSerializer35<>(null), ComponentRecord.class, ComponentRecord.class, Version.version_3_5_0_release);
		// ComponentKey is served by ComponentIdentifierSerializer35, whose name differs from the
		// type's name.
		registerSerializer(new ComponentIdentifierSerializer35<>(null), ComponentKey.class, ComponentKey.class, Version.version_3_5_0_release);
		registerSerializer(new FileReferenceSerializer35<>(null), FileReference.class, FileReference.class, Version.version_3_5_0_release);
		registerSerializer(new PlatformInformationSerializer35<>(null), PlatformInformation.class, PlatformInformation.class, Version.version_3_5_0_release);
		registerSerializer(new GlobalAgentIdentifierSerializer35<>(null), GlobalAgentIdentifier.class, GlobalAgentIdentifier.class, Version.version_3_5_0_release);
		// HotspotMethodInfo comes from the sampling package and ends the 3.5.0 block.
		registerSerializer(new HotspotMethodInfoSerializer35<>(null), HotspotMethodInfo.class, HotspotMethodInfo.class, Version.version_3_5_0_release);

		// Debug flags start at 3.5.1. Agent options config on the next line starts at 6.1.0.
		registerSerializer(new DebugFlagsConfigSerializer351<>(null), DebugFlagsConfig.class, DebugFlagsConfig.class, Version.version_3_5_1_release);
		registerSerializer(new AgentOptionsConfigSerializer610<>(null), AgentOptionsConfig.class, AgentOptionsConfig.class, Version.version_6_1_0_release);

		// The four attach types (source, info, request, response) are all registered at 3.5.1.
		registerSerializer(new AttachSourceSerializer351<>(null), AttachSource.class, AttachSource.class, Version.version_3_5_1_release);
		registerSerializer(new AttachInfoSerializer351<>(null), AttachInfo.class, AttachInfo.class, Version.version_3_5_1_release);
		registerSerializer(new AttachRequestSerializer351<>(null), AttachRequest.class, AttachRequest.class, Version.version_3_5_1_release);
		registerSerializer(new AttachResponseSerializer351<>(null), AttachResponse.class, AttachResponse.class, Version.version_3_5_1_release);

		// A block that mostly starts at 4.0.0: transaction sampling, capabilities, apdex, UEM
		// config, applications and their UEM configuration.
		registerSerializer(new TransactionSamplingConfigSerializer40<>(null), TransactionSamplingConfig.class, TransactionSamplingConfig.class, Version.version_4_0_0_release);
		// AbstractCapabilities is registered as an abstract type, like AbstractLabeledObject
		// above.
		registerSerializer(new CapabilitiesSerializer40<>(null), AbstractCapabilities.class, AbstractCapabilities.class, Version.version_4_0_0_release);
		registerSerializer(new ApdexCalculatorSerializer40<>(null), ApdexCalculator.class, ApdexCalculator.class, Version.version_4_0_0_release);
		registerSerializer(new UEMConfigSerializer40<>(null), UEMConfig.class, UEMConfig.class, Version.version_4_0_0_release);
		registerSerializer(new ApplicationSerializer40<>(null), Application.class, Application.class, Version.version_4_0_0_release);
		// First of three ApplicationUEMConfiguration serializers, tied to 4.0.0.
		registerSerializer(new ApplicationUEMConfigSerializer40<>(null), ApplicationUEMConfiguration.class, ApplicationUEMConfiguration.class, Version.version_4_0_0_release);
		// The second and third ApplicationUEMConfiguration serializers are tied to 6.2.0 and
		// 6.3.0. All three stay registered, each under its own version.
		registerSerializer(new ApplicationUEMConfigSerializer62<>(null), ApplicationUEMConfiguration.class, ApplicationUEMConfiguration.class, Version.version_6_2_0_release);
		registerSerializer(new ApplicationUEMConfigSerializer63<>(null), ApplicationUEMConfiguration.class, ApplicationUEMConfiguration.class, Version.version_6_3_0_release);
		// UEMSensorConfig at 4.0.0. DataPrivacyConfig on the next line is placed inside this block
		// but starts at 6.1.0.
		registerSerializer(new UEMSensorConfigSerializer40<>(null), UEMSensorConfig.class, UEMSensorConfig.class, Version.version_4_0_0_release);
		registerSerializer(new DataPrivacyConfigSerializer61<>(null), DataPrivacyConfig.class, DataPrivacyConfig.class, Version.version_6_1_0_release);
		// Application pattern, category config and bandwidth close the 4.0.0 block.
		registerSerializer(new ApplicationPatternSerializer40<>(null), ApplicationPattern.class, ApplicationPattern.class, Version.version_4_0_0_release);
		registerSerializer(new SotwCategorySerializer40<>(null), SotwCategoryConfig.class, SotwCategoryConfig.class, Version.version_4_0_0_release);
		registerSerializer(new BandwidthSerializer40<>(null), Bandwidth.class, Bandwidth.class, Version.version_4_0_0_release);

		// Fixpack info, fixpack change request and file copy descriptor start at 5.6.0.
		registerSerializer(new FixpackInfoSerializer<>(null), FixpackInfo.class, FixpackInfo.class, Version.version_5_6_0_release);
		registerSerializer(new FixpackChangeRequestSerializer<>(null), FixpackChangeRequest.class, FixpackChangeRequest.class, Version.version_5_6_0_release);
		registerSerializer(new FileCopyDescriptorSerializer<>(null), FileCopyDescriptor.class, FileCopyDescriptor.class, Version.version_5_6_0_release);

		// Update info and result start at 6.0.0, while the entries right after them go back to
		// 4.0.0. Entries are not sorted by version, so do not assume any order when adding one.
		registerSerializer(new UpdateInfoSerializer<>(null), UpdateInfo.class, UpdateInfo.class, Version.version_6_0_0_release);
		registerSerializer(new UpdateResultSerializer<>(null), UpdateResult.class, UpdateResult.class, Version.version_6_0_0_release);
		registerSerializer(new ApplicationMetaDataSerializer40<>(null), ApplicationMetaData.class, ApplicationMetaData.class, Version.version_4_0_0_release);
		// APIDescriptor and TransactionMetaData are registered at 4.0.0.
		registerSerializer(new ApiDescriptorSerializer40<>(null), APIDescriptor.class, APIDescriptor.class, Version.version_4_0_0_release);
		registerSerializer(new TransactionMetaDataSerializer40<>(null), TransactionMetaData.class, TransactionMetaData.class, Version.version_4_0_0_release);
		// JSAgentOptions has a 4.2.0 serializer here and a 6.3.0 one on the next line.
		registerSerializer(new JSAgentOptionsSerializer42<>(null), JSAgentOptions.class, JSAgentOptions.class, Version.version_4_2_0_release);
		registerSerializer(new JSAgentOptionsSerializer63<>(null), JSAgentOptions.class, JSAgentOptions.class, Version.version_6_3_0_release);
		// UEMDomainConfig uses a serializer without a version suffix and is tied to 6.0.0.
		registerSerializer(new UEMDomainConfigSerializer<>(null), UEMDomainConfig.class, UEMDomainConfig.class, Version.version_6_0_0_release);

		// Session recording state and its update type both start at 4.2.0.
		registerSerializer(new SessionRecordingStateSerializer42<>(null), SessionRecordingState.class, SessionRecordingState.class, Version.version_4_2_0_release);
		registerSerializer(new SessionRecordingStateUpdateSerializer42<>(null), SessionRecordingStateUpdate.class, SessionRecordingStateUpdate.class, Version.version_4_2_0_release);

		// CasUemDataExportStatus starts at 5.6.0. CollectorHealthMetricsInfo on the next line goes
		// back to 3.0.0.
		registerSerializer(new CasUemDataExportStatusSerializer<>(null), CasUemDataExportStatus.class, CasUemDataExportStatus.class, Version.version_5_6_0_release);
		registerSerializer(new CollectorHealthMetricsInfoSerializer30<>(null), CollectorHealthMetricsInfo.class, CollectorHealthMetricsInfo.class, Version.version_3_0_0_release);

		// Update bundles and AgentResBundle start at 6.1.0. AgentResBundle is served by
		// AgentresDescSerializer.
		registerSerializer(new UpdateBundleSerializer<>(null), UpdateBundle.class, UpdateBundle.class, Version.version_6_1_0_release);
		registerSerializer(new AgentresDescSerializer<>(null), AgentResBundle.class, AgentResBundle.class, Version.version_6_1_0_release);
		// Custom external call config starts at 6.2.0.
		registerSerializer(new CustomExternalCallConfigSerializer62<>(null), CustomExternalCallConfig.class, CustomExternalCallConfig.class, Version.version_6_2_0_release);
		// ActionGroupConfig has a 6.2.0 serializer and a 6.3.0 one on the next line.
		registerSerializer(new ActionGroupConfigSerializer62<>(null), ActionGroupConfig.class, ActionGroupConfig.class, Version.version_6_2_0_release);
		registerSerializer(new ActionGroupConfigSerializer63<>(null), ActionGroupConfig.class, ActionGroupConfig.class, Version.version_6_3_0_release);
		// Custom tier config and custom tier rule state start at 6.3.0. The rule state type is
		// served by CustomTierRuleSerializer63.
		registerSerializer(new CustomTierConfigSerializer63<>(null), CustomTierConfig.class, CustomTierConfig.class, Version.version_6_3_0_release);
		registerSerializer(new CustomTierRuleSerializer63<>(null), CustomTierRuleState.class, CustomTierRuleState.class, Version.version_6_3_0_release);

		// The explain plan request and response types start at 6.3.0, with serializers from the
		// dbagent subpackage.
		registerSerializer(new GetExplainPlanRequestInfoSerializer<>(null), GetExplainPlanRequestInfo.class, GetExplainPlanRequestInfo.class, Version.version_6_3_0_release);
		registerSerializer(new GetExplainPlanResponseInfoSerializer<>(null), GetExplainPlanResponseInfo.class, GetExplainPlanResponseInfo.class, Version.version_6_3_0_release);

		// Keystore certificate entries, private key entries and search filters start at 6.3.0.
		registerSerializer(new CertificateEntrySerializer<>(null), DynaTraceCertificateEntry.class, DynaTraceCertificateEntry.class, Version.version_6_3_0_release);
		registerSerializer(new PrivateKeyEntrySerializer<>(null), DynaTracePrivateKeyEntry.class, DynaTracePrivateKeyEntry.class, Version.version_6_3_0_release);
		registerSerializer(new KeyStoreSearchFilterSerializer<>(null), KeyStoreSearchFilter.class, KeyStoreSearchFilter.class, Version.version_6_3_0_release);
		// Last registration, at 6.3.0. New entries can go anywhere in the constructor, because
		// nothing here depends on their order.
		registerSerializer(new VisitExperienceZoneConfigSerializer63<>(null), VisitExperienceZoneConfig.class, VisitExperienceZoneConfig.class, Version.version_6_3_0_release);
	}

	/**
	 * Synchronized lazy creation of the one shared manager. Because the whole method holds the
	 * class lock, a concurrent caller waits until every cache below is registered before it
	 * receives the manager. The field is assigned before the caches are added, so anything else
	 * that reads the field directly could see it without its caches.
	 */
	public static synchronized SerializationManager<CommonEmitterInterface, CommonResolverInterface> getCommonSerializationManager() {
		if (commonSerializationManager != null) {
			return commonSerializationManager;
		}

		// Built over getCommonInstance, so creating the manager also triggers the full serializer
		// registration if it has not run yet. The version passed is Version.current.
		commonSerializationManager = new SerializationManager<>(getCommonInstance(), Version.current, false);

		// The string cache is the only one built with ReferenceType.INT plus an extra numeric
		// argument. Every other cache uses ReferenceType.SHORT.
		StringCache stringCache = new StringCache(SerializationCache.ReferenceType.INT, 10240);
		// One cache per reference-heavy type: agent instances, agent settings, agent groups, meta
		// methods, schedules and tasks. Several of these types have serializers registered in the
		// constructor.
		AgentInstanceReferenceCache agentInstanceCache = new AgentInstanceReferenceCache(SerializationCache.ReferenceType.SHORT);
		AgentSettingsConfigCache agentSettingsCache = new AgentSettingsConfigCache(SerializationCache.ReferenceType.SHORT);
		AgentGroupReferenceCache agentGroupCache = new AgentGroupReferenceCache(SerializationCache.ReferenceType.SHORT);
		MetaMethodCache metaMethodCache = new MetaMethodCache(SerializationCache.ReferenceType.SHORT);
		ScheduleReferenceCache scheduleCache = new ScheduleReferenceCache(SerializationCache.ReferenceType.SHORT);
		TaskReferenceCache taskCache = new TaskReferenceCache(SerializationCache.ReferenceType.SHORT);

		// The string cache is the only one registered as global. The six reference caches are
		// registered as local, and that difference is set by which register method is called.
		commonSerializationManager.registerGlobalCache(stringCache);
		commonSerializationManager.registerLocalCache(agentInstanceCache);
		commonSerializationManager.registerLocalCache(agentSettingsCache);
		commonSerializationManager.registerLocalCache(agentGroupCache);
		commonSerializationManager.registerLocalCache(metaMethodCache);
		commonSerializationManager.registerLocalCache(scheduleCache);
		commonSerializationManager.registerLocalCache(taskCache);

		// Returns the configured manager. Later calls return this same object, with caches already
		// attached, from the early return at the top of the method.
		return commonSerializationManager;
	}

	/**
	 * Lets the parent factory find extensions under this class's id as well as any ids it already
	 * reports. Subclasses that override this again must call super to keep this id.
	 */
	@Override
	protected String[] getExtensionPointIds() {
		// Takes the parent's ids and builds a new array rather than modifying the returned one in
		// place.
		String[] extensionPointIds = super.getExtensionPointIds();
		// A null result from the parent is treated as having no ids, giving a one-element array
		// that holds only this class's id.
		if (extensionPointIds == null) {
			return new String[] { extensionPointId };
		}
		// One slot larger than the parent's array. For example, if the parent returns two ids,
		// this array has length 3: the parent ids fill indexes 0 and 1, and this class's id goes
		// into index 2.
		String[] extensionIds = new String[extensionPointIds.length + 1];
		// Copies the parent ids in their original order. An empty parent array skips the loop and
		// leaves only the final slot to fill.
		for (int i = 0; i < extensionPointIds.length; i++) {
			extensionIds[i] = extensionPointIds[i];
		}
		// This class's id always takes the last position, after every inherited id.
		extensionIds[extensionIds.length-1] = extensionPointId;
		return extensionIds;
	}
}
