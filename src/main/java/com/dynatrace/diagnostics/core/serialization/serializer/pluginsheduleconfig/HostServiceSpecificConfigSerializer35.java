/*
 * Reads and writes the per-host, per-service settings of a scheduled plugin. These are a service
 * id, an optional host made of an address string and a runtime id, and an optional list of
 * property instances. Each optional part is preceded by a boolean presence flag instead of a -1
 * count. No version check is made, so the layout is the same for every version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.pluginsheduleconfig;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.scheduling.api.config.HostServiceSpecificConfig;
import com.dynatrace.diagnostics.sdk.HostImpl;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HostServiceSpecificConfigSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
	extends DefaultSerializer<HostServiceSpecificConfig, EmitterType, ResolverType> {
	public HostServiceSpecificConfigSerializer35(Version version) {
		super(version);
	}

	@Override
	public DefaultSerializer<HostServiceSpecificConfig, EmitterType, ResolverType> newInstance(Version version) {
		return new HostServiceSpecificConfigSerializer35<EmitterType, ResolverType>(version);
	}

	@Override
	public HostServiceSpecificConfig deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		HostServiceSpecificConfig hostServiceSpecificConfig = new HostServiceSpecificConfig();
		hostServiceSpecificConfig.setServiceId(resolver.resolveString(input));
		// A true flag means an address string and an int runtime id follow. When it is false no
		// host is set, and the stream continues with the list flag.
		boolean hasHost = input.readBoolean();
		if (hasHost) {
			HostImpl host = new HostImpl();
			host.setAddress(resolver.resolveString(input));
			host.setRuntimeId(input.readInt());
			hostServiceSpecificConfig.setHost(host);
		}

		// When this flag is false the list stays null, and setHostServiceSpecificConfigs is still
		// called with null, so the object's list is always replaced.
		boolean hasHostServiceSpecificConfigs = input.readBoolean();
		List<PluginPropertyInstanceConfig> hostServiceSpecificConfigs = null;
		if (hasHostServiceSpecificConfigs) {
			// The count sizes the ArrayList up front; a count of 2, for example, reads two
			// property instances in order.
			int hostServiceSpecificConfigsCount = input.readInt();
			hostServiceSpecificConfigs = new ArrayList<PluginPropertyInstanceConfig>(
				hostServiceSpecificConfigsCount);
			for (int i = 0; i < hostServiceSpecificConfigsCount; i++) {
				PluginPropertyInstanceConfig pluginPropertyInstanceConfig = resolver
					.resolvePluginPropertyInstanceConfig(input);
				hostServiceSpecificConfigs.add(pluginPropertyInstanceConfig);
			}
		}
		hostServiceSpecificConfig.setHostServiceSpecificConfigs(hostServiceSpecificConfigs);
		return hostServiceSpecificConfig;
	}

	@Override
	public void serialize(HostServiceSpecificConfig hostServiceSpecificConfig, DataOutputInterface output,
		EmitterType emitter) throws IOException {
		emitter.emitString(output, hostServiceSpecificConfig.getServiceId());
		HostImpl host = hostServiceSpecificConfig.getHost();
		// The presence flag is written even when host is null, so the reader always finds a
		// boolean here.
		output.writeBoolean(host != null);
		if (host != null) {
			emitter.emitString(output, host.getAddress());
			output.writeInt(host.getRuntimeId());
		}
		List<PluginPropertyInstanceConfig> hostServiceSpecificConfigs = hostServiceSpecificConfig
			.getHostServiceSpecificConfigs();
		// Null writes only false. An empty list writes true followed by a count of 0, which the
		// reader rebuilds as an empty list.
		output.writeBoolean(hostServiceSpecificConfigs != null);
		if (hostServiceSpecificConfigs != null) {
			output.writeInt(hostServiceSpecificConfigs.size());
			for (PluginPropertyInstanceConfig pluginPropertyInstanceConfig : hostServiceSpecificConfigs) {
				emitter.emitPluginPropertyInstanceConfig(output, pluginPropertyInstanceConfig);
			}
		}
	}
}
