package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Emitter and resolver that write mementos and strings through caches, with lazily created default
 * serializers for both types.
 */
public class MementoCachedSerializers<EmitterType extends MementoEmitterInterface, ResolverType extends MementoResolverInterface>
		extends AbstractCachedSerializers<EmitterType, ResolverType>
		implements MementoEmitterInterface, MementoResolverInterface {
	
	private DefaultSerializerInterface<MementoInterface, EmitterType, ResolverType> mementoSerializer;
	private DefaultSerializerInterface<String, EmitterType, ResolverType> stringSerializer;
	
	protected SerializationCache<MementoInterface, ?, ?> mementoCache;
	protected SerializationCache<String, ?, ?> stringCache;
	
	public MementoCachedSerializers(
			MementoSerializationFactory<EmitterType, ResolverType> factory,
			Version cachedSerializersVersion) {
		super(factory, cachedSerializersVersion);
	}
	
	/**
	 * @see com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers#registerCache(com.dynatrace.diagnostics.core.serialization.cache.SerializationCache)
	 */
	@Override
	public boolean registerCache(SerializationCache<?, ?, ?> cache) {
		// The superclass gets the first chance to register the cache; only a MementoCache is taken
		// here. Nothing assigns stringCache, so string caching depends on code outside this class.
		if (super.registerCache(cache))
			return true;
		
		switch (cache.getCacheType()) {
		case MementoCache:
			mementoCache = (SerializationCache<MementoInterface, ?, ?>) cache;
			return true;
		default:
			return false;
		}
	}
	
	@Override
	public void emitMemento(DataOutputInterface dataOutput, MementoInterface memento) throws IOException {
		// Serializers are fetched lazily at the current version and then reused for every later
		// call.
		if (mementoSerializer == null)
			mementoSerializer = factory.getDefaultSerializer(MementoInterface.class, currentVersion);
		
		emitCachedObject(memento, mementoSerializer, mementoCache, emitter, dataOutput);
	}
	
	@Override
	public MementoInterface resolveMemento(DataInputInterface dataInput) throws IOException {
		if (mementoSerializer == null)
			mementoSerializer = factory.getDefaultSerializer(MementoInterface.class, currentVersion);
		
		return resolveCachedObject(mementoSerializer, mementoCache, resolver, dataInput);
	}
	
	@Override
	public void emitString(DataOutputInterface dataOutput, String object) throws IOException {
		if (stringSerializer == null)
			stringSerializer = factory.getDefaultSerializer(String.class, currentVersion);
		
		emitCachedObject(object, stringSerializer, stringCache, emitter, dataOutput);
	}

	@Override
	public String resolveString(DataInputInterface dataInput) throws IOException {
		if (stringSerializer == null)
			stringSerializer = factory.getDefaultSerializer(String.class, currentVersion);
		
		return resolveCachedObject(stringSerializer, stringCache, resolver, dataInput);
	}
	
	@Override
	public String resolveStringDirect(DataInputInterface dataInput)
			throws IOException {
		if (stringSerializer == null)
			stringSerializer = factory.getDefaultSerializer(String.class, currentVersion);
		
		// Reads the string through the serializer without using stringCache, so it must be paired
		// with emitStringDirect rather than emitString.
		return stringSerializer.deserialize(dataInput, resolver);
	}

	@Override
	public void emitStringDirect(DataOutputInterface dataOutput, String object)
			throws IOException {
		if (stringSerializer == null)
			stringSerializer = factory.getDefaultSerializer(String.class, currentVersion);
		
		// Writes the string without a cache lookup, matching resolveStringDirect.
		stringSerializer.serialize(object, dataOutput, emitter);
		
	}
	
	/**
	 * Fetches new memento instance for give stateful object by calling
	 * <code>saveState</code> of {@link MementoBuilder} class. Object is written
	 * by {@link MementoEmitterInterface#emitMemento(DataOutputInterface, MementoInterface)}.
	 * 
	 * @see com.dynatrace.diagnostics.core.serialization.abstracts.MementoEmitterInterface#emitStatefulObject(com.dynatrace.diagnostics.util.interfaces.DataOutputInterface,
	 *      com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface)
	 */
	@Override
	public <T extends StatefulObjectInterface> void emitStatefulObject(DataOutputInterface dataOutput, T statefulObject) throws IOException{
		// A null memento is rejected so that nothing is written for this object and the object
		// count already written for a collection can never be short.
		MementoInterface memento = MementoBuilder.saveState(statefulObject);
		
		if (memento == null)
			throw new IllegalArgumentException("memento must not be null"); //$NON-NLS-1$
		
		// Goes through the outer emitter instead of this.emitMemento, so an overriding emitter
		// keeps control of memento writing.
		emitter.emitMemento(dataOutput, memento);
	}
	
	/**
	 * Writes the number of objects (-1 for a null collection) followed by each
	 * object written by
	 * {@link #emitStatefulObject(DataOutputInterface, StatefulObjectInterface)}.
	 * 
	 * @see com.dynatrace.diagnostics.core.serialization.abstracts.MementoEmitterInterface#emitStatefulObjects(com.dynatrace.diagnostics.util.interfaces.DataOutputInterface,
	 *      java.util.Collection)
	 */
	@Override
	public <T extends StatefulObjectInterface> void emitStatefulObjects(DataOutputInterface dataOutput, Collection<T> collection) throws IOException{
		if(collection == null) {
			// Minus one marks a null collection, so that the reader can tell it apart from an
			// empty collection. For example, null is written as -1 and an empty list as 0.
			dataOutput.writeInt(-1);
		} else {
			dataOutput.writeInt(collection.size());
			for(T s : collection){
				emitStatefulObject(dataOutput, s);
			}
		}
	}
	
	/**
	 * Used for deserialization of objects implementing
	 * {@link StatefulObjectInterface}. Method resolves
	 * {@link MementoInterface} instance resolved by method
	 * {@link MementoResolverInterface#resolveMemento(DataInputInterface)}.
	 * After successful resolving, the
	 * {@link StatefulObjectBuilder#restoreState(MementoInterface, StatefulObjectInterface)}
	 * is called which performs resolution of the stateful object.
	 * 
	 * Note: The object provided for resolution must be instantiated before the
	 * resolution starts.
	 * 
	 * @see com.dynatrace.diagnostics.core.serialization.abstracts.MementoResolverInterface#resolveStatefulObject(DataInputInterface,
	 *      StatefulObjectInterface)
	 */
	@Override
	public <T extends StatefulObjectInterface> T resolveStatefulObject(DataInputInterface dataInput, T emptyObject) throws IOException{
		// The memento comes from the outer resolver, which mirrors how emitStatefulObject writes
		// it, so the two stay symmetric.
		MementoInterface memento = resolver.resolveMemento(dataInput);
		StatefulObjectBuilder.restoreState(memento, emptyObject);
		
		return emptyObject;
	}
	
	/**
	 * Used for deserialization of objects implementing
	 * {@link StatefulObjectInterface}. The object to resolve into is created by
	 * the given factory and then resolved by
	 * {@link MementoResolverInterface#resolveStatefulObject(DataInputInterface, StatefulObjectInterface)}.
	 * 
	 * @see com.dynatrace.diagnostics.core.serialization.abstracts.MementoResolverInterface#resolveStatefulObject(DataInputInterface,
	 *      StatefulObjectFactory)
	 */
	@Override
	public <T extends StatefulObjectInterface> T resolveStatefulObject(DataInputInterface dataInput, StatefulObjectFactory<T> factory) throws IOException{
		// The factory must return a new object each time; the object it creates is filled in place
		// and returned.
		return resolver.resolveStatefulObject(dataInput, factory.createStatefulObject());
	}
	

	/**
	 * Used for deserialization of list of objects implementing
	 * {@link StatefulObjectInterface}. This method resolves
	 * {@link MementoInterface} instances resolved by method
	 * {@link MementoResolverInterface#resolveMemento(DataInputInterface)}.
	 * After successful resolving, the
	 * {@link StatefulObjectBuilder#restoreState(MementoInterface, StatefulObjectInterface)}
	 * is called which performs resolution of the stateful objects.
	 * 
	 * @see com.dynatrace.diagnostics.core.serialization.abstracts.MementoResolverInterface#resolveStatefulObjects(DataInputInterface,
	 *      StatefulObjectFactory)
	 */
	@Override
	public <T extends StatefulObjectInterface> List<T> resolveStatefulObjects(DataInputInterface dataInput, StatefulObjectFactory<T> factory) throws IOException{
		int count = dataInput.readInt();
		// Any negative count, not only -1, gives null, which matches emitStatefulObjects writing
		// -1 for a null collection.
		if(count < 0) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		// Entries are read in order, each with its own memento, as emitStatefulObjects wrote them.
		for(int i = 0; i < count; i++) {
			list.add(resolver.resolveStatefulObject(dataInput, factory));
		}
		return list;
	}
}
