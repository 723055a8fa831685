/*
 * Writes and reads an UpdateInfo as a flat record: the version string through the emitter, the
 * active flag, a counted list of update bundle descriptors, a counted list of agent resource
 * descriptors, then the installation-failed and should-be-deleted flags. deserialize must consume
 * the fields in exactly the order serialize writes them, so a field added on one side has to be
 * added at the same position on the other. Reading gets a RemoteFixpackInfo from the factory and
 * fills it in step by step.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.bootstrap.AgentResBundle;
import com.dynatrace.diagnostics.bootstrap.FixpackInfoFactory;
import com.dynatrace.diagnostics.bootstrap.RemoteFixpackInfo;
import com.dynatrace.diagnostics.bootstrap.RemoteUpdateInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateBundle;
import com.dynatrace.diagnostics.bootstrap.UpdateInfo;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UpdateInfoSerializer<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<UpdateInfo, EmitterType, ResolverType> {

	public UpdateInfoSerializer(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public AbstractSerializer<UpdateInfo, UpdateInfo, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version currentVersion) {
		return new UpdateInfoSerializer<EmitterType, ResolverType>(currentVersion);
	}

	/**
	 * The two-argument form always includes bundle content, passing true to the overload below.
	 */
	@Override
	public void serialize(UpdateInfo object, DataOutputInterface out, EmitterType emitter) throws IOException {
		serialize(object, out, emitter, true);
	}

	/**
	 * withUpdateBundleContent is passed to the emitter for every bundle and agent resource
	 * descriptor; the counts and the other fields are written the same way whatever its value.
	 */
	public void serialize(UpdateInfo object, DataOutputInterface out, EmitterType emitter,
			boolean withUpdateBundleContent) throws IOException {
		emitter.emitString(out, object.getVersion().toString());
		out.writeBoolean(object.isActive());

		Collection<UpdateBundle> bundles = object.getUpdates();
		// The size goes before the items so the reader knows how many descriptors to resolve; an
		// empty collection writes 0 and no items.
		out.writeInt(bundles.size());
		for (UpdateBundle updateBundle : bundles) {
			emitter.emitUpdateBundleDesc(out, updateBundle, withUpdateBundleContent);
		}

		Collection<AgentResBundle> agentResBundles = object.getAgentResources();
		out.writeInt(agentResBundles.size());
		for (AgentResBundle agentResBundle : agentResBundles) {
			emitter.emitAgentresDesc(out, agentResBundle, withUpdateBundleContent);
		}

		out.writeBoolean(object.hasInstallationFailed());
		out.writeBoolean(object.shouldBeDeleted());
	}

	@Override
	public UpdateInfo deserialize(DataInputInterface in, ResolverType resolver) throws IOException {
		// The version string and the active flag are read first, matching the first two writes in
		// serialize.
		RemoteFixpackInfo updateInfo = FixpackInfoFactory.createRemoteFipackInfo(
				new org.osgi.framework.Version(resolver.resolveString(in)), in.readBoolean());

		int updateBundleCount = in.readInt();
		for (int i = 0; i < updateBundleCount; i++) {
			((RemoteUpdateInfo) updateInfo).addUpdateBundle(resolver.resolveUpdateBundleDesc(in));
		}

		int agentResBundleCount = in.readInt();
		List<AgentResBundle> agentResBundles = new ArrayList<AgentResBundle>();
		for (int i = 0; i < agentResBundleCount; i++) {
			agentResBundles.add(resolver.resolveAgentresDesc(in));
		}
		((RemoteUpdateInfo) updateInfo).setAgentResources(agentResBundles);

		// Only a true flag calls setInitializationFailed; false leaves the object in the state the
		// factory created.
		if (in.readBoolean()) {
			((RemoteUpdateInfo) updateInfo).setInitializationFailed();
		}

		((RemoteUpdateInfo) updateInfo).setShouldBeDeleted(in.readBoolean());
		return updateInfo;
	}
}
