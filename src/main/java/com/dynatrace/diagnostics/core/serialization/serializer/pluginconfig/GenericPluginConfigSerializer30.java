/*
 * Reads and writes any PluginConfig polymorphically. A single byte holding the PluginConfigType
 * ordinal comes first, then the body is written by the emitter, or read by the resolver, method
 * that matches that type. The tag lets the reader pick the right typed resolver without knowing
 * the concrete class in advance. Both sides therefore depend on PluginConfigType keeping its
 * constant order.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.pluginconfig;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.PluginConfig;
import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.sdk.notification.RuleActionConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class GenericPluginConfigSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
        extends DefaultSerializer<PluginConfig, EmitterType, ResolverType> {

    public GenericPluginConfigSerializer30(Version version) {
        super(version);
    }

    @Override
    public PluginConfig deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
        PluginConfig config = null;
        // Turns the ordinal byte written by serialize back into a type, and that type selects
        // which statically typed resolver reads the rest.
        PluginConfig.PluginConfigType type = PluginConfig.PluginConfigType.fromOrd(dii.readByte());
        switch (type) {
            case PluginInstanceConfig:
                config = cri.resolvePluginInstanceConfigStatically(dii);
                break;
            case RuleActionConfig:
                config = cri.resolveRuleActionConfigStatically(dii);
                break;
            case PluginTypeConfig:
                config = cri.resolvePluginTypeConfigStatically(dii);
                break;
            // Reached for any type constant that has no case here. Adding a new config type
            // requires a case in both methods.
            default:
                throw new IllegalArgumentException("The PluginConfig type " + type + " is cannot be deserialized!");
        }
        return config;
    }

    @Override
    public void serialize(PluginConfig object, DataOutputInterface dai, EmitterType cei) throws IOException {
        PluginConfig.PluginConfigType type = object.getPluginConfigType();
        // The ordinal must fit in a byte, which is the counterpart of fromOrd in deserialize.
        dai.writeByte((byte) type.ordinal());
        switch (type) {
            case PluginInstanceConfig:
                // The cast relies on getPluginConfigType matching the object's runtime class.
                cei.emitPluginInstanceConfigStatically(dai, (PluginInstanceConfig) object);
                break;
            case RuleActionConfig:
                cei.emitRuleActionConfigStatically(dai, (RuleActionConfig) object);
                break;
            case PluginTypeConfig:
                cei.emitPluginTypeConfigStatically(dai, (PluginTypeConfig) object);
                break;
            default:
                throw new IllegalArgumentException("The PluginConfig type " + type + " cannot be serialized!");
        }
    }

    @Override
    public GenericPluginConfigSerializer30<EmitterType, ResolverType> newInstance(Version withVersion) {
        return new GenericPluginConfigSerializer30<>(withVersion);
    }
}
