/*
 * Serializes a browse request as a counted list of agent group identifiers, each written by the
 * emitter and read by the resolver, optionally followed by a force-all-classes flag. The flag is
 * only on the wire when this serializer's currentVersion is at least 3.5.0.2224. Serialize and
 * deserialize check the same version, so a serializer built for an older version neither writes
 * nor reads the flag, and deserialize then uses false.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.AgentGroupIdentifier;
import com.dynatrace.diagnostics.global.BrowseRequestInfo;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrowserRequestInfoSerializer35<EmitterType extends CommonEmitterInterface,ResolverType extends CommonResolverInterface> 
		extends DefaultSerializer<BrowseRequestInfo, EmitterType, ResolverType> 
	{

	/**
	 * Version 3.5.0.2224 is the first whose stream includes the boolean. For 3.5.0.2000 the
	 * comparison is false and the stream ends after the identifiers.
	 */
	public static final Version version_force_all_classes = new Version(3, 5, 0, 2224);
	public BrowserRequestInfoSerializer35(Version version) {
		super(version);
	}

	public BrowseRequestInfo deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		final int count = dii.readInt();
		// A negative count is rejected here, because the loop would otherwise read zero
		// identifiers and go on without an error.
		if (count < 0) {
			throw new IOException("Invalid agent group identifier count: " + count);
		}
		List<AgentGroupIdentifier> idList = new ArrayList<AgentGroupIdentifier>();
		for(int i = 0; i < count; i++) {
			idList.add(cri.resolveAgentGroupIdentifier(dii)); 
		}
		AgentGroupIdentifier[] ids = idList.toArray(new AgentGroupIdentifier[idList.size()]);
		boolean isForceAllClasses = false;
		if (this.currentVersion.isVersionGreaterOrEqual(version_force_all_classes)) {
			isForceAllClasses = dii.readBoolean();
		}
		return new BrowseRequestInfo(isForceAllClasses, ids);
	}

	public void serialize(BrowseRequestInfo browserequestinfo, DataOutputInterface out,EmitterType cei) throws IOException {
		AgentGroupIdentifier[] ids = browserequestinfo.getAgentGroupIds();
		out.writeInt(ids.length);
		for(AgentGroupIdentifier id : ids) {
			cei.emitAgentGroupIdentifier(out,id);
		}
		
		if (this.currentVersion.isVersionGreaterOrEqual(version_force_all_classes)) {
			out.writeBoolean(browserequestinfo.isForceAllClasses());
		}
	}

	public BrowserRequestInfoSerializer35<EmitterType, ResolverType> newInstance(Version newVersion) {
		// The new instance takes the given version, which decides whether the flag is written and
		// read.
		return new BrowserRequestInfoSerializer35<EmitterType,ResolverType>(newVersion);
	}

}
