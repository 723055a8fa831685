/*
 * Writes application metadata as its name string followed by the default flag, and reads them back
 * in the same order to build a new ApplicationMetaData.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application.ApplicationMetaData;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class ApplicationMetaDataSerializer40<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
	extends DefaultLogicalOffsetSerializer<ApplicationMetaData, EmitterType, ResolverType> {

	public ApplicationMetaDataSerializer40(Version version) {
		super(version);
	}
	
	@Override
	public AbstractSerializer<ApplicationMetaData, ApplicationMetaData, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
			Version version) {
		return new ApplicationMetaDataSerializer40<EmitterType, ResolverType>(currentVersion);
	}

	@Override
	public void serialize(ApplicationMetaData dataObject, DataOutputInterface doi, EmitterType emitter) throws IOException {
		
		// The name goes first because deserialize reads it before the boolean.
		emitter.emitString(doi, dataObject.getName());
		doi.writeBoolean(dataObject.isDefault());
	}

	@Override
	public ApplicationMetaData deserialize(DataInputInterface dii, ResolverType resolver) throws IOException {
		// The name and the flag are read into locals before the constructor call, which keeps the
		// stream order explicit at the read site.
		String name = resolver.resolveString(dii);
		boolean isDefault = dii.readBoolean();
		return new ApplicationMetaData(name, isDefault);
	}
}
