/*
 * Converts an action group config to and from a flat stream: default flag, type string, name,
 * description, apdex threshold, then an int count followed by one record per criterion. Each
 * record holds the criterion's type name, case sensitivity, whitespace handling, pattern and match
 * name. Both directions turn a null name or description into an empty string, so a config read
 * back never holds null for these two fields.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.sdk.sotw.ActionGroupConfig;
import com.dynatrace.diagnostics.sdk.sotw.Criteria;
import com.dynatrace.diagnostics.sdk.string.StringMatch;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActionGroupConfigSerializer63<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultLogicalOffsetSerializer<ActionGroupConfig, EmitterType, ResolverType> {

	public ActionGroupConfigSerializer63(final Version currentVersion) {
		super(currentVersion);
	}

	/**
	 * Returns a new serializer of the same kind for the given version, built only from that
	 * version.
	 */
	@Override
	public AbstractSerializer<ActionGroupConfig, ActionGroupConfig, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(final Version version) {
		return new ActionGroupConfigSerializer63<EmitterType, ResolverType>(version);
	}

	@Override
	public ActionGroupConfig deserialize(final DataInputInterface input, final ResolverType resolveInterface) throws IOException {
		boolean isDefault = input.readBoolean();
		// The type travels as its serializedValue string and is mapped back through
		// fromSerialized.
		ActionGroupConfig.Type type = ActionGroupConfig.Type.fromSerialized(resolveInterface.resolveString(input));
		String name = resolveInterface.resolveString(input);
		String description = resolveInterface.resolveString(input);
		int apdexThreshold = input.readInt();

		if (name == null) {
			name = "";
		}
		if (description == null) {
			description = "";
		}

		final int criteriaCount = input.readInt();
		// The stored count is also the initial list capacity, so a negative count makes the
		// ArrayList constructor throw IllegalArgumentException.
		final List<Criteria> criteriaList = new ArrayList<Criteria>(criteriaCount);
		for (int i = 0; i < criteriaCount; ++i) {
			String critType = resolveInterface.resolveString(input);
			boolean critCaseSense = input.readBoolean();
			boolean critIgnoreWhiteSpace = input.readBoolean();
			String critPattern = resolveInterface.resolveString(input);
			String critMatch = resolveInterface.resolveString(input);
			// Type and match are restored with valueOf from the names serialize wrote with name(),
			// so renaming either constant stops older stored names from mapping back.
			Criteria criteria = new Criteria(Criteria.Type.valueOf(critType), critPattern,
					StringMatch.valueOf(critMatch));
			criteria.setCaseSensitive(critCaseSense);
			criteria.setIgnoreWhiteSpace(critIgnoreWhiteSpace);
			criteriaList.add(criteria);
		}

		// The config is built only after all criteria are read, so a failure part-way through the
		// criteria yields no partial config.
		final ActionGroupConfig config = new ActionGroupConfig(isDefault, type, name, description, apdexThreshold);
		config.setCriteriaList(criteriaList);
		return config;
	}

	@Override
	public void serialize(final ActionGroupConfig toSerialize, final DataOutputInterface output,
			final EmitterType emitInterface) throws IOException {
		boolean isDefault = toSerialize.isDefault();
		ActionGroupConfig.Type type = toSerialize.getType();
		String name = toSerialize.getName();
		String description = toSerialize.getDescription();
		int apdexThreshold = toSerialize.getApdexThreshold();
		List<Criteria> criteriaList = toSerialize.getCriteriaList();

		if (name == null) {
			name = "";
		}
		if (description == null) {
			description = "";
		}

		output.writeBoolean(isDefault);
		emitInterface.emitString(output, type.serializedValue);
		emitInterface.emitString(output, name);
		emitInterface.emitString(output, description);
		output.writeInt(apdexThreshold);
		
		// Written as an int to match readInt in deserialize, followed by exactly one five-field
		// record per criterion in list order.
		output.writeInt(criteriaList.size());
		for (Criteria criteria : criteriaList) {
			emitInterface.emitString(output, criteria.getType().name());
			output.writeBoolean(criteria.getCaseSensitive());
			output.writeBoolean(criteria.getIgnoreWhiteSpace());
			emitInterface.emitString(output, criteria.getPattern());
			emitInterface.emitString(output, criteria.getMatch().name());
		}
	}
}
