package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.core.serialization.file.PoolFileWriterSimple;
import com.dynatrace.diagnostics.core.serialization.file.PoolReadingInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendedEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendedResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.SerializerInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

/**
 * a set of serializer that can access a cache for each object
 * 
 * @param <EmitterType>
 *            type of the emitter
 * @param <ResolverType>
 *            type of the resolver
 */
public abstract class AbstractCachedSerializers<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> extends AbstractEmitterResolverCache
  implements EmitterInterface, ResolverInterface {

  /**
   * the factory of the serializers
   */
  protected final AbstractSerializationFactory<EmitterType, ResolverType> factory;

  /**
   * instance of the emitter
   */
  protected final EmitterType emitter;

  /**
   * instance of the resolver
   */
  protected final ResolverType resolver;

  private ExtendableCachedSerializers<EmitterType, ResolverType> serializerExtension = null;

  /**
   * constructor
   * 
   * @param factory
   *            instance of a factory
   * @param version
   *            version of the serializers
   */
  public AbstractCachedSerializers(AbstractSerializationFactory<EmitterType, ResolverType> factory, Version version) {
    super(version);
    this.factory = factory;
    // This constructor makes the instance its own emitter and resolver, so a subclass must
    // implement EmitterType and ResolverType or the unchecked casts fail later at use.
    this.emitter = (EmitterType) this;
    this.resolver = (ResolverType) this;
    // getExtensionPointIds is overridable and is called from the constructor, so an override runs
    // before subclass fields are initialised and must not depend on them.
    String[] ids = this.getExtensionPointIds();
    if (ids != null) {
      // The extension is built after currentVersion is set by the super constructor, so it gets
      // the same version.
      this.serializerExtension = new ExtendableCachedSerializers<>(ids, factory, this, this.currentVersion);
    }
  }

  /**
   * constructor
   * 
   * @param factory
   *            instance of a factory
   * @param version
   *            version of the serializers
   * @param emitter
   *            instance of a emitter
   * @param resolver
   *            instance of a resolver
   */
  public AbstractCachedSerializers(AbstractSerializationFactory<EmitterType, ResolverType> factory, Version version, EmitterType emitter, ResolverType resolver) {
    super(version);
    this.factory = factory;
    this.emitter = emitter;
    this.resolver = resolver;
    String[] ids = this.getExtensionPointIds();
    if (ids != null) {
      this.serializerExtension = new ExtendableCachedSerializers<>(ids, factory, this, this.currentVersion);
    }
  }

  /**
   * returns the instance of the serializer extension
   * 
   * @return serializer extension
   */
  public ExtendableCachedSerializers<EmitterType, ResolverType> getSerializerExtension() {
    return this.serializerExtension;
  }

  @Override
  public boolean registerCache(SerializationCache<?, ?, ?> cache) {
    // Extensions get the first chance to take the cache; the first one that accepts it ends the
    // search, and only if none does is it offered to the base class.
    if (this.serializerExtension != null) {
      for (AbstractExtendedCachedSerializers extended : this.serializerExtension.getExtendedCachedSerializers()) {
        if (extended.registerCache(cache)) {
          return true;
        }
      }
    }
    return super.registerCache(cache);
  }

  /**
   * returns the extension point ids
   * 
   * @return extension point ids
   */
  protected String[] getExtensionPointIds() {
    return null;
  }

  @Override
  public boolean registerFileCacheWriter(PoolFileWriterSimple<?> writer, SerializationCache.ReferenceType type) {
    if (this.serializerExtension != null) {
      for (AbstractExtendedCachedSerializers extended : this.serializerExtension.getExtendedCachedSerializers()) {
        if (extended.registerFileCacheWriter(writer, type)) {
          return true;
        }
      }
    }
    return super.registerFileCacheWriter(writer, type);
  }

  @Override
  public boolean registerFileCacheReader(PoolReadingInterface<?> reader, SerializationCache.ReferenceType type) {
    if (this.serializerExtension != null) {
      for (AbstractExtendedCachedSerializers extended : this.serializerExtension.getExtendedCachedSerializers()) {
        if (extended.registerFileCacheReader(reader, type)) {
          return true;
        }
      }
    }
    return super.registerFileCacheReader(reader, type);
  }

  /**
   * returns the extension of the emitter
   * 
   * @param id
   *            class of the extension
   * @return extended emitter
   */
  public ExtendedEmitterInterface getExtendedEmitter(Class<?> id) {
    // Returns null both when no extension points exist and when no extension is registered for the
    // id.
    if (this.serializerExtension == null || this.serializerExtension.getExtendedCachedSerializers(id) == null) {
      return null;
    }
    return this.serializerExtension.getExtendedCachedSerializers(id).getEmitter();
  }

  /**
   * returns the extension of the resolver
   * 
   * @param id
   *            class of the extension
   * @return extended resolver
   */
  public ExtendedResolverInterface getExtendedResolver(Class<?> id) {
    if (this.serializerExtension == null || this.serializerExtension.getExtendedCachedSerializers(id) == null) {
      return null;
    }
    return this.serializerExtension.getExtendedCachedSerializers(id).getResolver();
  }

  /**
   * returns the a serializer from the factory
   * 
   * @param inputClass
   *            class of the input
   * @param outputClass
   *            class of the output
   * @param writeContextClass
   *            class of the write context
   * @param readContextClass
   *            class of the read context
   * @return instance of the serializer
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
   */
  public <Input, Output, WriteContext, ReadContext> SerializerInterface<Input, Output, EmitterType, ResolverType, WriteContext, ReadContext> getSerializer(Class<Input> inputClass,
    Class<Output> outputClass, Class<WriteContext> writeContextClass, Class<ReadContext> readContextClass) throws UnsupportedVersionException, IllegalArgumentException,
    IllegalStateException {
    return this.factory.getSerializer(inputClass, outputClass, this.currentVersion, writeContextClass, readContextClass);
  }

  /**
   * returns the default serializer from the factory
   * 
   * @param inputOutputClass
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
  public <InputOutput> DefaultSerializerInterface<InputOutput, EmitterType, ResolverType> getDefaultSerializer(Class<InputOutput> inputOutputClass) throws UnsupportedVersionException,
    IllegalArgumentException, IllegalStateException {
    return this.factory.getDefaultSerializer(inputOutputClass, this.currentVersion);
  }

  public EmitterType getEmitter() {
    // Returns the emitter field, which is this instance only when no emitter was passed to the
    // constructor.
    return this.emitter;
  }

  public ResolverType getResolver() {
    return this.resolver;
  }

  @Override
  public AbstractSerializationFactory<EmitterType, ResolverType> getFactory() {
    return this.factory;
  }

  @Override
  public Version getVersion() {
    return this.currentVersion;
  }

}
