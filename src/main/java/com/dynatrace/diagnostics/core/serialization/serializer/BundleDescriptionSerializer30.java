/*
 * Turns a bundle description into a flat record and back: the symbolic name, the three version
 * numbers, the qualifier, the location URL, the timestamp and an optional manifest map. Strings
 * pass through the emitter and resolver, while numbers go straight to the data streams.
 * deserialize must read fields in exactly the order serialize writes them. A null bundle is
 * written as a single marker string in the name slot.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Basic {@link BundleDesc} serializer. 
 */
public class BundleDescriptionSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
	extends DefaultLogicalOffsetSerializer<BundleDesc, EmitterType, ResolverType> {
	
	/**
	 * Sentinel written in place of the symbolic name for a null bundle; any stream whose first
	 * string equals this class name decodes to null.
	 */
	private static final String nullMarkerName = BundleDesc.class.getName();
	public BundleDescriptionSerializer30(Version v) { super(v); }

	@Override
	public BundleDesc deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		
		String sym = resolver.resolveString(input);
		if (sym.equals(nullMarkerName)) return null;
		
		// Version numbers follow the name in major, minor, micro order, matching the three
		// writeInt calls in serialize.
		int major  = input.readInt();
		int minor  = input.readInt();
		int micro  = input.readInt();
		
		String qualifier = resolver.resolveString(input);
		String location  = resolver.resolveString(input);

		long timestamp   = input.readLong();

		Map<String, String> manifestInfo = null;
		// A size of -1 means the map was null and no pairs follow, while 0 gives an empty map; for
		// example a size of 2 is followed by key1, value1, key2, value2.
		int manifestInfoSize = input.readInt();
		if(manifestInfoSize > -1) {
			manifestInfo = new HashMap<String, String>(); 
			
			for(int i = 0; i < manifestInfoSize; ++ i) {
				String key = resolver.resolveString(input);
				String value = resolver.resolveString(input);
				
				manifestInfo.put(key, value);
			}
		}
		
		try {
			// A malformed location string raises MalformedURLException, which is itself an
			// IOException, so it propagates unwrapped; only IllegalArgumentException, such as from
			// a negative version number, is caught below.
			BundleDesc bundle = new BundleDesc(
				new URL(location), 
				sym, 
				new org.osgi.framework.Version(major, minor, micro, qualifier), 
				timestamp
			);
			
			bundle.setManifestInfo(manifestInfo);
			
			return bundle;
			
		}catch(IllegalArgumentException e) {
			// Rewraps the argument failure as an IOException carrying the decoded fields, so
			// callers see a stream error with context.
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
	public void serialize(BundleDesc entry, DataOutputInterface output, EmitterType emitter) throws IOException {
		
		// null handling
		if (entry == null) {
			emitter.emitString(output, nullMarkerName);
			return;
		}

		emitter.emitString(output, entry.getSymbolicName());

		output.writeInt(entry.getVersion().getMajor());
		output.writeInt(entry.getVersion().getMinor());
		output.writeInt(entry.getVersion().getMicro());
		
		emitter.emitString(output, entry.getVersion().getQualifier());
		emitter.emitString(output, entry.getURL().toString());

		output.writeLong(entry.getTimestamp());
		
		Map<String, String> manifestInfo = entry.getManifestInfo();
		// -1 marks a null map so the reader can tell it apart from an empty one, which writes 0.
		if(manifestInfo == null) {
			output.writeInt(-1);
			
		}else{
		
			output.writeInt(manifestInfo.size());
			
			for(Map.Entry<String, String> manifestInfoTMP : manifestInfo.entrySet()) {
				emitter.emitString(output, manifestInfoTMP.getKey());
				emitter.emitString(output, manifestInfoTMP.getValue());
			}
		}
	}

	@Override
	public Serializer<BundleDesc, BundleDesc, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version v) {
		return new BundleDescriptionSerializer30<EmitterType, ResolverType>(v);
	}

}
