/*
 * Encodes a bundle requirement as its name plus a version range, and rebuilds it on read. The
 * range is written maximum first, then minimum, each as an inclusion flag, three numbers and a
 * qualifier. deserialize reads in that same order but hands the minimum first to the VersionRange
 * constructor. A null requirement is written as a single marker string in the name slot.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.discovery.BundleRequirement;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

import org.eclipse.osgi.service.resolver.VersionRange;

/**
 * Serializer of type {@link BundleRequirement}. 
 * 
 * @see VersionRange
 * @see BundleRequirement
 */
public class BundleRequirementSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
	extends DefaultLogicalOffsetSerializer<BundleRequirement, EmitterType, ResolverType> {
	
	/**
	 * Stands in for the name when the requirement is null; reading this string back ends
	 * deserialization with null.
	 */
	private static final String nullMarkerName = BundleRequirement.class.getName();
	public BundleRequirementSerializer30(Version v) { super(v); }

	@Override
	public BundleRequirement deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		
		String sym = resolver.resolveString(input);
		if (sym.equals(nullMarkerName)) return null;
	
		// The first block read is the maximum bound, not the minimum: for a range [1.0.0, 2.0.0)
		// the stream holds false, 2, 0, 0, qualifier, then true, 1, 0, 0, qualifier.
		boolean maxInclude  = input.readBoolean(); 
		int     maxMajor    = input.readInt();
		int     maxMinor    = input.readInt();
		int     maxMicro    = input.readInt();
		String  maxQualifier = resolver.resolveString(input);
		
		boolean minInclude = input.readBoolean(); 
		int     minMajor   = input.readInt();
		int     minMinor   = input.readInt();
		int     minMicro   = input.readInt();
		String  minQualifier = resolver.resolveString(input);
		
		try {
			// Arguments are reordered here so the minimum bound and its flag come first, as the
			// constructor expects.
			VersionRange v = new VersionRange(
				new org.osgi.framework.Version(minMajor, minMinor, minMicro, minQualifier), 
				minInclude, 
				new org.osgi.framework.Version(maxMajor, maxMinor, maxMicro, maxQualifier), 
				maxInclude
			);
		
			return new BundleRequirement(sym, v);
		}catch(IllegalArgumentException e) {
			// Each version component is reported as min/max so both bounds appear in the
			// IOException message.
			throw new IOException(
				"symbolicName: " + sym + ", " + 
				"major: " + minMajor + "/" + maxMajor + ", " + 
				"minor: " + minMinor + "/" + maxMinor + ", " +
				"micro: " + minMicro + "/" + maxMicro + ", " + 
				"qualifier: " + minQualifier + "/" + maxQualifier, 
				e
			);
		}
	}

	@Override
	public void serialize(BundleRequirement entry, DataOutputInterface output, EmitterType emitter) throws IOException {
		
		// null handling
		if (entry == null) {
			emitter.emitString(output, nullMarkerName);
			return;
		}
		
		emitter.emitString(
			output, 
			entry.getName()
		);
		
		// Maximum bound goes out first; the reader depends on this order to tell the bounds apart.
		output.writeBoolean(entry.getVersionRange().getIncludeMaximum());
		output.writeInt(entry.getVersionRange().getMaximum().getMajor());
		output.writeInt(entry.getVersionRange().getMaximum().getMinor());
		output.writeInt(entry.getVersionRange().getMaximum().getMicro());
		emitter.emitString(output, entry.getVersionRange().getMaximum().getQualifier());
		
		// Minimum bound follows with the same five-field layout.
		output.writeBoolean(entry.getVersionRange().getIncludeMinimum());
		output.writeInt(entry.getVersionRange().getMinimum().getMajor());
		output.writeInt(entry.getVersionRange().getMinimum().getMinor());
		output.writeInt(entry.getVersionRange().getMinimum().getMicro());
		emitter.emitString(output, entry.getVersionRange().getMinimum().getQualifier());
	}

	@Override
	public Serializer<BundleRequirement, BundleRequirement, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version v) {
		return new BundleRequirementSerializer30<EmitterType, ResolverType>(v);
	}

}
