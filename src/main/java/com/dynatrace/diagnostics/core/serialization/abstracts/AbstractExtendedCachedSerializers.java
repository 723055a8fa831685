/*
 * Acts as its own extended emitter and resolver on top of a set of root serializers. Construction
 * leaves the root links empty, so init must run before getFactory, getVersion or any use of the
 * root emitter and resolver; init records the version and copies the root emitter and resolver out
 * of the given serializers. getEmitter and getResolver hand back this same object, cast to the
 * caller's generic types.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendedEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendedResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.modern.Version;

public abstract class AbstractExtendedCachedSerializers<RootEmitterType extends EmitterInterface, RootResolverType extends ResolverInterface,
		EmitterType extends ExtendedEmitterInterface, ResolverType extends ExtendedResolverInterface> extends AbstractEmitterResolverCache
		implements ExtendedEmitterInterface, ExtendedResolverInterface {

	protected AbstractSerializationFactory<RootEmitterType, RootResolverType> rootFactory;
	protected RootEmitterType rootEmitter;
	protected RootResolverType rootResolver;

	/**
	 * The serializers are not initialized here. To initialize the serializers
	 * call the {@link #init(AbstractSerializationFactory, AbstractCachedSerializers, Version)}
	 * method
	 */
	public AbstractExtendedCachedSerializers() {
		// The cache superclass gets null here; the version and root links arrive only later,
		// through init.
		super(null);
	}

	public void init(AbstractSerializationFactory<RootEmitterType, RootResolverType> rootFactory,
			AbstractCachedSerializers<RootEmitterType, RootResolverType> serializers, Version version) {
		// getVersion reads the currentVersion set by this call, so it stays unset until init has
		// run.
		this.setCurrentVersion(version);
		this.rootFactory = rootFactory;
		this.rootEmitter = serializers.getEmitter();
		this.rootResolver = serializers.getResolver();
	}

	@SuppressWarnings("unchecked")
	public EmitterType getEmitter() {
		// Under erasure this cast is unchecked, so a subclass that does not really implement
		// EmitterType fails only where the caller uses the result as that type.
		return (EmitterType) this;
	}

	@SuppressWarnings("unchecked")
	public ResolverType getResolver() {
		return (ResolverType) this;
	}

	@Override
	public AbstractSerializationFactory<?, ?> getFactory() {
		// Null until init has stored the root factory.
		return rootFactory;
	}

	@Override
	public Version getVersion() {
		return currentVersion;
	}

}
