/*
 * Writes a SchedulerConfig as a count of schedule references, then each reference, then the
 * revision UUID, and rebuilds a config from that layout. deserialize adds the references without
 * changing the revision, then sets the revision read from the stream and clears the dirty flag.
 * The restored config therefore carries the stored revision and starts out unmodified. Subclasses
 * can change which SchedulerConfig instance is filled by overriding createSchedulerConfig.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.config.SchedulerConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Iterator;

public class GlobalSchedulerConfigSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<SchedulerConfig, EmitterType, ResolverType> {

	public GlobalSchedulerConfigSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	/**
	 * Hook for subclasses to supply the instance that deserialize fills; this version passes false
	 * to the SchedulerConfig constructor.
	 */
	protected SchedulerConfig createSchedulerConfig() {
		return new SchedulerConfig(false);
	}

	@Override
	public SchedulerConfig deserialize(DataInputInterface in, ResolverType ri) throws IOException {
		SchedulerConfig schedulerConfig = createSchedulerConfig();
		int schedulersToRead = in.readInt();
		for (int i=0;i<schedulersToRead;i++) {
			final ScheduleReference reference = ri.resolveScheduleReference(in);
			// Adding without a revision change keeps the revision fixed while references load; the
			// stored revision is applied after the loop.
			schedulerConfig.addWithoutRevisionChange(reference);
		}
		schedulerConfig.setRevision(ri.resolveUUID(in));
		// Cleared last, after all changes, so the freshly read config starts as unmodified.
		schedulerConfig.setDirty(false);
		return schedulerConfig;
	}

	@Override
	public void serialize(SchedulerConfig oTypeObject, DataOutputInterface out, EmitterType ei) throws IOException {
		// The count comes from size() and must equal the number of references the iterator yields,
		// or the reader would consume the wrong number of entries before the UUID.
		out.writeInt(oTypeObject.size());
		for (Iterator<ScheduleReference> iterator = oTypeObject.referenceIterator();iterator.hasNext();) {
			final ScheduleReference reference = iterator.next();
			ei.emitScheduleReference(out, reference);
		}
		ei.emitUUID(out, oTypeObject.getRevision());
	}

	@Override
	public DefaultSerializer<SchedulerConfig, EmitterType, ResolverType> newInstance(Version version) {
		return new GlobalSchedulerConfigSerializer30<EmitterType, ResolverType>(version);
	}
}
