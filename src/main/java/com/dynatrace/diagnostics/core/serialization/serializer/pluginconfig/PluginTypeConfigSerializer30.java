/*
 * Reads and writes a plugin type configuration in a fixed binary field order. The base class
 * handles its shared fields first, then come twelve strings, the active flag, an optional log
 * level and the set of plugin roles. The stream carries no field names, so serialize and
 * deserialize must stay in step field by field, and a field added to one must go in at the same
 * position in the other. Strings, levels, roles and property entries pass through the emitter and
 * resolver, while booleans and counts go straight to the data streams.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.pluginconfig;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginRole;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.HashSet;

public class PluginTypeConfigSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
	extends AbstractPluginConfigSerializer30<PluginPropertyTypeConfig, PluginTypeConfig, EmitterType, ResolverType> {
	/**
	 * The version given here becomes currentVersion, which decides whether the log level field is
	 * present in both directions, so writer and reader need matching versions.
	 */
	public PluginTypeConfigSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public PluginTypeConfig deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		PluginTypeConfig pluginTypeConfig = new PluginTypeConfig();

		// The base serializer reads its share of the stream first, mirroring the super.serialize
		// call at the start of serialize.
		super.deserialize(pluginTypeConfig, input, resolver);

		// These reads must follow the emitString calls in serialize exactly, since a swapped pair
		// would silently put each string into the other field.
		pluginTypeConfig.setDescription(resolver.resolveString(input));
		pluginTypeConfig.setDisplayname(resolver.resolveString(input));
		pluginTypeConfig.setName(resolver.resolveString(input));
		pluginTypeConfig.setCategory(resolver.resolveString(input));
		pluginTypeConfig.setEdition(resolver.resolveString(input));
		pluginTypeConfig.setShortVersion(resolver.resolveString(input));
		pluginTypeConfig.setOperatingSystem(resolver.resolveString(input));
		pluginTypeConfig.setWindowSystem(resolver.resolveString(input));
		pluginTypeConfig.setArchitecture(resolver.resolveString(input));
		pluginTypeConfig.setBundleVendor(resolver.resolveString(input));
		pluginTypeConfig.setLicense(resolver.resolveString(input));
		pluginTypeConfig.setSupportLevel(resolver.resolveString(input));
		pluginTypeConfig.setActive(input.readBoolean());
		// The log level is in the stream only for versions at or above version_4_3_0_release. For
		// older versions it is neither read nor written here, and the object keeps whatever level
		// it was constructed with.
		if (currentVersion.isVersionGreaterOrEqual(Version.version_4_3_0_release)) {
			pluginTypeConfig.setLogLevel(resolver.resolveLevel(input));
		}

		// A count of -1 is what serialize writes for a null role set, and setPluginRoles is then
		// skipped. A count of 0 gives an empty set, and duplicate roles collapse in the HashSet.
		int pluginRolesSize = input.readInt();
		if (pluginRolesSize > -1) {
			HashSet<PluginRole> pluginRoles = new HashSet<PluginRole>();
			for (int i = 0; i < pluginRolesSize; ++i) {
				PluginRole pluginRole = resolver.resolvePluginRole(input);
				pluginRoles.add(pluginRole);
			}
			pluginTypeConfig.setPluginRoles(pluginRoles);
		}

		// Cleared so that a freshly read object reports no unsaved changes, whatever the setters
		// above did to the flag.
		pluginTypeConfig.setDirty(false);
		return pluginTypeConfig;
	}

	/**
	 * Creates a serializer of the same kind bound to another stream version, which may change
	 * whether the log level is read and written.
	 */
	@Override
	public PluginTypeConfigSerializer30<EmitterType, ResolverType> newInstance(Version version) {
		return new PluginTypeConfigSerializer30<EmitterType, ResolverType>(version);
	}

	@Override
	public void serialize(PluginTypeConfig pluginTypeConfig, DataOutputInterface output, EmitterType emitter)
		throws IOException {
		super.serialize(pluginTypeConfig, output, emitter);

		emitter.emitString(output, pluginTypeConfig.getDescription());
		emitter.emitString(output, pluginTypeConfig.getDisplayname());
		emitter.emitString(output, pluginTypeConfig.getName());
		emitter.emitString(output, pluginTypeConfig.getCategory());
		emitter.emitString(output, pluginTypeConfig.getEdition());
		emitter.emitString(output, pluginTypeConfig.getShortVersion());
		emitter.emitString(output, pluginTypeConfig.getOperatingSystem());
		emitter.emitString(output, pluginTypeConfig.getWindowSystem());
		emitter.emitString(output, pluginTypeConfig.getArchitecture());
		emitter.emitString(output, pluginTypeConfig.getBundleVendor());
		emitter.emitString(output, pluginTypeConfig.getLicense());
		emitter.emitString(output, pluginTypeConfig.getSupportLevel());
		output.writeBoolean(pluginTypeConfig.isActive());
		if (currentVersion.isVersionGreaterOrEqual(Version.version_4_3_0_release)) {
			emitter.emitLevel(output, pluginTypeConfig.getLogLevel());
		}

		// Null is written as -1 so that deserialize can tell it apart from an empty set, which
		// writes 0.
		HashSet<PluginRole> pluginRoles = pluginTypeConfig.getPluginRoles();
		if (pluginRoles == null) {
			output.writeInt(-1);
		} else {
			output.writeInt(pluginRoles.size());
			for (PluginRole pluginRole : pluginRoles) {
				emitter.emitPluginRole(output, pluginRole);
			}
		}
	}

	/**
	 * Each property entry is handed whole to the resolver as a PluginPropertyTypeConfig, and the
	 * counterpart below hands it to the emitter the same way, so both directions share one entry
	 * format.
	 */
	@Override
	public PluginPropertyTypeConfig deserializePluginPropertyConfig(DataInputInterface input, ResolverType resolver)
		throws IOException {
		return resolver.resolvePluginPropertyTypeConfig(input);
	}

	@Override
	public void serializePluginPropertyConfig(PluginPropertyTypeConfig config, DataOutputInterface output,
		EmitterType emitter) throws IOException {
		emitter.emitPluginPropertyTypeConfig(output, config);
	}
}
