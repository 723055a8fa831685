/*
 * Extends the wire format of MonitorPluginScheduleConfigSerializer30 with two trailing fields.
 * After the parent's fields it writes the master monitor key id as a string, then a presence flag,
 * an int count and one host-specific config per host. Reads mirror writes field for field, so the
 * super call must come first and the field order must stay identical on both sides.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.pluginsheduleconfig;

import com.dynatrace.diagnostics.core.plugin.MonitorPluginScheduleConfig;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.scheduling.api.config.HostServiceSpecificConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MonitorPluginScheduleConfigSerializer35 <
			EMITTER extends CommonEmitterInterface,
			RESOLVER extends CommonResolverInterface
			>
		extends MonitorPluginScheduleConfigSerializer30<EMITTER, RESOLVER>{


	public MonitorPluginScheduleConfigSerializer35(Version version) {
		super(version);
	}

	@Override
	public MonitorPluginScheduleConfig deserialize(DataInputInterface dii, RESOLVER cri) throws IOException {
		MonitorPluginScheduleConfig mpsc = new MonitorPluginScheduleConfig();
		// Fills a fresh object through the overload below, so both entry points share one read
		// path.
		deserialize(mpsc, dii, cri);
		return mpsc;
	}

	@Override
	public void deserialize(MonitorPluginScheduleConfig obj, DataInputInterface dii, RESOLVER cri) throws IOException {
		super.deserialize(obj, dii, cri);

		// Must be read right after the parent's fields to match the emitString call in serialize.
		obj.setMasterMonitorKeyId(cri.resolveString(dii));

		List<HostServiceSpecificConfig> hosts = null;
		// A false flag means hosts were null when written; setHosts is then not called, so the
		// object keeps whatever hosts it was constructed with.
		if (dii.readBoolean()){ //not null
			int count = dii.readInt();
			// A negative count from the stream is rejected as corrupt input; a count of zero
			// yields an empty, non-null list.
			if (count < 0) {
				throw new IOException("Invalid host count: " + count);
			}
			hosts = new ArrayList<>();
			for (int i = 0; i<count; ++i){
				hosts.add(cri.resolveHostServiceSpecificConfig(dii));
			}
			obj.setHosts(hosts);
		}
	}

	@Override
	public void serialize(MonitorPluginScheduleConfig obj, DataOutputInterface doi, EMITTER cei) throws IOException {
		super.serialize(obj, doi, cei);

		cei.emitString(doi, obj.getMasterMonitorKeyId());

		Collection<HostServiceSpecificConfig> hosts = obj.getHosts();
		// The flag lets null and empty collections round-trip differently: null writes only false,
		// while an empty list writes true then 0.
		doi.writeBoolean(hosts != null);
		if (hosts != null){
			doi.writeInt(hosts.size());
			for(HostServiceSpecificConfig hssc: hosts){
				cei.emitHostServiceSpecificConfig(doi, hssc);
			}
		}
	}

	@Override
	public DefaultSerializer<MonitorPluginScheduleConfig, EMITTER, RESOLVER> 
	newInstance(Version version) {
		// Each call yields a new serializer bound to the given version.
		return new MonitorPluginScheduleConfigSerializer35<>(version);
	}
}
