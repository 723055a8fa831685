/*
 * Writes inheritance map metadata as a single int, the class inheritance count, and reads it back
 * into a new InheritanceMapMetadata through its int constructor. The layout does not depend on the
 * version this serializer is created with; newInstance only makes another instance bound to a
 * given version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.inheritance.InheritanceMapMetadata;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Serializer de IMap metadata
 * 
 * 
 */
public class InheritanceMapMetadataSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultLogicalOffsetSerializer<InheritanceMapMetadata, EmitterType, ResolverType> {

	public InheritanceMapMetadataSerializer35(Version in_currentVersion) {
		super(in_currentVersion);
	}
	
	/**
	 * Static, so every instance of this serializer shares the same logger.
	 */
	static Logger logger = Logger.getLogger( InheritanceMapMetadataSerializer35.class.getName() );

	@Override
	public InheritanceMapMetadata deserialize(DataInputInterface cDataInput, ResolverType cResolver) throws IOException {
		// This int is the count written by serialize from getClassInheritanceCount.
		int imapSize = cDataInput.readInt();
		return new InheritanceMapMetadata(imapSize);
	}

	@Override
	public void serialize(InheritanceMapMetadata data, DataOutputInterface cDataOutput, EmitterType cEmitter)
			throws IOException {
		cDataOutput.writeInt(data.getClassInheritanceCount());
	}

	@Override
	public InheritanceMapMetadataSerializer35<EmitterType, ResolverType> newInstance(Version cNewObjectVersion) {
		return new InheritanceMapMetadataSerializer35<EmitterType, ResolverType>(cNewObjectVersion);
	}

}
