/*
 * Writes a capabilities object as its type ordinal and bit set, and rebuilds the matching
 * capabilities class on read. An ordinal of -1 stands for null; otherwise the bit set follows, is
 * decoded by the resolver, and the ordinal picks the concrete class through CapabilityType.
 * Out-of-range ordinals and the unknown type yield null with a logged warning rather than an
 * exception.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.capabilities.AbstractCapabilities;
import com.dynatrace.diagnostics.global.capabilities.AbstractCapabilities.CapabilityType;
import com.dynatrace.diagnostics.global.capabilities.DotnetCapabilities;
import com.dynatrace.diagnostics.global.capabilities.JvmpiCapabilities;
import com.dynatrace.diagnostics.global.capabilities.JvmtiCapabilities;
import com.dynatrace.diagnostics.global.capabilities.JvmtiEventNotifications;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.BitSet;
import java.util.logging.Logger;

public class CapabilitiesSerializer40<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
	extends DefaultSerializer<AbstractCapabilities, EmitterType, ResolverType> {

	private static final Logger logger = Logger.getLogger(CapabilitiesSerializer40.class.getName());	

	public CapabilitiesSerializer40(Version v) { super(v); }


	@Override
	public AbstractCapabilities deserialize(DataInputInterface input, CommonResolverInterface resolver) 
	throws IOException {
		
		AbstractCapabilities capabilities = null;

		// Any negative ordinal is treated as null and no bit set is read, matching the -1 written
		// for a null object.
		final int ordinal = input.readInt();
		if (ordinal >= 0) {
			// The bit set is read before the ordinal is range-checked, so the stream stays
			// positioned after this record even when the type cannot be mapped.
			final BitSet bitSet = resolver.resolveBitSet(input);
			final CapabilityType[] capabilityTypes = CapabilityType.values();
			if (capabilityTypes.length > ordinal) {
				final CapabilityType type = capabilityTypes[ordinal];
				// A type with no case here leaves capabilities null.
				switch (type) {
				case jvmti     : capabilities = new JvmtiCapabilities(bitSet);      break;
				case jvmpi     : capabilities = new JvmpiCapabilities(bitSet);      break;
				case dotnet    : capabilities = new DotnetCapabilities(bitSet);     break;
				case jvmtiEventNotifications : capabilities = new JvmtiEventNotifications(bitSet); break;
				
				case unknown   : 
					logger.warning("");
					break;
				}
			}else {
				logger.warning("");
			}
		}
		return capabilities;
	}

	@Override
	public void serialize(AbstractCapabilities obj, DataOutputInterface output, CommonEmitterInterface emitter)
	throws IOException {
		
		if (obj != null) {
			// The enum ordinal is the wire value, so the order of CapabilityType must match on
			// both ends.
			output.writeInt(obj.getType().ordinal());
			emitter.emitBitSet(output, obj.getBitSet());
			
		}else {
			output.writeInt(-1);
		}
	}

	@Override
	public AbstractSerializer<AbstractCapabilities, AbstractCapabilities, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version v) {
		return new CapabilitiesSerializer40<EmitterType, ResolverType>(currentVersion);
	}
}
