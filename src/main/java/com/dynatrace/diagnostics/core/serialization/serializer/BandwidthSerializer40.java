/*
 * Carries a bandwidth value as one raw four-byte float, with no tag, null marker or version check,
 * so the reader always consumes exactly one float. The class extends the logical-offset serializer
 * base, but its own methods use only the plain output and input interfaces and ignore the emitter
 * and resolver.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.sdk.uem.Bandwidth;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class BandwidthSerializer40<EmitterType extends CommonEmitterInterface,ResolverType extends CommonResolverInterface>
		extends DefaultLogicalOffsetSerializer<Bandwidth, EmitterType, ResolverType>
	{
	
	
	public BandwidthSerializer40(Version currentVersion) {
		super(currentVersion);
	}

	public Bandwidth deserialize(DataInputInterface dii, ResolverType cri) throws IOException{
		// The float goes straight to the constructor with no range check, so NaN or negative
		// values round-trip unchanged.
		return new Bandwidth(dii.readFloat());
	}
	
	public void serialize(Bandwidth bw, DataOutputInterface out,EmitterType cei) throws IOException {
		out.writeFloat(bw.getBandwidth());
	}

	public AbstractSerializer<Bandwidth,Bandwidth,? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version currentVersion) {
		return new BandwidthSerializer40<EmitterType,ResolverType>(this.currentVersion);
	}
}
