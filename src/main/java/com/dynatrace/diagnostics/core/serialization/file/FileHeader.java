/*
 * Writes and reads the fixed header at the start of pool files: a signature int naming the file
 * kind, a serialized version, a timestamp and a reserved long. Writers call writeHeader, either on
 * an instance built with a version and signature or through the static form. Readers call the
 * static readHeader, which fills a fresh instance in the same order and rejects files whose
 * signature differs from the one expected. The FileSignature enum maps each file kind to its
 * stored int and back.
 */
package com.dynatrace.diagnostics.core.serialization.file;

import com.dynatrace.diagnostics.core.serialization.SerializationManager;
import com.dynatrace.diagnostics.global.exceptions.InvalidFileFormatException;
import com.dynatrace.diagnostics.util.TimeProvider;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class FileHeader {

	/**
	 * Holds the version read from a file or to be written to one; it is null for instances made by
	 * the no-argument constructor until readHeader fills it.
	 */
	private Version version;
	private FileSignature fileSignature;
	/**
	 * Only readHeader sets this, so instances built for writing keep 0, because writeHeader stores
	 * the current time rather than this field.
	 */
	private long timestamp;

	public enum FileSignature {

		/** Inheritance Map */
		InheritanceMap(100),

		/** File signatures for the pool files of a memory dump */
		MemoryDump_Main(200),


		MemoryDump_Index(201),
		MemoryDump_Class(202),
		MemoryDump_Object(203),
		MemoryDump_LinkedList(204),
		MemoryDump_String(205),
		MemoryDump_IMap(206),

		MemoryDump_Temp(207),

		MemoryDump_Field(208),
		MemoryDump_ValuesIndex(209),
		MemoryDump_Values(210),
		MemoryDump_DupString(211),



		/** File signatures for the pool files of a thread dump */
		ThreadDump_Main(250),
		ThreadDump_ThreadInfo(251),
		ThreadDump_String(252),


		/** File signatures for the pool files of a file session */
		FileSesssion_Session(300),
		FileSesssion_MetaSession(301),


		/** File signatures for the pool files of a profiler session */
		Sampling_Main(350),
		Sampling_ThreadInfo(351),
		Sampling_MethodInfo(352),
		Sampling_Sample(353),
		Sampling_String(354),


		/** BlackList*/
		BlackList(400),

		/** WebUI */
		WebuiDashboard(500),

		/** PathsReadingState*/
		PathsReadingState(600),

		/** VisitSession */
		VisitSession_MetaSession(700);


		/**
		 * This is the int written to the file; fromInt needs a matching case for every constant,
		 * or files of that kind fail to read back.
		 */
		private final int signature;

		FileSignature(int signature) {
			this.signature = signature;
		}

		public int asInt() {
			return signature;
		}

		/**
		 * Reverses asInt, so 205 yields MemoryDump_String; an unlisted value throws
		 * InvalidFileFormatException, which makes readHeader reject unknown files.
		 */
		public static FileSignature fromInt(int signature) throws InvalidFileFormatException {
			switch (signature) {

				case 100:
					return InheritanceMap;

				case 200:
					return MemoryDump_Main;
				case 201:
					return MemoryDump_Index;
				case 202:
					return MemoryDump_Class;
				case 203:
					return MemoryDump_Object;
				case 204:
					return MemoryDump_LinkedList;
				case 205:
					return MemoryDump_String;
				case 206:
					return MemoryDump_IMap;
				case 207:
					return MemoryDump_Temp;
				case 208:
					return MemoryDump_Field;
				case 209:
					return MemoryDump_ValuesIndex;
				case 210:
					return MemoryDump_Values;
				case 211:
					return MemoryDump_DupString;

				case 250:
					return ThreadDump_Main;
				case 251:
					return ThreadDump_ThreadInfo;
				case 252:
					return ThreadDump_String;

				case 300:
					return FileSesssion_Session;
				case 301:
					return FileSesssion_MetaSession;

				case 350:
					return Sampling_Main;
				case 351:
					return Sampling_ThreadInfo;
				case 352:
					return Sampling_MethodInfo;
				case 353:
					return Sampling_Sample;
				case 354:
					return Sampling_String;

				case 400:
					return BlackList;

				case 500:
					return WebuiDashboard;

				case 600:
					return PathsReadingState;

				case 700:
					return VisitSession_MetaSession;
				default:
					throw new InvalidFileFormatException("File Signature " + signature + " unknown!");
			}
		}
	}


	public FileHeader() {
		// used by deserialization
	}

	public FileHeader(Version version, FileSignature fileSignature) {
		this.version = version;
		this.fileSignature = fileSignature;
	}

	public void writeHeader(DataOutputInterface doi) throws IOException {
		writeHeader(doi, fileSignature, version);
	}

	/**
	 * The order is signature, version, the timestamp from TimeProvider, then a zero long kept as
	 * reserved space; readHeader consumes the same four fields in the same order.
	 */
	public static void writeHeader(DataOutputInterface doi, FileSignature fileSignature, Version version) throws IOException {
		doi.writeInt(fileSignature.asInt());
		SerializationManager.serializeVersion(version, doi);
		doi.writeLong(TimeProvider.currentTimeMillis());
		doi.writeLong(0);
	}

	/**
	 * The signature is checked before anything else, so a file of the wrong kind fails fast
	 * without its version being parsed.
	 */
	public static FileHeader readHeader(DataInputInterface dii, FileSignature fileSignatureToEnforce) throws IOException {
		FileHeader fh = new FileHeader();
		// read fileSignature
		fh.fileSignature = FileSignature.fromInt(dii.readInt());

		if (fh.fileSignature != fileSignatureToEnforce)
			throw new InvalidFileFormatException("The file format doesn't match the expected format (actual=" + fh.fileSignature + ", expected=" + fileSignatureToEnforce + ")");

		// read version
		fh.version = SerializationManager.deserializeVersion(dii);

		// read timestamp
		fh.timestamp = dii.readLong();

		// reserved long, not needed here
		dii.readLong();
		
		return fh;
	}

	public Version getVersion() {
		return version;
	}

	public FileSignature getFileSignature() {
		return fileSignature;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * The value 36 holds only while the serialized version takes 16 bytes: 36 minus 4 for the int,
	 * 8 for the timestamp and 8 for the reserved long.
	 */
	public static int getSize() {
		// signature (int) + version + timestamp (long) + reserved (long)
		return 36;
	}
}
