/*
 * Encodes a hot sensor placement result as a canceled flag, then an agent count, then one agent
 * name and agent result pair per agent; each agent result is delegated to the emitter and
 * resolver. deserialize starts from a new result, calls setCanceled only when the flag is true,
 * and adds each agent through setAgentSensorPlacementResult in stream order.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.sdk.dashboard.requests.HotSensorPlacementAgentResult;
import com.dynatrace.diagnostics.sdk.dashboard.requests.HotSensorPlacementResult;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Map;

public class HotSensorPlacementResultSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<HotSensorPlacementResult, EmitterType, ResolverType> {

    public HotSensorPlacementResultSerializer30(final Version cCurrentVersion) {
        super(cCurrentVersion);
    }

    @Override
    public AbstractSerializer<HotSensorPlacementResult, HotSensorPlacementResult, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version cNewObjectVersion) {
        return new HotSensorPlacementResultSerializer30<EmitterType, ResolverType>(cNewObjectVersion);
    }

    @Override
    public HotSensorPlacementResult deserialize(final DataInputInterface cDataInput, final ResolverType cResolver) throws IOException {
        HotSensorPlacementResult result = new HotSensorPlacementResult();
        // The boolean is turned into 0 or 1 and then compared with 1, which has the same effect as
        // testing the boolean directly.
        final int canceledDirect = cDataInput.readBoolean() ? 1 : 0;
        if (canceledDirect == 1)
            result.setCanceled();
        // A count of 0 gives a result with no agent entries; only the canceled flag may be set.
        final int agentsSize = cDataInput.readInt();
        for (int i = 0; i < agentsSize; ++i) {
            String agentName = cResolver.resolveString(cDataInput);
            // The agent result is read through the resolver rather than field by field, mirroring
            // emitHotSensorPlacementAgentResult on the write side.
            HotSensorPlacementAgentResult agentResult = cResolver.resolveHotSensorPlacementAgentResult(cDataInput);
            result.setAgentSensorPlacementResult(agentName, agentResult);
        }
        return result;
    }

    @Override
    public void serialize(HotSensorPlacementResult value, DataOutputInterface cDataOutput, EmitterType cEmitter) throws IOException {
        cDataOutput.writeBoolean(value.hasBeenCanceled());
        // The map size is written before its entries, so the map must not change while it is being
        // serialized, or the count no longer matches the pairs that follow.
        cDataOutput.writeInt(value.getAgentSensorPlacementResults().size());
        for (Map.Entry<String, HotSensorPlacementAgentResult> resultEntry : value.getAgentSensorPlacementResults().entrySet()) {
            cEmitter.emitString(cDataOutput, resultEntry.getKey());
            cEmitter.emitHotSensorPlacementAgentResult(cDataOutput, resultEntry.getValue());
        }
    }
}
