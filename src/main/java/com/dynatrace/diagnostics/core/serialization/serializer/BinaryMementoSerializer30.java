/*
 * Writes a memento tree in a tagged binary form and reads it back into a GenericMemento. Each node
 * is framed by the start tag 'p' and the end tag 'q'. In between it holds, in order, the volatile
 * flag, type, revision, description, a counted list of key/value string attributes and a counted
 * list of children. A null node is the single byte -1. Children are not written inline by this
 * class but through emitter.emitMemento and resolver.resolveMemento, so the recursion runs through
 * the emitter and resolver. The two-argument deserialize fills a fresh GenericMemento and turns
 * the null marker back into null.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.MementoEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.MementoResolverInterface;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;

public class BinaryMementoSerializer30<EmitterType extends MementoEmitterInterface, ResolverType extends MementoResolverInterface>
		extends DefaultLogicalOffsetSerializer<MementoInterface, EmitterType, ResolverType> {

	public BinaryMementoSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	public DefaultSerializer<MementoInterface, EmitterType, ResolverType> newInstance(Version newVersion) {
		return new BinaryMementoSerializer30<EmitterType,ResolverType>(newVersion);
	}
	
	
	/**
	 * The tag bytes let the reader detect a misaligned stream: any other byte where a start or end
	 * tag is expected raises an IOException.
	 */
	private static final byte startTag = 'p';
	private static final byte endTag = 'q';
	private static final byte nullTag = -1;
	
	
	/**
	 * Writes out the given memento to the output.
	 * 
	 * @throws IOException
	 */
	public void serialize(MementoInterface element, DataOutputInterface doi,EmitterType emitter) throws IOException  {
		if(element == null) {
			doi.writeByte(nullTag);
		} else {
			doi.writeByte(startTag);
			doi.writeBoolean(element.isVolatile());
			emitter.emitString(doi,element.getType());
			doi.writeInt(element.getRevision());
			emitter.emitString(doi,element.getDescription());
			final Map<String, String> attributes = element.getAttributes();
			doi.writeInt(attributes.entrySet().size());
			for (final Entry<String, String> entry : attributes.entrySet()) {
				final String key = entry.getKey();
				final String value = entry.getValue();
				emitter.emitString(doi,key);
				emitter.emitString(doi,value);
			}
			final MementoInterface[] children = element.getChildren();
			doi.writeInt(children.length);
			for (MementoInterface m : children) {
				emitter.emitMemento(doi,m);
			}
			doi.writeByte(endTag);
		}
	}
	
	/**
	 * Reads from the input into the given memento object.
	 * 
	 * @throws IOException
	 */
	public void deserialize(MementoInterface element, DataInputInterface dii,ResolverType resolver) throws IOException {
		final byte tag = dii.readByte();
		if(tag == nullTag) {
			// A void method cannot return null, so the null case is recorded as a boolean
			// attribute on the target. The two-argument deserialize checks that attribute and
			// returns null instead of the memento.
			element.putBoolean("__isnull",true);
			return;
		}
		if (tag != startTag) {
			throw new IOException("Invalid memento element start tag detected: " + tag);
		}
		element.setVolatile(dii.readBoolean());
		element.setType(resolver.resolveString(dii));
		element.setRevision(dii.readInt());
		element.setDescription(resolver.resolveString(dii));
		final int attributesCount = dii.readInt();
		for (int i = 0; i < attributesCount; i++) {
			// Java evaluates arguments left to right, so the key is read before its value,
			// matching the order serialize writes them.
			element.putString(resolver.resolveString(dii), resolver.resolveString(dii));
		}
		final int childrenCount = dii.readInt();
		for (int i = 0; i < childrenCount; i++) {
			element.addChild(resolver.resolveMemento(dii));
		}
		if (dii.readByte() != endTag) {
			throw new IOException("Invalid memento element end tag detected");
		}
	}
	
	public GenericMemento deserialize(DataInputInterface dii, ResolverType resolver) throws IOException {
		GenericMemento memento = new GenericMemento();
		this.deserialize(memento,dii,resolver);
		if(memento.getBoolean("__isnull", false)) {
			return null;
		}
		return memento;
	}


}
