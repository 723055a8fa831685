/*
 * Writes and reads a core application configuration as one binary record, and serialize and
 * deserialize must handle the same fields in the same order. Subclasses supply the empty instance,
 * the per-profile format and the measure subscription block. This base class handles the flags
 * byte, the revisions, the sensor groups, the profile list, the scheduler and task schedules, the
 * legacy placeholders, the browser launch list and the trailing sections. Many fields exist only
 * for some values of currentVersion, and each such check must match on the write and the read
 * side. Reading also binds every task schedule reference to a live session named after the config.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.global.BrowserLaunchConfiguration;
import com.dynatrace.diagnostics.global.CasUemDataExportConfig;
import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.global.CoreApplicationConfig;
import com.dynatrace.diagnostics.global.CoreApplicationProfileConfig;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.global.DCRumConfig;
import com.dynatrace.diagnostics.global.DataPrivacyConfig;
import com.dynatrace.diagnostics.global.GenericAgentPropertiesConfig;
import com.dynatrace.diagnostics.global.UEMConfig;
import com.dynatrace.diagnostics.global.customtiers.CustomTierConfig;
import com.dynatrace.diagnostics.ruleset.SensorGroupConfig;
import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.config.SchedulerConfig;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionType;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractCoreApplicationConfigSerializer30<InputOutput extends CoreApplicationConfig<ProfileType>, ProfileType extends CoreApplicationProfileConfig, EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface, WriteContext, ReadContext>
		extends Serializer<InputOutput, InputOutput, EmitterType, ResolverType, WriteContext, ReadContext> {

	/**
	 * Flag identifiers passed to setFlag and isFlagSet for the leading flags byte, which holds the
	 * capture and disabled states.
	 */
	private static final int FLAG_CAPTURE = 0;
	private static final int FLAG_DISABLED = 1;

	public AbstractCoreApplicationConfigSerializer30(Version version) {
		super(version);
	}

	/**
	 * Supplies the empty config that deserialize fills field by field.
	 */
	protected abstract InputOutput createInstance();

	/**
	 * Reads one profile entry and must consume exactly what serializeProfileConfig writes; it is
	 * called once per profile, in list order.
	 */
	protected abstract ProfileType deserializeProfileConfig(DataInputInterface dis, ResolverType cri) throws IOException;

	protected abstract void serializeProfileConfig(ProfileType config, DataOutputInterface dos, EmitterType cei) throws IOException;

	/**
	 * Written directly after the agent groups, so the matching read has to happen at the same
	 * point in deserialize.
	 */
	protected abstract void serializeMeasureSubscription(InputOutput config, DataOutputInterface dos, EmitterType cei, WriteContext o) throws IOException;

	protected abstract void deserializeMeasureSubscription(InputOutput config, DataInputInterface dis, ResolverType cri, ReadContext o) throws IOException;

	@Override
	public InputOutput deserialize(DataInputInterface dis, ResolverType cri, ReadContext o) throws IOException {

		// The flags byte comes first, but only the disabled state is applied right away; capture
		// is applied after the profile configs have been set.
		byte flags = dis.readByte();

		final InputOutput config = createInstance();
		config.setUniqueRevisionSerializer(cri.resolveUUID(dis));
		// The writer puts getOriginalRevision in this second UUID slot, and the reader stores it
		// through setDerivedRevisionSerializer.
		config.setDerivedRevisionSerializer(cri.resolveUUID(dis));
		config.setName(cri.resolveString(dis));
		config.setDescription(cri.resolveString(dis));
		config.setTechnologyTypes(dis.readByte());
		config.setDisabled(isFlagSet(flags, FLAG_DISABLED));

		// Fills the agent group container the config already owns instead of replacing it.
		cri.resolveAgentGroupContainer(dis, config.getAgentGroups());
		deserializeMeasureSubscription(config, dis, cri, o);

		// sensor group configs
		short sensorGroupCount = dis.readShort();
		List<SensorGroupConfig> sensorGroupConfigs = new ArrayList<>();
		// The count is a signed short, so a negative value produces an empty sensor group list.
		for (short s = 0; s < sensorGroupCount; s++) {
			SensorGroupConfig sgConfig = new SensorGroupConfig();

			sgConfig.setKey(cri.resolveString(dis));
			sgConfig.setDescription(cri.resolveString(dis));
			sgConfig.setApi(cri.resolveString(dis));
			// The byte is the enum ordinal written by serialize and is mapped back through
			// fromOrd.
			sgConfig.setSensorGroupType(ClientServerConstants.SensorGroupType.fromOrd(dis.readByte()));

			sgConfig.setInstrumentationRuleset(cri.resolveInstrumentationRuleset(dis));

			sensorGroupConfigs.add(sgConfig);
		}
		config.setSensorGroupConfigs(sensorGroupConfigs);

		// profile configs
		ProfileType activeProfileConfig = null;
		short profilesConfigCount = dis.readShort();
		// A negative count makes the ArrayList constructor throw IllegalArgumentException before
		// any profile is read.
		List<ProfileType> profileConfigsList = new ArrayList<>(profilesConfigCount);
		for (short s = 0; s < profilesConfigCount; s++) {
			final ProfileType deserializeProfileConfig = deserializeProfileConfig(dis, cri);
			profileConfigsList.add(deserializeProfileConfig);

			// If several profiles report active, the last one read wins; if none do, the active
			// profile stays null.
			if (deserializeProfileConfig.isActive()) {
				activeProfileConfig = deserializeProfileConfig;
			}
		}
		config.setProfileConfigs(profileConfigsList);
		config.setDeserializedActiveProfileConfig(activeProfileConfig);

		config.setCapture(isFlagSet(flags, FLAG_CAPTURE));

		// A single session reference, built from the name read above, is shared by every task
		// schedule reference below.
		final SessionReference schedulerSessionReference =
				SessionReference.createSessionReference(SessionType.live, config.getName());

		// The scheduler config precedes the task schedules in the stream, matching
		// emitSchedulerConfig followed by emitTaskScheduleContainer.
		resolveSchedulerConfig(config, dis, cri);
		cri.resolveTaskScheduleContainer(dis, config.getTaskScheduleContainer());
		for (final Iterator<TaskScheduleReference<?, ? extends TaskResult>> ti = config.getTaskScheduleContainer().referenceIterator(); ti.hasNext();) {
			final TaskScheduleReference<?, ? extends TaskResult> tsr = ti.next();
			tsr.setSessionReference(schedulerSessionReference);
		}

		// For formats up to 6.3.0 at minor level, one boolean and eight ints are read and
		// discarded. From 5.6.0 a ninth int follows, so a 6.0 format skips one boolean and nine
		// ints, while 4.2 skips one boolean and eight ints.
		if (currentVersion.isVersionLessOrEqual(Version.version_6_3_0_release, Version.Level.minor)) {
			// skip the legacy fields of older formats
			dis.readBoolean();
			dis.readInt();
			dis.readInt();
			dis.readInt();
			dis.readInt();
			dis.readInt();
			dis.readInt();
			dis.readInt();
			dis.readInt();

			if (currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
				dis.readInt();
			}
		}

		// browser launch config
		short browserLaunchConfigCount = dis.readShort();
		// Nothing is added when the count is zero or negative.
		if (browserLaunchConfigCount > 0) {
			for (int i = 0; i < browserLaunchConfigCount; i++) {
				BrowserLaunchConfiguration blc = new BrowserLaunchConfiguration();

				blc.setName(cri.resolveString(dis));
				blc.setUrl(cri.resolveString(dis));
				blc.setCollectorHost(cri.resolveString(dis));

				blc.setCollectorName(cri.resolveString(dis));
				blc.setCollectorPort(dis.readInt());

				blc.setCollectorEmbedded(dis.readBoolean());

				blc.setClearCache(dis.readBoolean());
				// The disable-header flag is present only from 4.2.0 on, the same as on the write
				// side.
				if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
					blc.setDisableDTHeader(dis.readBoolean());
				}
				// The last launch date is stored as epoch milliseconds.
				blc.setLastLaunchDate(new Date(dis.readLong()));

				config.addBrowserLaunchConfig(blc);
			}
		}

		// The trailing sections are read in the fixed order the serializer writes them, and each
		// helper checks its own version threshold.
		resolveUemConfig(config, dis, cri);
		resolveDataPrivacyConfig(config, dis, cri);
		resolveDcRumConfig(config, dis, cri);
		resolveGenericAgentPropertiesConfig(config, dis, cri);
		resolveCasUemDataExportConfig(config, dis, cri);
		resolveCustomTierConfig(config, dis, cri);

		debug(dis, CoreApplicationConfig.class);
		return config;
	}

	@Override
	public void serialize(InputOutput config, DataOutputInterface dos, EmitterType cei, WriteContext o) throws IOException {

		// Capture and disabled are packed into one byte that deserialize unpacks with isFlagSet.
		byte flags = 0;
		if (config.isCapture()) {
			flags = setFlag(flags, FLAG_CAPTURE);
		}
		if (config.isDisabled()) {
			flags = setFlag(flags, FLAG_DISABLED);
		}
		dos.writeByte(flags);

		cei.emitUUID(dos, config.getUniqueRevision());
		cei.emitUUID(dos, config.getOriginalRevision());
		cei.emitString(dos, config.getName());
		cei.emitString(dos, config.getDescription());

		dos.writeByte(config.getTechnologyTypes());

		cei.emitAgentGroupContainer(dos, config.getAgentGroups());
		serializeMeasureSubscription(config, dos, cei, o);

		// sensor group configs
		List<SensorGroupConfig> sensorGroupConfigs = new ArrayList<>();
		// Before 5.5.0, php sensor groups are dropped, so those older formats never contain them.
		// Filtering happens before the count is written, so the count always equals the number of
		// entries that follow.
		for (short s = 0; s < config.getSensorGroupConfigs().size(); s++) {
			final SensorGroupConfig sgConfig = config.getSensorGroupConfigs().get(s);
			if (currentVersion.isVersionGreaterOrEqual(Version.version_5_5_0_release)
					|| sgConfig.getSensorGroupType() != ClientServerConstants.SensorGroupType.php) {
				sensorGroupConfigs.add(sgConfig);
			}
		}
		// Sizes above Short.MAX_VALUE wrap when cast, and the reader would then see a negative
		// count.
		dos.writeShort((short) sensorGroupConfigs.size());
		for (SensorGroupConfig sgConfig : sensorGroupConfigs) {

			cei.emitString(dos, sgConfig.getKey());
			cei.emitString(dos, sgConfig.getDescription());
			cei.emitString(dos, sgConfig.getApi());
			// The ordinal is taken from getSensorGroupTypeSerializer and decoded by fromOrd on
			// read.
			dos.writeByte((byte) sgConfig.getSensorGroupTypeSerializer().ordinal());
			cei.emitInstrumentationRuleset(dos, sgConfig.getInstrumentationRuleset());
		}

		// profile configs
		dos.writeShort((short) config.getProfileConfigs().size());
		for (short s = 0; s < config.getProfileConfigs().size(); s++) {
			serializeProfileConfig(config.getProfileConfig(s), dos, cei);
		}

		emitSchedulerConfig(config, dos, cei);

		cei.emitTaskScheduleContainer(dos, config.getTaskScheduleContainer());

		// Writes false and zeros in the same layout that deserialize skips, including the extra
		// int from 5.6.0.
		if (currentVersion.isVersionLessOrEqual(Version.version_6_3_0_release, Version.Level.minor)) {
			// placeholder values for the legacy fields of older formats
			dos.writeBoolean(false);
			dos.writeInt(0);
			dos.writeInt(0);
			dos.writeInt(0);
			dos.writeInt(0);
			dos.writeInt(0);
			dos.writeInt(0);
			dos.writeInt(0);
			dos.writeInt(0);

			if (currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
				dos.writeInt(0);
			}
		}

		// A null or empty list is written as a zero count, so a reader adds no browser launch
		// entries.
		if (config.getBrowserLaunchConfigs() != null && config.getBrowserLaunchConfigs().size() > 0) {
			// browser launch config
			dos.writeShort((short) config.getBrowserLaunchConfigs().size());
			for (BrowserLaunchConfiguration blc : config.getBrowserLaunchConfigs()) {
				cei.emitString(dos, blc.getName());
				cei.emitString(dos, blc.getUrl());
				cei.emitString(dos, blc.getCollectorHost());

				cei.emitString(dos, blc.getCollectorName());
				dos.writeInt(blc.getCollectorPort());

				dos.writeBoolean(blc.isCollectorEmbedded());
				dos.writeBoolean(blc.isClearCache());
				if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
					dos.writeBoolean(blc.isDisableDTHeader());
				}
				// Every entry needs a non-null last launch date, because getTime is called on it.
				dos.writeLong(blc.getLastLaunchDate().getTime());
			}
		} else {
			dos.writeShort((short) 0);
		}

		// The order must stay identical to the resolve calls in deserialize, or every later
		// section is read out of alignment.
		emitUemConfig(config.getUEMConfig(), dos, cei);
		emitDataPrivacyConfig(config.getDataPrivacyConfig(), dos, cei);
		emitDcRumConfig(config.getDCRumConfig(), dos, cei);
		emitGenericAgentPropertiesConfig(config.getGenericAgentPropertiesConfig(), dos, cei);
		emitCasUemDataExportConfig(config.getCasUemDataExportConfig(), dos, cei);
		emitCustomTierConfig(config.getCustomTierConfig(), dos, cei);

		debug(dos, CoreApplicationConfig.class);
	}

	/**
	 * UEM config is written for every version, unlike the version-checked sections below.
	 */
	private void emitUemConfig(UEMConfig uemConfig, DataOutputInterface dos, EmitterType cei) throws IOException {
		cei.emitUEMConfig(dos, uemConfig);
	}

	private void resolveUemConfig(InputOutput config, DataInputInterface dis, ResolverType cri) throws IOException {
		config.setUEMConfig(cri.resolveUEMConfig(dis));
	}

	/**
	 * Data privacy config exists only from 6.1.0, the same threshold used by
	 * resolveDataPrivacyConfig.
	 */
	private void emitDataPrivacyConfig(DataPrivacyConfig dataPrivacyConfig, DataOutputInterface dos, EmitterType cei) throws IOException {
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_1_0_release)) {
			cei.emitDataPrivacyConfig(dos, dataPrivacyConfig);
		}
	}

	/**
	 * Custom tier config exists only from 6.3.0, the same threshold used by
	 * resolveCustomTierConfig.
	 */
	private void emitCustomTierConfig(CustomTierConfig customTierConfig, DataOutputInterface dos, EmitterType cei) throws IOException {
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
			cei.emitCustomTierConfig(dos, customTierConfig);
		}
	}

	/**
	 * For formats before 6.1.0 nothing is read, and the config keeps whatever data privacy value
	 * createInstance gave it.
	 */
	private void resolveDataPrivacyConfig(InputOutput config, DataInputInterface dis, ResolverType cri) throws IOException {
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_1_0_release)) {
			config.setDataPrivacyConfig(cri.resolveDataPrivacyConfig(dis));
		}
	}

	private void resolveCustomTierConfig(InputOutput config, DataInputInterface dis, ResolverType cri) throws IOException {
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
			config.setCustomTierConfig(cri.resolveCustomTierConfig(dis));
		}
	}

	/**
	 * DC-RUM config is read only from 4.2.0, the same threshold the emitter uses.
	 */
	private void resolveDcRumConfig(InputOutput config, DataInputInterface dis, ResolverType cri) throws IOException {
		if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
			config.setDcRumConfig(cri.resolveDCRumConfig(dis));
		}
	}

	private void emitDcRumConfig(DCRumConfig dcRumConfig, DataOutputInterface dos, EmitterType cei) throws IOException {
		if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
			cei.emitDCRumConfig(dos, dcRumConfig);
		}
	}

	/**
	 * CAS UEM export config is read only from 5.6.0, the same threshold the emitter uses.
	 */
	private void resolveCasUemDataExportConfig(InputOutput config, DataInputInterface dis, ResolverType cri) throws IOException {
		if (currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
			config.setCasUemDataExportConfig(cri.resolveCasUemDataExportConfig(dis));
		}
	}

	private void emitCasUemDataExportConfig(CasUemDataExportConfig casUemDataExportConfig, DataOutputInterface dos, EmitterType cei)
			throws IOException {
		if (currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
			cei.emitCasUemDataExportConfig(dos, casUemDataExportConfig);
		}
	}

	/**
	 * Generic agent properties are read only from 4.2.0, the same threshold the emitter uses.
	 */
	private void resolveGenericAgentPropertiesConfig(InputOutput config, DataInputInterface dis, ResolverType cri) throws IOException {
		if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
			config.setGenericAgentPropertiesConfig(cri.resolveGenericAgentPropertiesConfig(dis));
		}
	}

	private void emitGenericAgentPropertiesConfig(GenericAgentPropertiesConfig genericAgentPropertiesConfig, DataOutputInterface dos,
			EmitterType cei) throws IOException {
		if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
			cei.emitGenericAgentPropertiesConfig(dos, genericAgentPropertiesConfig);
		}
	}

	/**
	 * Layout is a short count, then each schedule reference, then the scheduler revision UUID;
	 * resolveSchedulerConfig reads it back in the same order.
	 */
	protected void emitSchedulerConfig(InputOutput config, DataOutputInterface dos, EmitterType cei) throws IOException {
		SchedulerConfig scheduleConfig = config.getSchedulerConfig();
		dos.writeShort((short) scheduleConfig.size());
		for (Iterator<ScheduleReference> ri = scheduleConfig.referenceIterator(); ri.hasNext();) {
			cei.emitScheduleReference(dos, ri.next());
		}
		cei.emitUUID(dos, scheduleConfig.getRevision());

		debug(dos, SchedulerConfig.class);
	}

	protected void resolveSchedulerConfig(InputOutput config, DataInputInterface dis, ResolverType cri) throws IOException {
		SchedulerConfig scheduleConfig = new SchedulerConfig(false);

		final short schedulerReferenceCount = dis.readShort();
		for (short i = 0; i < schedulerReferenceCount; i++) {
			// References are added without a revision change, so the revision read next is the one
			// the config keeps.
			scheduleConfig.addWithoutRevisionChange(cri.resolveScheduleReference(dis));
		}
		scheduleConfig.setRevision(cri.resolveUUID(dis));
		// The rebuilt scheduler config replaces the instance's own before the task schedules are
		// read.
		config.setSchedulerConfig(scheduleConfig);

		debug(dis, SchedulerConfig.class);
	}
}
