/*
 * Writes and reads the identity of a reference object: a runtime id as an int, then a key id
 * string and a revision UUID passed through the emitter's and resolver's string and UUID methods.
 * Deserialization fills an existing object instead of creating one. Before it overwrites the key
 * id and revision, it checks that the stream describes the same object. On a mismatch it logs a
 * throttled severe message and throws IllegalStateException. The key methods write and read only
 * the runtime id, so a lookup key comes back as that int boxed in an Integer.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.sdk.core.ReferenceObject;
import com.dynatrace.diagnostics.util.LogUtil;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReferenceObjectSerializer30<
			EmitterType extends CommonEmitterInterface,
			ResolverType extends CommonResolverInterface
	> extends NotInstantiatingSerializer<ReferenceObject<?>,
							ReferenceObject<?>,
								EmitterType,
								ResolverType,
							NoContext,
							Boolean
					> {

	private static final Logger	logger				= Logger.getLogger(ReferenceObjectSerializer30.class.getName());
	/**
	 * Static, so runtime id mismatches from every instance share one rate limit; keyIdThrottle
	 * does the same for key id mismatches.
	 */
	private static AtomicLong	runtimeIdThrottle	= new AtomicLong();
	private static AtomicLong	keyIdThrottle		= new AtomicLong();

	public ReferenceObjectSerializer30(Version version) {
		super(version);
	}

	@Override
	public AbstractSerializer<ReferenceObject<?>, ReferenceObject<?>, ? extends EmitterType, ? extends ResolverType, NoContext, Boolean> newInstance(
			Version version) {
		return new ReferenceObjectSerializer30<EmitterType, ResolverType>(version);
	}

	@Override
	public void deserialize(
							ReferenceObject<?> result,
							DataInputInterface dii,
							ResolverType cri,
							Boolean newObject
					) throws IOException {
		//check the new contents against the current object
		int runtimeId = dii.readInt();
		String keyId = cri.resolveString(dii);
		UUID revision = cri.resolveUUID(dii);
		
		// A runtime id of zero on the target skips both identity checks, so the serialized key id
		// is accepted as it is. Signs are ignored here: runtime ids 5 and -5 count as a match.
		if (result.getRuntimeId() != 0) {
			if (Math.abs(result.getRuntimeId()) != Math.abs(runtimeId)) {
				String message = "Expected reference object does not match by runtime id: serialized=" + runtimeId + ", expected=" + result.getRuntimeId();
				LogUtil.logThrottledErrorMessage(logger, Level.SEVERE, runtimeIdThrottle, message);
				throw new IllegalStateException(message);
			}
			// The key id is compared only when the read context marks a new object and the target
			// already holds a key id.
			if (newObject && result.hasKeyId()) {
				if (!result.getKeyId().equals(keyId)) {
					String message = "Expected reference object does not match by key id: serialized=" + keyId + ", expected=" + result.getKeyId();
					LogUtil.logThrottledErrorMessage(logger, Level.SEVERE, keyIdThrottle, message);
					throw new IllegalStateException(message);
				}
			}
		} 
		// Reached only after the checks pass; clearing the dirty flag marks the object as agreeing
		// with what was just read.
		result.setKeyId(keyId);
		result.setRevision(revision);
		result.setDirty(false);
	}

	@Override
	public void serialize(
							ReferenceObject<?> value,
							DataOutputInterface doi,
							EmitterType cei,
							NoContext ctxt
					) throws IOException {
		
		doi.writeInt(value.getRuntimeId());
		cei.emitString(doi, value.getKeyId());
		cei.emitUUID(doi, value.getRevision());
	}

	@Override
	public Class<Boolean> getReadContext() {
		return Boolean.class;
	}

	@Override
	public Class<NoContext> getWriteContext() {
		return NoContext.class;
	}

	@Override
	public final void serializeKey(ReferenceObject<?> value, DataOutputInterface doi, EmitterType cei) throws IOException {
		// Must stay in step with deserializeKey, which reads back exactly this one int.
		doi.writeInt(value.getRuntimeId());
	}

	@Override
	public final Object deserializeKey(DataInputInterface dii, ResolverType cri) throws IOException {
		return Integer.valueOf(dii.readInt());
	}

}
