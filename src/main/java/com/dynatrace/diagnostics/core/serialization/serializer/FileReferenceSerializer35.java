/*
 * Encodes a FileReference as its component key, then a flag byte saying whether a FileDecorator
 * follows, then the decorator when present. For streams at or above version_4_2_0_release, a
 * no-valid-file boolean comes last. The component key and decorator are written and read through
 * the emitter and resolver, so the decorator's own layout comes from its serialization. Reader and
 * writer walk these parts in the same order and apply the same version test.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.global.FileDecorator;
import com.dynatrace.diagnostics.global.FileReference;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Serialization of {@link FileReference}
 */
public class FileReferenceSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultLogicalOffsetSerializer<FileReference, EmitterType, ResolverType> {

	/**
	 * The only flag used here. It is set when getFileDecoratorForSerialization returns a
	 * decorator.
	 */
	private static byte fileDecoratorFlag = 1;

	/**
	 * Constructor
	 * 
	 * @param currentVersion
	 *            the version
	 */
	public FileReferenceSerializer35(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public FileReference deserialize(DataInputInterface dataInput, ResolverType resolver) throws IOException {
		// The component key is read first and passed to the constructor, because serialize writes
		// it first.
		FileReference pointer = new FileReference(resolver.resolveComponentKey(dataInput));

		// Optional file decorator
		byte flags = dataInput.readByte();

		// Without the flag no decorator bytes follow, and setFileDecorator is not called.
		if (isFlagSet(flags, fileDecoratorFlag)) {
			pointer.setFileDecorator(resolver.resolveFileDecorator(dataInput));
		}

		// field was introduced with 4.2.0
		if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
			// Older streams lack this boolean, so setNoValidFile is skipped for them.
			pointer.setNoValidFile(dataInput.readBoolean());
		}
		return pointer;
	}

	@Override
	public void serialize(FileReference resource, DataOutputInterface dataOutput, EmitterType emitter)
			throws IOException {
		// CK
		emitter.emitComponentKey(dataOutput, resource.getComponentKey());

		// Optional file decorator
		byte flags = 0x0;

		// The decorator is fetched once and reused for both the flag and the write, so the flag
		// and the payload always agree.
		FileDecorator fileDecoratorForSerialization = resource.getFileDecoratorForSerialization();

		if (fileDecoratorForSerialization != null) {
			flags = setFlag(flags, fileDecoratorFlag);
		}

		// flags
		dataOutput.writeByte(flags);

		// the file decorator or nothing at all
		if (fileDecoratorForSerialization != null) {
			emitter.emitFileDecorator(dataOutput, fileDecoratorForSerialization);
		}

		// Written only for 4.2.0 and later, matching the reader's check. In older-format streams
		// the record ends after the decorator.
		if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
			dataOutput.writeBoolean(resource.isNoValidFile());
		}
	}

	@Override
	public Serializer<FileReference, FileReference, EmitterType, ResolverType, NoContext, NoContext> newInstance(
		Version serVersion) {
		return new FileReferenceSerializer35<EmitterType, ResolverType>(serVersion);
	}

}
