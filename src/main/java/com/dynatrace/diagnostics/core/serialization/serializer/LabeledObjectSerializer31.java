/*
 * Handles only the label list of an abstract labeled object: a short count followed by each label
 * string. Because the target class is abstract, the one-argument deserialize cannot create an
 * instance and always throws, so callers must use the overload that fills an existing object. That
 * overload first clears the object's labels, so afterwards it holds exactly the labels from the
 * stream.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultNotInstantiatingSerializer;
import com.dynatrace.diagnostics.sdk.core.AbstractLabeledObject;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public class LabeledObjectSerializer31<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
	extends DefaultNotInstantiatingSerializer<AbstractLabeledObject, EmitterType, ResolverType> {

	public LabeledObjectSerializer31(Version version) {
		super(version);
	}

	@Override
	public AbstractLabeledObject deserialize(DataInputInterface in, ResolverType cri) throws IOException {
		// Always throws UnsupportedOperationException; reading goes through the overload that
		// takes an existing object.
		throw new UnsupportedOperationException("Unable to instantiate abstract class "
			+ AbstractLabeledObject.class.getName());
	}

	@Override
	public void deserialize(AbstractLabeledObject object, DataInputInterface in, ResolverType cri) throws IOException {
		// Clearing first keeps labels already on a reused object from being merged with the ones
		// read from the stream.
		object.clearLabels();

		short labelsLength = in.readShort();
		for (short i = 0; i < labelsLength; i++) {
			object.addLabel(cri.resolveString(in));
		}
	}

	@Override
	public void serialize(AbstractLabeledObject object, DataOutputInterface out, EmitterType cei) throws IOException {
		Collection<String> labels = object.getLabels();

		// The cast keeps sizes up to 32767; a larger size wraps, for example 40000 becomes -25536,
		// and then the loop writes no labels and the reader reads none.
		short labelsLength = (short)labels.size();
		out.writeShort(labelsLength);
		Iterator<String> labelIt = labels.iterator();
		// The iterator is advanced exactly labelsLength times, matching the count written above.
		for (short i = 0; i < labelsLength; i++) {
			cei.emitString(out, labelIt.next());
		}
	}

	@Override
	public LabeledObjectSerializer31<EmitterType, ResolverType> newInstance(Version version) {
		return new LabeledObjectSerializer31<EmitterType, ResolverType>(version);
	}

}
