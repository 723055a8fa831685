/*
 * Converts a GetExplainPlanRequestInfo to and from a binary stream. serialize writes the agent
 * name, query, request id, database name and an optional parameter array in a fixed order, and
 * deserialize reads them back in exactly that order, so the two methods must change together.
 * Strings go through the emitter and resolver, while the id, presence flag and count go straight
 * to the raw data interface. Neither direction branches on the version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.dbagent;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.dbagent.GetExplainPlanRequestInfo;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetExplainPlanRequestInfoSerializer<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<GetExplainPlanRequestInfo, EmitterType, ResolverType> {

	public GetExplainPlanRequestInfoSerializer(Version version) {
		super(version);
	}

	@Override
	public GetExplainPlanRequestInfo deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		String dbAgentName = cri.resolveString(dii);
		String query = cri.resolveString(dii);
		long requestId = dii.readLong();
		String dbName = cri.resolveString(dii);
		// Stays null when the presence flag is false, so a null array round-trips as null while an
		// empty one comes back as a zero-length array.
		String[] queryParams = null;
		if (dii.readBoolean()) {
			int length = dii.readInt();
			// A negative count would otherwise skip the loop and yield an empty array, masking
			// corrupt input as a valid request.
			if (length < 0) {
				throw new IOException("Invalid query parameter count: " + length);
			}
			List<String> params = new ArrayList<>();
			for (int i = 0; i < length; ++i) {
				params.add(cri.resolveString(dii));
			}
			queryParams = params.toArray(new String[0]);
		}
		GetExplainPlanRequestInfo getExplainPlanRequestInfo = new GetExplainPlanRequestInfo(dbAgentName, query, dbName, queryParams);
		// The request id is not a constructor argument, so it is applied after construction. It
		// still has to be read at its stream position, between query and database name.
		getExplainPlanRequestInfo.setRequestId(requestId);
		return getExplainPlanRequestInfo;
	}

	@Override
	public void serialize(GetExplainPlanRequestInfo object, DataOutputInterface dai, EmitterType cei) throws IOException {
		cei.emitString(dai, object.getDbAgentName());
		cei.emitString(dai, object.getQuery());
		dai.writeLong(object.getRequestId());
		cei.emitString(dai, object.getDbName());
		String[] queryParams = object.getQueryParams();
		// The flag keeps null distinct from empty: null writes only false, while an empty array
		// writes true followed by a count of 0.
		if (queryParams == null) {
			dai.writeBoolean(false);
		} else {
			dai.writeBoolean(true);
			dai.writeInt(queryParams.length);
			for (String param : queryParams) {
				cei.emitString(dai, param);
			}
		}
	}

	@Override
	public GetExplainPlanRequestInfoSerializer<EmitterType, ResolverType> newInstance(Version withVersion) {
		return new GetExplainPlanRequestInfoSerializer<EmitterType, ResolverType>(withVersion);
	}
}
