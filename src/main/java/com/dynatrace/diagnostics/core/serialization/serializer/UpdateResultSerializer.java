/*
 * Writes and reads an UpdateResult tree whose layout depends on currentVersion: from 6.3.0 the
 * state is sent as an enum ordinal, before that as a success boolean, and the target id is present
 * only from 6.1.0. Each node is followed by its sub-results, each written by a recursive call with
 * the same layout, so reading recurses in the same order.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.bootstrap.UpdateResult;
import com.dynatrace.diagnostics.bootstrap.UpdateResult.UpdateResultState;
import com.dynatrace.diagnostics.core.fixpack.GenericUpdateResult;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.sdk.io.DataIOUtil;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UpdateResultSerializer<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<UpdateResult, EmitterType, ResolverType> {

	public UpdateResultSerializer(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public AbstractSerializer<UpdateResult, UpdateResult, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
			Version currentVersion) {
		return new UpdateResultSerializer<EmitterType, ResolverType>(currentVersion);
	}

	@Override
	public void serialize(UpdateResult object, DataOutputInterface out, EmitterType ste) throws IOException {
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
			// The ordinal follows the declaration order of UpdateResultState, so reordering or
			// inserting constants changes what an existing stream decodes to.
			out.writeInt(object.getResultState().ordinal());
		} else {
			out.writeBoolean(object.isSuccess());
		}
		// The raw error message goes through DataIOUtil rather than the emitter, so deserialize
		// reads it with DataIOUtil.readString at the same position.
		DataIOUtil.writeString(out, object.getRawErrorMessage());
		out.writeBoolean(object.isRestartRequired());
		Collection<UpdateResult> updateResults = object.getSubResults();
		out.writeInt(updateResults.size());
		for (UpdateResult updateResult : updateResults) {
			serialize(updateResult, out, ste);
		}
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_1_0_release)) {
			ste.emitString(out, object.getTargetId());
		}
	}

	@Override
	public UpdateResult deserialize(DataInputInterface in, ResolverType ri) throws IOException {
		com.dynatrace.diagnostics.bootstrap.UpdateResult.UpdateResultState resultState;
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
			UpdateResultState[] states = UpdateResultState.values();
			int ordinal = in.readInt();
			// An ordinal outside the enum's range, for example -1 or values().length, is rejected
			// with an IOException instead of an index error.
			if (ordinal < 0 || ordinal >= states.length) {
				throw new IOException("Invalid update result state: " + ordinal);
			}
			resultState = states[ordinal];
		} else {
			// Older streams carry only success or failure: true maps to FINE and false to
			// UNKNOWN_ERROR, so no more specific failure state can come out of them.
			resultState = in.readBoolean() ? UpdateResultState.FINE : UpdateResultState.UNKNOWN_ERROR;
		}
		String errorMessageRaw = DataIOUtil.readString(in);
		boolean restartRequired = in.readBoolean();
		int updateResultCount = in.readInt();
		if (updateResultCount < 0) {
			throw new IOException("Invalid update result count: " + updateResultCount);
		}
		List<UpdateResult> updateResults = new ArrayList<UpdateResult>();
		for (int i = 0; i < updateResultCount; i++) {
			UpdateResult updateResult = deserialize(in, ri);
			updateResults.add(updateResult);
		}
		// Below 6.1.0 the target id is not in the stream and the result is built with null.
		String targetId = null;
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_1_0_release)) {
			targetId = ri.resolveString(in);
		}
		return new GenericUpdateResult(targetId, resultState, updateResults, restartRequired, errorMessageRaw);
	}
}
