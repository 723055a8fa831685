/*
 * Writes an annotation rule as its base-rule fields, then the annotation value and attribute name
 * as strings, then the attribute match mode as one ordinal byte. deserialize reads them back in
 * that same order. The base-rule part is handled by the emitter's and resolver's static base-rule
 * methods rather than in this class.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.ruleset.AnnotationRule;
import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * The annotation rule serializer
 * 
 */
public class AnnotationRuleSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends
		DefaultSerializer<AnnotationRule, EmitterType, ResolverType> {

	public AnnotationRuleSerializer30(Version version) {
		super(version);
	}

	@Override
	public AnnotationRule deserialize(DataInputInterface dii, ResolverType resolver) throws IOException {
		AnnotationRule r = new AnnotationRule();
		// The base-rule fields come first in the stream, so they must be resolved before any
		// annotation-specific field.
		resolver.resolveBaseRuleStatically(dii, r);
		String value = resolver.resolveString(dii);
		// Resolved strings may be null; only non-null ones are interned, which avoids a
		// NullPointerException and lets equal values from many rules share one String instance.
		if (value != null) {
			value = value.intern();
		}
		r.setValue(value);
		String attributeName = resolver.resolveString(dii);
		if (attributeName != null) {
			attributeName = attributeName.intern();
		}
		r.setAttributeName(attributeName);
		// fromOrd maps the byte back through the MatchType ordinal that serialize wrote, so the
		// enum constant order must stay the same for writer and reader.
		r.setAttributeMatch(Sensor.MatchType.fromOrd(dii.readByte()));
		return r;
	}

	@Override
	public void serialize(AnnotationRule dataObject, DataOutputInterface doi, EmitterType emitter) throws IOException {
		emitter.emitBaseRuleStatically(doi, dataObject);
		emitter.emitString(doi, dataObject.getValue());
		emitter.emitString(doi, dataObject.getAttributeName());
		// The ordinal is narrowed to a byte and read back signed, so it must stay within 0 to 127.
		doi.writeByte((byte) dataObject.getAttributeMatch().ordinal());
	}

	@Override
	public Serializer<AnnotationRule,AnnotationRule, EmitterType, ResolverType, NoContext, NoContext> newInstance(Version version) {
		return new AnnotationRuleSerializer30<EmitterType, ResolverType> (version);
	}

}
