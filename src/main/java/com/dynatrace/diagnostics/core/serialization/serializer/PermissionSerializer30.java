/*
 * Writes a permission as its id string through the emitter and reads it back by passing the
 * resolved string to Permission.valueOf.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class PermissionSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultLogicalOffsetSerializer<Permission, EmitterType, ResolverType> {

	public PermissionSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public Permission deserialize(DataInputInterface dis, ResolverType resolver) throws IOException {
		// The round trip holds only as long as Permission.valueOf maps each string returned by
		// getId back to a permission. Whatever valueOf does with an unknown string is what an
		// unexpected value on the stream produces here.
		return Permission.valueOf(resolver.resolveString(dis));
	}

	@Override
	public void serialize(Permission object, DataOutputInterface dos, EmitterType emitter) throws IOException {
		// Nothing besides the id is written, so no other state of the object is carried.
		emitter.emitString(dos, object.getId());
	}

	@Override
	public DefaultSerializer<Permission, EmitterType, ResolverType> newInstance(Version currentVersion) {
		return new PermissionSerializer30<EmitterType, ResolverType>(currentVersion);
	}

}
