/*
 * Converts a MetaAnnotation to and from binary: its name plus a list of attributes, each with a
 * name, a MetaType and a value. The name and the attribute strings travel through the emitter and
 * resolver, while the attribute count and each base type are written as ints. On reading, every
 * non-null string is interned, so equal names, class names and values across many decoded
 * annotations share one String instance from the JVM pool.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.metadata.MetaAnnotation;
import com.dynatrace.diagnostics.metadata.MetaAnnotationAttribute;
import com.dynatrace.diagnostics.metadata.MetaType;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MetaAnnotationSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<MetaAnnotation, EmitterType, ResolverType> {

	public MetaAnnotationSerializer30(Version version) {
		super(version);
	}

	@Override
	public DefaultSerializer<MetaAnnotation, EmitterType, ResolverType> newInstance(Version version) {
		return new MetaAnnotationSerializer30<>(version);
	}

	@Override
	public MetaAnnotation deserialize(DataInputInterface dataInput, ResolverType resolver) throws IOException {
		final String name = resolver.resolveString(dataInput);
		MetaAnnotation metaAnnotation = new MetaAnnotation(name != null ? name.intern() : null);
		final int attributesCount = dataInput.readInt();
		// A negative count cannot come from serialize and is treated as corrupt input. A count of
		// zero gives an annotation with an empty attribute array.
		if (attributesCount < 0) {
			throw new IOException("Invalid meta annotation attribute count: " + attributesCount);
		}
		List<MetaAnnotationAttribute> attributes = new ArrayList<>();
		for (int i = 0; i < attributesCount; i++) {
			final String attrName = resolver.resolveString(dataInput);
			// The base type is stored as its enum ordinal and mapped back with getBaseTypeAt, so
			// the order of the BaseType constants is part of the format.
			final MetaType.BaseType baseType = MetaType.BaseType.getBaseTypeAt(dataInput.readInt());
			final String attrTypeClassName = resolver.resolveString(dataInput);
			// The type is rebuilt from the base type and the class name, the two parts that
			// serialize writes for it.
			final MetaType type = MetaType.newMetaType(baseType, attrTypeClassName != null ? attrTypeClassName
					.intern() : null);
			final String attrValue = resolver.resolveString(dataInput);
			attributes.add(new MetaAnnotationAttribute(attrName != null ? attrName.intern() : null, type,
					attrValue != null ? attrValue.intern() : null));
		}
		metaAnnotation.setAttributes(attributes.toArray(new MetaAnnotationAttribute[attributes.size()]));
		return metaAnnotation;
	}

	@Override
	public void serialize(MetaAnnotation object, DataOutputInterface dataOutput, EmitterType context)
			throws IOException {
		context.emitString(dataOutput, object.getName());
		// Attributes are written only when the count is positive. With a count of zero, the
		// reader's loop runs no times and expects nothing more.
		dataOutput.writeInt(object.getAttributeCount());
		if (object.getAttributeCount() > 0) {
			MetaAnnotationAttribute[] attrs = object.getAttributes();
			for (int i = 0; i < attrs.length; i++) {
				context.emitString(dataOutput, attrs[i].getName());
				dataOutput.writeInt(attrs[i].getType().getBaseType().ordinal());
				context.emitString(dataOutput, attrs[i].getType().getClassName());
				context.emitString(dataOutput, attrs[i].getValue());
			}
		}
	}

}
