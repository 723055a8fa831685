/*
 * Encodes platform information as a 64-bit VM flag followed by three strings: OS name,
 * architecture and version. Reading follows that same order and then builds the object in one
 * constructor call.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.PlatformInformation;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class PlatformInformationSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultLogicalOffsetSerializer<PlatformInformation, EmitterType, ResolverType> {

	public PlatformInformationSerializer35(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public PlatformInformation deserialize(DataInputInterface dis, ResolverType resolver) throws IOException {
		// The stream order (flag, OS name, architecture, version) differs from the constructor's
		// argument order (OS name, version, architecture, flag). Each value is therefore read into
		// its own named local before the call, and swapping two reads would silently exchange
		// architecture and version.
		boolean is64BitVM = dis.readBoolean();
		String osName = resolver.resolveString(dis);
		String architecture = resolver.resolveString(dis);
		String version = resolver.resolveString(dis);
		
		return new PlatformInformation(osName, version, architecture, is64BitVM);
	}

	@Override
	public void serialize(PlatformInformation object, DataOutputInterface dos, EmitterType emitter) throws IOException {
		dos.writeBoolean(object.is64BitVM());
		emitter.emitString(dos, object.getOSName());
		emitter.emitString(dos, object.getArchitecture());
		emitter.emitString(dos, object.getVersion());
	}

	@Override
	public PlatformInformationSerializer35<EmitterType, ResolverType> newInstance(Version currentVersion) {
		return new PlatformInformationSerializer35<EmitterType, ResolverType>(currentVersion);
	}

}
