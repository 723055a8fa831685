package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.core.serialization.file.PoolFileWriterSimple;
import com.dynatrace.diagnostics.core.serialization.file.PoolReadingInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.SerializerInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Collection;
import java.util.logging.Logger;

/**
 * abstract implementation of an cached emitter/resolver
 */
public abstract class AbstractEmitterResolverCache {

  /**
   * Static, so the setting applies to every instance in the process.
   */
  private static boolean createDummyObjects = false;

  /**
   * current version to serialize/deserialize
   */
  protected Version currentVersion;

  /**
   * constructor
   * 
   * @param currentVersion
   *            version to serialize/deserialize
   */
  public AbstractEmitterResolverCache(Version currentVersion) {
    this.setCurrentVersion(currentVersion);
  }

  /**
   * sets the current version
   * 
   * @param currentVersion
   *            current version
   */
  protected final void setCurrentVersion(Version currentVersion) {
    this.currentVersion = currentVersion;
  }

  /**
   * returns the logger of this class
   * 
   * @return logger
   */
  protected Logger getLogger() {
    return Logger.getLogger(this.getClass().getName());
  }

  /**
   * Streams at this version or later carry a boolean "already cached" flag before each cache
   * position; older streams have no flag. Writer and reader must use the same version or the
   * stream goes out of step.
   */
  private static final Version referenceFlagVersion = new Version(4, 0, 0, 2530);

  /**
   * should dummy objects be created if an error occurred?
   * 
   * @param createDummyObjects
   */
  public static void setCreateDummyObjects(boolean createDummyObjects) {
    AbstractEmitterResolverCache.createDummyObjects = createDummyObjects;
  }

  /**
   * register cache
   * 
   * @param cache
   * @return
   */
  public boolean registerCache(@SuppressWarnings("unused") SerializationCache<?, ?, ?> cache) {
    return false;
  }

  /**
   * register file writer
   * 
   * @param writer
   *            file writer that writes data to a file
   * @param type
   *            reference type to get the reference to the file
   * @return
   */
  public boolean registerFileCacheWriter(@SuppressWarnings("unused") PoolFileWriterSimple<?> writer, @SuppressWarnings("unused") SerializationCache.ReferenceType type) {
    return false;
  }

  /**
   * register file reader
   * 
   * @param reader
   *            file reader that reads data from a file
   * @param type
   *            reference type to get the reference to the file
   * @return
   */
  public boolean registerFileCacheReader(@SuppressWarnings("unused") PoolReadingInterface<?> reader, @SuppressWarnings("unused") SerializationCache.ReferenceType type) {
    return false;
  }

  /**
   * registers multiple caches
   * 
   * @param caches
   */
  public void registerCaches(Collection<SerializationCache<?, ?, ?>> caches) {
    // The return value is ignored, so a cache that nothing accepts is skipped silently.
    for (SerializationCache<?, ?, ?> iterable_element : caches) {
      this.registerCache(iterable_element); // unknown cache/unknown type
    }
  }

  /**
   * emits an object with a file cache
   * 
   * @param objectToEmit
   * @param pw
   * @param referenceType
   * @param out
   * @param <T>
   *            type of the object
   * @throws IOException
   */
  protected <T> void emitFileCachedObject(T objectToEmit, PoolFileWriterSimple<T> pw, final SerializationCache.ReferenceType referenceType, final DataOutputInterface out) throws IOException {
    // Writes the object to the pool file first and then only its reference to out, in the width
    // given by referenceType.
    FileReference fileRef = pw.emit(objectToEmit);
    switch (referenceType) {
      case BYTE:
        out.writeByte(fileRef.asByte());
        break;
      case SHORT:
        out.writeShort(fileRef.asShort());
        break;
      case INT:
        out.writeInt(fileRef.asInt());
        break;
      case LONG:
        out.writeLong(fileRef.asLong());
        break;
      default:
        throw new IllegalArgumentException("Unable to handle reference type " + referenceType);
    }
  }

  /**
   * no context
   * 
   * @param objectToEmit
   * @param serializer
   * @param cache
   * @param emitter
   * @param out
   * @param <T>
   *            type of the object
   * @param <E>
   *            type of the emitter
   * @throws IOException
   */
  protected <T, E extends EmitterInterface> void emitCachedObject(T objectToEmit, DefaultSerializerInterface<T, E, ?> serializer, SerializationCache<T, ?, ?> cache, E emitter,
    DataOutputInterface out) throws IOException {
    this.emitCachedObject(objectToEmit, serializer, cache, emitter, out, Serializer.NO_CONTEXT);
  }

  /**
   * emits the an object with a cache
   * 
   * @param objectToEmit
   * @param serializer
   * @param cache
   * @param emitter
   * @param out
   * @param context
   * @param <T>
   *            type of the object
   * @param <E>
   *            type of the emitter
   * @param <WriteContext>
   * @throws IOException
   */
  protected <T, E extends EmitterInterface, WriteContext> void emitCachedObject(T objectToEmit, SerializerInterface<T, ?, E, ?, WriteContext, ?> serializer, SerializationCache<T, ?, ?> cache, E emitter,
    DataOutputInterface out, WriteContext context) throws IOException {
    if (cache != null) {
      boolean alreadyCached = false;
      boolean separate;
      // Locks the cache so the put and the position written for it match even when several
      // emitters share one cache.
      synchronized (cache) {
        SerializationCache.CacheEntry cacheID = cache.put(objectToEmit);
        // After the put, the object must be in the cache, be null, or be marked as not cacheable
        // with position -2.
        assert ((objectToEmit == null) || (cache.getObjectToIdCache().get(objectToEmit) != null) || (cacheID.getPos() == -2)); // assure that putting was
                                                                                                                               // successful!

        if (this.currentVersion.isVersionGreaterOrEqual(referenceFlagVersion)) {
          // True means the reader will find the object already in its cache at this position.
          out.writeBoolean(!cacheID.isAdded());
        }
        int pos = cacheID.getPos();

        // add position in cache
        switch (cache.getReferenceType()) {
          case BYTE:
            // Narrowing casts keep only the low bits, so positions must fit the reference type;
            // for BYTE, positions above 127 are read back as negative numbers and can clash with
            // the -1 and -2 markers.
            out.writeByte((byte) pos);
            break;
          case SHORT:
            out.writeShort((short) pos);
            break;
          case INT:
            out.writeInt(pos);
            break;
          default:
            throw new IllegalArgumentException("Unable to handle reference type " + cache.getReferenceType());
        }

        // position -2 marks objects that are serialized without using the cache
        separate = (pos == -2);

        // A known object is written as its position only. Returning inside the lock is enough,
        // because nothing more goes to the stream.
        alreadyCached = (!cacheID.isAdded()) && (!separate);
        if (alreadyCached) {
          return;
        }
      }

      if (separate) { // separate cache usage for this serializer! Serialize object without a cache id!
        serializer.serialize(objectToEmit, out, emitter, context);
      }
      else {
        // For non-inline caches only the position is written; the reader must already hold the
        // entry, or resolveCachedObject throws IllegalStateException.
        if (cache.getSerializationType() == SerializationCache.SerializationType.inline) { // using an no inline cache don't write the key to the stream you need to write the key first for the resolving!!
                                                                                           // i.e. write data that needs to be in the cache to the stream before writing the cache id

          serializer.serializeKey(objectToEmit, out, emitter);
          serializer.serialize(objectToEmit, out, emitter, context);
        }
      }
    }
    else {
      serializer.serialize(objectToEmit, out, emitter, context);
    }
  }

  /**
   * resolves a previously cached object
   * 
   * @param reader
   * @param referenceType
   * @param resuableRef
   * @param in
   * @param <T>
   *            type of the object
   * @return resolved object
   * @throws IOException
   */
  protected <T> T resolveFileCachedObject(PoolReadingInterface<T> reader, final SerializationCache.ReferenceType referenceType, final FileReference resuableRef, DataInputInterface in) throws IOException {
    switch (referenceType) {
      case BYTE:
        resuableRef.setByte(in.readByte());
        break;
      case SHORT:
        resuableRef.setShort(in.readShort());
        break;
      case INT:
        resuableRef.setInt(in.readInt());
        break;
      case LONG:
        resuableRef.setLong(in.readLong());
        break;
      default:
        throw new IllegalArgumentException("Unable to handle reference type " + referenceType);
    }
    return reader.resolve(resuableRef);
  }

  /**
   * no context
   * 
   * @param serializer
   * @param cache
   * @param resolver
   * @param in
   * @param <T>
   *            type of the object
   * @param <R>
   *            type of the resolver
   * @return resolved object
   * @throws IOException
   */
  protected <T, R extends ResolverInterface> T resolveCachedObject(DefaultSerializerInterface<T, ?, R> serializer, SerializationCache<T, ?, ?> cache, R resolver, DataInputInterface in)
    throws IOException {
    return this.resolveCachedObject(serializer, cache, resolver, in, Serializer.NO_CONTEXT);
  }

  /**
   * resolves a previously cached object
   * 
   * @param serializer
   * @param cache
   * @param resolver
   * @param in
   * @param context
   * @param <T>
   *            type of the object
   * @param <R>
   *            type of the resolver
   * @param <ReadContext>
   * @return resolved object
   * @throws IOException
   */
  protected <T, R extends ResolverInterface, ReadContext> T resolveCachedObject(SerializerInterface<?, T, ?, R, ?, ReadContext> serializer, SerializationCache<T, ?, ?> cache, R resolver,
    DataInputInterface in, ReadContext context) throws IOException {
    T resolved = null;

    if (cache != null) {
      boolean alreadyCached = false;
      if (this.currentVersion.isVersionGreaterOrEqual(referenceFlagVersion)) {
        // Read order must mirror emitCachedObject: flag if the version has it, then position, then
        // key and body.
        alreadyCached = in.readBoolean();
      }

      // read position in cache
      int pos = -1;
      switch (cache.getReferenceType()) {
        case BYTE:
          pos = in.readByte();
          break;
        case SHORT:
          pos = in.readShort();
          break;
        case INT:
          pos = in.readInt();
          break;
        default:
          throw new IllegalArgumentException("Unable to handle reference type " + cache.getReferenceType());
      }
      // Position -1 stands for an empty entry and is resolved as null.
      if (pos == -1) { // empty pos!
        return null;
      }

      // Position -2 means the writer serialized the object without the cache, so it is read
      // directly and never stored.
      if (pos == -2) {
        return serializer.deserialize(in, resolver, context); // read an object that should not be added to the cache!
      }

      resolved = cache.get(pos); // get the object from the cache at that position

      // The flag says the writer expected a hit; a miss means the reader's cache is out of step
      // with the writer's.
      if (this.currentVersion.isVersionGreaterOrEqual(referenceFlagVersion) && alreadyCached) {
        if (resolved == null) {
          String msg = "Object not found at pos " + pos + " in cache " + cache + "!";
          getLogger().severe(msg);
          if (AbstractEmitterResolverCache.createDummyObjects) {
            return cache.createNewDummyEntry();
          }
          throw new IOException(msg);
        }
      }
      if (resolved != null) {
        // A hit the writer did not expect means the caches disagree; continuing would read the
        // following key and body as the next field.
        if (this.currentVersion.isVersionGreaterOrEqual(referenceFlagVersion) && (!alreadyCached)) {
          String msg = "Found object " + resolved + " at cache pos: " + pos + ". Cache should NOT contain this value!";
          getLogger().severe(msg);
          throw new IOException(msg);
        }
        return resolved;
      }

      if (cache.getSerializationType() != SerializationCache.SerializationType.inline) {
        throw new IllegalStateException("Cache element at pos " + pos + " cannot be found in cache. Make sure data is available in cache before reading an element if the cache is no inline cache!");
      }

      // A non-null instance from the key is stored before its body is read, so references back to
      // it while the body is read can find it at this position.
      resolved = cache.createNewEntry(serializer.deserializeKey(in, resolver)); // create new instance that is used for the cache!

      if (resolved == null) {
        resolved = serializer.deserialize(in, resolver, context); // no instance could be created from the key, deserialize a new one
        // When no instance comes from the key, the object is stored only after it is fully read,
        // so back references from inside it cannot be resolved.
        cache.putAt(resolved, pos);
      }
      else {
        cache.putAt(resolved, pos);
        serializer.deserialize(resolved, in, resolver, context);
      }
    }
    else {
      resolved = serializer.deserialize(in, resolver, context);
    }
    return resolved;
  }

}
