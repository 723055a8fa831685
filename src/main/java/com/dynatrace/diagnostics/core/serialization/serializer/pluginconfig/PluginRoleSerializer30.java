/*
 * Reads and writes a PluginRole as key, name, display name (from 4.2.0 on), class name, source
 * bundle name, bundle version string and an int type, in that fixed order on both sides. Reading
 * restores the new object's initial dirty flag after filling it.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.pluginconfig;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.PluginRole;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class PluginRoleSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
	extends DefaultSerializer<PluginRole, EmitterType, ResolverType> {

	public PluginRoleSerializer30(Version version) {
		super(version);
	}

	@Override
	public PluginRole deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		PluginRole result = new PluginRole();
		// Captures the flag of the fresh object before any setter runs and restores it at the end,
		// so whatever the setters do to it is undone.
		boolean dirty = result.isDirty();
		result.setKey(cri.resolveString(dii));
		result.setName(cri.resolveString(dii));
		// The display name is present only from 4.2.0 on, which matches the check in serialize.
		if (this.currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release))
			result.setDisplayName(cri.resolveString(dii));
		result.setClassname(cri.resolveString(dii));
		result.setSourceBundleName(cri.resolveString(dii));
		// Parses the string that serialize wrote with the version's toString.
		result.setBundleVersion(org.osgi.framework.Version.parseVersion(cri.resolveString(dii)));
		result.setType(dii.readInt());
		result.setDirty(dirty);
		return result;
	}

	@Override
	public PluginRoleSerializer30<EmitterType, ResolverType> newInstance(Version withVersion) {
		return new PluginRoleSerializer30<EmitterType, ResolverType>(withVersion);
	}

	@Override
	public void serialize(PluginRole object, DataOutputInterface dai, EmitterType cei) throws IOException {
		cei.emitString(dai, object.getKey());
		cei.emitString(dai, object.getName());
		if (this.currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release))
			cei.emitString(dai, object.getDisplayName());
		cei.emitString(dai, object.getClassname());
		cei.emitString(dai, object.getSourceBundleName());
		cei.emitString(dai, object.getBundleVersion().toString());
		dai.writeInt(object.getType());
	}
}
