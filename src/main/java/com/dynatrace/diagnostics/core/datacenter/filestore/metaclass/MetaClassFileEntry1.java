/*
 * Converts class metadata (a MetaClass with its methods, arguments, annotations, byte code and
 * source file name) to and from a fixed binary record in the class cache pool file. serialize
 * always writes the minor-version-4 layout: a 38-byte header, then access flags, an optional .NET
 * module index, the source file name, the annotations, and the methods. Strings and byte code are
 * not inlined; they go to the primitive emitter, and only the 8-byte offsets it returns are
 * written. Reading must request buffers in exactly the order and sizes used for writing.
 * deserialize picks the legacy or version-4 reader from the effective minor version given at
 * construction.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.DeserializationOptions;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.NullEntries;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntry;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCachePrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCachePrimitiveResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassStorageItem;
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.metadata.MetaAnnotation;
import com.dynatrace.diagnostics.metadata.MetaAnnotationAttribute;
import com.dynatrace.diagnostics.metadata.MetaArgument;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaMethod;
import com.dynatrace.diagnostics.metadata.MetaType;
import com.dynatrace.diagnostics.util.compatible.Strings;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Items are addressed by Long logical offsets. The minor version given to the constructor selects
 * the read layout, while writing ignores it.
 */
public class MetaClassFileEntry1 extends PoolFileEntry<MetaClassStorageItem, Long> {

	/**
	 * Minor versions accepted at construction. Only 2, 3 and 4 can actually be read, and
	 * deserialize rejects 0 and 1.
	 */
	private static final int MIN_MINOR_VERSION = 0;
	
	private static final int MAX_MINOR_VERSION = 4;
	
	private static final int NO_FLAGS         = 0x0000;
	/**
	 * These are bit indexes, not masks, because setFlag and hasFlag shift 1 by them. In the class
	 * flag byte, annotations set 0x02, a source file sets 0x04 and the agent marker sets 0x10. In
	 * the per-argument flag byte, a name sets 0x01 and a type class name sets 0x02.
	 */
	private static final int ANNOTATIONS_FLAG = 0x0001;
	private static final int ARGUMENT_NAME_FLAG = 0;
	private static final int RETURN_TYPE_CLASS_FLAG = 1;
	private static final int SOURCE_FILE_FLAG = (1 << 1);
	private static final int DYNATRACE_AGENT_FLAG = (1 << 2);

	/**
	 * Four ASCII characters packed into an int. Every record starts with it, and both readers
	 * check it before parsing anything else.
	 */
	static final int MAGIC = Strings.asciiToInt("DtMc");
	private static final Logger LOGGER = Logger.getLogger(MetaClassFileEntry1.class.getName());
	
	/**
	 * Off by default. When on, Java classes whose names end in "_WLStub" are stored without byte
	 * code.
	 */
	private static final DebugFlag IGNORE_WL_STUB_FLAG = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.classcache.ignoreWLStubClasses", false);
	
	@Override
	public int getMajorVersion() {
		return 1;
	}
	
	/**
	 * Always reports the newest minor, so serialize writes the version-4 layout whatever minor
	 * this entry was built for.
	 */
	@Override
	public int getMinorVersion() {
		return MAX_MINOR_VERSION;
	}
	
	/**
	 * Passes the range 0 to 4 and the requested minor to the base class, whose check leads to the
	 * declared UnsupportedVersionException.
	 */
	public MetaClassFileEntry1(int minor) throws UnsupportedVersionException
	{
		super(new Range<Integer>(Integer.valueOf(MIN_MINOR_VERSION), Integer.valueOf(MAX_MINOR_VERSION)), minor);
	}
	
	@Override
	public MetaClassStorageItem deserialize(BufferDispenserInterface<ReadableBufferInterface> bdi, PrimitiveResolverInterface pri, DeserializationOptions options) throws IOException 
	{
		ClassCachePrimitiveResolverInterface ccpri = (ClassCachePrimitiveResolverInterface) pri;
		// Versions 2 and 3 differ from 4 only in how the .NET module reference is stored, so they
		// share one reader.
		switch (this.getEffectiveMinorVersion()) {
		case 2:
		case 3:
			return deserializeLegacy(bdi, ccpri);
		case 4:
			return deserializeV4(bdi, ccpri);
		default:
			throw new IllegalArgumentException("Unable to deserialize a metaclass of vresion "
					+ this.getEffectiveMinorVersion());
		}
	}
	
	/**
	 * Only Java classes with a non-null name can be ignored. A "$Proxy" prefix always counts; the
	 * "_WLStub" suffix counts only while the debug flag is on.
	 */
	private boolean isIgnoredClass(MetaClass metaClass) {
		boolean isIgnored = false;
		
		if (metaClass.isJavaClass() && (metaClass.getName() != null)) {
			if (metaClass.getName().startsWith("$Proxy")) {
				isIgnored = true;
			} else if (IGNORE_WL_STUB_FLAG.getValue()) {
				if (metaClass.getName().endsWith("_WLStub")) {
					isIgnored = true;
				}
			}
		}
		
		return isIgnored;
	}
	
	@Override
	public void serialize(MetaClassStorageItem item,
			BufferDispenserInterface<WriteableBufferInterface> bdi,
			PrimitiveEmitterInterface pei) throws IOException 
	{
		ClassCachePrimitiveEmitterInterface ccpei = (ClassCachePrimitiveEmitterInterface) pei;
		
		MetaClass metaClass = item.getMetaClass();
		long bytecodeOffset = item.getBytecodeOffset();
	
		/*
		 * 1. The strings
		 */
		long nameOffset = pei.emitString(metaClass.getName());
		byte[] md5ByteCodeHash = metaClass.getMd5ByteCodeHash();
		byte[] byteCodeOriginal = metaClass.getByteCodeOriginal();
		// Exactly 16 bytes of the hash are copied into the header, so the array must exist and
		// hold at least that many bytes.
		assert md5ByteCodeHash != null;
		
		MetaMethod methods[] = metaClass.getMethods();
		MetaAnnotation annotations[] = metaClass.getAnnotations();
		
		// Header layout: magic 4, type 1, name offset 8, hash 16, flags 1 and byte code offset 8,
		// which totals 38. The running totals in the trailing comments track this, and both
		// readers consume 30 bytes and then 8.
		WriteableBufferInterface wbi = bdi.nextBuffer(38);
		startBuffer = wbi.getBuffer();
		startBufferPos = startBuffer.position();
		wbi.putInt(MAGIC);
		/*
		 * 2. Type and style
		 */
		wbi.put(metaClass.getType()); /* 5 */
		// writing strings
		wbi.putLong(nameOffset); /* 13 */
		wbi.put(md5ByteCodeHash,0,16); /* 29 */
		// For example, a class with annotations and a source file name but no agent marker gets
		// the flag byte 0x02 | 0x04 = 0x06.
		byte flags = 0;
		boolean hasAnnotations = annotations != null;
		boolean hasSourceFile = metaClass.getSourceFileName() != null;
		if (hasAnnotations) {
			flags = setFlag(flags, ANNOTATIONS_FLAG);
		}
		if (hasSourceFile) {
			
			flags = setFlag(flags, SOURCE_FILE_FLAG);
		}
		
		if (metaClass.isDynaTraceAgentClass()) {
			flags = setFlag(flags, DYNATRACE_AGENT_FLAG);
		}
		wbi.put(flags);
		
		/*
		 * 3. Binary code
		 */
		if (metaClass.isJavaClass() || metaClass.isRiaType())
		{
			// Without usable byte code, or for an ignored class, the offset of a null blob is
			// written so the header still has its 8 bytes.
			if ((byteCodeOriginal == null) || (byteCodeOriginal.length == 0) || isIgnoredClass(metaClass)) {
				// no binary code is available
				wbi.putLong(pei.emitBlob(null)); /* 38 */
			} else {	
				long blobOffset = pei.emitBlob(byteCodeOriginal);
				wbi.putLong(blobOffset);
				// The blob offset is recorded on the metaclass before the byte array is released,
				// so the code stays reachable by offset after the in-memory copy is gone.
				metaClass.setByteCodeFileOffset(blobOffset);
				metaClass.setByteCodeOriginal(null);
			}
		}
		else
		{
			/*
			 * Other types (e.g. .Net) reuse the byte code offset given by the storage item
			 */
			if (bytecodeOffset >= 0) {
				wbi.putLong(bytecodeOffset); /* 38 */
			} else {
				wbi.putLong(pei.emitBlob(null));
			}
		}

		// Two bytes of access flags, plus the 4-byte module index for .NET types only. This
		// matches the 2 + 4 that deserializeV4 requests.
		int requiredLength = 2 + (metaClass.isDotNetType() ? 4 : 0);

		wbi = bdi.nextBuffer(requiredLength);
		wbi.putShort(metaClass.getAccessFlags());
		/*
		 * 4. write an MSIL index
		 */
		if (metaClass.isDotNetType()) {
	
			wbi.putInt(item.getModuleIndexOffset());
			// The module is dropped only after its index has been written. The record keeps just
			// that index, which deserializeV4 hands back through the storage item.
			metaClass.setModule(null); /* drop now unneeded memory */
			
			
		}
		/*
		 * 5. Set the SourceFileName if any
		 */
		if (hasSourceFile) {
			wbi = bdi.nextBuffer(8);
			wbi.putLong(pei.emitString(metaClass.getSourceFileName()));
		}
		/*
		 * 6. Write out annotations if present
		 */
		if (hasAnnotations) {
			wbi = bdi.nextBuffer(2);
			// The annotation count is narrowed to a short, matching the short that both readers
			// use to size their arrays.
			wbi.putShort((short) metaClass.getAnnotationCount());
			
			if (annotations != null) {
				for (MetaAnnotation annotation : annotations) {
					serializeAnnotation(annotation, bdi, pei);
				}
			}	
		}
		/*
		 * 7. Write methods
		 */
		wbi = bdi.nextBuffer(4);
		// The method count is written as an int even when zero, because readers always read it.
		wbi.putInt(methods.length);
		for (int i = 0; i < methods.length; ++i) {
			
			serializeMethod(methods[i], bdi, pei);
		}
	}
	
	/**
	 * Writes an 18-byte fixed part: name offset 8, access flags 4, id 4 and method flags 2.
	 * Optional sections follow in flag-bit order: annotations (bit 6), arguments (bit 5, skipped
	 * when bit 11 marks no parameters), return type (bit 4), line number (bit 3) and the RIA link
	 * byte. deserializeMethod reads them in the same order.
	 */
	public void serializeMethod(MetaMethod method, BufferDispenserInterface<WriteableBufferInterface> bdi, PrimitiveEmitterInterface pei) throws IOException {
		WriteableBufferInterface wbi = bdi.nextBuffer(18);
		wbi.putLong(pei.emitString(method.getName())); /* 8 */
		wbi.putInt(method.getAccessFlags()); /* 12 */
		wbi.putInt(method.getId()); /* 16 */
		short methodFlags = method.getMethodFlags();
		wbi.putShort(methodFlags); /* 18 */
		if (hasFlag(methodFlags, 6)) { /* annotations */
			/*
			 * Write annotations to the file;
			 * the count is written as a short.
			 */
			wbi = bdi.nextBuffer(2);
			wbi.putShort((short) method.getAnnotationCount());
			MetaAnnotation annotations[] = method.getAnnotations();
			for (MetaAnnotation annotation : annotations) {
				serializeAnnotation(annotation, bdi, pei);
			}
		}
		// This condition mirrors deserializeMethod, which tests bit 11 first and reads arguments
		// only otherwise. Writing arguments under bit 11 would shift every later field.
		if (!hasFlag(methodFlags, 11) && /* no parameters */
			hasFlag(methodFlags, 5)) /* arguments */
		{
			/*
			 * Write the arguments to the file
			 */
			wbi = bdi.nextBuffer(2);
			wbi.putShort((short) method.getArgumentCount());
			MetaArgument argumentTypes[] = method.getArgumentTypes();
			for (short i = 0; i < method.getArgumentCount(); i++) {
				MetaArgument arg = argumentTypes[i];
				byte flags = 0;
				if (arg.getName() != null) {
					flags = setFlag(flags, ARGUMENT_NAME_FLAG);
				}
				if (arg.getMetaType().getClassName() != null) {
					flags = setFlag(flags, RETURN_TYPE_CLASS_FLAG);
				}
				// Three bytes cover the argument flag byte plus the 2-byte base type, and 8 more
				// bytes are added for a type class name. For example, a named argument whose type
				// has a class name requests 3 + 8 + 8 = 19.
				wbi = bdi.nextBuffer(3 + 
						(    hasFlag((short) flags, RETURN_TYPE_CLASS_FLAG) ? 8 : 0) // reserve eight bytes for the typename
					   + (hasFlag((short) flags, ARGUMENT_NAME_FLAG)     ? 8 : 0) // reserve eight bytes for the argument name
					);
				wbi.put(flags);
				serializeType(arg.getMetaType(), wbi, pei);
				if (hasFlag((short) flags, ARGUMENT_NAME_FLAG)) {
					// The argument name offset is written after the type, matching the reader,
					// which takes the flags, then 2 or 10 type bytes, then 8 name bytes.
					wbi = bdi.nextBuffer(8);
					wbi.putLong(pei.emitString(arg.getName()));		
				}
			}
		}
		// The return type uses the same flag-byte-then-type encoding as an argument, but has no
		// name.
		if (hasFlag(methodFlags, 4)) { /* return type */
			byte flags = 0;
			if (method.getReturnType().getClassName() != null) {
				flags = setFlag(flags, RETURN_TYPE_CLASS_FLAG);
			}
			wbi = bdi.nextBuffer(3 + (hasFlag((short) flags, RETURN_TYPE_CLASS_FLAG) ? 8 : 0));
			wbi.put(flags);
			serializeType(method.getReturnType(), wbi, pei);
		}
		if (hasFlag(methodFlags, 3)) { /* line number */
			/*
			 * Write the line number to file
			 */
			wbi = bdi.nextBuffer(4);
			wbi.putInt(method.getSourceLineNumber());
		}
		// Whether the link byte is present comes from the method's own state, not from a stored
		// flag. The reader can test it only because setMethodFlags has already been applied.
		if (method.isRiaStartLink() || method.isRiaEndLink()) {
			wbi = bdi.nextBuffer(1);
			wbi.put(method.getRiaLinkId());
		}
	}
	
	/**
	 * Reader for minor versions 2 and 3. It matches deserializeV4 except for .NET types, which
	 * store 4 reserved bytes and an 8-byte module offset that must be mapped to a module index
	 * through the resolver.
	 */
	private MetaClassStorageItem deserializeLegacy(BufferDispenserInterface<ReadableBufferInterface> bdi, ClassCachePrimitiveResolverInterface ccpri) throws IOException 
	{
		ReadableBufferInterface rbi = bdi.nextBuffer(30);
		int magic = rbi.getInt();
		if (magic != MAGIC) {
			throw new SerializationException("MAGIC does not match: expected="+Strings.intToAscii(MAGIC)+", gotten="+Strings.intToAscii(magic));
		}
		byte type = rbi.get();
		long nameOffset = rbi.getLong();
		byte[] md5Hash = new byte[16];
		// The name is resolved before the hash is read. This is harmless because resolving goes
		// through the resolver, not through this buffer.
		String stringName = ccpri.resolveString(nameOffset);
		rbi.get(md5Hash);
		
		byte flags = rbi.get();

		boolean hasAnnotations = (hasFlag((short) flags, ANNOTATIONS_FLAG));
		boolean hasSourceFileName = hasFlag((short) flags, SOURCE_FILE_FLAG);
		boolean isDatTraceAgent = hasFlag((short) flags, DYNATRACE_AGENT_FLAG);
		
		MetaClass metaClass = new MetaClass(stringName, md5Hash, type);
		metaClass.setDynaTraceAgentClass(isDatTraceAgent);
		rbi = bdi.nextBuffer(8);
		metaClass.setByteCodeFileOffset(rbi.getLong());
		int moduleIndexOffset = 0;
		// For .NET types this requests 2 access-flag bytes plus 12 more: 4 reserved bytes and an
		// 8-byte module offset.
		rbi = bdi.nextBuffer(2 + (metaClass.isDotNetType() ? 12 : 0));
		metaClass.setAccessFlags(rbi.getShort());
		if (metaClass.isDotNetType()) {
			//get reserved bytes
			rbi.getInt();
			
			long offset = rbi.getLong();

			moduleIndexOffset = ccpri.findModuleIndexOffsetForModuleOffset(offset);
		}
		/*
		 * Read in the SourceFileName if any
		 */
		if (hasSourceFileName) {
			ReadableBufferInterface rbi1 = bdi.nextBuffer(8);
			metaClass.setSourceFileName(ccpri.resolveString(rbi1.getLong()));
		}
		/*
		 * Read annotations if present
		 */
		if (hasAnnotations) {
			rbi = bdi.nextBuffer(2);
			short annoCount = rbi.getShort();
			MetaAnnotation annotations[] = new MetaAnnotation[annoCount];
			for (short i=0; i < annoCount; i++) {
				annotations[i] = deserializeAnnotation(bdi, ccpri);
			}
			metaClass.setAnnotations(annotations);
		}
		/*
		 * Read methods
		 */
		rbi = bdi.nextBuffer(4);
		int numMethods = rbi.getInt();
		MetaMethod methods[] = new MetaMethod[numMethods];
		for (int i = 0; i < numMethods; i++) {
			methods[i] = deserializeMethod(metaClass, bdi, ccpri);
		}
		metaClass.setMethods(methods);
		// The storage item carries the byte code offset read from the header and the module index
		// (0 for non-.NET types).
		return new MetaClassStorageItem(metaClass, metaClass.getByteCodeFileOffset(), moduleIndexOffset, -1);
	}

	/**
	 * Deserialization routine for metaclass version 4.
	 *
	 * @param bdi - BufferDispenser, new buffers are requested from it where needed.
	 * @param ccpri - the classcache primitive resolver. Used to resolve strings.
	 */
	private MetaClassStorageItem deserializeV4(BufferDispenserInterface<ReadableBufferInterface> bdi, ClassCachePrimitiveResolverInterface ccpri) throws IOException
	{
		// Mirrors serialize field for field. The 30-byte first buffer stops before the byte code
		// offset, which is read from its own 8-byte buffer.
		ReadableBufferInterface rbi = bdi.nextBuffer(30);
		int magic = rbi.getInt();
		if (magic != MAGIC) {
			throw new SerializationException("MAGIC does not match: expected="+Strings.intToAscii(MAGIC)+", gotten="+Strings.intToAscii(magic));
		}
		byte type = rbi.get();
		long nameOffset = rbi.getLong();
		byte[] md5Hash = new byte[16];
		String stringName = ccpri.resolveString(nameOffset);
		rbi.get(md5Hash);

		byte flags = rbi.get();

		boolean hasAnnotations = (hasFlag((short) flags, ANNOTATIONS_FLAG));
		boolean hasSourceFileName = hasFlag((short) flags, SOURCE_FILE_FLAG);
		boolean isDatTraceAgent = hasFlag((short) flags, DYNATRACE_AGENT_FLAG);

		MetaClass metaClass = new MetaClass(stringName, md5Hash, type);
		metaClass.setDynaTraceAgentClass(isDatTraceAgent);
		rbi = bdi.nextBuffer(8);
		metaClass.setByteCodeFileOffset(rbi.getLong());
		int moduleIndexOffset = 0;
		rbi = bdi.nextBuffer(2 + (metaClass.isDotNetType() ? 4 : 0));
		metaClass.setAccessFlags(rbi.getShort());
		if (metaClass.isDotNetType()) {
			// Version 4 stores the module index directly, so no lookup through the resolver is
			// needed.
			moduleIndexOffset = rbi.getInt();		
		}
		/*
		 * Read in the SourceFileName if any
		 */
		if (hasSourceFileName) {
			ReadableBufferInterface rbi1 = bdi.nextBuffer(8);
			metaClass.setSourceFileName(ccpri.resolveString(rbi1.getLong()));
		}
		/*
		 * Read annotations if present
		 */
		if (hasAnnotations) {
			rbi = bdi.nextBuffer(2);
			short annoCount = rbi.getShort();
			MetaAnnotation annotations[] = new MetaAnnotation[annoCount];
			for (short i=0; i < annoCount; i++) {
				annotations[i] = deserializeAnnotation(bdi, ccpri);
			}
			metaClass.setAnnotations(annotations);
		}
		/*
		 * Read methods
		 */
		rbi = bdi.nextBuffer(4);
		int numMethods = rbi.getInt();
		MetaMethod methods[] = new MetaMethod[numMethods];
		for (int i = 0; i < numMethods; i++) {
			methods[i] = deserializeMethod(metaClass, bdi, ccpri);
		}
		metaClass.setMethods(methods);
		return new MetaClassStorageItem(metaClass, metaClass.getByteCodeFileOffset(), moduleIndexOffset, -1);
	}
	


	/**
	 * The arguments consist of the following components (if the corresponding flags are set):
	 * <ul>
	 * <li> flags		1 byte	Flags, the first  flag specifies whether the name of the argument is present,
	 * 					the second flag specified whether the name of the class is present.</li>
	 * <li> BaseType    2 byte  The basetype of the argument 
	 * </li>
	 * <li> TypeName   (8 byte) Depending on the result, the TypeName may be omitted 
	 * </li>
	 * <li> ArgumentName (8 byte) Depending on the result, the argument name may be omitted
	 * </li>
	 * </ul>
	 */
	private MetaMethod deserializeMethod(MetaClass metaClass, BufferDispenserInterface<ReadableBufferInterface> bdi, PrimitiveResolverInterface ccpri) throws IOException {
		// Requests the full 18-byte fixed part even for minor 2, where the method flags take only
		// one byte.
		ReadableBufferInterface rbi = bdi.nextBuffer(18);
		MetaMethod method = new MetaMethod(metaClass);
		method.setName(ccpri.resolveString(rbi.getLong()));
		method.setAccessFlags(rbi.getInt());
		method.setId(rbi.getInt());
		short flags;

		// In minor 2 the method flags are one unsigned byte, so bits 8 to 15, including the bit 11
		// no-parameter marker, are always clear there.
		if (getEffectiveMinorVersion() == 2) {
			flags = (short) (rbi.get() & 0xFF);
		} else {
			flags = rbi.getShort();
		}
	
		method.setMethodFlags(flags);
		if (hasFlag(flags, 6)) { /* annotations */
			rbi = bdi.nextBuffer(2);
			short nMethodAnnos = rbi.getShort();
			MetaAnnotation annotations[] = new MetaAnnotation[nMethodAnnos];
			for (int j = 0; j < nMethodAnnos; j++) {
				annotations[j] = deserializeAnnotation(bdi, ccpri);
			}
			method.setAnnotations(annotations);
		}
		// Bit 11 takes precedence, so when it is set, any argument bit 5 is ignored and no
		// argument section is read.
		if (hasFlag(flags, 11)) { /* no parameters */
			method.setNoParamMethod();
		} else if (hasFlag(flags, 5)) { /* arguments */
			rbi = bdi.nextBuffer(2);
			short argCount = rbi.getShort();
			MetaArgument arguments[] = new MetaArgument[argCount];
			for (int j = 0; j < argCount; j++) {
				/*
				 * Read argument flags
				 */
				int num = 0;
				ReadableBufferInterface dBuffer;
				byte flagsByte = bdi.nextBuffer(1).get();
				String name = null;
				// Two bytes hold the base type; ten bytes mean an 8-byte class name offset follows
				// the base type.
				dBuffer = bdi.nextBuffer(hasFlag((short) flagsByte, RETURN_TYPE_CLASS_FLAG) ? 10 : 2);
				MetaType type = deserializeType(hasFlag((short) flagsByte, RETURN_TYPE_CLASS_FLAG), dBuffer, ccpri);
				if (hasFlag((short) flagsByte, ARGUMENT_NAME_FLAG)) {
					rbi = bdi.nextBuffer(8);
					name = ccpri.resolveString(rbi.getLong());
				}
				arguments[j] = new MetaArgument(type, name);
			}
			method.setArguments(arguments);
		}
		if (hasFlag(flags, 4)) { /* return type */
			ReadableBufferInterface dBuffer;
			// The return type has its own flag byte, so its class name can be present
			// independently of any argument's.
			byte flagsByte = bdi.nextBuffer(1).get();
			dBuffer = bdi.nextBuffer(hasFlag((short) flagsByte, RETURN_TYPE_CLASS_FLAG) ? 10 : 2);
			method.setReturnType(deserializeType(hasFlag((short) flagsByte, RETURN_TYPE_CLASS_FLAG), dBuffer, ccpri));
		}
		if (hasFlag(flags, 3)) { /* line number */
			rbi = bdi.nextBuffer(4);
			method.setSourceLineNumber(rbi.getInt());
		}
		// Relies on setMethodFlags having been applied above, so the RIA link test sees the stored
		// flags.
		if (method.isRiaStartLink() || method.isRiaEndLink()) {
			rbi = bdi.nextBuffer(1);
			method.setRiaLinkId(rbi.get());
		}
		return method;
	}
	
	/**
	 * Checks whether the bit with the index <code>flag</code> is set in <code>flags</code>.
	 */
	private boolean hasFlag(short flags, int flag) {
		// For example, hasFlag(0x0050, 4) and hasFlag(0x0050, 6) are true, while hasFlag(0x0050,
		// 5) is false. Callers widen byte flags to short; only bits 0 to 4 are ever set in those
		// bytes, so sign extension does not matter.
		return ((flags & (1 << flag)) != 0);
	}
	
	/**
	 * Sets bit number flag. For example, setFlag(0x02, 2) yields 0x06.
	 */
	private byte setFlag(byte flags, int flag) {
		return (byte) (flags | (1 << flag));
	}
	
	@Override
	public long logicalToPhysicalOffset(Long logicalOffset) {
		// Every minor version maps offsets in the same way, through NullEntries.
		switch(getEffectiveMinorVersion()) {
		case 0:
		case 1:
		case 2:
		case 3:
		default:
			return NullEntries.correctLogicalToPhysical((long) logicalOffset);
		}
	}

	@Override
	public Long physicalToLogicalOffset(long physicalOffset) {
		switch(getEffectiveMinorVersion()) {
		case 0:
		case 1:
		case 2:
		case 3:
		default:
			return NullEntries.correctPhysicalToLogical(physicalOffset);
		}
	}
	
	/**
	 * Provides a factory for subclasses of <code>VersionEntry</code>
	 * 
	 *  The method expects a minor version of a MetaClass.
	 *  The classes are concrete implementations of the PoolFileEntry.
	 *  
	 * @param minorVersion version of the MetaClass class cache.
	 * @return A ref. to the content specific class, which is  the specific implementation of the PoolFileEntry class.
	 * @throws UnsupportedVersionException is thrown whenever the minor version is not supported.
	 */
	public static PoolFileEntryInterface<MetaClassStorageItem, Long> forMinorVersion(int minor) throws UnsupportedVersionException
	{
		// The factory adds nothing but the constructor's version check.
		return new MetaClassFileEntry1(minor);
	}

	@Override
	public String defaultFileName() 
	{
		return "classCache" + super.fileSuffix();
	}

	@Override
	public Long nullOffset() {
		// Logical offset 0 stands for "no entry" in this pool.
		return Long.valueOf(0L);
	}
	
	private void serializeType(MetaType metaType, WriteableBufferInterface wbi, PrimitiveEmitterInterface pei) throws IOException {
		// Writes the base type as a 2-byte ordinal and adds an 8-byte string offset only when a
		// class name exists. The caller must already have sized the buffer for this, as the
		// assertion checks.
		assert wbi.remaining() >= (2 + (metaType.getClassName() == null ? 0 : 8));
		wbi.putShort((short) metaType.getBaseType().ordinal());
		if (metaType.getClassName() != null) {
			wbi.putLong(pei.emitString(metaType.getClassName()));
		}
	}
	
	/**
	 * Serializes MetaType instances with full type information
	 * about the type and its class.
	 * 
	 * @param metaType - MetaType, the type to serialize.
	 * @param wbi - WriteableBufferInterface
	 * @param pei - PrimitiveEmitterInterface
	 * @throws IOException
	 */
	private void serializeTypeExtended(MetaType metaType, WriteableBufferInterface wbi, PrimitiveEmitterInterface pei) throws IOException {
		// Used only for annotation attributes. The ordinal takes 4 bytes and the class name offset
		// is always written, so the size is a fixed 12 bytes.
		assert wbi.remaining() >= 12;
		wbi.putInt(metaType.getBaseType().ordinal()); /* 4 */
		wbi.putLong(pei.emitString(metaType.getClassName())); /* = 12 */
	}
	
	private MetaType deserializeTypeExtended(ReadableBufferInterface rbi, PrimitiveResolverInterface pri) throws IOException {
		assert rbi.remaining() >= 12;
		int baseType = rbi.getInt();
		String className = pri.resolveString(rbi.getLong());
		
		// The ordinal is mapped back through getBaseTypeAt, so on-disk values depend on the
		// declaration order of the base type enum.
		return MetaType.newMetaType(MetaType.BaseType.getBaseTypeAt(baseType), className);
	}
	
	private MetaType deserializeType(boolean hasClassName, ReadableBufferInterface rbi, PrimitiveResolverInterface pri) throws IOException {
		assert rbi.remaining() >= (2 + (hasClassName ? 8 : 0));
		short baseType = rbi.getShort();
		String className = null;
		if (hasClassName) {
	
			className = pri.resolveString(rbi.getLong());
		}
		return MetaType.newMetaType(MetaType.BaseType.getBaseTypeAt(baseType), className);
	}
	
	/**
	 * Writes 12 bytes (name offset and attribute count), then each attribute as its own 28-byte
	 * block. The count is an int here, unlike the short counts used for the annotation lists.
	 */
	private void serializeAnnotation(MetaAnnotation annotation, BufferDispenserInterface<WriteableBufferInterface> bdi, PrimitiveEmitterInterface pei) throws IOException {
		WriteableBufferInterface wbi = bdi.nextBuffer(12);

		wbi.putLong(pei.emitString(annotation.getName())); /* 8 */
		wbi.putInt(annotation.getAttributeCount()); /* 12 */
		if (annotation.getAttributeCount() > 0) {
			for (MetaAnnotationAttribute attribute : annotation.getAttributes()) {
				serializeAnnotationAttribute(attribute, bdi, pei);
			}
		}

	}
	
	private void serializeAnnotationAttribute(MetaAnnotationAttribute attribute, BufferDispenserInterface<WriteableBufferInterface> bdi, PrimitiveEmitterInterface pei) throws IOException
	{
		// Layout: name offset 8, then the extended type of 12 bytes, then the value offset 8. All
		// three share one buffer, which deserializeAnnotationAttribute reads back with a single
		// 28-byte request.
		WriteableBufferInterface wbi = bdi.nextBuffer(28);
	
		wbi.putLong(pei.emitString(attribute.getName())); /* 8 */
		serializeTypeExtended(attribute.getType(), wbi, pei); /* 20 */
		wbi.putLong(pei.emitString(attribute.getValue())); /* 28 */
	}
	
	private MetaAnnotationAttribute deserializeAnnotationAttribute(BufferDispenserInterface<ReadableBufferInterface> bdi, PrimitiveResolverInterface pri) throws IOException {
		// Reads the fields in write order from one 28-byte buffer. The extended type consumes the
		// middle 12 bytes.
		ReadableBufferInterface rbi = bdi.nextBuffer(28);
		String name = pri.resolveString(rbi.getLong());
		MetaType type = deserializeTypeExtended(rbi, pri);
		String value = pri.resolveString(rbi.getLong());
		return new MetaAnnotationAttribute(name, type, value);
		
	}
	
	private MetaAnnotation deserializeAnnotation(BufferDispenserInterface<ReadableBufferInterface> bdi, PrimitiveResolverInterface pri) throws IOException {
		ReadableBufferInterface rbi = bdi.nextBuffer(12);

		String name = pri.resolveString(rbi.getLong());
		MetaAnnotation annotation = new MetaAnnotation(name);
		int attrCount = rbi.getInt();
		MetaAnnotationAttribute attributes[] = new MetaAnnotationAttribute[attrCount];
		for (int i = 0; i < attrCount; i++) {
			attributes[i] = deserializeAnnotationAttribute(bdi, pri);
		}
		annotation.setAttributes(attributes);
		return annotation;
	}

}
