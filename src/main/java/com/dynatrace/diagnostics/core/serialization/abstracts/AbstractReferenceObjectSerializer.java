/*
 * Serializes reference objects keyed by their int runtime id. Reading creates a fresh object
 * through createNewReference and fills it through the in-place deserialize overload. The key
 * methods write and read only that id, as one int. handleDataObjectApplyment decides whether a
 * resolved data object is staged or committed at once.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.sdk.core.ReferenceManagerInterface;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public abstract class AbstractReferenceObjectSerializer<InputOutput extends ReferenceObjectInterface<?>,
		EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface, WriteContext, ReadContext>
				extends Serializer<InputOutput, InputOutput ,EmitterType, ResolverType, WriteContext, ReadContext> {
	
	protected abstract InputOutput createNewReference();
	
	protected AbstractReferenceObjectSerializer(Version version) {
		super(version);
	}
	
	@Override
	public final InputOutput deserialize(DataInputInterface dii, ResolverType cri, ReadContext o) throws IOException {
		InputOutput roi = createNewReference();
		deserialize(roi, dii, cri, o);
		return roi;
	}

	protected void handleDataObjectApplyment(InputOutput roi, Object o, ResolverType cri) {
		// A data object is staged only when a reference manager exists and the id is nonzero.
		// Because the base getReferenceManager returns null, every object is committed directly
		// unless a subclass overrides it. An id of 0 commits even when a manager exists.
		if (getReferenceManager(cri) != null && roi.getRuntimeId() != 0) {
			roi.prepareDataObjectUntyped(o);
		} else {
			roi.commitNewDataObjectUntyped(o);
		}
	}

	protected ReferenceManagerInterface getReferenceManager(ResolverType cri) {
		return null;
	}
	
	@Override
	public final void serializeKey(InputOutput roi, DataOutputInterface doi, EmitterType cei) throws IOException {
		doi.writeInt(roi.getRuntimeId());
	}

	@Override
	public final Object deserializeKey(DataInputInterface dii, ResolverType cri) throws IOException {
		// The int comes back boxed as an Integer.
		return dii.readInt();
	}
}
