/*
 * Writes a SotwCategoryConfig as its title string followed by its Apdex threshold int. It reads
 * the config back by building a new one from those two values.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.sdk.sotw.SotwCategoryConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class SotwCategorySerializer40<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultLogicalOffsetSerializer<SotwCategoryConfig, EmitterType, ResolverType>{

	
	public SotwCategorySerializer40(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public AbstractSerializer<SotwCategoryConfig, SotwCategoryConfig, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version version) {
		return new SotwCategorySerializer40<EmitterType, ResolverType>(version);
	}

	@Override
	public SotwCategoryConfig deserialize(DataInputInterface in, ResolverType context) throws IOException{
		// Java evaluates constructor arguments left to right, so the title is resolved before the
		// int is read, which matches the write order.
		return new SotwCategoryConfig(context.resolveString(in), in.readInt());

	}
	@Override
	public void serialize(SotwCategoryConfig data, DataOutputInterface out, EmitterType context) throws IOException {
		// No presence flag is written, so data must not be null; a null argument throws
		// NullPointerException at getTitle.
		context.emitString(out, data.getTitle());
		out.writeInt(data.getApdexThreshold());
	}
}
