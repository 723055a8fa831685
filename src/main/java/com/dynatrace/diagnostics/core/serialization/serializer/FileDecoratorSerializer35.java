/*
 * Writes a FileDecorator as a flag byte, an optional original path, and three long attributes:
 * last-modified time, creation time and length. When a file is attached, the file's bytes follow,
 * preceded by their count. On reading, that content is streamed into a temporary file from
 * FileDecorator's temporary-file manager and attached to the result. The flag byte is built with
 * the inherited setFlag and tested with isFlagSet, and it tells the reader which optional parts
 * follow. The two private copy helpers use bufferSize as their chunk size.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.global.ExceptionFile;
import com.dynatrace.diagnostics.global.FileDecorator;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serialization of {@link FileDecorator}
 */
public class FileDecoratorSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultLogicalOffsetSerializer<FileDecorator, EmitterType, ResolverType> {

	private static Logger logger = Logger.getLogger(FileDecoratorSerializer35.class.getName());

	/**
	 * buffer size (in Bytes) for serialization file content
	 */
	private int bufferSize = 16384;

	/**
	 * Flag values passed to setFlag and isFlagSet. Their meanings are fixed by the branches that
	 * use them: original path present, file attached, and attached file present as a regular file.
	 */
	private static byte originalPathFlag = 1;
	private static byte fileContentFlag = 2;
	private static byte existingFileFlag = 3;

	/**
	 * Constructor
	 * 
	 * @param currentVersion
	 *            the version
	 */
	public FileDecoratorSerializer35(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public FileDecorator deserialize(DataInputInterface dataInput, ResolverType resolver) throws IOException {
		FileDecorator result = new FileDecorator();

		// The flag byte has to be read first, since it decides whether a path string follows.
		byte flags = dataInput.readByte();

		// Original path
		if (isFlagSet(flags, originalPathFlag)) {
			// The path uses the direct string form, matching emitStringDirect in serialize.
			result.setOriginalPath(resolver.resolveStringDirect(dataInput));
		}

		// File attributes
		result.setTimeLastModified(dataInput.readLong());
		result.setTimeCreated(dataInput.readLong());
		result.setLength(dataInput.readLong());

		// File itself
		if (isFlagSet(flags, fileContentFlag)) {
			// Content is copied only when both the content flag and the existing-file flag test
			// true. Otherwise setFile is not called.
			if (isFlagSet(flags, existingFileFlag)) {
				// The decorator's toString is taken after the path and attributes are set and
				// serves as the temp-file suffix. A fixed fallback is used when it is null.
				String suffix = result.toString();
				if (suffix == null) {
					suffix = "Acmesoft";
				}
				File temp = FileDecorator.getTemporaryFileManager()
					.startUsingTmpFile(suffix, ".tmp");

				// The stream is closed in finally so the temp file is not left open if copying
				// throws. A close failure is only logged, so it never replaces an exception thrown
				// by the copy.
				FileOutputStream out = new FileOutputStream(temp);
				try {
					// transfer the content
					copyContentFromInput(out, dataInput);
				} finally {
					try {
						out.close();
					} catch (IOException e) {
						if (logger.isLoggable(Level.WARNING)) {
							logger.log(Level.WARNING, "Failed to close " + temp.getName(), e);
						}
					}
				}

				// set it back now
				result.setFile(temp, true);
			}
		}

		return result;
	}

	@Override
	public void serialize(FileDecorator resource, DataOutputInterface dataOutput, EmitterType emitter)
			throws IOException {

		// Starts with no flags, and each present part adds its flag before the byte is written.
		byte flags = 0x0;

		//
		// Decide what kind of fields are present
		//
		String originalPath = resource.getOriginalPath();
		if (originalPath != null) {
			flags = setFlag(flags, originalPathFlag);
		}
		File file = resource.getFile();
		// A file that is attached but missing, or that is a directory, still gets the content flag
		// but not existingFileFlag.
		if (file != null) {
			flags = setFlag(flags, fileContentFlag);
			if (file.exists() && file.isFile()) {
				flags = setFlag(flags, existingFileFlag);
			}
		}

		// The flag byte must precede all optional fields so the reader knows what to consume.
		dataOutput.writeByte(flags);

		// Original path
		if (originalPath != null) {
			emitter.emitStringDirect(dataOutput, originalPath);
		}

		// File attributes
		dataOutput.writeLong(resource.getTimeLastModified());
		dataOutput.writeLong(resource.getTimeCreated());
		dataOutput.writeLong(resource.getLength());

		// File itself
		if (file != null) {
			// An ExceptionFile is read through its own openStream whether or not it exists on
			// disk. Other files are copied only when they exist as regular files.
			if (file instanceof ExceptionFile) {
				InputStream in = ((ExceptionFile) file).openStream();
				try {
					// transfer the content
					copyContentToOutput(in, file.length(), dataOutput);
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						if (logger.isLoggable(Level.WARNING)) {
							logger.log(
								Level.WARNING,
								"Failed to close in memory file for " + resource.getOriginalPath(),
								e);
						}
					}
				}
			} else if (file.exists() && file.isFile()) {
				FileInputStream in = new FileInputStream(file);

				try {
					// transfer the content
					copyContentToOutput(in, file.length(), dataOutput);
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						if (logger.isLoggable(Level.WARNING)) {
							logger.log(Level.WARNING, "Failed to close " + resource.getOriginalPath(), e);
						}
					}
				}
			}
		}
	}

	@Override
	public Serializer<FileDecorator, FileDecorator, EmitterType, ResolverType, NoContext, NoContext> newInstance(
		Version serVersion) {
		return new FileDecoratorSerializer35<EmitterType, ResolverType>(serVersion);
	}

	private void copyContentFromInput(OutputStream out, DataInputInterface dataInput) throws IOException {
		int bufferSize = this.bufferSize;
		byte[] buffer = new byte[bufferSize];

		// read the length first
		long length = dataInput.readLong();
		// n counts the full chunks. For example, length 40000 with 16384-byte buffers gives n = 2,
		// which is 32768 bytes, leaving a last piece of 7232 bytes.
		long n = length / bufferSize;
		// first copy complete buffers
		for (long i = 0; i < n; i++) {
			// read and write until done
			dataInput.read(buffer, 0, bufferSize);
			out.write(buffer, 0, bufferSize);
		}
		// last piece
		int found = (int) (length % bufferSize);
		// read and write that part
		dataInput.read(buffer, 0, found);
		out.write(buffer, 0, found);

	}

	private void copyContentToOutput(InputStream in, long length, DataOutputInterface dataOutput) throws IOException {
		int bufferSize = this.bufferSize;
		byte[] buffer = new byte[bufferSize];

		// save length for reading stuff
		dataOutput.writeLong(length);

		// pos counts bytes already written. The loop runs until exactly length bytes have been
		// copied, which is the count the reader will expect.
		long pos = 0;
		while (pos < length) {
			long diff = length - pos;
			if (diff < bufferSize) {
				// Shrinking the local bufferSize on the last chunk keeps the read from going past
				// length and leaves the field unchanged. For example, with length 20000 the second
				// pass reads at most 3616 bytes.
				bufferSize = (int) diff;
			}
			// Read content
			int found = in.read(buffer, 0, bufferSize);
			// Write into output stream
			if (found != -1) {
				dataOutput.write(buffer, 0, found);
				pos += found;
			} else {
				// A stream that ends before length bytes throws, since the length already written
				// promises bytes that would otherwise never follow.
				throw new IOException();
			}
		}
	}

}
