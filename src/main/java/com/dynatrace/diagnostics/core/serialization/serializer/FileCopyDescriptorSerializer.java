/*
 * Streams a file descriptor together with the file's bytes: a null flag, the type ordinal as a
 * byte, then the name and version strings. After these come the update-type ordinal byte (-1 for a
 * plain descriptor), the content length as a long, and the raw content. The reader resolves the
 * name against targetDir, writes the content there, and rebuilds a plain or an update descriptor
 * depending on that byte. newInstance passes the target folder on, so every version-specific copy
 * writes to the same place.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.FileBase;
import com.dynatrace.diagnostics.global.FileCopyDescriptor;
import com.dynatrace.diagnostics.global.UpdateFileCopyDescriptor;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Transfers a file: its description (type, name, version, update type) followed by its content, which the reading
 * side stores under the name in its target folder.
 */
public class FileCopyDescriptorSerializer<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<FileCopyDescriptor, EmitterType, ResolverType> {

	/**
	 * Folder that receives files on read; the one-argument constructor uses the working directory
	 * ".".
	 */
	private final File targetDir;

	public FileCopyDescriptorSerializer(Version version) {
		this(version, new File(".")); //$NON-NLS-1$
	}

	public FileCopyDescriptorSerializer(Version version, File targetDir) {
		super(version);
		this.targetDir = targetDir;
	}

	@Override
	public DefaultSerializer<FileCopyDescriptor, EmitterType, ResolverType> newInstance(Version version) {
		return new FileCopyDescriptorSerializer<EmitterType, ResolverType>(version, targetDir);
	}

	@Override
	public void serialize(FileCopyDescriptor descriptor, DataOutputInterface out, EmitterType emitter) throws IOException {
		out.writeBoolean(descriptor != null);
		if (descriptor == null) {
			return;
		}
		// Only the ordinal travels, and the reader indexes FileType.values() with it. Reordering
		// the enum constants therefore changes the meaning of streams already written.
		out.writeByte((byte) descriptor.getType().ordinal());
		emitter.emitString(out, descriptor.getName());
		emitter.emitString(out, descriptor.getVersion() == null ? null : descriptor.getVersion().toString());
		UpdateType updateType = descriptor instanceof UpdateFileCopyDescriptor ? ((UpdateFileCopyDescriptor) descriptor).getUpdateType() : null;
		// -1 marks a plain descriptor; the reader tests for a value below zero.
		out.writeByte((byte) (updateType == null ? -1 : updateType.ordinal()));
		File file = descriptor.getFile();
		// The length goes ahead of the content so the reader knows how many bytes to consume. The
		// copy loop below stops when read returns -1 at end of file.
		out.writeLong(file.length());
		byte[] buffer = new byte[8192];
		try (InputStream in = new FileInputStream(file)) {
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
		}
	}

	@Override
	public FileCopyDescriptor deserialize(DataInputInterface in, ResolverType resolver) throws IOException {
		if (!in.readBoolean()) {
			return null;
		}
		FileBase.FileType type = FileBase.FileType.values()[in.readByte()];
		String name = resolver.resolveString(in);
		String versionText = resolver.resolveString(in);
		Version version = versionText == null ? null : Version.parseVersion(versionText);
		byte updateType = in.readByte();
		File file = new File(targetDir, name);
		// Canonical paths are compared with a trailing separator, so a name like "../x" or an
		// absolute path outside the folder is rejected before any byte is written. The separator
		// also stops a sibling folder such as "target2" from matching the prefix "target".
		if (!file.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
			throw new IOException("File name outside target folder: " + name); //$NON-NLS-1$
		}
		long length = in.readLong();
		byte[] buffer = new byte[8192];
		try (OutputStream out = new FileOutputStream(file)) {
			// Copies in chunks of at most 8192 bytes. For example, a length of 10000 takes 8192,
			// then 1808.
			for (long left = length; left > 0;) {
				int n = (int) Math.min(buffer.length, left);
				in.read(buffer, 0, n);
				out.write(buffer, 0, n);
				left -= n;
			}
		}
		// A negative update byte yields a plain FileCopyDescriptor; any other value indexes
		// UpdateType.values().
		return updateType < 0 ? new FileCopyDescriptor(type, file, version) : new UpdateFileCopyDescriptor(type, file, version, UpdateType.values()[updateType]);
	}
}
