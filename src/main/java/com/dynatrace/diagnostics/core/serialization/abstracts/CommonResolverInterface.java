/*
 * Declares the read side of the common serialization. Each method takes a DataInputInterface and
 * does one of two things: it returns the value resolved from it, or, in the void variants, it
 * fills an object the caller passes in. Besides single values there are array, List, Map and
 * Collection forms, and several types have both a returning and a filling method. The interface
 * extends MementoResolverInterface and PluggableResolverInterface, so one resolver object offers
 * all of these methods together. Every method declares IOException, so a failure while reading can
 * reach the caller as that checked exception.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.interfaces.PluggableResolverInterface;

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
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.modern.StackTraceElem;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.ui.RgbColor;
import java.io.File;
import java.io.IOException;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;

/**
 * Every resolve method of the common serializers, by which callers write the common types.
 */
public interface CommonResolverInterface extends MementoResolverInterface, PluggableResolverInterface {

	/**
	 * Returns a MethodDescription read from in. Like all methods here, it leaves handling of
	 * IOException to the caller.
	 */
	MethodDescription resolveMethodDescription(DataInputInterface in) throws IOException;

	/**
	 * Returns an AgentSettingsConfig read from in. The caller has to catch or rethrow IOException.
	 */
	AgentSettingsConfig resolveAgentSettingsConfig(DataInputInterface in) throws IOException;

	/**
	 * Single-value form for BundleDesc. resolveBundleDescriptions returns the same element type as
	 * an array, so a caller picks the form by the shape it expects to read.
	 */
	BundleDesc resolveBundleDescription(DataInputInterface in) throws IOException;

	/**
	 * Array form of the BundleDesc resolver. The array element type matches the single form's
	 * return type, so results of both can be handled alike.
	 */
	BundleDesc[] resolveBundleDescriptions(DataInputInterface in) throws IOException;

	/**
	 * For ExtensionBundleDesc the array form is declared before the single form. Either can be
	 * called on its own, because each takes only the input.
	 */
	ExtensionBundleDesc[] resolveExtensionBundleDescriptions(DataInputInterface in) throws IOException;

	ExtensionBundleDesc resolveExtensionBundleDescription(DataInputInterface in) throws IOException;

	/**
	 * Single-value form for BundleInstallState. The array counterpart follows it and shares its
	 * element type.
	 */
	BundleInstallState resolveBundleInstallState(DataInputInterface in) throws IOException;

	BundleInstallState[] resolveBundleInstallStates(DataInputInterface in) throws IOException;

	/**
	 * Single-value form for BundleRequirement. resolveBundleRequirements returns the same type as
	 * an array.
	 */
	BundleRequirement resolveBundleRequirement(DataInputInterface in) throws IOException;

	BundleRequirement[] resolveBundleRequirements(DataInputInterface in) throws IOException;

	SensorProperty resolveSensorProperty(DataInputInterface in) throws IOException;

	MetaAnnotation resolveMetaAnnotation(DataInputInterface in) throws IOException;

	MetaMethod resolveMetaMethod(DataInputInterface in) throws IOException;

	/**
	 * Returns MetaMethod values as a List rather than an array, unlike the bundle resolvers above.
	 * Callers get java.util.List operations on the result.
	 */
	List<MetaMethod> resolveMetaMethods(DataInputInterface in) throws IOException;

	MetaArgument resolveMetaArgument(DataInputInterface in) throws IOException;

	/**
	 * Returns a java.io.File. The signature leaves open how the path is encoded in the input.
	 */
	File resolveFile(DataInputInterface in) throws IOException;

	/**
	 * Returns a java.util.logging.Level, the same Level class that ExtendableCachedSerializers
	 * passes to its Logger.
	 */
	Level resolveLevel(DataInputInterface in) throws IOException;

	/**
	 * The result is typed TaskScheduleReference<?, ?>. A caller holding it can only use operations
	 * that do not depend on the two type parameters unless it casts to a concrete
	 * parameterisation.
	 */
	TaskScheduleReference<?, ?> resolveTaskScheduleReference(DataInputInterface in) throws IOException;

	SchedulerConfig resolveSchedulerConfig(DataInputInterface in) throws IOException;

	/**
	 * Returning form for StatCounter. The void overload below it takes the counter as a second
	 * argument instead of returning one.
	 */
	StatCounter resolveStatCounter(DataInputInterface in) throws IOException;

	/**
	 * Filling form for StatCounter. The caller supplies the statCounter to be resolved into, so
	 * the caller must hold that object before the call.
	 */
	void resolveStatCounter(DataInputInterface in, StatCounter statCounter) throws IOException;

	/**
	 * Returns java.util.Properties. Properties maps keys to values, so callers read entries from
	 * it through its lookup methods.
	 */
	Properties resolveProperties(DataInputInterface in) throws IOException;

	Version resolveVersion(DataInputInterface in) throws IOException;

	MetaClassKey resolveMetaClassKey(DataInputInterface in) throws IOException;

	/**
	 * Returns a java.util.UUID resolved from in.
	 */
	UUID resolveUUID(DataInputInterface in) throws IOException;

	/**
	 * First of four rule resolvers: class, method, annotation and argument rules. Each has its own
	 * method and its own return type.
	 */
	ClassRule resolveClassRule(DataInputInterface in) throws IOException;

	/**
	 * Returns a SensorConfig, although the method name says SensorConfiguration. Callers must use
	 * the name as written.
	 */
	SensorConfig resolveSensorConfiguration(DataInputInterface in) throws IOException;

	MethodRule resolveMethodRule(DataInputInterface in) throws IOException;

	AnnotationRule resolveAnnotationRule(DataInputInterface in) throws IOException;

	ArgumentRule resolveArgumentRule(DataInputInterface in) throws IOException;

	CustomExternalCallConfig resolveCustomExternalCallConfig(DataInputInterface in) throws IOException;

	/**
	 * Returns Sensor, the same type as resolveSensor. The two methods differ only by name, so the
	 * type alone does not tell which one to call.
	 */
	Sensor resolveInstrumentationRuleset(DataInputInterface in) throws IOException;

	/**
	 * Returns the OpenBitSet type from the util.compatible package. It is a different type from
	 * the java.util.BitSet returned by resolveBitSet.
	 */
	OpenBitSet resolveOpenBitSet(DataInputInterface in) throws IOException;

	CollectorInfo resolveCollectorInfo(DataInputInterface in) throws IOException;

	CollectorHealthMetricsInfo resolveCollectorHealthMetricsInfo(DataInputInterface in) throws IOException;

	AgentInfo resolveAgentInfo(DataInputInterface in) throws IOException;

	/**
	 * Single-value form for MetaClass. resolveMetaClasses returns the List form of the same type.
	 */
	MetaClass resolveMetaClass(DataInputInterface in) throws IOException;

	List<MetaClass> resolveMetaClasses(DataInputInterface in) throws IOException;

	SessionReference resolveSessionReference(DataInputInterface in) throws IOException;

	SessionIdentificationInfo resolveSessionIdentificationInfo(DataInputInterface in) throws IOException;

	HotSensorPlacementAgentResult resolveHotSensorPlacementAgentResult(DataInputInterface in) throws IOException;

	HotSensorPlacementResult resolveHotSensorPlacementResult(DataInputInterface in) throws IOException;

	/**
	 * Returning form for PathIdentifier. The UnCached method below it is the void form, which
	 * fills a PathIdentifier the caller passes in.
	 */
	PathIdentifier resolvePathIdentifier(DataInputInterface in) throws IOException;

	/**
	 * Filling form for PathIdentifier. It returns nothing, so the caller reads the result from the
	 * pathIdentifier argument after the call.
	 */
	void resolvePathIdentifierUnCached(DataInputInterface in, PathIdentifier pathIdentifier) throws IOException;

	/**
	 * Returns ExtendedPathIdentifier, a type from the datacenter.shared package, separate from
	 * PathIdentifier.
	 */
	ExtendedPathIdentifier resolveExtendedPathIdentifier(DataInputInterface in) throws IOException;

	/**
	 * Returns a PurePathSessionInfo, although the name says SessionInfoStatically. The return
	 * type, not the name, tells what the caller gets.
	 */
	PurePathSessionInfo resolveSessionInfoStatically(DataInputInterface in) throws IOException;

	/**
	 * Returning form for TaskRecord. The overload below takes a TaskRecord to fill instead.
	 */
	TaskRecord resolveTaskRecord(DataInputInterface in) throws IOException;

	/**
	 * Filling form for TaskRecord. The caller keeps ownership of taskRecord and sees the resolved
	 * state in it after the call returns.
	 */
	void resolveTaskRecord(DataInputInterface in, TaskRecord taskRecord) throws IOException;

	TaskRecordFilter resolveTaskRecordFilter(DataInputInterface in) throws IOException;

	ExecutorRecord resolveExecutorRecord(DataInputInterface in) throws IOException;

	/**
	 * Returns a BaseCalendar. Its input parameter is named ininput, the only parameter here not
	 * named in.
	 */
	BaseCalendar resolveCalendar(DataInputInterface ininput) throws IOException;

	ScheduleReference resolveScheduleReference(DataInputInterface in) throws IOException;

	ClassInheritance resolveClassInheritance(DataInputInterface in) throws IOException;

	InheritanceMap resolveInheritanceMap(DataInputInterface in) throws IOException;

	/**
	 * Returns a PluginInstanceConfig. Like the other methods ending in Statically, it takes only
	 * the input.
	 */
	PluginInstanceConfig resolvePluginInstanceConfigStatically(DataInputInterface in) throws IOException;

	FileDecorator resolveFileDecorator(DataInputInterface in) throws IOException;

	PluginTypeConfig resolvePluginTypeConfigStatically(DataInputInterface in) throws IOException;

	/**
	 * Returns Sensor, like resolveInstrumentationRuleset. The name is the only thing that
	 * separates the two.
	 */
	Sensor resolveSensor(DataInputInterface in) throws IOException;

	MetaModule resolveMetaModule(DataInputInterface in) throws IOException;

	MetaClassBrowserInfo resolveMetaClassBrowserInfo(DataInputInterface in) throws IOException;

	/**
	 * Returns java.util.BitSet, as distinct from the OpenBitSet returned by resolveOpenBitSet.
	 */
	BitSet resolveBitSet(DataInputInterface in) throws IOException;

	StackTraceElem resolveStackTraceElem(DataInputInterface in) throws IOException;

	RevisionInfo resolveRevisionInfo(DataInputInterface in) throws IOException;

	PluginPropertyInstanceConfig resolvePluginPropertyInstanceConfig(DataInputInterface in) throws IOException;

	PluginPropertyTypeConfig resolvePluginPropertyTypeConfig(DataInputInterface in) throws IOException;

	Permission resolvePermission(DataInputInterface in) throws IOException;

	MeasureConfig resolveMeasureConfig(DataInputInterface in) throws IOException;

	/**
	 * Returns RgbColor, although the name spells the method RGBColor.
	 */
	RgbColor resolveRGBColor(DataInputInterface in) throws IOException;

	LocationIndependentTimeframe resolveLocationIndependentTimeframe(DataInputInterface in) throws IOException;

	TextPattern resolveTextPattern(DataInputInterface in) throws IOException;

	TaskResult resolveTaskResult(DataInputInterface in) throws IOException;

	InternalMonitorStatus resolveInternalMonitorStatusStatically(DataInputInterface in) throws IOException;

	InternalStatus resolveInternalStatusStatically(DataInputInterface in) throws IOException;

	/**
	 * The declared type is the abstract Number. A caller gets values through Number's intValue,
	 * longValue or doubleValue conversions, or must test the concrete subclass with instanceof
	 * before casting.
	 */
	Number resolveNumber(DataInputInterface in) throws IOException;

	DisabledProfilesConfig resolveDisabledProfilesConfig(DataInputInterface in) throws IOException;

	AgentMatching resolveAgentMatching(DataInputInterface in) throws IOException;

	AgentGroupReference resolveAgentGroupReference(DataInputInterface in) throws IOException;

	AgentMappingReference resolveAgentMappingReference(DataInputInterface in) throws IOException;

	RuleActionConfig resolveRuleActionConfigStatically(DataInputInterface in) throws IOException;

	/**
	 * Returns PluginConfig<?>. As with the schedule reference, code that needs a concrete type
	 * argument has to cast.
	 */
	PluginConfig<?> resolvePluginConfig(DataInputInterface in) throws IOException;

	MonitorMeasure30Impl resolveMonitorMeasure30Impl(DataInputInterface in) throws IOException;

	MonitorPluginScheduleConfig resolveMonitorPluginScheduleConfig(DataInputInterface in) throws IOException;

	HostServiceSpecificConfig resolveHostServiceSpecificConfig(DataInputInterface in) throws IOException;

	TaskPluginScheduleConfig resolveTaskPluginScheduleConfig(DataInputInterface in) throws IOException;

	ActionPluginScheduleConfig resolveActionPluginScheduleConfig(DataInputInterface in) throws IOException;

	GlobalAgentMappingIdentifier resolveGlobalAgentMappingIdentifier(DataInputInterface in) throws IOException;

	GlobalAgentIdentifier resolveGlobalAgentIdentifier(DataInputInterface in) throws IOException;

	/**
	 * Returns the RuleInterface type. The Statically overload below instead fills a Rule the
	 * caller passes.
	 */
	RuleInterface resolveBaseRule(DataInputInterface in) throws IOException;

	/**
	 * Filling form for rules. Its target parameter is the Rule type, not RuleInterface, so the
	 * caller must hold a Rule to call it.
	 */
	void resolveBaseRuleStatically(DataInputInterface in, Rule rule) throws IOException;

	/**
	 * Fills a StoredSessionMetaData the caller supplies. The parameter is named rule, but its type
	 * is StoredSessionMetaData.
	 */
	void resolveSessionMetaDataStatically(DataInputInterface in, StoredSessionMetaData rule) throws IOException;

	/**
	 * Returning form that yields a StoredSessionMetaData. It shares its name with the filling
	 * overload above and differs by parameter list.
	 */
	StoredSessionMetaData resolveSessionMetaDataStatically(DataInputInterface in) throws IOException;

	/**
	 * Returns the SessionMetaDataInterface type. Unlike the Statically methods beside it, it does
	 * not return the StoredSessionMetaData class.
	 */
	SessionMetaDataInterface resolveSessionMetaData(DataInputInterface in) throws IOException;

	/**
	 * Filling-only method: no form here returns an AbstractLabeledObject. The caller must provide
	 * the object to resolve into.
	 */
	void resolveLabeledObjectStatically(DataInputInterface in, AbstractLabeledObject labeledObject) throws IOException;

	/**
	 * The only method here with a boolean parameter. canRegister is passed alongside the
	 * referenceObject to fill, and the caller chooses its value on each call.
	 */
	void resolveReferenceObjectStatically(DataInputInterface in, ReferenceObject<?> referenceObject, boolean canRegister) throws IOException;

	/**
	 * Returns a Drift. resolveDriftCalculator below is a separate method for the DriftCalculator
	 * type.
	 */
	Drift resolveDrift(DataInputInterface in) throws IOException;

	DriftCalculator resolveDriftCalculator(DataInputInterface in) throws IOException;

	MeasureProbe resolveMeasureProbe(DataInputInterface in) throws IOException;

	/**
	 * Returns MetricBrowseMetadata, although the name says BrowseMetric.
	 */
	MetricBrowseMetadata resolveBrowseMetric(DataInputInterface in) throws IOException;

	PluginRole resolvePluginRole(DataInputInterface in) throws IOException;

	PluginBundle resolvePluginBundle(DataInputInterface in) throws IOException;

	PluginInstanceDesc resolvePluginInstanceDesc(DataInputInterface in) throws IOException;

	PluginDesc resolvePluginDesc(DataInputInterface in) throws IOException;

	/**
	 * Returns FixpackInfo, although the name is resolveFixpack. The related resolveUpdate returns
	 * UpdateInfo.
	 */
	FixpackInfo resolveFixpack(DataInputInterface in) throws IOException;

	UpdateResult resolveUpdateResult(DataInputInterface in) throws IOException;

	UpdateInfo resolveUpdate(DataInputInterface in) throws IOException;

	PluginDeploymentDesc resolvePluginDeploymentDesc(DataInputInterface in) throws IOException;

	/**
	 * Returns a PluginDeploymentDescSet. It is its own type, not an array of PluginDeploymentDesc
	 * as the bundle array forms are.
	 */
	PluginDeploymentDescSet resolvePluginDeploymentDescSet(DataInputInterface in) throws IOException;

	MultiHostMonitorStatus resolveMultiHostMonitorStatusStatically(DataInputInterface in) throws IOException;

	AgentGroupIdentifier resolveAgentGroupIdentifier(DataInputInterface in) throws IOException;

	BrowseRequestInfo resolveBrowseRequestInfo(DataInputInterface in) throws IOException;

	IMapAvailabilityResult resolveIMapAvailabilityResult(DataInputInterface in) throws IOException;

	PluginBundleLocations resolvePluginBundleLocations(DataInputInterface in) throws IOException;

	SystemProfileIdentifier resolveSystemProfileIdentifier(DataInputInterface in) throws IOException;

	ComponentRecord resolveComponentRecord(DataInputInterface in) throws IOException;

	ComponentKey resolveComponentKey(DataInputInterface in) throws IOException;

	FileReference resolveFileReference(DataInputInterface in) throws IOException;

	/**
	 * Returns HotspotMethodInfo. The Direct suffix is part of the name, and there is no other form
	 * for this type here.
	 */
	HotspotMethodInfo resolveSamplingHotspotMethodInfoDirect(DataInputInterface in) throws IOException;

	PlatformInformation resolvePlatformInformation(DataInputInterface in) throws IOException;

	/**
	 * Filling-only, like the agent group and task schedule container methods below. The caller
	 * must build the container and pass it in as amc.
	 */
	void resolveAgentMappingContainer(DataInputInterface in, AgentMappingContainer amc) throws IOException;

	/**
	 * Fills the AgentGroupContainer agc supplied by the caller. No returning form exists for this
	 * type here.
	 */
	void resolveAgentGroupContainer(DataInputInterface in, AgentGroupContainer agc) throws IOException;

	/**
	 * Fills the TaskScheduleContainer tsc. As with the other container methods, the result is seen
	 * only through the argument.
	 */
	void resolveTaskScheduleContainer(DataInputInterface in, TaskScheduleContainer tsc) throws IOException;

	DebugFlagsConfig resolveDebugFlagsConfig(DataInputInterface in) throws IOException;

	AgentOptionsConfig resolveAgentOptionsConfig(DataInputInterface in) throws IOException;

	AttachInfo resolveAttachInfo(DataInputInterface in) throws IOException;

	AttachSource resolveAttachSource(DataInputInterface in) throws IOException;

	/**
	 * Returns AttachInfoResponse, although the method name says AttachInfoMap.
	 */
	AttachInfoResponse resolveAttachInfoMap(DataInputInterface in) throws IOException;

	TransactionSamplingConfig resolveTransactionSamplingConfig(DataInputInterface in) throws IOException;

	/**
	 * Returns the AbstractCapabilities type, so the caller sees only that declared type.
	 */
	AbstractCapabilities resolveCapabilities(DataInputInterface in) throws IOException;

	ApdexCalculator resolveApdexCalculator(DataInputInterface in) throws IOException;

	UEMConfig resolveUEMConfig(DataInputInterface in) throws IOException;

	DataPrivacyConfig resolveDataPrivacyConfig(DataInputInterface in) throws IOException;

	CustomTierConfig resolveCustomTierConfig(DataInputInterface in) throws IOException;

	/**
	 * Returns CustomTierRuleState, although the name is resolveCustomTierRule.
	 */
	CustomTierRuleState resolveCustomTierRule(DataInputInterface in) throws IOException;

	DCRumConfig resolveDCRumConfig(DataInputInterface in) throws IOException;

	CasUemDataExportStatus resolveCasUemDataExportStatus(DataInputInterface in) throws IOException;

	CasUemDataExportConfig resolveCasUemDataExportConfig(DataInputInterface in) throws IOException;

	Application resolveApplication(DataInputInterface in) throws IOException;

	ApplicationUEMConfiguration resolveApplicationUEMConfig(DataInputInterface in) throws IOException;

	UEMSensorConfig resolveUEMSensorConfig(DataInputInterface in) throws IOException;

	VisitExperienceZoneConfig resolveVisitExperienceZoneConfig(DataInputInterface in) throws IOException;

	/**
	 * Returns ApplicationPattern, although the name is resolveURIPattern.
	 */
	ApplicationPattern resolveURIPattern(DataInputInterface in) throws IOException;

	APIDescriptor resolveApiDescriptor(DataInputInterface in) throws IOException;

	SotwCategoryConfig resolveSotwCategory(DataInputInterface in) throws IOException;

	ActionGroupConfig resolveActionGroupConfig(DataInputInterface in) throws IOException;

	ApplicationMetaData resolveApplicationMetaData(DataInputInterface in) throws IOException;

	/**
	 * Returns a Bandwidth from the sdk.uem package.
	 */
	Bandwidth resolveBandwidth(DataInputInterface in) throws IOException;

	TransactionMetaData resolveTransactionMetaData(DataInputInterface in) throws IOException;

	JSAgentOptions resolveJsAgentOptions(DataInputInterface in) throws IOException;

	ConnectionStatusResponse resolveConnectionStatusResponse(DataInputInterface in) throws IOException;

	/**
	 * Returns SessionRecordingState. The method below returns SessionRecordingStateUpdate, a
	 * separate type from another package.
	 */
	SessionRecordingState resolveSessionRecordingState(DataInputInterface in) throws IOException;

	SessionRecordingStateUpdate resolveSessionRecordingStateUpdate(DataInputInterface in) throws IOException;

	GenericAgentPropertiesConfig resolveGenericAgentPropertiesConfig(DataInputInterface in) throws IOException;

	UEMHealthCheckConfig resolveUEMHealthCheckConfig(DataInputInterface in) throws IOException;

	/**
	 * The only returning method that takes a File as well as in. The caller must supply that file
	 * on every call.
	 */
	FileCopyDescriptor resolveFileCopyDescriptor(DataInputInterface in, File file) throws IOException;

	FixpackChangeRequest resolveFixpackChangeRequest(DataInputInterface in) throws IOException;

	UEMDomainConfig resolveUEMDomainConfig(DataInputInterface in) throws IOException;

	/**
	 * Returns strings as a List. resolveStringArray returns String[], and resolveStringMap returns
	 * key-value pairs as a Map.
	 */
	List<String> resolveStrings(DataInputInterface in) throws IOException;

	/**
	 * Array form of the string resolver. Callers that need a List should use resolveStrings
	 * instead of converting.
	 */
	String[] resolveStringArray(DataInputInterface in) throws IOException;

	/**
	 * Returns Map<String, String>, with both keys and values typed as String.
	 */
	Map<String, String> resolveStringMap(DataInputInterface in) throws IOException;

	/**
	 * Returning form for session references, as a List. The overload below resolves into a
	 * Collection the caller passes.
	 */
	List<SessionReference> resolveSessionReferences(DataInputInterface in) throws IOException;

	/**
	 * Filling form for session references. The caller chooses the Collection, for example a Set or
	 * a List, and reads the resolved references from it afterwards.
	 */
	void resolveSessionReferences(DataInputInterface in, Collection<SessionReference> sessionReferences) throws IOException;

	/**
	 * Returns AgentResBundle, although the name is resolveAgentresDesc.
	 */
	AgentResBundle resolveAgentresDesc(DataInputInterface in) throws IOException;

	/**
	 * Returns UpdateBundle, although the name is resolveUpdateBundleDesc.
	 */
	UpdateBundle resolveUpdateBundleDesc(DataInputInterface in) throws IOException;

	/**
	 * Returns an IntervalSet from the util package.
	 */
	IntervalSet resolveIntervalSet(DataInputInterface in) throws IOException;

	/**
	 * Returns a DynaTraceCertificateEntry. The private key entry has its own method just below.
	 */
	DynaTraceCertificateEntry resolveDynaTraceCertificateEntry(DataInputInterface in) throws IOException;

	DynaTracePrivateKeyEntry resolveDynaTracePrivateKeyEntry(DataInputInterface in) throws IOException;

	/**
	 * Returns a KeyStoreSearchFilter, the last of the three keystore resolvers.
	 */
	KeyStoreSearchFilter resolveKeyStoreSearchFilter(DataInputInterface in) throws IOException;
}
