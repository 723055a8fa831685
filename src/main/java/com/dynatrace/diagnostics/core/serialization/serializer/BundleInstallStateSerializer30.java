/*
 * Writes and reads a bundle's install state as a flat record: name, version numbers and qualifier,
 * the missing and resolved requirement arrays, and the installed flag. Requirement arrays are
 * handed to the emitter and resolver, which encode them; the read order in deserialize mirrors the
 * write order in serialize. A null state is written as one marker string in the name slot.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.discovery.BundleInstallState;
import com.dynatrace.diagnostics.discovery.BundleRequirement;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class BundleInstallStateSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
	extends DefaultLogicalOffsetSerializer<BundleInstallState, EmitterType, ResolverType> {

	/**
	 * Written in the name slot for a null state; a first string equal to this class name makes
	 * deserialize return null without reading further.
	 */
	private static final String nullMarkerName = BundleInstallState.class.getName();
	public BundleInstallStateSerializer30(Version v) { super(v); }

	@Override
	public BundleInstallState deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		
		String sym = resolver.resolveString(input);
		if (sym.equals(nullMarkerName)) return null;
		
		int major  = input.readInt();
		int minor  = input.readInt();
		int micro  = input.readInt();
		
		String qualifier = resolver.resolveString(input);

		// Missing dependencies come before resolved ones, matching the two emitBundleRequirements
		// calls in serialize; swapping either side would swap the arrays.
		BundleRequirement[] missingDependencies  = resolver.resolveBundleRequirements(input);
		BundleRequirement[] resolvedDependencies = resolver.resolveBundleRequirements(input);
		
		boolean isInstalled = input.readBoolean();
		
		try {
			return new BundleInstallState(
				sym,
				new org.osgi.framework.Version(major, minor, micro, qualifier), 
				missingDependencies, 
				resolvedDependencies,
				isInstalled
			);
			
		}catch(IllegalArgumentException e) {
			// Version construction rejects negative numbers or a bad qualifier with
			// IllegalArgumentException, which is turned into an IOException listing the decoded
			// fields.
			throw new IOException(
				"symbolicName: " + sym + ", " + 
				"major: " + major + ", " + 
				"minor: " + minor + ", " +
				"micro: " + micro + ", " + 
				"qualifier: " + qualifier, 
				e
			);
		}
	}

	@Override
	public void serialize(BundleInstallState entry, DataOutputInterface output, EmitterType emitter) throws IOException {
		
		// null handling
		if (entry == null) {
			emitter.emitString(output, nullMarkerName);
			return;
		}

		emitter.emitString(output, entry.getName());

		output.writeInt(entry.getVersion().getMajor());
		output.writeInt(entry.getVersion().getMinor());
		output.writeInt(entry.getVersion().getMicro());
		
		emitter.emitString(output, entry.getVersion().getQualifier());
		
		emitter.emitBundleRequirements(output, entry.getMissingDependencies());
		emitter.emitBundleRequirements(output, entry.getResolvedDependencies());
		
		// The installed flag is the last field, so the reader consumes it only after both
		// requirement arrays.
		output.writeBoolean(entry.isInstalled());
	}

	@Override
	public Serializer<BundleInstallState, BundleInstallState, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version v) {
		return new BundleInstallStateSerializer30<EmitterType, ResolverType>(v);
	}

}
