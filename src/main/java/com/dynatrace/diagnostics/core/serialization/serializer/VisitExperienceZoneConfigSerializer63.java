/*
 * Writes and reads a VisitExperienceZoneConfig as two ints, the frustrated maximum followed by the
 * satisfied minimum, and builds a new config from them on reading.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.configuration.VisitExperienceZoneConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class VisitExperienceZoneConfigSerializer63<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends
		DefaultLogicalOffsetSerializer<VisitExperienceZoneConfig, EmitterType, ResolverType> {

	/**
	 * The version is only handed to the superclass; neither method here looks at it, so the layout
	 * is the same for every version.
	 */
	public VisitExperienceZoneConfigSerializer63(Version version) {
		super(version);
	}

	/**
	 * Returns a new serializer of this type bound to the given version instead of reusing this
	 * instance.
	 */
	@Override
	public AbstractSerializer<VisitExperienceZoneConfig, VisitExperienceZoneConfig, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
			Version currentVersion) {
		return new VisitExperienceZoneConfigSerializer63<EmitterType, ResolverType>(currentVersion);
	}

	@Override
	public VisitExperienceZoneConfig deserialize(DataInputInterface in, ResolverType ri)
			throws IOException {
		// The reads must keep the order of the writes in serialize: since both values are plain
		// ints, swapping them would silently exchange the two thresholds.
		int frustratedMaximum = in.readInt();
		int satisfiedMinimum = in.readInt();
		// The config starts from its no-argument constructor and only these two setters are
		// applied to it.
		VisitExperienceZoneConfig vezConfig = new VisitExperienceZoneConfig();
		vezConfig.setFrustratedMaximum(frustratedMaximum);
		vezConfig.setSatisfiedMinimum(satisfiedMinimum);
		return vezConfig;
	}

	@Override
	public void serialize(VisitExperienceZoneConfig object, DataOutputInterface dof, EmitterType ste)
			throws IOException {
		int frustratedMaximum = object.getFrustratedMaximum();
		int satisfiedMinimum = object.getSatisfiedMinimum();
		dof.writeInt(frustratedMaximum);
		dof.writeInt(satisfiedMinimum);
	}

}
