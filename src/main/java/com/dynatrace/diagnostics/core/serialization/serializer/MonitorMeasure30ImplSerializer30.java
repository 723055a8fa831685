/*
 * Converts a MonitorMeasure30Impl together with its MonitorMeasureConfig to and from a stream:
 * metric, measure and metric group names, the runtime id, then the config's schedule id,
 * subscription flag and a short-counted list of key, value and optional triplets. The reader
 * recreates the config object itself and attaches it to the measure. The metric name is stored
 * once and handed to both the measure and its config.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.MonitorMeasureConfig;
import com.dynatrace.diagnostics.sdk.MonitorMeasure30Impl;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MonitorMeasure30ImplSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<MonitorMeasure30Impl, EmitterType, ResolverType> {

    public MonitorMeasure30ImplSerializer30(Version version) {
        super(version);
    }

    public MonitorMeasure30Impl deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
        MonitorMeasure30Impl data = new MonitorMeasure30Impl();

        // The metric name is written first, so it must be read first even though it is applied
        // only after the other names; it is kept in a local so the config below can share it.
        String metricName = cri.resolveString(dii);
        data.setMeasureName(cri.resolveString(dii));
        data.setMetricGroupName(cri.resolveString(dii));
        data.setRuntimeId(dii.readInt());

        data.setMetricName(metricName);

        MonitorMeasureConfig config = new MonitorMeasureConfig();
        config.setMonitorScheduleId(cri.resolveString(dii));
        config.setSubscribed(dii.readBoolean());
        config.setMetricName(metricName);

        // The item count is a signed short and the writer casts items.size() to short, so lists of
        // 0 to 32767 items round-trip.
        int n = dii.readShort();
        List<MonitorMeasureConfig.ConfigurationItem> items = new ArrayList<MonitorMeasureConfig.ConfigurationItem>(n);
        for (int i = 0; i < n; i++) {
            String key = cri.resolveString(dii);
            String value = cri.resolveString(dii);
            // Each item takes a key string, a value string and then one boolean, matching the
            // writer's loop.
            boolean isOptional = dii.readBoolean();
            items.add(new MonitorMeasureConfig.ConfigurationItem(key, value, isOptional));
        }

        config.setConfigurationItems(items);
        data.setConfig(config);

        return data;
    }

    public void serialize(MonitorMeasure30Impl object, DataOutputInterface doi, EmitterType cei) throws IOException {
        cei.emitString(doi, object.getMetricName());
        cei.emitString(doi, object.getMeasureName());
        cei.emitString(doi, object.getMetricGroupName());
        doi.writeInt(object.getRuntimeId());

        MonitorMeasureConfig config = object.getConfig();
        cei.emitString(doi, config.getMonitorScheduleId());
        doi.writeBoolean(config.isSubscribed());

        List<MonitorMeasureConfig.ConfigurationItem> items = config.getConfigurationItems();
        doi.writeShort((short)items.size());
        for (MonitorMeasureConfig.ConfigurationItem item : items) {
            cei.emitString(doi, item.getKey());
            cei.emitString(doi, item.getValue());
            doi.writeBoolean(item.isOptional());
        }
    }

    public MonitorMeasure30ImplSerializer30<EmitterType, ResolverType> newInstance(Version version) {
        return new MonitorMeasure30ImplSerializer30<EmitterType, ResolverType>(version);
    }
}
