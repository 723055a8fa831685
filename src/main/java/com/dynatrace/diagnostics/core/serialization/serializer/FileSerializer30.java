/*
 * Writes a File as its path string plus the writer's platform separator character. On reading, it
 * rebuilds the File with those separators converted to the reader's platform. This lets a path
 * written on one platform be read on another.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;

/**
 * Serialization of {@link File}
 */
public class FileSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultLogicalOffsetSerializer<File, EmitterType, ResolverType> {

	/**
	 * Constructor
	 * 
	 * @param currentVersion
	 *            the version
	 */
	public FileSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public File deserialize(DataInputInterface dataInput, ResolverType resolver) throws IOException {
		String path = resolver.resolveString(dataInput);
		// The separator follows the path in the stream, so it must be read after the string.
		char fileSeparator = dataInput.readChar();
		// When the separators match, the path is kept as is. Otherwise every occurrence of the
		// writer's separator is replaced. For example, logs\app.txt read where the separator is /
		// becomes logs/app.txt.
		if (fileSeparator != File.separatorChar) {
			path = path.replace(fileSeparator, File.separatorChar);
		}
		return new File(path);
	}

	@Override
	public void serialize(File resource, DataOutputInterface dataOutput, EmitterType emitter) throws IOException {
		// getPath gives the path as the File holds it, relative or absolute, without resolving it.
		emitter.emitString(dataOutput, resource.getPath());
		// Written so the reader knows which character to translate into its own separator.
		dataOutput.writeChar(File.separatorChar);
	}

	@Override
	public Serializer<File, File, EmitterType, ResolverType, NoContext, NoContext> newInstance(Version serVersion) {
		return new FileSerializer30<EmitterType, ResolverType>(serVersion);
	}
}
