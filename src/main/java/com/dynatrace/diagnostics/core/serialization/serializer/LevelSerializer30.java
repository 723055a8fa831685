/*
 * Writes a java.util.logging.Level as its int value and reads it back with Level.parse on the
 * decimal form of that int. Level.parse returns the standard level with that value, for example
 * 900 gives WARNING, and creates a new level named after the number when no known level matches,
 * so a custom level's name is not kept.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.logging.Level;

public class LevelSerializer30<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
	extends DefaultLogicalOffsetSerializer<Level, EmitterType, ResolverType> {

	public LevelSerializer30(Version version) {
		super(version);
	}

	@Override
	public Level deserialize(DataInputInterface in, ResolverType ri) throws IOException {
		// The int is turned into its decimal string because Level.parse accepts either a level
		// name or a number in string form.
		return Level.parse(String.valueOf(in.readInt()));
	}

	@Override
	public void serialize(Level object, DataOutputInterface out, EmitterType ei) throws IOException {
		// Only the numeric value is written; the level's name is not part of the stream.
		out.writeInt(object.intValue());
	}

	@Override
	public DefaultSerializer<Level, EmitterType, ResolverType> newInstance(Version version) {
		return new LevelSerializer30<EmitterType, ResolverType>(version);
	}

}
