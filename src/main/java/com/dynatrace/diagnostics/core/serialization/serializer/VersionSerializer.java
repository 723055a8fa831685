/*
 * Writes a Version as four ints, major, minor, revision and build number, and reads them back in
 * that order; a null version is encoded as a single int -1, which makes -1 as the first int the
 * null marker.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class VersionSerializer<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
		extends DefaultLogicalOffsetSerializer<Version, EmitterType, ResolverType> {

	public VersionSerializer(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public Version deserialize(DataInputInterface in, ResolverType ri) throws IOException {
		int major = in.readInt();
		// Only the major is read before this check because a null was written as just that one
		// int; a version such as 6.3.0.1218 instead arrives as the four ints 6, 3, 0, 1218.
		if (major == -1) {
			return null;
		}
		int minor = in.readInt();
		int revision = in.readInt();
		int buildNumber = in.readInt();
		return new Version(major, minor, revision, buildNumber);
	}

	@Override
	public void serialize(Version version, DataOutputInterface out, EmitterType ei) throws IOException {
		if (version == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(version.getMajor());
			out.writeInt(version.getMinor());
			out.writeInt(version.getRevision());
			out.writeInt(version.getBuildNumber());
		}
	}

	@Override
	public DefaultSerializer<Version, EmitterType, ResolverType> newInstance(Version currentVersion) {
		return new VersionSerializer<EmitterType, ResolverType>(currentVersion);
	}
}
