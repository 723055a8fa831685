/*
 * Registers the serializers for mementos, stateful objects and strings, each with a type and a
 * minimum version. Cached serializers for a version are produced from that registry. getInstance
 * lazily builds one shared instance under the class lock. That instance is an anonymous subclass
 * whose getCachedSerializerHandler returns a new MementoCachedSerializers bound to the factory and
 * the requested version. Subclasses inherit the same four registrations through the protected
 * constructor.
 */
package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.abstracts.MementoCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.MementoEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.MementoResolverInterface;
import com.dynatrace.diagnostics.core.serialization.serializer.AbstractStatefulObjectSerializer32;
import com.dynatrace.diagnostics.core.serialization.serializer.BinaryMementoSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.StringSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.UTF8Serializer30;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Factory class for producing cached serializers from available SDK serializers.
 *
 * The implementation follows the Singleton pattern for class {@link MementoSerializationFactory}.
 *
 */
public abstract class MementoSerializationFactory<EmitterType extends MementoEmitterInterface, ResolverType extends MementoResolverInterface>
extends AbstractSerializationFactory<EmitterType, ResolverType> {
    
    /**
     * Shared singleton instance
     */
    private static MementoSerializationFactory<MementoEmitterInterface, MementoResolverInterface> instance;
    
    /**
     * Returned with wildcard type parameters, because the shared instance is fixed to the base
     * memento emitter and resolver interfaces.
     */
    public static synchronized MementoSerializationFactory<? extends MementoEmitterInterface, ? extends MementoResolverInterface> getInstance() {
        if (instance == null) {
            instance = new MementoSerializationFactory<MementoEmitterInterface, MementoResolverInterface>() {
                @Override
                public MementoCachedSerializers<MementoEmitterInterface, MementoResolverInterface> getCachedSerializerHandler(
                        Version version) {
                    // Each call creates a new cached serializers object; pooling and reuse are
                    // left to the caller.
                    return new MementoCachedSerializers<MementoEmitterInterface, MementoResolverInterface>(this, version);
                }
            };
        }
        return instance;
    }

    /**
     * Every instance, the singleton and any subclass, performs these registrations when it is
     * constructed.
     */
    protected MementoSerializationFactory() {
        // Mementos
        registerSerializer(new BinaryMementoSerializer30<EmitterType, ResolverType>(null), MementoInterface.class,
                MementoInterface.class, Version.version_3_0_0_release);
        // Stateful objects are registered from the 3.5.0 release, later than the memento
        // serializer from 3.0.0.
        registerSerializer(new AbstractStatefulObjectSerializer32<EmitterType, ResolverType>(null), AbstractStatefulObject.class,
                AbstractStatefulObject.class, Version.version_3_5_0_release);
        registerSerializer(new StringSerializer30<EmitterType, ResolverType>(null), String.class, String.class,
                Version.version_2_0_0_release);
        // A second String serializer is registered for the same class, with a later minimum
        // version than the one on the line above.
        registerSerializer(new UTF8Serializer30<EmitterType, ResolverType>(null), String.class, String.class, new Version(4,0,0,2513));
    }
    
}
