/*
 * Writes an RgbColor as the one int from getRGB and rebuilds it with RgbColor.createInstance on
 * reading, so the whole color takes four bytes and neither context is used.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.io.IOException;

public class RGBColorSerializer30<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
		extends
		DefaultLogicalOffsetSerializer<RgbColor, EmitterType, ResolverType> {

	public RGBColorSerializer30(Version couldBeVersion) {
		super(couldBeVersion);
	}

	@Override
	public RgbColor deserialize(final DataInputInterface input,
			final ResolverType context) throws IOException {
		// Reads exactly the one int that serialize writes; createInstance restores whatever getRGB
		// packed into it.
		return RgbColor.createInstance(input.readInt());
	}

	@Override
	public void serialize(final RgbColor item, final DataOutputInterface output,
			final EmitterType context) throws IOException {
		output.writeInt(item.getRGB());
	}

	@Override
	public DefaultSerializer<RgbColor, EmitterType, ResolverType> newInstance(
			Version version) {
		// Returns a serializer with the same layout bound to the requested version.
		return new RGBColorSerializer30<EmitterType, ResolverType>(version);
	}


}
