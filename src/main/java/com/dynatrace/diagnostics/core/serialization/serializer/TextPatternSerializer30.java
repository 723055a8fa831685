/*
 * Converts a TextPattern to and from a stream as four fields in fixed order: the enabled boolean,
 * the match type ordinal as one byte, then name and text through the emitter or resolver. Both
 * directions must keep this order, and a decoded pattern starts out not dirty.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.TextPattern;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class TextPatternSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultLogicalOffsetSerializer<TextPattern, EmitterType, ResolverType>
{
	public TextPatternSerializer30(Version target)
	{
		super(target);
	}

	@Override
	public TextPattern deserialize(DataInputInterface dataInput, ResolverType contextResolver) throws IOException
	{
		TextPattern textPattern = new TextPattern();

		textPattern.setEnabled(dataInput.readBoolean());
		textPattern.setType(TextPattern.MatchType.fromOrd(dataInput.readByte()));
		textPattern.setName(contextResolver.resolveString(dataInput));
		textPattern.setText(contextResolver.resolveString(dataInput));
		// Called after the setters, so a pattern just read from the stream starts clean whatever
		// the setters recorded.
		textPattern.setDirty(false);

		return textPattern;
	}

	@Override
	public void serialize(TextPattern textPattern, DataOutputInterface dataOutput, EmitterType contextEmitter) throws IOException
	{
		dataOutput.writeBoolean(textPattern.isEnabled());
		// Decoded with MatchType.fromOrd, so the MatchType constant order is part of the format.
		dataOutput.writeByte((byte) textPattern.getType().ordinal());
		contextEmitter.emitString(dataOutput, textPattern.getName());
		contextEmitter.emitString(dataOutput, textPattern.getText());
	}

	/**
	 * Returns a serializer bound to the given version.
	 */
	@Override
	public DefaultSerializer<TextPattern, EmitterType, ResolverType> newInstance(Version targetVersion)
	{
		return new TextPatternSerializer30<EmitterType, ResolverType>(targetVersion);
	}
}
