/*
 * Writes an API descriptor as its API string followed by two booleans: whether suppression is
 * allowed and whether the API is generated. Reading passes those values to
 * APICenter.createAPIDescriptor, which returns an int, and then returns the descriptor that
 * APICenter.getAPI gives for that int.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.transactionsampling.api.APICenter;
import com.dynatrace.diagnostics.global.transactionsampling.api.APIDescriptor;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class ApiDescriptorSerializer40<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends
		DefaultSerializer<APIDescriptor, EmitterType, ResolverType> {

	public ApiDescriptorSerializer40(Version version) {
		super(version);
	}
	
	@Override
	public APIDescriptor deserialize(DataInputInterface dii, ResolverType resolver) throws IOException {
		// Java evaluates arguments left to right, so the string is resolved before the two
		// booleans, matching the write order; the fourth argument is a constant false and is not
		// taken from the stream.
		final int api = APICenter.createAPIDescriptor(
				resolver.resolveString(dii),dii.readBoolean(), dii.readBoolean(), false);
		return APICenter.getAPI(api);
	}

	@Override
	public void serialize(APIDescriptor dataObject, DataOutputInterface doi, EmitterType emitter) throws IOException {
			// This write order must match the argument order of the createAPIDescriptor call in
			// deserialize.
			emitter.emitString(doi,  dataObject.getApi());
			doi.writeBoolean(dataObject.allowsAPISuppression());
			doi.writeBoolean(dataObject.isGeneratedApi());
	}
	
	@Override
	public DefaultSerializer<APIDescriptor, EmitterType, ResolverType> newInstance(Version version) {
		return new ApiDescriptorSerializer40<EmitterType, ResolverType>(version);
	}

}
