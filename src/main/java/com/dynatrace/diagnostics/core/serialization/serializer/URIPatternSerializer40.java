/*
 * Writes a URIPattern as an int holding its StringMatch ordinal, followed by its pattern string
 * written through the emitter context. deserialize reads the same two values in the same order, so
 * the order of the two steps in both methods must stay identical. newInstance builds a serializer
 * of this type for another version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.configuration.URIPattern;
import com.dynatrace.diagnostics.sdk.string.StringMatch;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class URIPatternSerializer40<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultLogicalOffsetSerializer<URIPattern, EmitterType, ResolverType> {

	public URIPatternSerializer40(Version v) {
		super(v);
	}

	@Override
	public AbstractSerializer<URIPattern, URIPattern, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version v) {
		return new URIPatternSerializer40<EmitterType, ResolverType>(v);
	}

	@Override
	public URIPattern deserialize(DataInputInterface in, ResolverType ctx) throws IOException {
		URIPattern ret = new URIPattern();

		// Indexes the enum by the stored ordinal, e.g. 2 yields the third StringMatch constant; an
		// out-of-range value throws ArrayIndexOutOfBoundsException, and reordering the enum
		// changes how stored data is read.
		ret.setMatch(StringMatch.values()[in.readInt()]);
		// The string is resolved through the context, matching how serialize emits it rather than
		// writing raw characters.
		ret.setPattern(ctx.resolveString(in));

		return ret;
	}

	@Override
	public void serialize(URIPattern object, DataOutputInterface out, EmitterType ctx) throws IOException {

		// Stores the ordinal rather than the name, so the written data depends on the declaration
		// order of StringMatch.
		out.writeInt(object.getMatch().ordinal());
		ctx.emitString(out, object.getPattern());
	}

}
