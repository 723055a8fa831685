package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendableEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendableResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendedEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendedResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.SerializerInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

/**
 * a set of serializer that can access a cache for each object and a custom emitter/resolver
 * 
 * @param <CoreEmitterType>
 *            core type of the emitter
 * @param <CoreResolverType>
 *            core type of the resolver
 * @param <CustomEmitterType>
 *            custom type of the emitter
 * @param <CustomResolverType>
 *            custom type of the resolver
 */
public abstract class AbstractCustomCachedSerializers<CoreEmitterType extends EmitterInterface & ExtendableEmitterInterface, CoreResolverType extends ResolverInterface & ExtendableResolverInterface, CustomEmitterType extends ExtendedEmitterInterface, CustomResolverType extends ExtendedResolverInterface>
  extends AbstractCachedSerializers<CoreEmitterType, CoreResolverType> implements ExtendedEmitterInterface, ExtendedResolverInterface {

  /**
   * instance of the core factory
   */
  protected AbstractSerializationFactory<CoreEmitterType, CoreResolverType> coreFactory;

  /**
   * current version of the core serializers
   */
  protected Version coreCurrentVersion;

  /**
   * constructor
   * 
   * @param factory
   *            instance of the factory of the object serializer
   * @param version
   *            version of the serializers
   * @param coreFactory
   *            instance of the factory of the core serializers
   * @param coreVersion
   *            version of the core serializers
   * @param coreSerializers
   *            instance of the core serializers
   */
  public AbstractCustomCachedSerializers(AbstractSerializationFactory<CoreEmitterType, CoreResolverType> factory, Version version,
    AbstractSerializationFactory<CoreEmitterType, CoreResolverType> coreFactory, Version coreVersion, AbstractCachedSerializers<CoreEmitterType, CoreResolverType> coreSerializers) {
    // Shares the emitter and resolver of the core serializers, so custom serializers write to and
    // read from the same stream state as the core ones.
    super(factory, version, coreSerializers.getEmitter(), coreSerializers.getResolver());
    this.coreFactory = coreFactory;
    this.coreCurrentVersion = coreVersion;
  }

  @Override
  public <Input, Output, WriteContext, ReadContext> SerializerInterface<Input, Output, CoreEmitterType, CoreResolverType, WriteContext, ReadContext> getSerializer(Class<Input> input,
    Class<Output> output, Class<WriteContext> writeContext, Class<ReadContext> readContext) throws UnsupportedVersionException, IllegalArgumentException, IllegalStateException {
    // Tries the custom factory first and falls back to the core factory only if that lookup
    // throws.
    Exception exception = null;
    SerializerInterface<Input, Output, CoreEmitterType, CoreResolverType, WriteContext, ReadContext> serializer = null;
    try {
      serializer = this.factory.getSerializer(input, output, this.currentVersion, writeContext, readContext);
    }
    catch (Exception e) {
      exception = e;
    }
    if (exception != null) {
      try {
        serializer = this.coreFactory.getSerializer(input, output, this.coreCurrentVersion, writeContext, readContext);
      }
      catch (Exception e) {
        // If the fallback also fails, the first failure is rethrown, not the core factory's. A
        // checked exception that is neither UnsupportedVersionException nor a RuntimeException is
        // dropped here and the method returns null.
        if (exception instanceof UnsupportedVersionException) {
          throw (UnsupportedVersionException) exception;
        }
        else if (exception instanceof RuntimeException) {
          throw (RuntimeException) exception;
        }
      }
    }
    return serializer;
  }

  /**
   * return the default serializer instance
   * 
   * @param inputOutput
   *            class of the input/output data
   * @return instance of the default serializer
   * @throws UnsupportedVersionException
   *             version not supported
   * @throws IllegalArgumentException
   *             argument is invalid
   * @throws IllegalStateException
   *             state is invalid
   * @param <InputOutput>
   *            input/output type
   */
  @Override
  public <InputOutput> DefaultSerializerInterface<InputOutput, CoreEmitterType, CoreResolverType> getDefaultSerializer(Class<InputOutput> inputOutput) throws UnsupportedVersionException,
    IllegalArgumentException, IllegalStateException {
    // Same order as getSerializer: custom factory first, core factory only after a failure, first
    // error rethrown if both fail.
    Exception exception = null;
    DefaultSerializerInterface<InputOutput, CoreEmitterType, CoreResolverType> serializer = null;
    try {
      serializer = this.factory.getDefaultSerializer(inputOutput, this.currentVersion);
    }
    catch (Exception e) {
      exception = e;
    }
    if (exception != null) {
      try {
        serializer = this.coreFactory.getDefaultSerializer(inputOutput, this.coreCurrentVersion);
      }
      catch (Exception e) {
        if (exception instanceof UnsupportedVersionException) {
          throw (UnsupportedVersionException) exception;
        }
        else if (exception instanceof RuntimeException) {
          throw (RuntimeException) exception;
        }
      }
    }
    return serializer;
  }

  /**
   * return a custom serializer
   * 
   * @param input
   *            class of the input
   * @param output
   *            class of the output
   * @param writeContext
   *            class of the write context
   * @param readContext
   *            class of the read context
   * @throws UnsupportedVersionException
   *             version not supported
   * @throws IllegalArgumentException
   *             argument is invalid
   * @throws IllegalStateException
   *             state is invalid
   * @param <Input>
   *            input type
   * @param <Output>
   *            output type
   * @param <WriteContext>
   *            write context type
   * @param <ReadContext>
   *            read context type
   * @return instance of the serializer
   */
  public <Input, Output, WriteContext, ReadContext> AbstractSerializer<Input, Output, CoreEmitterType, CoreResolverType, WriteContext, ReadContext> getCustomSerializer(Class<Input> input,
    Class<Output> output, Class<WriteContext> writeContext, Class<ReadContext> readContext) throws UnsupportedVersionException, IllegalArgumentException, IllegalStateException {
    // Unlike getSerializer, this looks only at the custom factory and never falls back to the core
    // factory.
    return this.factory.getSerializer(input, output, this.currentVersion, writeContext, readContext);
  }

  /**
   * return the custom default serializer instance
   * 
   * @param inputOutput
   *            class of the input/output data
   * @return instance of the custom default serializer
   * @throws UnsupportedVersionException
   *             version not supported
   * @throws IllegalArgumentException
   *             argument is invalid
   * @throws IllegalStateException
   *             state is invalid
   * @param <InputOutput>
   *            input/output type
   */
  public <InputOutput> DefaultSerializerInterface<InputOutput, CoreEmitterType, CoreResolverType> getCustomDefaultSerializer(Class<InputOutput> inputOutput) throws UnsupportedVersionException,
    IllegalArgumentException, IllegalStateException {
    return this.factory.getDefaultSerializer(inputOutput, this.currentVersion);
  }

  @Override
  public AbstractSerializationFactory<CoreEmitterType, CoreResolverType> getFactory() {
    return super.getFactory();
  }

  @Override
  public Version getVersion() {
    return super.getVersion();
  }

  /**
   * returns the factory of the core serializers
   * 
   * @return core factory
   */
  public AbstractSerializationFactory<CoreEmitterType, CoreResolverType> getCoreFactory() {
    return this.coreFactory;
  }

  /**
   * version of the core serializers
   * 
   * @return version of the core serializers
   */
  public Version getCoreVersion() {
    return this.coreCurrentVersion;
  }

}
