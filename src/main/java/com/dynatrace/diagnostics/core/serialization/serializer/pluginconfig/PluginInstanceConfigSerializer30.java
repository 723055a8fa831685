/*
 * Extends the shared plugin config layout with role fields for PluginInstanceConfig. The base
 * class writes or reads bundle name, version, key and properties first. This class then adds role
 * type, role key and role source bundle name, plus the user from version 4.1.0 on. Properties are
 * delegated to the resolver and emitter as PluginPropertyInstanceConfig.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.pluginconfig;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class PluginInstanceConfigSerializer30<ConfigType extends PluginInstanceConfig,
	EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
	extends AbstractPluginConfigSerializer30<PluginPropertyInstanceConfig, ConfigType,
		EmitterType, ResolverType> {

	public PluginInstanceConfigSerializer30(Version version) {
		super(version);
	}

	@Override
	public ConfigType deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		// Always creates a plain PluginInstanceConfig and fills it through the two-argument
		// deserialize below.
		PluginInstanceConfig result = new PluginInstanceConfig();
		deserialize((ConfigType)result, dii, cri);
		return (ConfigType)result;
	}

	@Override
	public void deserialize(ConfigType target, DataInputInterface dii, ResolverType cri) throws IOException {

		// The base fields must come first because serialize calls super.serialize before writing
		// the role fields.
		super.deserialize(target, dii, cri);
		target.setRoleType(dii.readInt());
		target.setRoleKey(cri.resolveString(dii));
		target.setRoleSourceBundleName(cri.resolveString(dii));
		// The user field exists in the stream only from 4.1.0 on, and serialize applies the same
		// check, so both ends agree.
		if (this.currentVersion.isVersionGreaterOrEqual(Version.version_4_1_0_release))
			target.setUser(cri.resolveString(dii));
		// Set after every setter has run, so a freshly read config ends up marked not dirty.
		target.setDirty(false);
	}

	@Override
	public void serialize(ConfigType object, DataOutputInterface dai, EmitterType cei) throws IOException {

		super.serialize(object, dai, cei);
		dai.writeInt(object.getRoleType());
		cei.emitString(dai, object.getRoleKey());
		cei.emitString(dai, object.getRoleSourceBundleName());
		if (this.currentVersion.isVersionGreaterOrEqual(Version.version_4_1_0_release))
			cei.emitString(dai, object.getUser());
	}

	@Override
	public PluginInstanceConfigSerializer30<ConfigType, EmitterType, ResolverType> newInstance(Version withVersion) {
		return new PluginInstanceConfigSerializer30<ConfigType, EmitterType, ResolverType>(withVersion);
	}

    @Override
    public PluginPropertyInstanceConfig deserializePluginPropertyConfig(DataInputInterface dii,
			ResolverType cri) throws IOException {
        // The property's layout is owned by the resolver, and this must pair with
        // emitPluginPropertyInstanceConfig below.
        return cri.resolvePluginPropertyInstanceConfig(dii);
    }

    @Override
    public void serializePluginPropertyConfig(
			PluginPropertyInstanceConfig pluginPropertyInstanceConfig, DataOutputInterface dai,
			EmitterType cei) throws IOException {
        cei.emitPluginPropertyInstanceConfig(dai, pluginPropertyInstanceConfig);
    }

}
